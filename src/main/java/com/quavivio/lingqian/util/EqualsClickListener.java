/*
 * The equals key: with an operator pending it runs calculate, returns entry to the first operand
 * and swaps equals back to confirm. With nothing pending it closes without committing; in any
 * other state it does nothing.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class EqualsClickListener implements View.OnClickListener {
	final CalculatorPanel panel;

	EqualsClickListener(CalculatorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// 输入两个操作数后，点等号按钮之后的动作
		if (panel.operatorPressed) {
			// 计算---一加一减等
			panel.calculate();
			panel.editingFirst = true;
			panel.operator = "";
			// 切换操作符钮
			panel.operatorPressed = false;

			panel.equalsButton.setVisibility(View.GONE);
			panel.confirmButton.setVisibility(View.VISIBLE);
		} else if (panel.editingFirst) {
			panel.commitAndClose(false);
			return;
		}

	}
}
