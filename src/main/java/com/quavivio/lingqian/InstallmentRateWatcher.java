package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

/**
 * Keeps the installment calculator's rate in step with its rate field. The field shows a percent
 * ("0.60") and rate holds the fraction ("0.0060"); an empty field or text that is no number
 * counts as "0".
 */
class InstallmentRateWatcher implements TextWatcher {

	final CCM_FinQiCalculator owner;
	InstallmentRateWatcher(CCM_FinQiCalculator activity){
		owner = activity;
	}

	public void afterTextChanged(Editable s) {
		try {
			owner.rate = new BigDecimal(s.toString().trim()).movePointLeft(2).toPlainString();
		} catch (NumberFormatException e) {
			owner.rate = "0";
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
