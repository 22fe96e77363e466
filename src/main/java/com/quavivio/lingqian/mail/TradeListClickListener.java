/*
 * Dialog button handler that opens TradeListActivity from the import screen held by the given
 * ImportMailHandler, then finishes that screen so going back does not return to it.
 */
package com.quavivio.lingqian.mail;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavivio.lingqian.TradeListActivity;

class TradeListClickListener implements DialogInterface.OnClickListener {

	final ImportMailHandler handler;

	TradeListClickListener(ImportMailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.startActivity(new Intent(handler.activity,
				TradeListActivity.class));
		handler.activity.finish();
	}
}
