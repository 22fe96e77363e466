package com.quavivio.lingqian;

import android.content.DialogInterface;

class CalcDialogListener implements DialogInterface.OnClickListener{
	
	final CalcDialogOpener owner;
	CalcDialogListener(CalcDialogOpener activity){
		owner = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.planIndex = which;
		owner.owner.planButton.setText(owner.owner.planNames[owner.owner.planIndex]);
		// Picking the current plan again only updates the button. A new plan copies its value and
		// dates from the index-aligned arrays.
		if(!owner.owner.planNames[owner.owner.planIndex].equals(owner.owner.selectedPlan)){
			owner.owner.selectedPlan = owner.owner.planNames[owner.owner.planIndex];
			owner.owner.planValue = owner.owner.planValues[owner.owner.planIndex];
			owner.owner.startDate = owner.owner.planStartDates[owner.owner.planIndex];
			owner.owner.endDate = owner.owner.planEndDates[owner.owner.planIndex];

		}

	}

}
