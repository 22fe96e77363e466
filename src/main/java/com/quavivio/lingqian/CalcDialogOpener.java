package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class CalcDialogOpener implements View.OnClickListener{

	
	final CCM_ZhiNaJin_Calculate owner;
	CalcDialogOpener(CCM_ZhiNaJin_Calculate activity){
		owner = activity;
	}
	
	/**
	 * Lists planNames; CalcDialogListener applies the chosen plan.
	 */
	public void onClick(View v) {
		AlertDialog.Builder calcDialog = new AlertDialog.Builder(owner);
		calcDialog.setTitle(R.string.dialog_title);
		calcDialog.setItems(owner.planNames, new CalcDialogListener(this));
		calcDialog.show();
	}

}
