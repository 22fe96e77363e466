/*
 * An operator key: it seeds the first operand like the negate key does, then runs calculate when
 * an operator is already pending, and otherwise resets the entry. It then stores its own operator
 * and moves entry to the second operand, and in mode 0 it swaps confirm for equals. Trace: 5 + 3
 * then "-" computes 8 and leaves "-" pending.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class OperatorClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	private String operator;

	public OperatorClickListener(CalculatorPanel panel, String operator) {

		this.panel = panel;
		this.operator = operator;
	}

	@Override
	public void onClick(View v) {
		// 点击按钮时满足判断
		panel.operatorPressed = true;
		// 需要时把第一个操作数当作0
		if (panel.clearOnInput) {

			panel.firstOperand = "0";
		}
		// 是否仍取外部金额作为第一个操作数
		if (panel.operandPending) {
			// 没有则将显示的金额值付给第一操作数
			if (panel.lastResult.equals("")) {
				// 第一个金额块为空，则给第一操作数为0
				panel.firstOperand = "0";
			} else {
				// 这里的lastResult是初始化时外部显示的金额弄过来给lastResult
				panel.firstOperand = panel.lastResult;
			}
			// 切换状态
			panel.operandPending = false;
		}
		if (operator.equals(panel.operator)) {
			panel.calculate();
		} else if (!panel.operator.equals("")) {
			// 已有操作符时先算出前面的结果
			panel.calculate();
		} else {
			panel.resetEntry();
		}
		panel.operator = operator;
		panel.editingFirst = false;
		if (panel.layoutMode == 0) {
			panel.equalsButton.setVisibility(View.VISIBLE);
			panel.confirmButton.setVisibility(View.GONE);
			return;
		}
	}
}
