/*
 * Looks up the credit-card phone number for one bank code in the lq_bank table when its view is
 * clicked, then opens the dialer with that number filled in. The dialer is started from the
 * history adapter's activity as a new task.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.quavivio.lingqian.db.DatabaseHelper;

class BankCallClickListener implements View.OnClickListener {
	private final String bankCode;
	final HistoryAdapter adapter;

	BankCallClickListener(HistoryAdapter adapter, String bankCode) {
		this.adapter = adapter;
		this.bankCode = bankCode;
	}

	public void onClick(View view) {
		Cursor cursor = DatabaseHelper.getInstance(adapter.activity).openDatabase()
				.query("lq_bank", new String[] { "tel_creditcard" }, "bank_code=?", new String[] { bankCode },
						null, null, null);

		// Only the first matching row is read; if no row matches or the cursor is null, tel stays
		// null.
		String tel = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				tel = cursor.getString(cursor.getColumnIndex("tel_creditcard"));
			} else {
				tel = null;
			}
		}
		final Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.activity.startActivity(intent);
	}
}
