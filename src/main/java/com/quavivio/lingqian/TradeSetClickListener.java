/*
 * Click handler for TradeSetActivity's edit controls. It first closes the type editor and the
 * amount panel, then acts by view id. It can ask to confirm flipping the sz flag, open the amount
 * or exchange panel preset with the current value, or show the type editor. Unmatched ids return
 * with no action.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

import com.quavivio.lingqian.util.TradeTypeEditor;

class TradeSetClickListener implements android.view.View.OnClickListener {
	final TradeSetActivity activity;

	TradeSetClickListener(TradeSetActivity tradesetactivity) {
		activity = tradesetactivity;
	}

	@Override
	public void onClick(View view) {
		// Closing any open editor first keeps a single input surface on screen.
		if (activity.typeEditor.isShowing()) {
			activity.typeEditor.hide();
		}
		if (activity.transAmountPanel.isOpened()) {
			activity.transAmountPanel.close();
		}
		switch (view.getId()) {
		case 2131427741: 
			String title;
			if (activity.trade.getSzFlag().equals("1")) {
				title = "是否将此条信息改为流出";
			} else {
				title = "是否将此条信息改为流入";
			}
			(new AlertDialog.Builder(activity)).setTitle("提示")
					.setMessage(title).setNegativeButton("取消", null)
					.setPositiveButton("确定", new TradeSetToggleConfirmListener(this))
					.create().show();
			break;

		case 2131427742: 
			// pendingIndex is set to 0, 1 or 2, together with the panel that opens on the trans,
			// pay or trade money value.
			activity.pendingIndex = 0;
			activity.transAmountPanel.open((new StringBuilder()).append(activity.trade.getTransMoney())
					.toString(), 0, 0, null, 0, true, false, activity.trade.getCurrCode());
			break;

		case 2131427743: 
			activity.typeEditor.show();
			activity.typeEditor.setData(Integer.parseInt(activity.trade.getSzFlag()), TradeTypeEditor.tradeTypes);
			break;

		case 2131427746: 
			activity.pendingIndex = 1;
			activity.payAmountView.setBackgroundResource(2130837665);
			activity.exchangePanel.open(
					(new StringBuilder()).append(activity.trade.getPayMoney()).toString(), 0, 0,
					null, 0, true, false, activity.trade.getPayCurrCode());
			break;

		case 2131427747: 
			activity.pendingIndex = 2;
			activity.tradeAmountView.setBackgroundResource(2130837665);
			activity.exchangePanel.open((new StringBuilder()).append(activity.trade.getTradeMoney()).toString(),
					0, 0, null, 0, true, false, "CNY");
			break;

		default:
			return;
		}
		return;
	}
}
