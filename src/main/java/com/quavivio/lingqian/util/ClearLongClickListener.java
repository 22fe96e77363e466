/*
 * Long-pressing the clear key wipes both operands and the operator and shows "0"; returning true
 * consumes the press, so the delete click listener does not also run.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
	final CalculatorPanel panel;

	ClearLongClickListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view) {
		// 长按清除键清零
		panel.resetEntry();
		panel.editingFirst = true;
		panel.firstOperand = "";
		panel.operator = "";
		panel.currentText = "0";
		panel.display
				.show(panel.currentText, false, false, panel.precision, panel.currencyCode);
		panel.operatorPressed = false;
		return true;
	}
}
