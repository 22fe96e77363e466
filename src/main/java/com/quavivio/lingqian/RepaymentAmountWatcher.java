package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the revolving-interest screen's repaid amount (repaymentAmount), which calculate() charges
 * against, in step with its field; an empty field or text that is no number stores "0".
 */
class RepaymentAmountWatcher implements TextWatcher{

	final InterestListAdapter owner;
	RepaymentAmountWatcher(InterestListAdapter adapter){
		owner = adapter;
	}

	public void afterTextChanged(Editable s) {
		try {
			Float.valueOf(s.toString());
			owner.owner.repaymentAmount = s.toString();
		} catch (NumberFormatException e) {
			owner.owner.repaymentAmount = "0";
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

}
