package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows providerNames in a list; the chosen index is handled by RateDialogListener.
 */
class RateDialogOpener implements View.OnClickListener {

	final CCM_FinQiCalculator owner;
	RateDialogOpener(CCM_FinQiCalculator activity){
		owner = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		AlertDialog.Builder rateDialog = new AlertDialog.Builder(owner);
		rateDialog.setTitle(R.string.dialog_title);
		rateDialog.setItems(owner.bankNames, new RateDialogListener(this));
		rateDialog.show();
	}

}
