/*
 * Responds to the card-activation button on a successful application row by finding how this bank
 * handles activation SMS. It sets the activity's shared smsType to "1" and takes the first
 * phone_type from lq_bank_sms for this bank and type. A missing phone_type, or the text "null",
 * shows a "bank not supported yet" toast. A positive number opens the SMS dialog, and any other
 * number starts SmsActivity directly with the title "卡片开通".
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;

class OpenCardClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

	private final String bankCode;

	OpenCardClickListener(HistoryAdapter adapter, String bankCode) {
        this.adapter = adapter;
        this.bankCode = bankCode;
    }

	@Override
	public void onClick(View v) {
		// This must be set before the query, which uses this activity field as its sms_type
		// argument and later passes it to the dialog or the intent.
		adapter.activity.smsType = "1";
		String phoneType = null;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(adapter.activity.context);
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.query("lq_bank_sms", new String[] {
				"phone_type" }, "bank_code=? and sms_type=? and flag_del=?", new String[] {
				bankCode, adapter.activity.smsType,"0"}, "phone_type", null, null);
		// Only the first grouped phone_type is used; the break stops the loop after one row.
		while (cursor != null && cursor.moveToNext()) {
			phoneType = cursor.getString(cursor.getColumnIndex("phone_type"));
			break;
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.closeDatabase();
		// A null, an empty value or the literal "null" all mean the bank has no activation SMS,
		// and the method ends here.
		if (TextUtils.isEmpty(phoneType) || phoneType.equals("null")) {
			Toast.makeText(adapter.activity , "暂不支持此银行", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// phone_type must parse as an integer here. Values above zero go through the confirmation
		// dialog, while zero or less opens SmsActivity at once.
		if (!TextUtils.isEmpty(phoneType) && !phoneType.equals("null")
				&& Integer.parseInt(phoneType) > 0) {
			adapter.activity.showSmsDialog("卡片开通", phoneType,bankCode, adapter.activity.smsType);
		} else {
			Intent intent = new Intent(adapter.activity, SmsActivity.class);
			intent.putExtra("title", "卡片开通");
			intent.putExtra("phone_type", phoneType);
			intent.putExtra("bank_code", bankCode);
			intent.putExtra("sms_type",adapter.activity.smsType);
			adapter.activity.startActivity(intent);
		}
	}
}
