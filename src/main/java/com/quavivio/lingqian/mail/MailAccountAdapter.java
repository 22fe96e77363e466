/*
 * Supplies the saved account strings to the login screen's dropdown, one inflated row per entry,
 * and wires each row to an AccountItemClickListener bound to its position. Item ids are simply the
 * positions.
 */
package com.quavivio.lingqian.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivio.lingqian.R;

import java.util.ArrayList;

class MailAccountAdapter extends BaseAdapter {
	
	final MailLoginActivity activity;
	ArrayList accounts;

	public MailAccountAdapter(MailLoginActivity activity, ArrayList accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	public int getCount() {
		return accounts.size();
	}

	public Object getItem(int position) {
		return accounts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row gets a
		// new listener holding its current position.
		View v = LayoutInflater.from(activity.context).inflate(R.layout.history_mail_account, null);
		TextView accountSelectionBoxTextView = (TextView) v.findViewById(R.id.account_selection_box_text_view);
		RelativeLayout dropdownAccountItem = (RelativeLayout) v.findViewById(R.id.account_selection_box_relative_layout);
		accountSelectionBoxTextView.setText((CharSequence) accounts.get(position));
		dropdownAccountItem.setOnClickListener(new AccountItemClickListener(this, position));
		return v;
	}
}
