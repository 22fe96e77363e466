/*
 * Scroll listener that starts a TradeListLoadTask for the next page, advancing pageStart by
 * pageSize (for example from 0 to 20 with size 20).
 */
package com.quavivio.lingqian;

import android.widget.AbsListView;

class TradeListScrollListener implements AbsListView.OnScrollListener {
	final TradeListActivity activity;

	TradeListScrollListener(TradeListActivity tradelistactivity) {
		activity = tradelistactivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page once the end of the list is reached
		if (firstVisibleItem == totalItemCount - visibleItemCount
				&& !activity.isLoading && activity.hasMore) {
			// The flag is set before execute, so repeated onScroll calls at the bottom don't start
			// a second load.
			activity.isLoading = true;
			activity.pageStart += activity.pageSize;
			(new TradeListLoadTask(activity)).execute(new Integer[] {
					Integer.valueOf(activity.pageStart), Integer.valueOf(activity.pageSize) });
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
