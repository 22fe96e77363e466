/*
 * Applies a term picked from the installment calculator's periods: it updates the term button and,
 * only when the term differs from periodCount, loads the rate for it, shows that rate as a
 * percentage and refreshes the repayment-type label.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

import java.text.DecimalFormat;

class TermDialogListener implements DialogInterface.OnClickListener{
	
	final TermDialogOpener owner;
	TermDialogListener(TermDialogOpener opener){
		owner = opener;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.periodIndex = which;
		owner.owner.periodButton.setText(owner.owner.periods[owner.owner.periodIndex]);
		// Picking the current term again skips the rate reload.
		if(!owner.owner.periods[owner.owner.periodIndex].equals(owner.owner.periodCount)){
			owner.owner.periodCount = owner.owner.periods[owner.owner.periodIndex];
			owner.owner.loadRateForPeriod();
			// rate holds a fraction; for example "0.0066" times 100 is 0.66, shown with two
			// decimals as "0.66".
			float percent = Float.valueOf(owner.owner.rate)*100;
			/* 创建一个数据格式化对象 */DecimalFormat formatter = new DecimalFormat(
					"#0.00"); // 返回的是String类型的
			String percentText = formatter.format(percent);
			owner.owner.rateInput.setText(percentText);
			if(owner.owner.repayType.equals("0")){
				owner.owner.repayTypeButton.setText(owner.owner.repayTypeLabels[0]);
			}else{
				owner.owner.repayTypeButton.setText(owner.owner.repayTypeLabels[1]);
				
			}
		}
	}

}
