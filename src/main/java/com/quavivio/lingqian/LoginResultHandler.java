/*
 * Handles the login outcome on the handler's thread. It dismisses the loading dialog if it is
 * showing, finishes LoginActivity with result code 1 when arg1 is 1, and in every case toasts the
 * text of obj.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginResultHandler extends Handler {
	final LoginActivity activity;

	LoginResultHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismissDialog();
		}
		if (msg.arg1 == 1) {
			activity.setResult(1);
			activity.finish();
		}
		Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_LONG).show();
	}
}
