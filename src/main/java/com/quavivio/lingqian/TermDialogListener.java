package com.quavivio.lingqian;

import android.content.DialogInterface;

import java.text.DecimalFormat;

class TermDialogListener implements DialogInterface.OnClickListener{
	
	final TermDialogOpener owner;
	TermDialogListener(TermDialogOpener activity){
		owner = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.termIndex = which;
		owner.owner.termText.setText(owner.owner.terms[owner.owner.termIndex]);
		// Only a different term reloads the rate; picking the current one again just refreshes the
		// label.
		if(!owner.owner.terms[owner.owner.termIndex].equals(owner.owner.selectedTerm)){
			owner.owner.selectedTerm = owner.owner.terms[owner.owner.termIndex];
			owner.owner.loadRate();
			// e.g. rate "0.0125" displays as "1.25".
			float temp = Float.valueOf(owner.owner.rate)*100;
			/* 创建一个数据格式化对象 */DecimalFormat formatter = new DecimalFormat(
					"#0.00"); // 返回的是String类型的
			String str1 = formatter.format(temp);
			owner.owner.rateText.setText(str1);
			if(owner.owner.feeType.equals("0")){
				owner.owner.feeTypeText.setText(owner.owner.feeTypes[0]);
			}else{
				owner.owner.feeTypeText.setText(owner.owner.feeTypes[1]);
				
			}
		}
	}

}
