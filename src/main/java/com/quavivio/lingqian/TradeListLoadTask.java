/*
 * Loads one page of monthly trades off the UI thread, then merges it into the list. doInBackground
 * calls loadMonths with the start and page size. onPostExecute appends activity.summaryList and
 * detailLists to the adapter's lists, refreshes the view and expands the groups.
 */
package com.quavivio.lingqian;

import android.os.AsyncTask;
import android.view.View;

class TradeListLoadTask extends AsyncTask {
	final TradeListActivity activity;

	TradeListLoadTask(TradeListActivity tradelistactivity) {
		super();
		activity = tradelistactivity;
	}

	protected Boolean loadTrades(Integer values[]) {
		activity.isLoading = true;
		activity.loadMonths(values[0], values[1]);
		return true;
	}

	protected void showTrades(Boolean result) {
		super.onPostExecute(result);
		// The adapter's lists change here on the UI thread, right before notifyDataSetChanged.
		activity.monthSummaries.addAll(activity.summaryList);
		activity.monthDetails.addAll(activity.detailLists);
		if (activity.monthSummaries == null || activity.monthSummaries.size() == 0) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.progressLayout.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
			int position = activity.pageStart;
			// Expands the groups from pageStart onward; with pageStart 20 and 30 summaries, groups
			// 20 to 29 open.
			for (int i = position; i < activity.monthSummaries.size(); i++) {
				activity.listView.expandGroup(i);
			}
		}
		// Clearing the flag here lets the scroll listener start the next page.
		activity.isLoading = false;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadTrades((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showTrades((Boolean) obj);
	}
}
