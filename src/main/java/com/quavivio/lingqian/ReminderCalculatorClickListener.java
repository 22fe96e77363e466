/*
 * Click handler that launches CCM_FinQiCalculator, passing the reminder's displayed net amount and
 * the bank name and code read from its billData map.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

/**
 * 打开分期计算页面
 */
class ReminderCalculatorClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;

	ReminderCalculatorClickListener(CCM_BillReminder ccm_billreminder) {
		reminder = ccm_billreminder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(reminder, CCM_FinQiCalculator.class);
		// The amount is passed as the raw displayed text, not as a parsed number, so any
		// formatting in the view goes along with it.
		intent.putExtra("weihuan_money", reminder.netAmountText.getText().toString());
		intent.putExtra("bankname", (String) reminder.billData.get("bank_name"));
		intent.putExtra("BankCode", (String) reminder.billData.get("BankCode"));
		reminder.startActivity(intent);
	}
}
