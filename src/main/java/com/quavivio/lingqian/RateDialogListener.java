package com.quavivio.lingqian;

import android.content.DialogInterface;

import java.text.DecimalFormat;

class RateDialogListener implements DialogInterface.OnClickListener{
	
	final RateDialogOpener owner;
	RateDialogListener(RateDialogOpener activity){
		owner = activity;
	}

	/**
	 * Picking the current provider again only updates the label. A new provider resets the term,
	 * reloads terms and shows the new rate.
	 */
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.providerIndex = which;
		owner.owner.providerText.setText(owner.owner.providerNames[owner.owner.providerIndex]);
		if(!owner.owner.providerNames[owner.owner.providerIndex].equals(owner.owner.selectedProvider)){
			owner.owner.selectedProvider = owner.owner.providerNames[owner.owner.providerIndex];
			owner.owner.selectedProviderCode = owner.owner.providerCodes[owner.owner.providerIndex];
			owner.owner.selectedTerm="";
			owner.owner.loadTerms();
			owner.owner.termText.setText(owner.owner.selectedTerm);
			// Shown as a percent with two decimals, e.g. rate "0.006" displays as "0.60".
			float temp = Float.valueOf(owner.owner.rate)*100;
			/* 创建一个数据格式化对象 */DecimalFormat formatter = new DecimalFormat(
					"#0.00"); // 返回的是String类型的
			String str1 = formatter.format(temp);
			owner.owner.rateText.setText(str1);
			// feeType "0" picks the first label; any other value picks the second.
			if(owner.owner.feeType.equals("0")){
				owner.owner.feeTypeText.setText(owner.owner.feeTypes[0]);
			}else{
				owner.owner.feeTypeText.setText(owner.owner.feeTypes[1]);
				
			}
			}
	}

}
