/*
 * Runs on the looper of the thread that constructed it, and sets HomeFragment's counter text to
 * the colour string carried by each message whose what is 1.
 */
package com.quavivio.lingqian;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class BannerColorHandler extends Handler {
	final HomeFragment fragment;

	BannerColorHandler(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			fragment.counterText.setTextColor(Color.parseColor((String) msg.obj));
		}
	}
}
