// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager.
// startWork reports a bind the way the SDK does: a broadcast "com.baidu.android.pushservice.action.RECEIVE"
// to the app's own package with extras method="method_bind", error_msg (int, 0 = success) and content
// (bytes of {"request_id":..,"response_params":{"appid":..,"user_id":..,"channel_id":..}}).
// The ids are derived from the package name and the api key, so they stay the same between runs.
// As the real service answers after a round trip to its server, the broadcast goes out from another
// thread after BIND_DELAY_MS.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushManager {
    static final long BIND_DELAY_MS = 1500;

    public static void startWork(final Context context, int loginType, String apiKey) {
        JSONObject content = new JSONObject();
        int error = 0;
        try {
            if (TextUtils.isEmpty(apiKey)) {
                error = 30602; // request params not valid
            } else {
                UUID u = UUID.nameUUIDFromBytes((context.getPackageName() + apiKey).getBytes());
                JSONObject params = new JSONObject();
                params.put("appid", String.valueOf((apiKey.hashCode() & 0x7fffffff) % 10000000));
                params.put("user_id", String.valueOf(u.getMostSignificantBits() & Long.MAX_VALUE));
                params.put("channel_id", String.valueOf(u.getLeastSignificantBits() & Long.MAX_VALUE));
                content.put("response_params", params);
            }
            content.put("request_id", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        final Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", error);
        intent.putExtra("content", content.toString().getBytes());
        new Thread() {
            public void run() {
                try {
                    sleep(BIND_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                context.sendBroadcast(intent);
            }
        }.start();
    }

    public static void activityStarted(Activity activity) {
    }

    public static void activityStoped(Activity activity) {
    }
}
