/*
 * Forwards each tap on a drawer list row to NewMainActivity.selectItem, passing the row position
 * unchanged.
 */
package com.quavivio.lingqian;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NewMainActivity activity;

	DrawerItemClickListener(NewMainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectItem(position);
	}
}
