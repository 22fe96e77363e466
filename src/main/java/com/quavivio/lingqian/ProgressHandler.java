package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;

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
			activity.progressBar.setVisibility(8);
			return;
		} else {
			activity.progressBar.setVisibility(0);
			return;
		}
	}
}
