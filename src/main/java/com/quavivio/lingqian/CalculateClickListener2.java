package com.quavivio.lingqian;

import android.view.View;

/**
 * Passes the calculate button to the calculator activity; it keeps no state of its own.
 */
class CalculateClickListener2 implements View.OnClickListener {
	final CCM_ZhiNaJin_Calculate calculator;

	CalculateClickListener2(CCM_ZhiNaJin_Calculate calculate) {
		calculator = calculate;
	}

	@Override
	public void onClick(View v) {
		calculator.updateLateFee();
	}
}
