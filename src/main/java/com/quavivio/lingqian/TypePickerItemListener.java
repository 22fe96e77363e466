package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivio.lingqian.util.MoneyUtils;

/**
 * Applies a picked account type: stores its index, shows its label and, when an amount is present,
 * refreshes the result text.
 */
class TypePickerItemListener implements DialogInterface.OnClickListener {
	final TypePickerClickListener listener;

	TypePickerItemListener(TypePickerClickListener picker) {
		listener = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index, so it also indexes typeItems on the next line.
		listener.calculator.selectedType = which;
		listener.calculator.typeText.setText(listener.calculator.typeItems[listener.calculator.selectedType]);
		// Only empty text is skipped; amountText must otherwise hold a number, since Float.valueOf
		// throws on other text.
		if(!TextUtils.isEmpty(listener.calculator.amountText)){
			float amount = Float.valueOf(listener.calculator.amountText);
			float fee = 0;
			if(listener.calculator.selectedType == 0){
				fee = amount * 0.05f;
			}else{
				fee = amount * 0.10f;
			}
			listener.calculator.resultText.setText(MoneyUtils.formatAmount(listener.calculator.resultValue));
		}
	}
}
