/*
 * Cancel button of the delete confirmation; it only dismisses the dialog and leaves the list and
 * the database as they were.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
	final CardLongClickListener parent;

	DeleteCancelListener(CardLongClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
