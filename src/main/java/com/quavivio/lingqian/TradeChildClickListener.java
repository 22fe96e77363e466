/*
 * Child click listener that looks up the tapped BillChild in monthDetails. It opens
 * TradeSetActivity with the item's pk id as "trade_id" and request code 1, and stores the tapped
 * group and child positions on the activity. Returning false leaves the default child-click
 * handling in place.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.quavivio.lingqian.form.BillChild;

import java.util.ArrayList;

class TradeChildClickListener implements
		android.widget.ExpandableListView.OnChildClickListener {
	final TradeListActivity activity;

	TradeChildClickListener(TradeListActivity tradelistactivity) {
		activity = tradelistactivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandablelistview, View view,
			int groupPosition, int childPosition, long id) {
		BillChild bc = (BillChild) ((ArrayList) activity.monthDetails.get(groupPosition))
				.get(childPosition);
		Intent intent = new Intent(activity, TradeSetActivity.class);
		intent = intent.putExtra("trade_id", bc.getPkId());
		activity.startActivityForResult(intent, 1);
		activity.childPosition = childPosition;
		activity.groupPosition = groupPosition;
		return false;
	}
}
