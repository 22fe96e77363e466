/*
 * Resolves the user id for this device. getUserId reads it from the u_id row of the lq_url_conf
 * table. When asked, and no id is stored, it requests one from the server, keyed by a hashed
 * device fingerprint, and writes the answer back to that row. "0" means no id throughout. The
 * static getDeviceFingerprint is also called directly from outside this class.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.json.JSONObject;

public class UserIdManager {

    private Context context;

    public UserIdManager(Context context) {
        this.context = context;
    }

    /**
     * Returns "0" unless the response has err_code "0" and a data field. The data field is
     * base64-decoded JSON whose id is saved with an update, which changes nothing if the u_id row
     * does not exist.
     */
    private String fetchUserId() {
        String uid = "0";
        try {
            JSONObject jsonObject = new JSONObject();
            String deviceId = getDeviceFingerprint(context);
            jsonObject.put("d", deviceId);
            String conf = CommonUtils.base64Encode(jsonObject.toString());
            String url = CommonUtils.buildApiUrl("user_re", conf, context);
            UploadManager uploadManager = new UploadManager();
            String respone = uploadManager.fetchText(url);
            if(!TextUtils.isEmpty(respone)) {
                JSONObject responeObject = new JSONObject(respone);
                String errCode = responeObject.getString("err_code");
                if(errCode.equals("0")&&responeObject.has("data")) {
                    String data = CommonUtils.base64Decode(responeObject.getString("data"));
                    JSONObject dataObject = new JSONObject(data);
                    uid = dataObject.getString("id");
                    DatabaseHelper helper = DatabaseHelper.getInstance(context);
                    SQLiteDatabase database = helper.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("value", uid);
                    database.update("lq_url_conf", values, "value_name=?", new String[]{"u_id"});
                    helper.closeDatabase();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return uid;
    }

    /**
     * Concatenates the IMEI and the Android ID, each skipped when empty, with the installation id,
     * which is appended unconditionally, and returns the Hasher result of that string. The
     * fingerprint therefore stays defined even when both system ids are unavailable.
     */
    public static String getDeviceFingerprint(Context context) {
        StringBuilder builder = new StringBuilder();

        // imei
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (tm != null) {
            deviceId = tm.getDeviceId();
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.append(deviceId);
        }

        // android id
        String androidId = Settings.Secure.getString(context.getContentResolver(),
		Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            builder.append(androidId);
        }

        // installation id
        String installationId = InstallationId.getInstallationId(context);
        builder.append(installationId);

        Hasher hasher = new Hasher();
        return hasher.hash(builder.toString());

    }

	public String getUserId(boolean fetch) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        SQLiteDatabase database = helper.openDatabase();
        Cursor cursor = database.query("lq_url_conf", new String[]{"value"}, "value_name=?", new String[]{"u_id"}, null, null, null);
        String uid = "0";
        if(cursor!=null) {
            // Only the first matching row is read; with no row, or a null cursor, uid stays "0".
            while(cursor.moveToNext()) {
                uid = cursor.getString(cursor.getColumnIndex("value"));
                break;
            }
            cursor.close();
        }
        helper.closeDatabase();
        // The network lookup happens only when fetch is true and no id is stored; its result is
        // returned even if it is still "0".
        if(fetch&&uid.equals("0")) {
            uid = fetchUserId();
        }
        return uid;
    }

}
