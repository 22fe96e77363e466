/*
 * Confirm handler for the flag dialog that flips the trade's sz flag between "1" and "0" and
 * relabels changeTypeButton. It saves only the sz_flag column through updateTransaction. Any value
 * other than "1" becomes "1".
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.content.DialogInterface;

class TradeSetToggleConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final TradeSetClickListener owner;

	TradeSetToggleConfirmListener(TradeSetClickListener tradesetclicklistener) {
		owner = tradesetclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.activity.trade.getSzFlag().equals("1")) {
			owner.activity.trade.setSzFlag("0");
			owner.activity.changeTypeButton.setText("改流入");
		} else {
			owner.activity.trade.setSzFlag("1");
			owner.activity.changeTypeButton.setText("改流出");
		}
		ContentValues values = new ContentValues();
		values.put("sz_flag", owner.activity.trade.getSzFlag());
		owner.activity.updateTransaction(values);
	}
}
