/*
 * Dialog confirm handler that deletes the lq_trans_details row whose pk_id equals
 * activity.tradeId. It then finishes TradeSetActivity with result code 2.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

import com.quavivio.lingqian.db.DatabaseHelper;

class TradeDeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final TradeSetActivity activity;

	TradeDeleteConfirmListener(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatabaseHelper.getInstance(activity).openDatabase()
				.delete("lq_trans_details", "pk_id=?", new String[] { activity.tradeId });
		activity.setResult(2);
		activity.finish();
	}
}
