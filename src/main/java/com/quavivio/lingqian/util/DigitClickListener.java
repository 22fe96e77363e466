/*
 * Appends one digit to the operand being edited and shows it. A lone "0" is replaced instead of
 * being extended, so "0" then "5" gives "5", and a second "0" is ignored. Without a dot an operand
 * is capped at 9 characters; with a dot only the limit of two decimal places applies.
 */
package com.quavivio.lingqian.util;

import android.view.View;
import android.widget.Toast;

class DigitClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	private String digit;

	public DigitClickListener(CalculatorPanel panel, String digit) {

		this.panel = panel;
		this.digit = digit;
	}

	@Override
	public void onClick(View v) {
		// 小数位不足两位时才接受输入
		if (panel.decimalDigits < 2) {

			panel.clearOnInput = false;
			panel.operandPending = false;
			// 正在输入第一个操作数
			if (panel.editingFirst) {
				if (panel.justEvaluated) {
					// 刚计算出结果，重新输入
					panel.firstOperand = "";
					panel.justEvaluated = false;
				}
				// 不重复输入0，没有小数点时限制位数
				if (((!panel.firstOperand.equals("0")) || (!digit.equals("0")))
						&& ((panel.hasDecimal) || ((!panel.hasDecimal) && (panel.firstOperand
								.length() < 9)))) {

					// Drops the leading zero so that a digit replaces it rather than following it.
					if (panel.firstOperand.equals("0")) {

						panel.firstOperand = "";
					}
					panel.firstOperand = (panel.firstOperand + digit);

					// "0.00" is refused: the operand falls back to "0", the decimal state is
					// cleared and a toast is shown. hasDecimal is false afterwards, so the count
					// below is not bumped.
					if (panel.firstOperand.equals("0.00")) {

						panel.firstOperand = "0";
						panel.hasDecimal = false;
						panel.decimalDigits = 0;
						Toast.makeText(panel.context,
								"您输入的数不正确，请重新输入", Toast.LENGTH_LONG).show();
					}

					panel.currentText = panel.firstOperand;
					panel.display
							.show(panel.currentText, false, false, panel.precision,
									panel.currencyCode);
				}
			}
			// 判断第二操作数输入的长度
			else if (((panel.hasDecimal) || ((!panel.hasDecimal) && (panel.secondOperand
					.length() < 9)))
					&& ((!panel.secondOperand.equals("0")) || (!digit.equals("0")))) {

				if (panel.secondOperand.equals("0")) {

					panel.secondOperand = "";
				}
				panel.secondOperand = (panel.secondOperand + digit);

				if (panel.secondOperand.equals("0.00")) {

					panel.secondOperand = "0";
					panel.hasDecimal = false;
					panel.decimalDigits = 0;
					Toast.makeText(panel.context,
							"您输入的数不正确，请重新输入", Toast.LENGTH_LONG).show();
				}

				panel.currentText = panel.secondOperand;
				panel.display
						.show(panel.currentText, false, false, panel.precision,
								panel.currencyCode);

			}
			// 有小数点时记录小数位数
			if (panel.hasDecimal) {

				panel.decimalDigits += 1;

			}
		}

	}
}
