package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the installment calculator's amountText in step with its amount field. Text that is no
 * number is kept as "", which calculate() refuses like an empty field.
 */
class InstallmentAmountWatcher implements TextWatcher {

	final CCM_FinQiCalculator owner;
	InstallmentAmountWatcher(CCM_FinQiCalculator activity){
		owner = activity;
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		try {
			Float.valueOf(text);
			owner.amountText = text;
		} catch (NumberFormatException e) {
			owner.amountText = "";
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
