/*
 * Adds a dot to whichever operand is being edited: "" or "0" becomes "0.", and a value without a
 * dot gets one appended. A value that already has a dot is left as it is but shown again. open
 * attaches this listener only when the decimal key is not disabled.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class DecimalClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	DecimalClickListener(CalculatorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (panel.editingFirst) {

			if (panel.firstOperand.equals("0") || panel.firstOperand.equals("")) {

				this.panel.firstOperand = "0.";
				this.panel.hasDecimal = true;
			}

			else if (panel.firstOperand.indexOf(".") == -1) {

				this.panel.firstOperand = (this.panel.firstOperand + ".");
				this.panel.hasDecimal = true;
			}

			this.panel.currentText = this.panel.firstOperand;
			this.panel.display.show(this.panel.currentText, false, false,
					this.panel.precision, this.panel.currencyCode);
			// Stops operator and negate keys from replacing the typed first operand with
			// lastResult; the second-operand branch leaves this flag alone.
			this.panel.operandPending = false;
		}

		else {
			if (panel.secondOperand.equals("0") || panel.secondOperand.equals("")) {

				this.panel.secondOperand = "0.";
				this.panel.hasDecimal = true;
			}

			else if (panel.secondOperand.indexOf(".") == -1) {

				this.panel.secondOperand = (this.panel.secondOperand + ".");
				this.panel.hasDecimal = true;
			}

			this.panel.currentText = this.panel.secondOperand;
			this.panel.display.show(this.panel.currentText, false, false,
					this.panel.precision, this.panel.currencyCode);
		}
	}
}
