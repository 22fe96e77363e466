/*
 * Click listener that logs an analytics event and opens TianBiaoActivity with the VIEW action. A
 * fixed page title and address go in the "title" and "url" extras.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

class OpenCardWebListener implements android.view.View.OnClickListener {
	final SucceedActivity activity;

	OpenCardWebListener(SucceedActivity succeedactivity) {
		activity = succeedactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, TianBiaoActivity.class);
		com.umeng.analytics.MobclickAgent.onEvent(activity,
				"lq_jump_in_web_card");
		intent.putExtra("title", "\u661F\u6CB3\u4FE1\u7528\u5361");
		intent.putExtra("url", "http://m.cards.example/lq/1/");
		intent.setAction("android.intent.action.VIEW");
		activity.startActivity(intent);
	}
}
