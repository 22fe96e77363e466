/*
 * Click listener that opens the SMS import screen. It then finishes the current TradeListActivity,
 * which removes the list from the back stack.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

import com.quavivio.lingqian.sms.SmsImportActivity;

class OpenSmsImportListener implements android.view.View.OnClickListener {
	final TradeListActivity activity;

	OpenSmsImportListener(TradeListActivity tradelistactivity) {
		activity = tradelistactivity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(activity, SmsImportActivity.class);
		activity.startActivity(i);
		activity.finish();
	}
}
