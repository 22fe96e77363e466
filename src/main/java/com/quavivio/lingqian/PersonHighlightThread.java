package com.quavivio.lingqian;

import android.os.Message;
import android.view.ViewGroup;

/**
 * Keeps a new claimer row in the highlight style for two seconds, then asks PersonHandler (case 2)
 * to give it the normal look.
 */
class PersonHighlightThread extends Thread {
	final PersonActivity activity;
	private final ViewGroup person;

	PersonHighlightThread(PersonActivity activity, ViewGroup person) {
		this.activity = activity;
		this.person = person;
	}

	@Override
	public void run() {
		try {
			sleep(2000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 2;
		msg.obj = person;
		activity.handler.sendMessage(msg);
	}
}
