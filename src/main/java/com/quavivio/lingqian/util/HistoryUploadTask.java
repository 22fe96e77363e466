/*
 * Runs on its own thread and reads id, card_id and current_step of the lq_history row pk_id. It
 * adds user_id and localStatus. It then looks up each valueNames[i] in lq_history_data and sends
 * it under keys[i]. The JSON goes base64-encoded to user_history. On err_code "0" the returned id
 * is written back to the row and sendResult gets 1; otherwise it gets 0.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.json.JSONObject;

/**
 * Reports one application (lq_history row pkId) with its form values (API user_history): the value
 * stored under valueNames[i] (lq_history_data.value_name) goes to the server under keys[i], the
 * short names that UserInfoUploadTask also sends; the id the server gives is kept in lq_history.id.
 */
class HistoryUploadTask extends Thread
{
	final DataSyncManager manager;
	private final String pkId;
	private final int localStatus;
	private final String userId;
	private final String[] valueNames;
	private final String[] keys;

	HistoryUploadTask(DataSyncManager dataSyncManager, String pkId, int localStatus, String userId, String[] valueNames, String[] keys)
	{
		super();
		manager = dataSyncManager;
		this.pkId = pkId;
		this.localStatus = localStatus;
		this.userId = userId;
		this.valueNames = valueNames;
		this.keys = keys;
	}

	@Override
	public void run()
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(manager.context);
		try
		{
			SQLiteDatabase db = helper.openDatabase();
			JSONObject jsonPara = new JSONObject();
			Cursor c = db.query("lq_history", null, "pk_id=?", new String[] { pkId }, null, null, null);
			// With no matching row, id, card_id and step are left out of the request.
			if (c.moveToNext())
			{
				jsonPara.put("id", c.getString(c.getColumnIndex("id")));
				jsonPara.put("card_id", c.getString(c.getColumnIndex("card_id")));
				jsonPara.put("step", c.getString(c.getColumnIndex("current_step")));
			}
			c.close();
			jsonPara.put("user_id", userId);
			jsonPara.put("status", localStatus);
			// keys drives the loop, so valueNames must be at least as long as keys; a name with no
			// stored value is left out.
			for (int i = 0; i < keys.length; i++)
			{
				Cursor v = db.query("lq_history_data", new String[] { "value" }, "history_id=? and value_name=?", new String[] { pkId, valueNames[i] }, null, null, null);
				if (v.moveToNext())
				{
					jsonPara.put(keys[i], v.getString(0));
				}
				v.close();
			}
			String url = CommonUtils.buildApiUrl("user_history", CommonUtils.base64Encode(jsonPara.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			// An empty reply sends no result to the handler at all.
			if (!TextUtils.isEmpty(textResponse))
			{
				JSONObject jsonResponse = new JSONObject(textResponse);
				if (jsonResponse.getString("err_code").equals("0"))
				{
					JSONObject data = new JSONObject(CommonUtils.base64Decode(jsonResponse.getString("data")));
					ContentValues contentValues = new ContentValues();
					contentValues.put("id", data.getString("id"));
					db.update("lq_history", contentValues, "pk_id=?", new String[] { pkId });
					manager.sendResult(1, "上报成功");
				} else
				{
					manager.sendResult(0, "上报失败");
				}
			}
		} catch (Exception exc)
		{
			exc.printStackTrace();
			manager.sendResult(0, "数据异常");
		}
		// Closed outside the try, so it runs after both success and an exception.
		helper.closeDatabase();
	}
}
