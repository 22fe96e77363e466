package com.quavivio.lingqian;

import android.content.DialogInterface;

class PlanDialogListener implements DialogInterface.OnClickListener{

	final PlanDialogOpener owner;
	PlanDialogListener(PlanDialogOpener activity){
		owner = activity;
	}
	
	/**
	 * planValues, planStartDates and planEndDates must be index-aligned with planNames. A pick
	 * always overwrites the value and both dates, even when unchanged.
	 */
	public void onClick(DialogInterface dialog, int which) {

		owner.owner.owner.selectedIndex = which;
		owner.owner.owner.accountPickButton.setText(owner.owner.owner.cardNames[owner.owner.owner.selectedIndex]);
		owner.owner.owner.accountId = owner.owner.owner.cardIds[owner.owner.owner.selectedIndex];
		owner.owner.owner.statementDate = owner.owner.owner.statementDates[owner.owner.owner.selectedIndex];
		owner.owner.owner.statementDateButton.setText(owner.owner.owner.statementDate);
		owner.owner.owner.repaymentDate = owner.owner.owner.repaymentDates[owner.owner.owner.selectedIndex];
		owner.owner.owner.repaymentDateButton.setText(owner.owner.owner.repaymentDate);

	}

}
