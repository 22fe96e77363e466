/*
 * Handles a chosen trade type by storing it on the activity's current trade, rewriting the
 * card-info and detail text views to match, and then passing the new type to the activity's
 * updateTransaction. The parent name and both ids it receives are not used.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quavivio.lingqian.sms.TradeTypeChoiceListener;

class TradeSetTypePickListener implements TradeTypeChoiceListener {
	final TradeSetActivity activity;

	TradeSetTypePickListener(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void onTradeTypeChosen(String tradeType, String parentName,
			String typeId, String parentId) {
		activity.trade.setTradeType(tradeType);
		// An empty bill id or "0" counts as no linked bill, so the trade type takes the card
		// number's place in the header and is left out of the detail line.
		if (TextUtils.isEmpty(activity.trade.getBillId())
				|| activity.trade.getBillId().equals("0")) {
			activity.cardInfoView.setText((new StringBuilder(String.valueOf(activity.trade
					.getTradeType()))).toString());
			activity.detailView.setText((new StringBuilder(
					String.valueOf(activity.trade.getBankName())))
					.append(" ")
					.append(activity.trade.getPostDate())
					.append(" ")
					.append(activity.trade.getSms())
					.toString());
		} else {
			activity.cardInfoView.setText((new StringBuilder(String.valueOf(activity.trade
					.getCardNumber()))).toString());
			activity.detailView
					.setText((new StringBuilder(
							String.valueOf(activity.trade.getBankName())))
							.append(" ")
							.append(activity.trade.getTradeType())
							.append(" ")
							.append(activity.trade.getPostDate())
							.append(" ")
							.append(activity.trade.getSms())
							.toString());
		}
		// Only the trade_type key is put, so updateTransaction receives just that one column.
		ContentValues values = new ContentValues();
		values.put("trade_type", activity.trade.getTradeType());
		activity.updateTransaction(values);
	}
}
