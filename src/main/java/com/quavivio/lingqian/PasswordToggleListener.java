/*
 * Switches LoginActivity's password field between two input types and swaps the toggle icon to
 * match.
 */
package com.quavivio.lingqian;

import android.text.InputType;
import android.view.View;

class PasswordToggleListener implements View.OnClickListener {
	final LoginActivity activity;

	PasswordToggleListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Only the bare password variation takes this branch. The combined text-class value, or
		// any other type, goes to the else branch and returns to the bare variation.
		if (activity.passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
			activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			activity.passwordToggle.setImageResource(2130837804);
		} else {
			activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			activity.passwordToggle.setImageResource(2130837803);
		}
	}
}
