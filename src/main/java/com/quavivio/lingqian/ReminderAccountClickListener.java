/*
 * Click handler that opens AccountActivity for the reminder's card, passing card_id from billData,
 * with request code 1 so the result comes back to the reminder.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

class ReminderAccountClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;

	ReminderAccountClickListener(CCM_BillReminder ccm_billreminder) {
		reminder = ccm_billreminder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(reminder, AccountActivity.class);
		intent.putExtra("card_id", (String) reminder.billData.get("card_id"));
		reminder.startActivityForResult(intent, 1);
	}
}
