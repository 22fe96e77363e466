/*
 * Click handler that opens CCM_XunHuanLiXi with the reminder's bill figures. Card id, bank name
 * and repayment date come from billData. The outstanding, repaid and billed amounts are copied
 * from the reminder's text views, and the statement date comes from getBillPeriod(2).
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

/**
 * 打开循环利息计算页面。
 */
class ReminderRepaymentClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;

	ReminderRepaymentClickListener(CCM_BillReminder ccm_billreminder) {
		reminder = ccm_billreminder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(reminder, CCM_XunHuanLiXi.class);
		intent.putExtra("weihuan_money", reminder.netAmountText.getText().toString());
		intent.putExtra("accountId", (String) reminder.billData.get("card_id"));
		intent.putExtra("bankName", (String) reminder.billData.get("bank_name"));
		intent.putExtra("zdr_date", reminder.getBillPeriod(2));
		intent.putExtra("hkr_date", (String) reminder.billData.get("RepaymentDate"));
		intent.putExtra("huankuan_money", reminder.incomeText.getText().toString());
		intent.putExtra("zd_money", reminder.expensesText.getText().toString());
		// Every other extra is a String, so the transaction count is converted with String.valueOf
		// to match.
		intent.putExtra("shuaka_number", String.valueOf(reminder.transactionCount));
		reminder.startActivity(intent);
	}
}
