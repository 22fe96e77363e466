/*
 * Sends each click on its view straight to LoginActivity.submitLogin.
 */
package com.quavivio.lingqian;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitLogin();
	}
}
