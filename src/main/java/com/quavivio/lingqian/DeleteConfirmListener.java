/*
 * Carries out a confirmed delete of one history row. It drops the row from the in-memory list,
 * removes it from the database according to its type, switches between the empty view and the
 * list, and refreshes the adapter.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.HashMap;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	private final HashMap data;
	private final int position;
	final CardLongClickListener parent;
	private final String type;
	private final String historyId;

	DeleteConfirmListener(CardLongClickListener parent, int position, String type, String pkId,
			HashMap data) {
		this.parent = parent;
		this.position = position;
		this.type = type;
		historyId = pkId;
		this.data = data;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The list entry is removed first and for every type, so position must still point at the
		// pressed row; types other than 0 and 1 change only the list.
		parent.adapter.activity.historyList.remove(position);
		SQLiteDatabase db = DatabaseHelper.getInstance(parent.adapter.activity.context).openDatabase();
		if (type.equals("0")) {
			// Type 0 rows are hidden by setting flag_del to 1 rather than being deleted.
			final ContentValues values = new ContentValues();
			values.put("flag_del", "1");
			db.update("lq_history", values, "pk_id=?", new String[] { historyId });
		} else if (type.equals("1")) {
			// Type 1 accounts are removed outright together with their bills and transaction
			// details, all matched by the row's credit_pk_id.
			db.delete("lq_bill", "card_id=?", new String[] { (String) data.get("credit_pk_id") });
			db.delete("lq_trans_details", "card_id=?", new String[] { (String) data.get("credit_pk_id") });
			db.delete("lq_credit_card", "pk_id=?", new String[] { (String) data.get("credit_pk_id") });
		}
		DatabaseHelper.getInstance(parent.adapter.activity.context).closeDatabase();
		// Once the last row is gone, the empty view replaces the list.
		if (parent.adapter.activity.historyList.size() == 0) {
			parent.adapter.activity.emptyView.setVisibility(View.VISIBLE);
			parent.adapter.activity.listView.setVisibility(View.GONE);
		} else {
			parent.adapter.activity.emptyView.setVisibility(View.GONE);
			parent.adapter.activity.listView.setVisibility(View.VISIBLE);
		}
		parent.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
