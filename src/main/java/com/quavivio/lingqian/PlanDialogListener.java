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

		owner.owner.owner.planIndex = which;
		owner.owner.owner.planButton.setText(owner.owner.owner.planNames[owner.owner.owner.planIndex]);
		owner.owner.owner.planValue = owner.owner.owner.planValues[owner.owner.owner.planIndex];
		owner.owner.owner.startDate = owner.owner.owner.planStartDates[owner.owner.owner.planIndex];
		owner.owner.owner.startDateButton.setText(owner.owner.owner.startDate);
		owner.owner.owner.endDate = owner.owner.owner.planEndDates[owner.owner.owner.planIndex];
		owner.owner.owner.endDateButton.setText(owner.owner.owner.endDate);

	}

}
