/*
 * Settings fragment that shows the app version and the newest timestamp from lq_sync, and wires
 * the fetch and diagnose panels to their click listeners. onCreateView inflates the layout, then
 * calls loadLastSyncTime and displays lastSyncTs. This order matters because the text is set only
 * once, from whatever that query left in the field.
 */
package com.quavivio.lingqian;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.LoadingDialog;

public class VersionFragment extends Fragment {
	/**
	 * A single shared instance is kept in a static field and created lazily by getInstance.
	 */
	private static VersionFragment instance;
	TextView syncTimeView;
	/**
	 * Stays "0" when lq_sync has no rows, so the screen then shows 0.
	 */
	String lastSyncTs = "0";
	private View rootView = null;
	LoadingDialog dataLoader = new LoadingDialog();

	public static VersionFragment getInstance() {
		if (instance == null) {
			instance = new VersionFragment();
		}
		return instance;
	}

	/**
	 * 查询上次同步时间
	 */
	final void loadLastSyncTime() {
		// Sorts by ts descending with a limit of 1, so only the newest sync row is read.
		Cursor cr = DatabaseHelper.getInstance(getActivity()).openDatabase()
				.query("lq_sync", new String[] { "ts" }, null, null, null, null, "ts desc", "1");
		if (cr != null) {
			if (cr.moveToNext()) {
				lastSyncTs = cr.getString(cr.getColumnIndex("ts"));
			}
			cr.close();
		}
		// The database is closed even when the cursor is null.
		DatabaseHelper.getInstance(getActivity()).closeDatabase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_settings, container, false);
		rootView.findViewById(R.id.setting_fetch_panel).setOnClickListener(new FetchDataClickListener(this));
		rootView.findViewById(R.id.setting_diagnose_panel).setOnClickListener(new UpdateClickListener(this));
		((TextView) rootView.findViewById(R.id.version_tv))
				.setText("v" + CommonUtils.getAppVersionName(getActivity()));

		syncTimeView = (TextView) rootView.findViewById(R.id.setting_lastsync_tv);
		loadLastSyncTime();
		// The timestamp is shown as stored, with no formatting.
		syncTimeView.setText("" + lastSyncTs);
		return rootView;
	}

}
