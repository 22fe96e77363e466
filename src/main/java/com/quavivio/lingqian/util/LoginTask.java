/*
 * Runs on its own thread and sends u_phone and u_password base64-encoded to user_login. On
 * err_code "0" it decodes the base64 data array and takes its first user object. Five of that
 * object's fields are copied into the matching lq_url_conf rows. The handler gets 1 on success, or
 * 0 with a message for an empty reply, a non-zero err_code or any exception.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs in with phone and password (API user_login); on success the user's values replace the
 * u_* rows of lq_url_conf, as RegisterTask stores them.
 */
class LoginTask extends Thread
{
	final DataSyncManager manager;
	private final String phone;
	private final String password;

	LoginTask(DataSyncManager dataSyncManager, String u_phone, String u_password)
	{
		super();
		manager = dataSyncManager;
		phone = u_phone;
		password = u_password;
	}

	@Override
	public void run()
	{
		try
		{
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("u_phone", phone);
			jsonPara.put("u_password", password);
			String url = CommonUtils.buildApiUrl("user_login", CommonUtils.base64Encode(jsonPara.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			if (TextUtils.isEmpty(textResponse))
			{
				manager.sendResult(0, "登录失败");
				return;
			}
			JSONObject jsonResponse = new JSONObject(textResponse);
			if (!jsonResponse.getString("err_code").equals("0"))
			{
				manager.sendResult(0, "手机号或密码错误");
				return;
			}
			JSONArray dataArr = new JSONArray(CommonUtils.base64Decode(jsonResponse.getString("data")));
			JSONObject user = dataArr.getJSONObject(0);
			SQLiteDatabase db = DatabaseHelper.getInstance(manager.context).openDatabase();
			// names[i] is the lq_url_conf row and keys[i] the response field: the server's id goes
			// to u_id, and the others keep their names.
			String[] names = new String[] { "u_id", "u_phone", "u_email", "u_password", "u_nickname" };
			String[] keys = new String[] { "id", "u_phone", "u_email", "u_password", "u_nickname" };
			for (int i = 0; i < names.length; i++)
			{
				ContentValues contentValues = new ContentValues();
				contentValues.put("value", user.getString(keys[i]));
				// update only changes existing rows; a value_name with no row is not created.
				db.update("lq_url_conf", contentValues, "value_name=?", new String[] { names[i] });
			}
			DatabaseHelper.getInstance(manager.context).closeDatabase();
			manager.sendResult(1, "登录成功");
		} catch (Exception exc)
		{
			exc.printStackTrace();
			manager.sendResult(0, "数据异常");
		}
	}
}
