/*
 * Dialog button listener that carries a title, phone type, bank code and SMS type, and starts
 * SmsActivity with them as extras. Any button that has this listener leads to the same launch.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class SmsLaunchClickListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;

	private final String title;
	private final String phoneType;
	private final String bankCode;
	private final String smsType;

	/**
	 * The values are fixed when the dialog is built, so a later change to the activity's smsType
	 * does not affect this launch.
	 */
	SmsLaunchClickListener(HistoryActivity activity,String title,String phoneType,String bankCode,String smsType) {
        this.activity = activity;
        
        this.title = title;
        this.phoneType = phoneType;
        this.bankCode = bankCode;
        this.smsType =  smsType;
        
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is only logged; it does not change what is launched.
		Log.v("appdebug", "which:"+which);
		Intent intent = new Intent(activity,SmsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("phone_type", phoneType);
		intent.putExtra("bank_code", bankCode);
		intent.putExtra("sms_type", smsType);
		activity.startActivity(intent);
	}
}
