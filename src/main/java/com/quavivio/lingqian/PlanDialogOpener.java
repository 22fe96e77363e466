package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class PlanDialogOpener implements View.OnClickListener{

	final InterestListAdapter owner;
	PlanDialogOpener(InterestListAdapter activity){
		owner = activity;
	}
	
	/**
	 * Lists planNames; the picked index is applied by PlanDialogListener.
	 */
	public void onClick(View v) {
		AlertDialog.Builder planDialog = new AlertDialog.Builder(owner.owner);
		planDialog.setTitle(R.string.dialog_title);
		planDialog.setItems(owner.owner.cardNames, new PlanDialogListener(this));
		planDialog.show();
	}

}
