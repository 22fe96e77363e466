package com.quavivio.lingqian;

import android.os.AsyncTask;

class TradeListLoadTask extends AsyncTask {
	final TradeListActivity activity;

	TradeListLoadTask(TradeListActivity tradelistactivity) {
		super();
		activity = tradelistactivity;
	}

	protected Boolean loadTrades(Integer values[]) {
		activity.loading = true;
		activity.loadPage(values[0], values[1]);
		activity.groups.addAll(activity.newGroups);
		activity.childLists.addAll(activity.newChildLists);
		return true;
	}

	protected void showTrades(Boolean result) {
		super.onPostExecute(result);
		if (activity.groups == null || activity.groups.size() == 0) {
			activity.emptyView.setVisibility(0);
			activity.listView.setVisibility(8);
		} else {
			activity.emptyView.setVisibility(8);
			activity.listView.setVisibility(0);
			activity.adapter.notifyDataSetChanged();
			int position = 0 + activity.offset;
			for (int i = position; i < activity.groups.size(); i++) {
				activity.listView.expandGroup(i);
			}
		}
		activity.loading = false;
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
