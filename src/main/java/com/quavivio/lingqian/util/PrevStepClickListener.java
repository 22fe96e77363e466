/*
 * Steps the category picker back one level, or clears the input at the top level, and then hides
 * the container.
 */
package com.quavivio.lingqian.util;

import android.view.View;

class PrevStepClickListener implements View.OnClickListener {
	final TradeTypeEditor panel;
	PrevStepClickListener(TradeTypeEditor panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.depth == 0) {
			panel.resetInput();
		} else {
			panel.depth--;
			// After the decrement, depth indexes the last entry: depth 2 with history [A, B]
			// removes B.
			panel.history.remove(panel.depth);
			panel.refreshHeader();
			panel.currentItems = panel.previousItems;
			if (panel.currentItems != null) {
				panel.showItems(panel.level, panel.currentItems, "0");
			}
		}
		panel.container.setVisibility(View.GONE);
	}		
}
