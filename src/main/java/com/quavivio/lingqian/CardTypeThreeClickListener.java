/*
 * Starts a capture on the shared Card_Recognition, then sets cardType to 3, which selects the
 * business-card section in ConfirmInfoDialog and ConfirmInfoClickListener.
 */
package com.quavivio.lingqian;

import android.view.View;

class CardTypeThreeClickListener implements View.OnClickListener {
	final Card_Recognition recognition;

	CardTypeThreeClickListener(Card_Recognition recognition) {
		this.recognition = recognition;
	}

	@Override
	public void onClick(View v) {
		recognition.startCapture();
		recognition.cardType = 3;
	}
}
