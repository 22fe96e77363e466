package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows bankNames in a list; the chosen index is handled by BankDialogListener.
 */
class BankDialogOpener implements View.OnClickListener {

	final CCM_FinQiCalculator owner;
	BankDialogOpener(CCM_FinQiCalculator activity){
		owner = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		AlertDialog.Builder rateDialog = new AlertDialog.Builder(owner);
		rateDialog.setTitle(R.string.dialog_title);
		rateDialog.setItems(owner.bankNames, new BankDialogListener(this));
		rateDialog.show();
	}

}
