/*
 * The confirm key commits: commitAndClose(true) formats currentText, shows it as the final amount
 * and closes the drawer.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	ConfirmClickListener(CalculatorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.commitAndClose(true);
	}

}
