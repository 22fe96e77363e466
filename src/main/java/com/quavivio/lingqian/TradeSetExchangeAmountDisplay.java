package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;

class TradeSetExchangeAmountDisplay implements AmountDisplay {
	final TradeSetActivity activity;

	TradeSetExchangeAmountDisplay(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void show(String value, boolean firstFlag, boolean secondFlag, int number, String extra) {
		switch (activity.pendingIndex) {
		case 1:
			activity.refreshPayAmount(value, firstFlag, secondFlag, number, extra);
			break;

		case 2:
			activity.refreshTradeAmount(value, firstFlag, secondFlag, number, extra);
			break;

		default:
			return;
		}
	}
}
