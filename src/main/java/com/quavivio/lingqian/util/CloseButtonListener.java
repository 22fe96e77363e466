/*
 * Sends the close button's click to panel.close, which closes only an open drawer and does not
 * commit.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	final CalculatorPanel panel;

	CloseButtonListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.close();
	}

}
