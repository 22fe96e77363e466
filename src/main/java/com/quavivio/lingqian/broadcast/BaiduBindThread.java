/*
 * Reports the push service's channel id and user id, paired with the app's user id, to the
 * user_bd_push_bind API on its own thread once started. Nothing is sent when the stored user id is
 * empty or "0". The three ids travel as a JSON object whose text is base64 encoded into the URL
 * built by CommonUtils.buildApiUrl. The reply is read back with UploadManager.fetchText.
 */
package com.quavivio.lingqian.broadcast;

import android.content.Context;
import android.text.TextUtils;

import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.UploadManager;
import com.quavivio.lingqian.util.UserIdManager;

import org.json.JSONObject;

class BaiduBindThread extends Thread {
    final BaiduPushReceiver receiver;
    private final Context context;
    private final String channelId;
    private final String userId;

    BaiduBindThread(BaiduPushReceiver baiduPushReceiver, Context context, String channelId, String userId) {
        this.receiver = baiduPushReceiver;
        this.context = context;
        this.channelId = channelId;
        this.userId = userId;
    }

    public void run() {
        try {
            String _uid = new UserIdManager(this.context).getUserId(false);
            if (!TextUtils.isEmpty(_uid) && !_uid.equals("0")) {
                JSONObject jobj = new JSONObject();
                jobj.put("bd_channel_id", this.channelId);
                jobj.put("bd_user_id", this.userId);
                jobj.put("user_id", _uid);
                String param = CommonUtils.buildApiUrl("user_bd_push_bind", CommonUtils.base64Encode(jobj.toString()), this.context);
                UploadManager um = new UploadManager();
                String _result = um.fetchText(param);
                if (!TextUtils.isEmpty(_result)) {
                    JSONObject jsonObject = new JSONObject(_result);
                    // A reply without err_code makes getString throw a JSONException, which the
                    // catch below prints and drops like any other failure, so the caller never
                    // learns the outcome.
                    if (jsonObject.getString("err_code").equals("0") && jsonObject.has("data")) {
                        CommonUtils.base64Decode(jsonObject.getString("data"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
