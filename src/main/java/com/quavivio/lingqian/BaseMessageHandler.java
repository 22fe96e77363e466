/*
 * Handler bound to a TianBiaoActivity that passes each message to the default Handler handling and
 * does nothing more.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;

class BaseMessageHandler extends Handler {
	final TianBiaoActivity activity;

	BaseMessageHandler(TianBiaoActivity tianbiaoactivity) {
		super();
		activity = tianbiaoactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
