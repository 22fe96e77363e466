/*
 * Calls RecommendHelper.getRecommendIntent with the history activity, -1, three nulls and false,
 * ignoring which view was clicked.
 */
package com.quavivio.lingqian;

import android.view.View;

import com.quavivio.lingqian.util.RecommendHelper;

class HistoryDialogClickListener implements View.OnClickListener {
	final HistoryActivity activity;

	HistoryDialogClickListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RecommendHelper.getRecommendIntent(activity, -1, null, null, null,
				false);

	}
}
