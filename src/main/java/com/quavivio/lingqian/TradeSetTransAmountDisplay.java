/*
 * Passes an AmountDisplay callback on to the activity's transaction-amount refresh, but only while
 * its pendingIndex is 0; any other index ignores the value.
 */
package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;

class TradeSetTransAmountDisplay implements AmountDisplay {
	final TradeSetActivity activity;

	TradeSetTransAmountDisplay(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void show(String value, boolean editing, boolean refreshOnly, int param, String currencyCode) {
		switch (activity.pendingIndex) {
		case 0: {
			activity.refreshTransAmount(value, editing, refreshOnly, param, currencyCode);
		}
			return;

		default:
			return;
		}
	}
}
