/*
 * Runs on its own thread and asks lq_push_history for this user_id, sent base64-encoded. It
 * decodes the base64 data array and writes one lq_push_history row per entry. It then writes one
 * lq_push_history_data row for each key of that entry's data object. The result goes through
 * manager.sendResult: 1 with the entry count, or 0 with a message on an empty or failed reply or
 * an exception.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the applications the server pushes to this user (API lq_push_history) into
 * lq_push_history and their values into lq_push_history_data, for AutoSubmitService.
 */
class HistoryPushTask extends Thread
{
	final DataSyncManager manager;
	private final String userId;

	HistoryPushTask(DataSyncManager dataSyncManager, String userId)
	{
		super();
		manager = dataSyncManager;
		this.userId = userId;
	}

	@Override
	public void run()
	{
		try
		{
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("user_id", userId);
			String url = CommonUtils.buildApiUrl("lq_push_history", CommonUtils.base64Encode(jsonPara.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			// An empty reply or any err_code other than "0" is reported as no pushes.
			if (TextUtils.isEmpty(textResponse) || !new JSONObject(textResponse).getString("err_code").equals("0"))
			{
				manager.sendResult(0, "暂无推送");
				return;
			}
			JSONArray dataArr = new JSONArray(CommonUtils.base64Decode(new JSONObject(textResponse).getString("data")));
			SQLiteDatabase db = DatabaseHelper.getInstance(manager.context).openDatabase();
			for (int i = 0; i < dataArr.length(); i++)
			{
				JSONObject history = dataArr.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", history.getString("id"));
				values.put("card_id", history.getString("card_id"));
				db.insert("lq_push_history", null, values);
				JSONObject data = history.getJSONObject("data");
				JSONArray names = data.names();
				// names() is null for an empty data object, so the null check lets an entry with
				// no values through.
				for (int j = 0; names != null && j < names.length(); j++)
				{
					ContentValues dataValues = new ContentValues();
					dataValues.put("history_id", history.getString("id"));
					dataValues.put("value_name", names.getString(j));
					dataValues.put("value", data.getString(names.getString(j)));
					db.insert("lq_push_history_data", null, dataValues);
				}
			}
			DatabaseHelper.getInstance(manager.context).closeDatabase();
			// The message is the number of entries received, e.g. "3".
			manager.sendResult(1, "" + dataArr.length());
		} catch (Exception exc)
		{
			exc.printStackTrace();
			manager.sendResult(0, "数据异常");
		}
	}
}
