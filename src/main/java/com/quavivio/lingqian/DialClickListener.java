/*
 * Opens the phone dialer with the number from the activity's getBankPhoneCode; ACTION_DIAL only
 * fills in the number and leaves placing the call to the user.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener implements View.OnClickListener{
	
	final CCM_FinQiCalculator owner;
	DialClickListener(CCM_FinQiCalculator activity){
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("tel:" + owner.getBankPhoneCode());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		owner.startActivity(intent);
	}

}
