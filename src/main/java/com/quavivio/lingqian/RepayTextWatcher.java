package com.quavivio.lingqian;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Keeps the revolving-interest screen's minimum amount (minRepayText) in step with its field;
 * an empty field stores "0".
 */
class RepayTextWatcher implements TextWatcher{

	final InterestListAdapter owner;
	RepayTextWatcher(InterestListAdapter adapter){
		owner = adapter;
	}

	public void afterTextChanged(Editable s) {
		if(!TextUtils.isEmpty(s.toString())){
			owner.owner.minRepayText = s.toString();
		}else{
			owner.owner.minRepayText = "0";
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

}
