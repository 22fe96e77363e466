/*
 * Passes an amount from the AmountDisplay callback on to the TradeSetActivity, choosing the pay or
 * the trade amount refresh by the activity's pendingIndex at the time of the call.
 */
package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;

class TradeSetExchangeAmountDisplay implements AmountDisplay {
	final TradeSetActivity activity;

	TradeSetExchangeAmountDisplay(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void show(String value, boolean editing, boolean refreshOnly, int param, String currencyCode) {
		// Index 1 selects pay and 2 selects trade; any other index, 0 included, drops the value.
		switch (activity.pendingIndex) {
		case 1:
			activity.refreshPayAmount(value, editing, refreshOnly, param, currencyCode);
			break;

		case 2:
			activity.refreshTradeAmount(value, editing, refreshOnly, param, currencyCode);
			break;

		default:
			return;
		}
	}
}
