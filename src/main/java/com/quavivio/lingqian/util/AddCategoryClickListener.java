/*
 * Handles the confirm button of the add-category input: it checks the typed name, inserts it into
 * lq_user_trade_type and reports the new entry to the panel's listener, then closes the input. A
 * parent id of "0" adds a top-level category plus an automatic "其他" child under it. Any other
 * parent id adds one child under that parent. A duplicate or empty name only shows a toast and
 * leaves the input open.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.quavivio.lingqian.db.DbUtil;

/**
 * TradeTypeCallback creates one for each head-3 key press, so parentId is that key's p_id.
 */
class AddCategoryClickListener implements View.OnClickListener {
	final TradeTypeCallback callback;
	private final String parentId;
	AddCategoryClickListener(TradeTypeCallback callback, String p_id) {
		this.callback = callback;
		parentId = p_id;
	}
	
	@Override
	public void onClick(View v) {
		//取得输入的内容
		String input = callback.panel.inputField.getText().toString().replace(" ", "");
		
		if (parentId.equals("0")) {
			// Top-level duplicates are checked against the panel's in-memory name list, not
			// against the database.
			if (callback.panel.existingNames.contains(input)) {
				Toast.makeText(callback.panel.context, "已有该分类", Toast.LENGTH_SHORT).show();
			} else if (input.equals("")) {
				Toast.makeText(callback.panel.context, "新增不能为空", Toast.LENGTH_SHORT).show();			
			} else {
				//新增分类
				ContentValues values = new ContentValues();
				values.put("User_ID", 1);
				values.put("SZFlag", callback.panel.szFlag);
				values.put("TradeType", input);
				values.put("TradeType_Parent_ID", 0);
				values.put("Count", 0);
				values.put("DefaultFlag", 0);
				// The returned row id becomes the parent id of the automatic child row below.
				long categoryId = DbUtil.insert(callback.panel.context, "lq_user_trade_type", values);

				//自动建立其他分类
				values.clear();
				values.put("User_ID", 1);
				values.put("SZFlag", callback.panel.szFlag);
				// For example, input "宠物" adds "宠物" under 0 and "宠物其他" under the new row's id; the
				// listener is told that the child was chosen, with "宠物" as its parent name.
				values.put("TradeType", input + "其他");
				values.put("TradeType_Parent_ID", categoryId);
				values.put("Count", 0);
				values.put("DefaultFlag", 0);
				long otherId = DbUtil.insert(callback.panel.context, "lq_user_trade_type", values);
				if (callback.panel.listener != null) {
					callback.panel.listener.onTradeTypeChosen(input + "其他", input, otherId + "", parentId);
				}
				callback.panel.resetInput();
	      		callback.panel.showInputLayout(false);
			}
		} else {
			boolean dup = false;
			// Children are checked in the database by both parent id and name, so the same name
			// under a different parent is allowed.
			SQLiteDatabase db = callback.panel.dbHelper.openDatabase();
			Cursor cursor = db.query("lq_user_trade_type", null, 
		    		"TradeType_Parent_ID=? and TradeType=?", 
		    		new String[] {parentId, input}, null, null, null);
			if (cursor.getCount() > 0) {
				dup = true;
			}
			cursor.close();
			callback.panel.dbHelper.closeDatabase();
			if (dup) {
				Toast.makeText(callback.panel.context, "已有该分类", Toast.LENGTH_SHORT).show();
			} else if (input.equals("")) {
				Toast.makeText(callback.panel.context, "新增不能为空", Toast.LENGTH_SHORT).show();
			} else {				
				ContentValues values = new ContentValues();
				values.put("User_ID", 1);
				values.put("SZFlag", callback.panel.szFlag);
				values.put("TradeType", input);
				values.put("TradeType_Parent_ID", parentId);
				values.put("Count", 0);
				values.put("DefaultFlag", 0);
				long result = DbUtil.insert(callback.panel.context, "lq_user_trade_type", values);
	    		if (callback.panel.listener != null) {
	    			callback.panel.listener.onTradeTypeChosen(input, callback.panel.parentName, "" + result, parentId);
	    		}
	    		callback.panel.resetInput();
	    		callback.panel.showInputLayout(false);
			}
		}
	}		
}
