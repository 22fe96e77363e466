/*
 * Opens a dialog listing panel.currencyNames. The tapped position goes to CurrencySelectListener,
 * which relies on currencyList having the same order.
 */
package com.quavivio.lingqian.util;

import android.app.AlertDialog;
import android.view.View;

class CurrencyPickerListener implements View.OnClickListener {
	final CalculatorPanel panel;

	CurrencyPickerListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(panel.context).setItems(panel.currencyNames,
				new CurrencySelectListener(this)).create().show();
	}

}
