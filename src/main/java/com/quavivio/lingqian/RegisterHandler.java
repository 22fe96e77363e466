/*
 * Ends a registration attempt on RegisterActivity. It closes the loading dialog if it is showing
 * and toasts msg.obj, and on an arg1 of 1 it sets result 1 and finishes the activity.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * RegisterActivity的Handler类
 */
class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismissDialog();
		}

		if (msg.arg1 == 1) {
			this.activity.setResult(1);
			this.activity.finish();
		}

		Toast.makeText(this.activity, msg.obj + "", Toast.LENGTH_LONG).show();
	}
}
