/*
 * Opens TradeSetActivity for the tapped transaction, passing its pkId as "trade_id" with request
 * code 1. The child is looked up in the activity's childList by group and child position, so that
 * list must hold BillChild items in the order the adapter shows them.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.quavivio.lingqian.form.BillChild;

import java.util.ArrayList;

class TradeSelectListener implements ExpandableListView.OnChildClickListener {
    final AccountActivity activity;

    TradeSelectListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        this.activity.startActivityForResult(new Intent(this.activity, TradeSetActivity.class).putExtra("trade_id", ((BillChild) ((ArrayList) this.activity.childList.get(groupPosition)).get(childPosition)).getPkId()), 1);
        return false;
    }
}
