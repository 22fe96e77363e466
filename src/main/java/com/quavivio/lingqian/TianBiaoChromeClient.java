/*
 * Chrome client for TianBiaoActivity's WebView. It turns JavaScript alerts into long toasts and
 * sends load progress to activity.handler as a Message whose arg1 holds the percentage.
 */
package com.quavivio.lingqian;

import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class TianBiaoChromeClient extends WebChromeClient {
	final TianBiaoActivity activity;

	TianBiaoChromeClient(TianBiaoActivity tianbiaoactivity) {
		super();
		activity = tianbiaoactivity;
	}

	@Override
	public boolean onJsAlert(WebView webview, String url, String message,
			JsResult jsresult) {
		if (message != null) {
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			jsresult.cancel();
		}
		// Returning true tells the WebView the alert is handled, so no native dialog appears. A
		// null message leaves the JsResult unanswered.
		return true;
	}

	@Override
	public void onProgressChanged(WebView webview, int progress) {
		super.onProgressChanged(webview, progress);
		Message msg = new Message();
		msg.arg1 = progress;
		activity.handler.sendMessage(msg);
	}
}
