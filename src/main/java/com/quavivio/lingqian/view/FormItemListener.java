package com.quavivio.lingqian.view;

import android.view.View;

/**
 * What QQListView asks its adapter about the pinned group header: the header's state for the first
 * visible row (0 hidden, 1 pinned at the top, 2 pushed up by the next group), and to draw it.
 */
public interface FormItemListener {
	int getGroupHeaderState(int groupPosition);

	int getHeaderState(int groupPosition, int childPosition);

	void onItemStateChanged(int position, int type);

	void bindGroupHeader(View header, int groupPosition, int childPosition, int alpha);
}
