/*
 * Opens a date picker on the interest form's activity, preset to a new DateHelper's year, month
 * and day; StartDateSetListener stores the choice as statementDate and shows it on its button.
 */
package com.quavivio.lingqian;

import android.app.DatePickerDialog;
import android.view.View;

import com.quavivio.lingqian.util.DateHelper;

class StartDateClickListener implements View.OnClickListener {

	final InterestListAdapter owner;
	StartDateClickListener(InterestListAdapter adapter){
		owner = adapter;
	}
	

	public void onClick(View arg0) {
		DateHelper dh = new DateHelper();
		DatePickerDialog startDialog = new DatePickerDialog(owner.owner,
				new StartDateSetListener(this), dh.getYear(), dh.getMonth(),
				dh.getDay());
		startDialog.show();
	}

}
