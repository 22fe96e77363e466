/*
 * Formats the picked date as yyyy-MM-dd with zero-padded month and day, saves it as the activity's
 * statementDate and updates statementDateButton to match.
 */
package com.quavivio.lingqian;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener{
	final StartDateClickListener owner;
	StartDateSetListener(StartDateClickListener listener){
		owner = listener;
	}
	
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear runs from 0 to 11, so one is added before padding; for example 8 becomes
		// "09".
		String monthString = new StringBuilder(String.valueOf(monthOfYear + 1))
				.toString();
		// 2.月份：加0
		if ((monthOfYear + 1) < 10) {
			monthString = "0" + monthString;
		}
		// 3.日：加0
		String dayString = new StringBuilder(String.valueOf(dayOfMonth))
				.toString();
		if (dayOfMonth < 10) {
			dayString = "0" + dayString;
		}
		// 4.年月日按格式结合
		owner.owner.owner.statementDate = new StringBuilder().append(year).append("-")
				.append(monthString).append("-").append(dayString)
				.toString();
		owner.owner.owner.statementDateButton.setText(owner.owner.owner.statementDate);

	}

}
