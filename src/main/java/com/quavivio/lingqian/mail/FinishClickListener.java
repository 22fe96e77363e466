/*
 * Dialog button handler that closes the import screen held by the given ImportMailHandler,
 * whatever button index is passed.
 */
package com.quavivio.lingqian.mail;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final ImportMailHandler handler;

	FinishClickListener(ImportMailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
