package com.quavivio.lingqian.util;

import android.view.View;

/**
 * Confirm key: commits currentText to the display and closes the panel.
 */
class PanelOpenListener implements View.OnClickListener {
	final CalculatorPanel panel;

	PanelOpenListener(CalculatorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void onClick(View panelOpen) {
		panel.commitAndClose(true);
	}

}
