/*
 * Click handler for the interest form's account button; the dialog uses the adapter's activity as
 * its context, and the listener reaches that activity back through this opener and the adapter.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class CardDialogOpener implements View.OnClickListener{

	final InterestListAdapter owner;
	CardDialogOpener(InterestListAdapter activity){
		owner = activity;
	}
	
	/**
	 * Lists cardNames; the picked index is applied by CardDialogListener.
	 */
	public void onClick(View v) {
		AlertDialog.Builder planDialog = new AlertDialog.Builder(owner.owner);
		planDialog.setTitle(R.string.dialog_title);
		planDialog.setItems(owner.owner.cardNames, new CardDialogListener(this));
		planDialog.show();
	}

}
