/*
 * Taps on the clear key: right after a calculation it resets everything to "0", and otherwise it
 * removes one character through deleteLastChar.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	DeleteClickListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// 刚计算出结果时清零，否则删除一位
		if (panel.justEvaluated) {
			// justEvaluated is left true, so further taps keep clearing until a digit key resets
			// it.
			panel.resetEntry();
			panel.editingFirst = true;
			panel.firstOperand = "";
			panel.operator = "";
			panel.currentText = "0";
			panel.display
					.show(panel.currentText, false, false, panel.precision, panel.currencyCode);
			panel.operatorPressed = false;
		} else {
			panel.deleteLastChar();
		}
	}

}
