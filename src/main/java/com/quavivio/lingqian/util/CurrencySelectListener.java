/*
 * Applies the currency picked in the dialog to the panel and redisplays the current amount under
 * the new code.
 */
package com.quavivio.lingqian.util;

import android.content.DialogInterface;

import java.util.HashMap;

class CurrencySelectListener implements DialogInterface.OnClickListener {
	final CurrencyPickerListener owner;

	CurrencySelectListener(CurrencyPickerListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {
		// The dialog position indexes currencyList directly, because currencyNames was built from
		// it in the same order.
		owner.panel.currencyCode = (String) ((HashMap) owner.panel.currencyList
				.get(index)).get("code");
		owner.panel.currencyLabel.setText(owner.panel.currencyCode);
		owner.panel.display.show(owner.panel.currentText, false, false,
				owner.panel.precision, owner.panel.currencyCode);
	}

}
