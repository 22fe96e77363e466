/*
 * Loads remote settings into ScreenActivity's config on a worker thread. It fetches a signed
 * "conf" URL, and when err_code is "0" it base64-decodes the data field into a JSON array of
 * objects whose c and v strings are put as keys and values.
 */
package com.quavivio.lingqian;

import android.text.TextUtils;

import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.UploadManager;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigLoadThread extends Thread {

    final ScreenActivity activity;

    ConfigLoadThread(ScreenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = CommonUtils.buildSignedUrlV2("conf", null);
        String result =
                (new UploadManager()).fetchText(url);

        try {
            // A null or empty response leaves config untouched. Any parse or missing-field error
            // is printed and swallowed, and pairs already put before it stay in config.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsobj = new JSONObject(result);
                if (jsobj.getString("err_code").equals("0")) {
                    String json = CommonUtils.base64Decode(
                            jsobj.getString("data"));

                    JSONArray jsArray = new JSONArray(json);
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject obj = jsArray.getJSONObject(i);
                        this.activity.config.put(obj.getString("c"),
                                obj.getString("v"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
