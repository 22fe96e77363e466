/*
 * Registers a user on a background thread by sending the given fields to the user_register API. On
 * success the server's returned record overwrites matching rows of lq_url_conf, and the manager's
 * Handler gets code 1. Every other outcome, including an exception, is reported as code 0 with a
 * message.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quavivio.lingqian.db.DatabaseHelper;

class RegisterTask extends Thread
{
	final DataSyncManager manager;
	
	private final String userId;
	private final String phone;
	private final String email;
	private final String password;
	private final String nickname;

	RegisterTask(DataSyncManager dataSyncManager, String u_id, String u_phone, String u_email, String u_password, String u_nickname)
	{
		super();
		manager = dataSyncManager;
		userId = u_id;
		phone = u_phone;
		email = u_email;
		password = u_password;
		nickname = u_nickname;
	}

	@Override
	public void run()
	{
		try
		{

			JSONObject jsonPara = new JSONObject();
			jsonPara.put("u_id", userId);
			jsonPara.put("u_phone", phone);
			jsonPara.put("u_email", email);
			jsonPara.put("u_password", password);
			jsonPara.put("u_nickname", nickname);
			String url = CommonUtils.buildApiUrl("user_register", CommonUtils.base64Encode(jsonPara.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			if (!TextUtils.isEmpty(textResponse))
			{
				JSONObject jsonResponse = new JSONObject(textResponse);
				String ret_code = jsonResponse.getString("err_code");
				// err_code "0" means success. "200" is reported as a duplicate phone number, and
				// any other code as a plain registration failure.
				if (ret_code.equals("0"))
				{
					//成功
					String dataJson = CommonUtils.base64Decode(jsonResponse.getString("data"));
					JSONArray dataArr = new JSONArray(dataJson);
					// An empty data array counts as failure even though err_code was "0".
					if (dataArr.length() > 0)
					{
						JSONObject user = dataArr.getJSONObject(0);
						String u_id_new = user.getString("id");
						String u_phone_new = user.getString("u_phone");
						String u_email_new = user.getString("u_email");
						String u_password_new = user.getString("u_password");
						String u_nickname_new = user.getString("u_nickname");
						// One ContentValues is reused. Each put replaces its single "value" entry,
						// so every update writes only the field just set. update changes existing
						// rows only, so a value_name row that is missing is not created.
						ContentValues contentValues = new ContentValues();
						SQLiteDatabase db = DatabaseHelper.getInstance(manager.context).openDatabase();

						contentValues.put("value", u_id_new);
						db.update("lq_url_conf", contentValues, "value_name=?", new String[] { "u_id" });

						contentValues.put("value", u_phone_new);
						db.update("lq_url_conf", contentValues, "value_name=?", new String[] { "u_phone" });

						contentValues.put("value", u_email_new);
						db.update("lq_url_conf", contentValues, "value_name=?", new String[] { "u_email" });

						contentValues.put("value", u_password_new);
						db.update("lq_url_conf", contentValues, "value_name=?", new String[] { "u_password" });

						contentValues.put("value", u_nickname_new);
						db.update("lq_url_conf", contentValues, "value_name=?", new String[] { "u_nickname" });

						// Closed after all five writes and before the success message goes out.
						DatabaseHelper.getInstance(manager.context).closeDatabase();
						manager.sendResult(1, "注册成功");
					} else
					{
						manager.sendResult(0, "注册失败");
					}
				} else if (ret_code.equals("200"))
				{
					manager.sendResult(0, "手机号重复");
				} else
				{
					manager.sendResult(0, "注册失败");
				}
			} else
			{
				manager.sendResult(0, "注册失败");
			}
		} catch (Exception exc)
		{
			exc.printStackTrace();
			manager.sendResult(0, "数据异常");
		}
	}
}
