package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;

class TradeSetTransAmountDisplay implements AmountDisplay {
	final TradeSetActivity activity;

	TradeSetTransAmountDisplay(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void show(String value, boolean firstFlag, boolean secondFlag, int number, String extra) {
		switch (activity.pendingIndex) {
		case 0: {
			activity.refreshTransAmount(value, firstFlag, secondFlag, number, extra);
		}
			return;

		default:
			return;
		}
	}
}
