/*
 * Closes the add-category input without saving anything, using the panel of the TradeTypeCallback
 * that created it.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final TradeTypeCallback parent;
	CancelClickListener(TradeTypeCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		parent.panel.showInputLayout(false);
	}		
}
