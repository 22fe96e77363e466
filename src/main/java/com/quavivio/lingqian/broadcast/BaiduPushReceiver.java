package com.quavivio.lingqian.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivio.lingqian.util.AlarmScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's answers. A bind records the bind flag and, when it succeeded, sends
 * the push channel and user ids to the server on a BaiduBindThread. A pushed message (its text in
 * "message_string") that carries an ad's fields (ad_title, ad_content, ad_type, ad_value) is shown
 * at once through AlarmScheduler.scheduleAdAlarm; any other means the server has applications for
 * this user: AutoSubmitService fetches and sends them.
 */
public class BaiduPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
            JSONObject ad = new JSONObject();
            try {
                ad = new JSONObject(String.valueOf(intent.getStringExtra("message_string")));
            } catch (JSONException e) {
                // not an ad
            }
            if (ad.has("ad_title")) {
                AlarmScheduler.getInstance(context).scheduleAdAlarm(ad.optString("ad_title"), ad.optString("ad_content"),
                        ad.optString("ad_type"), ad.optString("ad_value"));
            } else {
                context.startService(new Intent(context, AutoSubmitService.class));
            }
            return;
        }
        if (!"method_bind".equals(intent.getStringExtra("method"))) {
            return;
        }
        int errorCode = intent.getIntExtra("error_msg", 0);
        PushBindUtils.saveBindFlag(context, errorCode == 0);
        if (errorCode == 0) {
            try {
                JSONObject params = new JSONObject(new String(intent.getByteArrayExtra("content"))).getJSONObject("response_params");
                new BaiduBindThread(this, context.getApplicationContext(), params.getString("channel_id"), params.getString("user_id")).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
