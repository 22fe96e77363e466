/*
 * Stores the picked repayment type both as rateIndex and as its string form in repayType, then
 * shows the matching label; index 1 gives repayType "1".
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class TypeDialogListener implements DialogInterface.OnClickListener{
	
	final TypeDialogOpener owner;
	TypeDialogListener(TypeDialogOpener opener){
		owner = opener;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.rateIndex = which;
		owner.owner.repayType = String.valueOf(which);
		owner.owner.repayTypeButton.setText(owner.owner.repayTypeLabels[owner.owner.rateIndex]);
	}

}
