/*
 * Lists repayTypeLabels when the repayment-type button is clicked; TypeDialogListener records the
 * pick on the same activity, so the list order defines the type codes.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class TypeDialogOpener implements View.OnClickListener {

	final CCM_FinQiCalculator owner;
	TypeDialogOpener(CCM_FinQiCalculator activity){
		owner = activity;
	}
	
	
	@Override
	public void onClick(View arg0) {
		AlertDialog.Builder typeDialog = new AlertDialog.Builder(owner);
		typeDialog.setTitle(R.string.dialog_title);
		typeDialog.setItems(owner.repayTypeLabels, new TypeDialogListener(this));
		typeDialog.show();
	}

}
