/*
 * Sends clicks on the open button layout to panel.close, closing an open drawer without
 * committing.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class OutsideCloseListener implements View.OnClickListener {
	final CalculatorPanel panel;

	OutsideCloseListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.close();
	}

}
