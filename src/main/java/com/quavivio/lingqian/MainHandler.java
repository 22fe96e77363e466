/*
 * Shows each message's obj text as a long toast on NewMainActivity. While the loading dialog is
 * up, the text also becomes the dialog message, and an arg1 of 1 closes the dialog.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * NewMainActivity的Handler类
 */
class MainHandler extends Handler {

	final NewMainActivity activity;

	MainHandler(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.loadingDialog.isShowing()) {
			// msg.obj must be non-null here; the toast below instead prints "null" for it.
			this.activity.loadingDialog.setMessage(msg.obj.toString());
			if (msg.arg1 == 1) {
				this.activity.loadingDialog.dismissDialog();
			}
		}

		Toast.makeText(this.activity, msg.obj + "", Toast.LENGTH_LONG).show();
	}
}
