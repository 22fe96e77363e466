/*
 * Forwards each click straight to updateLateFee on the CCM_ZhiNaJin_Calculate instance it was
 * given; it keeps no state of its own.
 */
package com.quavivio.lingqian;

import android.view.View;

class LateFeeCalculateClickListener implements View.OnClickListener {
	final CCM_ZhiNaJin_Calculate calculator;

	LateFeeCalculateClickListener(CCM_ZhiNaJin_Calculate calculate) {
		calculator = calculate;
	}

	@Override
	public void onClick(View v) {
		calculator.updateLateFee();
	}
}
