/*
 * Flips the sign of the first operand. open attaches this listener only in mode 1. Like an
 * operator key, it first seeds the first operand from lastResult or 0; a seeded "3.25" also sets
 * decimalDigits to 2. "0" is never signed, "" becomes "0", and replace strips every minus sign.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class NegateClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	NegateClickListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// 点击+/-键切换第一个操作数的正负号
		if (panel.clearOnInput) {

			panel.firstOperand = "0";
		}

		if (panel.operandPending) {

			if (panel.lastResult.equals("")) {

				panel.firstOperand = "0";
			} else {

				panel.firstOperand = panel.lastResult;

				if (panel.firstOperand.indexOf(".") != -1) {

					panel.decimalDigits = (panel.firstOperand.length() - (panel.firstOperand
							.indexOf(".") + 1));
				}
			}

			panel.operandPending = false;
		}

		if (!panel.firstOperand.equals("0")) {

			if (panel.firstOperand.startsWith("-")) {

				panel.firstOperand = panel.firstOperand.replace("-", "");
			} else if (panel.firstOperand.equals("")) {

				panel.firstOperand = "0";
			} else {

				panel.firstOperand = ("-" + panel.firstOperand);
			}
		}

		panel.currentText = panel.firstOperand;
		panel.display
				.show(panel.currentText, false, false, panel.precision, panel.currencyCode);
	}

}
