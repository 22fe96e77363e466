/*
 * Turns the date picked in the dialog into a yyyy-MM-dd string, stores it as the activity's
 * repaymentDate and shows it on repaymentDateButton.
 */
package com.quavivio.lingqian;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener{

	final EndDateClickListener owner;
	EndDateSetListener(EndDateClickListener clickListener){
		owner = clickListener;
	}
	
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker counts months from 0, so one is added first; for example 0 becomes "01" after
		// padding, and day 5 becomes "05".
		String monthString = String.valueOf(monthOfYear + 1);
		// 2.月份：加0
		if ((monthOfYear + 1) < 10) {
			monthString = "0" + monthString;
		}
		// 3.日：加0
		String dayString = String.valueOf(dayOfMonth);
		if (dayOfMonth < 10) {
			dayString = "0" + dayString;
		}
		// 4.年月日按格式结合
		owner.owner.owner.repaymentDate = year + "-" + monthString + "-" + dayString;
		owner.owner.owner.repaymentDateButton.setText(owner.owner.owner.repaymentDate);

	}

}
