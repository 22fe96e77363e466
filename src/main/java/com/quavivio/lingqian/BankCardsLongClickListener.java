package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

/**
 * A long press on the bank-cards tile lists the card products to choose from (SelectCardActivity),
 * where a tap on the tile opens the recommended card.
 */
class BankCardsLongClickListener implements View.OnLongClickListener {
	final HomeFragment fragment;

	BankCardsLongClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onLongClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), SelectCardActivity.class));
		return true;
	}
}
