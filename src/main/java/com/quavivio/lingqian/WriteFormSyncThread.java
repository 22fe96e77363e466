/*
 * Background thread that runs UserActivator.activate with the activity's context, off the UI
 * thread.
 */
package com.quavivio.lingqian;

import com.quavivio.lingqian.util.UserActivator;

class WriteFormSyncThread extends Thread {
	final WriteFormActivity activity;

	WriteFormSyncThread(WriteFormActivity writeformactivity) {
		super();
		activity = writeformactivity;
	}

	@Override
	public void run() {
		(new UserActivator(activity.context)).activate();
	}
}
