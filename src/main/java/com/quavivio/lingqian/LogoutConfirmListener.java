/*
 * Positive button of NewMainActivity's confirmation dialog; it starts a LogoutTask, whose
 * callbacks reach the activity through this listener.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {
	final NewMainActivity activity;

	LogoutConfirmListener(NewMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		new LogoutTask(this).execute(new String[] {});
	}
}
