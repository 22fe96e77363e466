/*
 * Uploads the locally stored profile on a background thread. All value_name/value pairs of
 * lq_url_conf are read into a map and copied under short JSON keys, together with the saved GPS
 * position. The result is sent to the user_update API. When err_code is "0", the
 * "user_data_need_updata" preference is cleared. No message is sent to the manager's Handler in
 * any case, and exceptions are only printed.
 */
package com.quavivio.lingqian.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import com.quavivio.lingqian.db.DatabaseHelper;

class UserInfoUploadTask extends Thread
{
	final DataSyncManager manager;

	UserInfoUploadTask(DataSyncManager dataSyncManager)
	{
		super();
		manager = dataSyncManager;
	}

	@Override
	public void run()
	{
		try
		{
			HashMap<String, String> userInfo = new HashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper.getInstance(manager.context).openDatabase();
			Cursor c = db.query("lq_url_conf", new String[] { "value_name", "value" }, null, null, null, null, null);
			if (c != null)
			{
				while (c.moveToNext())
				{
					// A value_name that appears more than once keeps the value of the last row
					// read.
					userInfo.put(c.getString(c.getColumnIndex("value_name")), c.getString(c.getColumnIndex("value")));
				}
				c.close();
			}
			DatabaseHelper.getInstance(manager.context).closeDatabase();

			JSONObject uJson = new JSONObject();
			// A name missing from the table gives null here. JSONObject.put with a null value
			// leaves that key out rather than sending null.
			uJson.put("username", userInfo.get("username"));
			uJson.put("ic", userInfo.get("identity_card"));
			uJson.put("ia", userInfo.get("identity_authority"));
			uJson.put("ist", userInfo.get("identity_strat_time"));
			uJson.put("iet", userInfo.get("identity_end_time"));
			uJson.put("np", userInfo.get("name_pinyin"));
			uJson.put("addr", userInfo.get("address"));
			uJson.put("da", userInfo.get("detailed_address"));
			uJson.put("pq", userInfo.get("phone_quhao"));
			uJson.put("phone", userInfo.get("phone"));
			uJson.put("email", userInfo.get("email"));
			uJson.put("mp", userInfo.get("mobile_phone"));
			uJson.put("an", userInfo.get("authority_name"));
			uJson.put("aq", userInfo.get("authority_qu"));
			uJson.put("aas", userInfo.get("authority_address_select"));
			uJson.put("aa", userInfo.get("authority_address"));
			uJson.put("ax", userInfo.get("authority_name"));
			uJson.put("aj", userInfo.get("authority_jibei"));
			uJson.put("apq", userInfo.get("authority_phone_quhao"));
			uJson.put("ap", userInfo.get("authority_phone"));
			uJson.put("rn", userInfo.get("relative_name"));
			uJson.put("rr", userInfo.get("relative_relation"));
			uJson.put("rhq", userInfo.get("relative_house_quhao"));
			uJson.put("rhp", userInfo.get("relative_house_phone"));
			uJson.put("rp", userInfo.get("relative_phone"));
			uJson.put("un", userInfo.get("urgency_name"));
			uJson.put("ur", userInfo.get("urgency_relation"));
			uJson.put("up", userInfo.get("urgency_phone"));
			uJson.put("hcar", userInfo.get("has_car"));
			uJson.put("hh", userInfo.get("has_house"));
			uJson.put("ed", userInfo.get("educational"));
			uJson.put("job", userInfo.get("job"));
			uJson.put("hc", userInfo.get("has_card"));
			uJson.put("id", userInfo.get("u_id"));
			uJson.put("ciz", userInfo.get("card_img_zheng"));
			uJson.put("cif", userInfo.get("card_img_fan"));
			uJson.put("cib", userInfo.get("card_img_business"));

			// Both default to "0" when no position has been saved. Below, x carries the longitude
			// and y the latitude.
			String lat = PrefsHelper.getInstance(manager.context).getString(CommonUtils.gpsLat, "0");
			String lng = PrefsHelper.getInstance(manager.context).getString(CommonUtils.gpsLng, "0");

			uJson.put("x", lng);
			uJson.put("y", lat);

			String url = CommonUtils.buildApiUrl("user_update", CommonUtils.base64Encode(uJson.toString()), manager.context);
			String textResponse = new UploadManager().fetchText(url);
			if (!TextUtils.isEmpty(textResponse))
			{
				JSONObject jsonResponse = new JSONObject(textResponse);
				if (jsonResponse.getString("err_code").equals("0"))
				{
					// The flag is cleared only after a confirmed upload, so it stays set after any
					// failure or exception.
					PrefsHelper.getInstance(manager.context).putBoolean("user_data_need_updata", false);
					//成功了
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
