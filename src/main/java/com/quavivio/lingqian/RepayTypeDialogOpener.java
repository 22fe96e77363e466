/*
 * Opens a list of minRatioOptions for the interest form's ratio button; RepayTypeDialogListener
 * stores the pick and recomputes the minimum repayment on the same activity.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class RepayTypeDialogOpener implements View.OnClickListener {

	final InterestListAdapter owner;
	RepayTypeDialogOpener(InterestListAdapter adapter){
		owner = adapter;
	}
	
	public void onClick(View v) {
		AlertDialog.Builder repayTypeDialog = new AlertDialog.Builder(owner.owner);
		repayTypeDialog.setTitle(R.string.dialog_title);
		repayTypeDialog.setItems(owner.owner.minRatioOptions,
				new RepayTypeDialogListener(this));
		repayTypeDialog.show();
	}

}
