/*
 * Shows the fragment's progress dialog with a wait message, then starts a DataSyncManager sync on
 * the fragment's activity whose messages go to a FragmentUpdateHandler bound to this listener.
 */
package com.quavivio.lingqian;

import android.view.View;

import com.quavivio.lingqian.util.DataSyncManager;

class FetchDataClickListener implements View.OnClickListener{
	final VersionFragment owner;
	FetchDataClickListener(VersionFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.dataLoader.showDialog(owner.getActivity(), 0);
		owner.dataLoader.setMessage("正在获取最新数据,请稍候.");
		DataSyncManager dSync = new DataSyncManager(owner.getActivity());
		dSync.setHandler(new FragmentUpdateHandler(this));
		dSync.startSync();
	}

}
