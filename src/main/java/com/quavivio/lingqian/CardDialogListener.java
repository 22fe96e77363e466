package com.quavivio.lingqian;

import android.content.DialogInterface;

class CardDialogListener implements DialogInterface.OnClickListener{

	final CardDialogOpener owner;
	CardDialogListener(CardDialogOpener opener){
		owner = opener;
	}
	
	/**
	 * cardIds, statementDates and repaymentDates must be index-aligned with cardNames. A pick
	 * always overwrites the account id and both dates, even when unchanged.
	 */
	public void onClick(DialogInterface dialog, int which) {

		owner.owner.owner.selectedIndex = which;
		owner.owner.owner.accountPickButton.setText(owner.owner.owner.cardNames[owner.owner.owner.selectedIndex]);
		owner.owner.owner.accountId = owner.owner.owner.cardIds[owner.owner.owner.selectedIndex];
		owner.owner.owner.statementDate = owner.owner.owner.statementDates[owner.owner.owner.selectedIndex];
		owner.owner.owner.statementDateButton.setText(owner.owner.owner.statementDate);
		owner.owner.owner.repaymentDate = owner.owner.owner.repaymentDates[owner.owner.owner.selectedIndex];
		owner.owner.owner.repaymentDateButton.setText(owner.owner.owner.repaymentDate);

	}

}
