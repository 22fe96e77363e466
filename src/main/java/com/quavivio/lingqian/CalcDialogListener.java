package com.quavivio.lingqian;

import android.content.DialogInterface;

class CalcDialogListener implements DialogInterface.OnClickListener{
	
	final CalcDialogOpener owner;
	CalcDialogListener(CalcDialogOpener opener){
		owner = opener;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.selectedBankIndex = which;
		owner.owner.bankButton.setText(owner.owner.bankNames[owner.owner.selectedBankIndex]);
		// Picking the current bank again only updates the button. A new bank copies its code, late-fee
		// rate and minimum from the index-aligned arrays.
		if(!owner.owner.bankNames[owner.owner.selectedBankIndex].equals(owner.owner.bankName)){
			owner.owner.bankName = owner.owner.bankNames[owner.owner.selectedBankIndex];
			owner.owner.bankCode = owner.owner.bankCodes[owner.owner.selectedBankIndex];
			owner.owner.latefeeRate = owner.owner.latefeeRates[owner.owner.selectedBankIndex];
			owner.owner.latefeeMin = owner.owner.latefeeMins[owner.owner.selectedBankIndex];

		}

	}

}
