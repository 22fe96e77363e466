/*
 * Opens a list of the calculator's periods when the term button is clicked; TermDialogListener
 * applies the picked term to the same activity.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class TermDialogOpener implements View.OnClickListener {

	final CCM_FinQiCalculator owner;
	TermDialogOpener(CCM_FinQiCalculator activity){
		owner = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		AlertDialog.Builder termDialog = new AlertDialog.Builder(owner);
		termDialog.setTitle(R.string.dialog_title);
		termDialog.setItems(owner.periods, new TermDialogListener(this));
		termDialog.show();
	}

}
