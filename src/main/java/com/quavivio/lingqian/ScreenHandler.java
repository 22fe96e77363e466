package com.quavivio.lingqian;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * ScreenActivity的Handler类
 */
class ScreenHandler extends Handler {

	final ScreenActivity activity;

	ScreenHandler(ScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Same gate as ScreenLoadTask: the first caller sets started and the second opens the main
		// screen.
		this.activity.versionView.setText("");
		if (this.activity.started) {
			this.activity.startActivity(
					new Intent(this.activity, NewMainActivity.class));
			this.activity.finish();
		} else {
			this.activity.started = true;
		}
	}
}
