/*
 * Opens a date picker on the interest form's activity, preset to what a new DateHelper returns;
 * EndDateSetListener writes the picked date into repaymentDate and its button.
 */
package com.quavivio.lingqian;

import android.app.DatePickerDialog;
import android.view.View;

import com.quavivio.lingqian.util.DateHelper;

class EndDateClickListener implements View.OnClickListener {

	final InterestListAdapter owner;
	EndDateClickListener(InterestListAdapter adapter){
		owner = adapter;
	}
	
	public void onClick(View v) {
		DateHelper dh = new DateHelper();
		DatePickerDialog endDialog = new DatePickerDialog(owner.owner,
				new EndDateSetListener(this), dh.getYear(), dh.getMonth(),
				dh.getDay());
		endDialog.show();
	}

}
