package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;

class TradeSetSecondSmsListener implements AmountDisplay {
	final TradeSetActivity activity;

	TradeSetSecondSmsListener(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void onAmountChanged(String value, boolean firstFlag, boolean secondFlag, int number, String extra) {
		switch (activity.editTarget) {
		case 1:
			activity.onForeignAmountInput(value, firstFlag, secondFlag, number, extra);
			break;

		case 2:
			activity.onCnyAmountInput(value, firstFlag, secondFlag, number, extra);
			break;

		default:
			return;
		}
	}
}
