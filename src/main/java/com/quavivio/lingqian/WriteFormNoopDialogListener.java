/*
 * Dialog button listener that does nothing, so the button only closes the dialog through the
 * default dialog behaviour.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class WriteFormNoopDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final WriteFormActivity activity;

	WriteFormNoopDialogListener(WriteFormActivity writeformactivity) {
		activity = writeformactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
