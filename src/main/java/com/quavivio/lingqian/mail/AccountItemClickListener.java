/*
 * Handles a tap on one row of the saved-account dropdown by copying that row's account string into
 * the login form's account field and closing the suggestion popup if it is showing.
 */
package com.quavivio.lingqian.mail;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
	
	private final int position;
	final MailAccountAdapter adapter;
	
	AccountItemClickListener(MailAccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.activity.accountInput.setText((CharSequence) adapter.accounts.get(position));
		if (adapter.activity.suggestionPopup != null && adapter.activity.suggestionPopup.isShowing()) {
			adapter.activity.suggestionPopup.dismiss();
		}
	}
}
