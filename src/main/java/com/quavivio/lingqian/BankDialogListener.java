package com.quavivio.lingqian;

import android.content.DialogInterface;

import java.text.DecimalFormat;

class BankDialogListener implements DialogInterface.OnClickListener{
	
	final BankDialogOpener owner;
	BankDialogListener(BankDialogOpener opener){
		owner = opener;
	}

	/**
	 * Picking the current bank again only updates the label. A new bank resets the term,
	 * reloads terms and shows the new rate.
	 */
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.bankIndex = which;
		owner.owner.bankButton.setText(owner.owner.bankNames[owner.owner.bankIndex]);
		if(!owner.owner.bankNames[owner.owner.bankIndex].equals(owner.owner.bankName)){
			owner.owner.bankName = owner.owner.bankNames[owner.owner.bankIndex];
			owner.owner.bankCode = owner.owner.bankCodes[owner.owner.bankIndex];
			owner.owner.periodCount="";
			owner.owner.loadPeriods();
			owner.owner.periodButton.setText(owner.owner.periodCount);
			// Shown as a percent with two decimals, e.g. rate "0.006" displays as "0.60".
			float percent = Float.valueOf(owner.owner.rate)*100;
			/* 创建一个数据格式化对象 */DecimalFormat formatter = new DecimalFormat(
					"#0.00"); // 返回的是String类型的
			String rateText = formatter.format(percent);
			owner.owner.rateInput.setText(rateText);
			// repayType "0" picks the first label; any other value picks the second.
			if(owner.owner.repayType.equals("0")){
				owner.owner.repayTypeButton.setText(owner.owner.repayTypeLabels[0]);
			}else{
				owner.owner.repayTypeButton.setText(owner.owner.repayTypeLabels[1]);
				
			}
			}
	}

}
