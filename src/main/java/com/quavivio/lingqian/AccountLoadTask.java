/*
 * Loads an account's bills or its transactions by month on a background thread, then refreshes the
 * activity's expandable list on the UI thread. doInBackground and onPostExecute only cast and
 * forward to loadAccountData and onAccountDataLoaded. The refresh copies the activity's
 * loadedGroupList and loadedChildList into the lists the adapter shows, expands every group and
 * switches between the empty view and the content.
 */
package com.quavivio.lingqian;

import android.os.AsyncTask;
import android.view.View;

class AccountLoadTask extends AsyncTask {
    final AccountActivity activity;

    AccountLoadTask(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    /**
     * Always returns true, and onAccountDataLoaded does not use the result to choose what to show.
     */
    protected Boolean loadAccountData(String... params) {
        // showType "0" loads the bills; any other value loads the transactions by month. showType
        // must not be null.
        if (this.activity.showType.equals("0")) {
            this.activity.loadBills();
        } else {
            this.activity.loadTradesByMonth();
        }
        return Boolean.valueOf(true);
    }

    protected void onAccountDataLoaded(Boolean result) {
        super.onPostExecute(result);
        // The adapter's mode is set before the data change is announced, so rows are drawn for the
        // same showType that chose the loader.
        this.activity.adapter.setMode(this.activity.showType);
        // Clearing first keeps a reload from appending to the rows of the previous load.
        this.activity.groupList.clear();
        this.activity.childList.clear();
        this.activity.groupList.addAll(this.activity.loadedGroupList);
        this.activity.childList.addAll(this.activity.loadedChildList);
        this.activity.adapter.notifyDataSetChanged();
        for (int i = 0; i < this.activity.groupList.size(); i++) {
            this.activity.expandableListView.expandGroup(i);
        }
        // With no data only the empty view shows.
        if (this.activity.noData) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.contentView.setVisibility(View.GONE);
            this.activity.bottomView.setVisibility(View.GONE);
            return;
        }
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.contentView.setVisibility(View.VISIBLE);
        this.activity.bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadAccountData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onAccountDataLoaded((Boolean) obj);
    }
}
