/*
 * Keeps the late-fee screen's minimum due in step with the bill: after each edit of billAmountEdit
 * it stores a formatted bill amount on the activity, takes 5% of it when rateIndex is 0 and 10%
 * otherwise, and writes the result to dueAmount and, formatted, to dueAmountEdit.
 */
package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quavivio.lingqian.util.MoneyUtils;

class BillAmountWatcher implements TextWatcher{
	
	final CCM_ZhiNaJin_Calculate owner;
	BillAmountWatcher(CCM_ZhiNaJin_Calculate activity){
		owner = activity;
	}

	public void afterTextChanged(Editable s) {
		// Reads billAmountEdit rather than the Editable passed in. Text that is no number (such as
		// ".") counts as empty, which formats as "0.00".
		String text = owner.billAmountEdit.getText().toString();
		try {
			Float.valueOf(text);
		} catch (NumberFormatException e) {
			text = "";
		}
		owner.billAmount = MoneyUtils.formatAmount(text);// 格式化

		if (!TextUtils.isEmpty(owner.billAmount)) {
			float loan_amount = Float.valueOf(owner.billAmount);
			float loan_repay = 0;
			// Example: a bill of 200 gives 10.0 at rateIndex 0 and 20.0 at any other index.
			if (owner.rateIndex == 0) {
				loan_repay = (float) 0.05 * loan_amount;

			} else {
				loan_repay = (float) 0.1 * loan_amount;
			}
			owner.dueAmount = String.valueOf(loan_repay);
			owner.dueAmountEdit.setText(MoneyUtils.formatAmount(owner.dueAmount));

		}

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
