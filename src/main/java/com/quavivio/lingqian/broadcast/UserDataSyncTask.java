/*
 * Looks up the user id in the background. Then, on the main thread, when the id is neither empty
 * nor "0" and a network is available, it uploads the user info if needed and starts
 * UserDataSyncThread for the error mails.
 */
package com.quavivio.lingqian.broadcast;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.NetworkUtil;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.UserIdManager;

class UserDataSyncTask extends AsyncTask<String, Integer, String> {
    final CCM_AlarmReceiver receiver;

    UserDataSyncTask(CCM_AlarmReceiver alarmReceiver) {
        this.receiver = alarmReceiver;
    }

    protected String doInBackground(String... params) {
        return new UserIdManager(this.receiver.context).getUserId(false);
    }

    protected void onPostExecute(String userId) {
        super.onPostExecute(userId);
        if (!TextUtils.isEmpty(userId) && !userId.equals("0") && NetworkUtil.isNetworkAvailable(this.receiver.context)) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(this.receiver.context);
            // The flag defaults to true, so a device that has never stored it uploads the user
            // info; that upload call runs here, on the main thread.
            if (prefsHelper.getBoolean("user_data_need_updata", true)) {
                new DataSyncManager(this.receiver.context).uploadUserInfo();
            }
            new UserDataSyncThread(this).start();
        }
    }
}
