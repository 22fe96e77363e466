/*
 * Reacts to category keys by their head value. A head of 1 opens the children of a category, 2
 * reports a chosen category to the panel's listener, and 3 opens the input for adding a category
 * under the key's p_id. Any other head value does nothing.
 */
package com.quavivio.lingqian.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quavivio.lingqian.sms.CategoryKeyListener;

import java.util.ArrayList;

	class TradeTypeCallback implements CategoryKeyListener {
		final TradeTypeEditor panel;
		TradeTypeCallback(TradeTypeEditor panel) {
			this.panel = panel;
		}
		
		@Override
		public void onCategoryKey(int head, String name, String id, String p_id) {
			if (head == 1) {
				panel.depth++;
				panel.parentName = name;
				panel.history.add(name);

				panel.refreshHeader();

				String[] oldItems = panel.currentItems;
				panel.names = new ArrayList<String>();
				panel.ids = new ArrayList<Integer>();
				SQLiteDatabase db = panel.dbHelper.openDatabase();
				// Children are the rows with the panel's SZFlag whose parent id is the pressed
				// key's id; their names and pk ids are collected in the same order.
				Cursor cursor = db.query("lq_user_trade_type",
						new String[] {"pk_id", "TradeType", "TradeType_Parent_ID"},
						"SZFlag=? and TradeType_Parent_ID=?",
						new String[] {panel.szFlag + "", id}, null, null, null);
				while (cursor.moveToNext()) {
					panel.names.add(cursor.getString(cursor.getColumnIndex("TradeType")));
					panel.ids.add(cursor.getInt(cursor.getColumnIndex("pk_id")));
				}
				cursor.close();
				panel.dbHelper.closeDatabase();

				panel.newItems = panel.names.toArray(new String[panel.names.size()]);
				panel.currentItems = panel.newItems;
				if (panel.currentItems != null && oldItems != panel.currentItems ) {
					// The pressed key's id is passed on as the parent of the redrawn items.
					panel.showItems(panel.level, panel.currentItems, id);
				}
				panel.container.setVisibility(View.VISIBLE);
			} else if (head == 2) {
				panel.resetInput();
				if (panel.listener != null) {
					// Unless skipLookup is set, parentName is looked up in two steps, from the row
					// to its parent id and from there to the parent's name. If either row is
					// missing, the previous parentName stays.
					if (!panel.skipLookup) {
						SQLiteDatabase db = panel.dbHelper.openDatabase();
						Cursor cursor = db.query("lq_user_trade_type", new String[] {"TradeType_Parent_ID"},
								"pk_id=?", new String[] {id}, null, null, null);
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							Cursor parentCursor = db.query("lq_user_trade_type", new String[] {"TradeType"},
									"pk_id=?", new String[] {cursor.getString(cursor.getColumnIndex("TradeType_Parent_ID"))},
									null, null, null);
							if (parentCursor.getCount() > 0) {
								parentCursor.moveToNext();
								panel.parentName = parentCursor.getString(parentCursor.getColumnIndex("TradeType"));
							}
							parentCursor.close();
						}
						cursor.close();
						panel.dbHelper.closeDatabase();
					}
					panel.listener.onTradeTypeChosen(name, panel.parentName, id, p_id);
				}
			} else if (head == 3) {
				panel.showInputLayout(true);
				
				//确定
				panel.confirmButton.setOnClickListener(new AddCategoryClickListener(this, p_id));

		      	//取消
				panel.cancelButton.setOnClickListener(new CancelClickListener(this));				
			}
		}
	}
