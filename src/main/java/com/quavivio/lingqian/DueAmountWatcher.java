package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the late-fee screen's due (minimum) amount, dueAmount, which updateLateFee() reads, in
 * step with its field. An empty field or text that is no number stores "0".
 */
class DueAmountWatcher implements TextWatcher {
	final CCM_ZhiNaJin_Calculate calculator;

	DueAmountWatcher(CCM_ZhiNaJin_Calculate calculate) {
		calculator = calculate;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		try {
			Float.valueOf(text);
			calculator.dueAmount = text;
		} catch (NumberFormatException e) {
			calculator.dueAmount = "0";
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
