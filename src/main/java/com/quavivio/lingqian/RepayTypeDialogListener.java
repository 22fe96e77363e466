package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivio.lingqian.util.MoneyUtils;

class RepayTypeDialogListener implements DialogInterface.OnClickListener {

	final RepayTypeDialogOpener owner;
	RepayTypeDialogListener(RepayTypeDialogOpener activity){
		owner = activity;
	}
	
	/**
	 * Stores the picked type. When amount is non-empty, it refreshes the repay field from
	 * repayAmount; a non-numeric amount throws.
	 */
	public void onClick(DialogInterface dialog, int which) {

		owner.owner.owner.repayTypeIndex = which;
		owner.owner.owner.repayTypeButton.setText(owner.owner.owner.repayTypes[owner.owner.owner.repayTypeIndex]);
		if(!TextUtils.isEmpty(owner.owner.owner.amount)){
			float loan_amount = Float.valueOf(owner.owner.owner.amount);
			float loan_repay = 0;
			if (owner.owner.owner.repayTypeIndex == 0) {
				loan_repay = (float) 0.05 * loan_amount;

			} else {
				loan_repay = (float) 0.1 *loan_amount;
			}
			owner.owner.owner.repayEdit.setText(MoneyUtils.formatAmount(owner.owner.owner.repayAmount));
		}

	}

}
