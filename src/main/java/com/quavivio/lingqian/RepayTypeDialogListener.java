package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivio.lingqian.util.MoneyUtils;

class RepayTypeDialogListener implements DialogInterface.OnClickListener {

	final RepayTypeDialogOpener owner;
	RepayTypeDialogListener(RepayTypeDialogOpener opener){
		owner = opener;
	}
	
	/**
	 * Stores the picked type. When amount is non-empty, it refreshes the repay field with
	 * the picked share of it; a non-numeric amount throws.
	 */
	public void onClick(DialogInterface dialog, int which) {

		owner.owner.owner.minRatioIndex = which;
		owner.owner.owner.minRatioButton.setText(owner.owner.owner.minRatioOptions[owner.owner.owner.minRatioIndex]);
		if(!TextUtils.isEmpty(owner.owner.owner.billAmount)){
			float loan_amount = Float.valueOf(owner.owner.owner.billAmount);
			float loan_repay = 0;
			if (owner.owner.owner.minRatioIndex == 0) {
				loan_repay = (float) 0.05 * loan_amount;

			} else {
				loan_repay = (float) 0.1 *loan_amount;
			}
			owner.owner.owner.minRepayText = String.valueOf(loan_repay);
			owner.owner.owner.repayEdit.setText(MoneyUtils.formatAmount(owner.owner.owner.minRepayText));
		}

	}

}
