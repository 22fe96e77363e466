package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quavivio.lingqian.util.MoneyUtils;

class RateTextWatcher implements TextWatcher{
	
	final CCM_ZhiNaJin_Calculate owner;
	RateTextWatcher(CCM_ZhiNaJin_Calculate activity){
		owner = activity;
	}

	public void afterTextChanged(Editable s) {
		// Reads amountEdit rather than the Editable passed in. The formatted amount must parse as
		// a float, or Float.valueOf throws.
		owner.amount = MoneyUtils.formatAmount(owner.amountEdit.getText().toString());// 格式化

		// An empty amount skips the repay refresh.
		if (!TextUtils.isEmpty(owner.amount)) {
			float loan_amount = Float.valueOf(owner.amount);
			float loan_repay = 0;
			if (owner.repayTypeIndex == 0) {
				loan_repay = (float) 0.05 * loan_amount;

			} else {
				loan_repay = (float) 0.1 * loan_amount;
			}
			owner.repayEdit.setText(MoneyUtils.formatAmount(owner.repayAmount));

		}

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
