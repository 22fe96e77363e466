/*
 * Reports this install to the server until the server accepts it. It sends the stored user id, the
 * device fingerprint and the model as base64-encoded JSON to the user_activate endpoint, and
 * records success in a preference flag so later calls do nothing.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class UserActivator {

    private Context context;

    public UserActivator(Context context) {
        this.context = context;
    }

    public void activate() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        // The flag is set only when err_code is 0, so any failure, including a network or parse
        // exception, leaves it false and the next call retries.
        if(!prefsHelper.getBoolean(CommonUtils.userActivate, false)) {
            try {
                JSONObject jsonObject = new JSONObject();
                UserIdManager userIdManager = new UserIdManager(context);
                // Passing false reads only the locally stored id, so "0" is sent when none is
                // stored yet.
                jsonObject.put("user_id", userIdManager.getUserId(false));
                String deviceId = UserIdManager.getDeviceFingerprint(context);
                jsonObject.put("device_id", deviceId);
                jsonObject.put("device", Build.MODEL);

                String url = CommonUtils.buildApiUrl("user_activate", CommonUtils.base64Encode(jsonObject.toString()), context);
                UploadManager uploadManager = new UploadManager();
                String result = uploadManager.fetchText(url);
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("err_code")==0) {
                    prefsHelper.putBoolean(CommonUtils.userActivate, true);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
