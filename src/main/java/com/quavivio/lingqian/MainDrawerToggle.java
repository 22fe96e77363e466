/*
 * Keeps the action bar title in step with the navigation drawer. Opening the drawer shows one
 * fixed title, and closing it shows the title for the selected menu entry. Both paths end with
 * invalidateOptionsMenu so the options menu is rebuilt.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.util.HashMap;

class MainDrawerToggle extends ActionBarDrawerToggle {
	final NewMainActivity activity;

	MainDrawerToggle(NewMainActivity activity, Activity act, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDesRes, int closeDrawerContentDesRes) {
		super(act, drawerLayout, drawerImageRes, openDrawerContentDesRes, closeDrawerContentDesRes);
		this.activity = activity;
	}

	public void onDrawerClosed(View drawerView) {
		// The selected entry is the first map whose select value is "1"; with none, position stays
		// 0. Positions 0, 3, 4 and any above 8 leave the title unchanged.
		int position = 0;
		for (int i = 0; i < activity.menuItems.size(); i++) {
			HashMap map = (HashMap) activity.menuItems.get(i);
			if (map.get("select").equals("1")) {
				position = i;
				break;
			}
		}
		switch (position) {
		case 1:
			activity.getActionBar().setTitle(2131230720);
			break;
		case 2:
			activity.getActionBar().setTitle(2131230752);
			break;
		case 5:
			activity.getActionBar().setTitle(2131230764);
			break;
		case 6:
			activity.getActionBar().setTitle(2131230753);
			break;
		case 7:
			activity.getActionBar().setTitle(2131230775);
			break;
		case 8:
			activity.getActionBar().setTitle(2131230776);
			break;
		}
		activity.invalidateOptionsMenu();
	}

	public void onDrawerOpened(View drawerView) {
		// Uses the same title resource as position 1 does on close.
		activity.getActionBar().setTitle(2131230720);
		activity.invalidateOptionsMenu();
	}
}
