/*
 * Walks once through the fragment's colours on a background thread, waiting 300 ms before each
 * one. It posts each colour to the fragment's handler as a what-1 message, so the view is changed
 * on the handler's thread, not here.
 */
package com.quavivio.lingqian;

import android.os.Message;

class BannerColorThread extends Thread {
	final HomeFragment fragment;

	BannerColorThread(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void run() {
		super.run();
		String color;
		Message msg;
		for (int i = 0; i < fragment.colors.length; i++) {
			color = fragment.colors[i];
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			msg = new Message();
			msg.what = 1;
			msg.obj = color;
			fragment.handler.sendMessage(msg);
		}
	}
}
