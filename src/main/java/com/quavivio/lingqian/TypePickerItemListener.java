package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivio.lingqian.util.MoneyUtils;

/**
 * Applies a picked minimum-payment share: stores its index, shows its label and, when a bill
 * amount is present, refreshes the due amount from it.
 */
class TypePickerItemListener implements DialogInterface.OnClickListener {
	final TypePickerClickListener listener;

	TypePickerItemListener(TypePickerClickListener picker) {
		listener = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index, so it also indexes rateOptions on the next line.
		listener.calculator.rateIndex = which;
		listener.calculator.rateButton.setText(listener.calculator.rateOptions[listener.calculator.rateIndex]);
		// Only empty text is skipped; billAmount must otherwise hold a number, since Float.valueOf
		// throws on other text.
		if(!TextUtils.isEmpty(listener.calculator.billAmount)){
			float amount = Float.valueOf(listener.calculator.billAmount);
			float fee = 0;
			if(listener.calculator.rateIndex == 0){
				fee = amount * 0.05f;
			}else{
				fee = amount * 0.10f;
			}
			listener.calculator.dueAmount = String.valueOf(fee);
			listener.calculator.dueAmountEdit.setText(MoneyUtils.formatAmount(listener.calculator.dueAmount));
		}
	}
}
