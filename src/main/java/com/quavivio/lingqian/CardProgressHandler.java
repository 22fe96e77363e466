/*
 * Receives the result of a card progress check for one history row. A non-empty progress text is
 * stored both in the lq_history row with that pk_id and in the row map, and then the history list
 * is refreshed.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.HashMap;

class CardProgressHandler extends Handler {
	final HistoryAdapter adapter;
	private final HashMap data;
	private final String historyId;

	CardProgressHandler(HistoryAdapter adapter, HashMap data, String pkId) {
		super();
		this.adapter = adapter;
		this.data = data;
		historyId = pkId;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int status = msg.arg1;
		// The start flag is cleared on every message, whether or not it succeeded, before the list
		// refresh.
		data.put("card_progress_start", "0");
		// An arg1 of 1 marks success, and obj must then be non-null; an empty string leaves both
		// the database and the map unchanged.
		if (status == 1) {
			String progress = msg.obj.toString();
			if (!TextUtils.isEmpty(progress)) {
				SQLiteDatabase db = DatabaseHelper.getInstance(adapter.activity).openDatabase();
				ContentValues values = new ContentValues();
				values.put("card_progress", progress);
				db.update("lq_history", values, "pk_id=?", new String[] { historyId });
				data.put("card_progress", progress);
			}
		}
		adapter.activity.historyAdapter.notifyDataSetChanged();
	}
}
