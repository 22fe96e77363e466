/*
 * Runs loadKeywords on a background thread only when the network is available; any exception is
 * printed and dropped, and the task always returns null.
 */
package com.quavivio.lingqian;

import android.os.AsyncTask;

import com.quavivio.lingqian.util.NetworkUtil;

class SearchTask extends AsyncTask<String, Void, Boolean>{
	final CCM_TaoBao_Go owner;
	SearchTask(CCM_TaoBao_Go activity){
		super();
		owner = activity;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			Boolean isInternet = NetworkUtil.isNetworkAvailable(owner);
			if (isInternet) {
				owner.loadKeywords();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
