/*
 * Touch listener that gives the activity's WebView input focus on any touch. It returns false, so
 * the touched view still handles the event itself.
 */
package com.quavivio.lingqian;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements android.view.View.OnTouchListener {
	final TianBiaoActivity activity;

	FocusTouchListener(TianBiaoActivity tianbiaoactivity) {
		activity = tianbiaoactivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		activity.webView.requestFocus();
		return false;
	}
}
