/*
 * Click handler that turns the seven numbers shown on the reminder screen into a ticket string,
 * opens it as a web link, and logs an analytics event. The numbers come either from the draw texts
 * or from the flip texts, depending on the reminder's hasPendingChange flag. How the string is
 * grouped and which endpoint is used depend on lotteryType.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLEncoder;

class ReminderAdClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;

	ReminderAdClickListener(CCM_BillReminder ccm_billreminder) {
		reminder = ccm_billreminder;
	}

	@Override
	public void onClick(View view) {
		String n1 = "";
		String n2 = "";
		String n3 = "";
		String n4 = "";
		String n5 = "";
		String n6 = "";
		String n7 = "";
		// ReminderResetClickListener sets hasPendingChange to true after a reset, so the freshly
		// drawn drawText values are read; otherwise the flip texts are used.
		if (reminder.hasPendingChange) {
			n1 = reminder.drawText1.getText().toString();
			n2 = reminder.drawText2.getText().toString();
			n3 = reminder.drawText3.getText().toString();
			n4 = reminder.drawText4.getText().toString();
			n5 = reminder.drawText5.getText().toString();
			n6 = reminder.drawText6.getText().toString();
			n7 = reminder.drawText7.getText().toString();
		} else {
			n1 = reminder.flipText1.getText().toString();
			n2 = reminder.flipText2.getText().toString();
			n3 = reminder.flipText3.getText().toString();
			n4 = reminder.flipText4.getText().toString();
			n5 = reminder.flipText5.getText().toString();
			n6 = reminder.flipText6.getText().toString();
			n7 = reminder.flipText7.getText().toString();
		}
		String url = "";
		// For these three types the layout is six numbers, then '#', then one number (for example
		// 1,2,3,4,5,6#7). Every other type uses five numbers, then '#', then two (1,2,3,4,5#6,7),
		// matching the counts ReminderResetClickListener draws.
		if (reminder.lotteryType == 0 || reminder.lotteryType == 2 || reminder.lotteryType == 4) {
			// The ',' and '#' separators are URL-encoded along with the numbers so the whole
			// string fits in the single lottery query parameter.
			String numbers = URLEncoder
					.encode((new StringBuilder(String.valueOf(n1))).append(",").append(n2).append(",").append(n3)
							.append(",").append(n4).append(",").append(n5).append(",").append(n6).append("#").append(n7)
							.toString());
			url = (new StringBuilder(
					"http://3g.iletou.com/confirmtz.do?catId=11&partnerId=PARTNER_ID&tztype=101&num=1&qinum=0&hemai=&lottery="))
					.append(numbers).toString();
		} else {
			String numbers = URLEncoder
					.encode((new StringBuilder(String.valueOf(n1))).append(",").append(n2).append(",").append(n3)
							.append(",").append(n4).append(",").append(n5).append("#").append(n6).append(",").append(n7)
							.toString());
			url = (new StringBuilder(
					"http://3g.iletou.com/confirmtz.do?catId=1007&partnerId=PARTNER_ID&tztype=101&num=1&qinum=0&hemai=&lottery="))
					.append(numbers).toString();
		}
		// ACTION_VIEW leaves it to the system to pick an app, usually a browser, for the URL.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		reminder.startActivity(intent);
		// Records the "Ad005" event with the Umeng analytics agent, after the activity has been
		// started.
		com.umeng.analytics.MobclickAgent.onEvent(reminder, "Ad005");
	}
}
