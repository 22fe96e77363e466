/*
 * Forwards a click to the installment calculator activity's calculate method and holds no state of
 * its own.
 */
package com.quavivio.lingqian;

import android.view.View;

class CalculateClickListener implements View.OnClickListener{
	
	final CCM_FinQiCalculator owner;
	CalculateClickListener(CCM_FinQiCalculator activity){
		owner = activity;
	}

	public void onClick(View v) {
		owner.calculate();
	}

}
