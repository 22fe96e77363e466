/*
 * Handler that copies page-load progress from msg.arg1 into the activity's progress bar. The bar
 * is hidden at exactly 100 and shown for any other value, so 40 shows it at 40.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
	final TianBiaoActivity activity;

	ProgressHandler(TianBiaoActivity tianbiaoactivity) {
		super();
		activity = tianbiaoactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressBar.setProgress(msg.arg1);
		if (msg.arg1 == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
