/*
 * Group click handler that refreshes the form adapter on each click. It returns false, so the
 * ExpandableListView still expands or collapses the group.
 */
package com.quavivio.lingqian;

import android.view.View;
import android.widget.ExpandableListView;

class WriteFormGroupClickListener implements
		android.widget.ExpandableListView.OnGroupClickListener {
	final WriteFormActivity activity;

	WriteFormGroupClickListener(WriteFormActivity writeformactivity) {
		activity = writeformactivity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent,
			View view, int groupPosition, long id) {
		activity.formAdapter.notifyDataSetChanged();
		return false;
	}
}
