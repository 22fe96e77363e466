package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quavivio.lingqian.util.MoneyUtils;

class AmountTextWatcher implements TextWatcher{

	final InterestListAdapter owner;
	AmountTextWatcher(InterestListAdapter adapter){
		owner = adapter;
	}
	/**
	 * An empty field or text that is no number (such as ".") stores amount as "0", so the check
	 * below always passes and the repay field is refreshed.
	 */
	public void afterTextChanged(Editable s) {
		try {
			Float.valueOf(owner.owner.billAmountEdit.getText().toString());
			owner.owner.billAmount = owner.owner.billAmountEdit.getText().toString();
		} catch (NumberFormatException e) {
			owner.owner.billAmount = "0";
		}
		if(!TextUtils.isEmpty(owner.owner.billAmount)){
			float loan_amount = Float.valueOf(owner.owner.billAmount);
			float loan_repay = 0;
			if (owner.owner.minRatioIndex == 0) {
				loan_repay = (float) 0.05 * loan_amount;

			} else {
				loan_repay = (float) 0.1 *loan_amount;
			}
			owner.owner.minRepayText = String.valueOf(loan_repay);
			owner.owner.repayEdit.setText(MoneyUtils.formatAmount(owner.owner.minRepayText));
		}
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

}
