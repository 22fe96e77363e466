package com.quavivio.lingqian;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quavivio.lingqian.sms.TradeTypeListener;

class TradeSetSmsResultListener implements TradeTypeListener {
	final TradeSetActivity activity;

	TradeSetSmsResultListener(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void onTradeTypeSelected(String tradeType, String category,
			String code, String label) {
		activity.trade.setTradeType(tradeType);
		if (TextUtils.isEmpty(activity.trade.getCategoryId())
				|| activity.trade.getCategoryId().equals("0")) {
			activity.typeText.setText((new StringBuilder(String.valueOf(activity.trade
					.getTradeType()))).toString());
			activity.detailText.setText((new StringBuilder(
					String.valueOf(activity.trade.getCardName())))
					.append(" ")
					.append(activity.trade.getDate())
					.append(" ")
					.append(activity.trade.getTime())
					.toString());
		} else {
			activity.typeText.setText((new StringBuilder(String.valueOf(activity.trade
					.getCategoryName()))).toString());
			activity.detailText
					.setText((new StringBuilder(
							String.valueOf(activity.trade.getCardName())))
							.append(" ")
							.append(activity.trade.getTradeType())
							.append(" ")
							.append(activity.trade.getDate())
							.append(" ")
							.append(activity.trade.getTime())
							.toString());
		}
		ContentValues values = new ContentValues();
		values.put("trade_type", activity.trade.getTradeType());
		activity.updateTrade(values);
	}
}
