/*
 * Opens a loan page in the browser when clicked and then logs an analytics event. The address is
 * the result of MobclickAgent.b for a key with DbUtil.getChannel appended; if building it throws,
 * a fixed address with the channel appended is used instead.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavivio.lingqian.db.DbUtil;

class LoanAdClickListener implements View.OnClickListener {
	
	final CCM_BillReminder owner;
	LoanAdClickListener(CCM_BillReminder activity){
		owner = activity;
	}
	public void onClick(View v) {
		String url;
		try {
			url = com.umeng.analytics.MobclickAgent.b(owner, "ad_daikuan_url")+DbUtil.getChannel(owner);
		} catch (Exception e) {
			e.printStackTrace();
			url = "http://www.rong360.com/?utm_source=kkjz&utm_medium=cpa&utm_campaign="+DbUtil.getChannel(owner);
		}
		Intent loanAdIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		owner.startActivity(loanAdIntent);
		com.umeng.analytics.MobclickAgent.onEvent(owner, "Ad001");
		
	}

}
