package com.quavivio.lingqian.util;

import android.content.DialogInterface;

/**
 * Placeholder of issue 10 so that CardScanner compiles: issue 11 brings the chooser (camera or
 * gallery). At merge keep issue 11's file.
 */
class ChooseListener implements DialogInterface.OnClickListener {
	final CardScanner scanner;

	ChooseListener(CardScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
