/*
 * Click handler for the late-fee calculator's bank button; each click builds a fresh dialog and a
 * new CalcDialogListener bound to this opener, which the listener uses to reach the activity's
 * fields.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class CalcDialogOpener implements View.OnClickListener{

	
	final CCM_ZhiNaJin_Calculate owner;
	CalcDialogOpener(CCM_ZhiNaJin_Calculate activity){
		owner = activity;
	}
	
	/**
	 * Lists bankNames; CalcDialogListener applies the chosen bank.
	 */
	public void onClick(View v) {
		AlertDialog.Builder calcDialog = new AlertDialog.Builder(owner);
		calcDialog.setTitle(R.string.dialog_title);
		calcDialog.setItems(owner.bankNames, new CalcDialogListener(this));
		calcDialog.show();
	}

}
