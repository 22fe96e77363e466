/*
 * Turns a submitted query into a search page opened in TianBiaoActivity, passing the search
 * address as "url" and the query as "title", then logs an analytics event.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.SearchView;

class TaoBaoQueryListener implements SearchView.OnQueryTextListener {
	
	final CCM_TaoBao_Go owner;
	TaoBaoQueryListener(CCM_TaoBao_Go activity){
		owner = activity;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {

		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// 进行需要的检索操作
		Intent searchIntent = new Intent(owner, TianBiaoActivity.class);

		// An empty query falls back to searchHint; if that is empty too, nothing opens.
		if (TextUtils.isEmpty(query)) {
			query = owner.searchHint;
		}

		if (!TextUtils.isEmpty(query)) {
			// The query is URI-encoded before it is appended, so spaces and non-ASCII text stay
			// valid in the address.
			searchIntent.putExtra("url",
					"http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=" + Uri.encode(query));
			searchIntent.putExtra("title", query);
			owner.startActivity(searchIntent);
			com.umeng.analytics.MobclickAgent.onEvent(owner,"tb012");

		}
		// Returns true even when nothing opened, so the SearchView never runs its own submit
		// action.
		return true;
	}

}
