/*
 * Opens a list dialog titled with the account-type prompt over calculator.rateOptions. The tapped
 * row goes to TypePickerItemListener, which reaches the calculator through this listener's field.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class TypePickerClickListener implements View.OnClickListener {
	final CCM_ZhiNaJin_Calculate calculator;

	TypePickerClickListener(CCM_ZhiNaJin_Calculate calculate) {
		calculator = calculate;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(calculator);
		builder.setTitle(R.string.prompt_lq_account_type);
		builder.setItems(calculator.rateOptions, new TypePickerItemListener(this));
		builder.show();
	}
}
