/*
 * Maps the id of the tapped home tile to the code that HomeFragment.openEntry switches on: bank 5,
 * loan 6, bill 7, card 8, news 9. Any other id is ignored.
 */
package com.quavivio.lingqian;

import android.view.View;

class HomeEntryClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	HomeEntryClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_bank:
			fragment.openEntry(5);
			break;
		case R.id.im_loan:
			fragment.openEntry(6);
			break;
		case R.id.im_bill:
			fragment.openEntry(7);
			break;
		case R.id.im_news:
			fragment.openEntry(9);
			break;
		case R.id.im_card:
			fragment.openEntry(8);
			break;
		}
	}
}
