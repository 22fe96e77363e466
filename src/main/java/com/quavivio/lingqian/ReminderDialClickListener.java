/*
 * Opens the phone dialer prefilled with the number from getBankPhone, then logs the "Ad004"
 * analytics event; ACTION_DIAL only fills in the number and leaves it to the user to place the
 * call.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打客服电话。
 */
class ReminderDialClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;

	ReminderDialClickListener(CCM_BillReminder ccm_billreminder) {
		reminder = ccm_billreminder;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("tel:" + reminder.getBankPhone());
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		reminder.startActivity(intent);
		com.umeng.analytics.MobclickAgent.onEvent(reminder, "Ad004");
	}
}
