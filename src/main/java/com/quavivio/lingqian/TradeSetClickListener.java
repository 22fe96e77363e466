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
		if (activity.typePicker.isShowing()) {
			activity.typePicker.hide();
		}
		if (activity.amountKeyboard.isShowing()) {
			activity.amountKeyboard.hide();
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
			activity.editTarget = 0;
			activity.amountKeyboard.show((new StringBuilder()).append(activity.trade.getAmount())
					.toString(), 0, 0, null, 0, true, false, activity.trade.getCurrency());
			break;

		case 2131427743: 
			activity.typePicker.show();
			activity.typePicker.setData(Integer.parseInt(activity.trade.getSzFlag()), TradeTypeEditor.tradeTypes);
			break;

		case 2131427746: 
			activity.editTarget = 1;
			activity.foreignAmountView.setBackgroundResource(2130837665);
			activity.extraKeyboard.show(
					(new StringBuilder()).append(activity.trade.getForeignAmount()).toString(), 0, 0,
					null, 0, true, false, activity.trade.getForeignCurrency());
			break;

		case 2131427747: 
			activity.editTarget = 2;
			activity.cnyAmountView.setBackgroundResource(2130837665);
			activity.extraKeyboard.show((new StringBuilder()).append(activity.trade.getCnyAmount()).toString(),
					0, 0, null, 0, true, false, "CNY");
			break;

		default:
			return;
		}
		return;
	}
}
