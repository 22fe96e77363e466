/*
 * Reads the default display's metrics once, at construction, and reports the screen density from
 * them.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenInfo {

	private WindowManager windowManager;
	private DisplayMetrics displayMetrics;

	public ScreenInfo(Context context) {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/** 独立像素密度 **/
	public float getDensity() {
		// A display exactly 960 pixels tall gets a fixed density instead of the reported one.
		if (displayMetrics.heightPixels == 960)
			return 1.6875f;
		return displayMetrics.density;
	}

}
