/*
 * Starts a capture on the shared Card_Recognition, then sets cardType to 1, which
 * ConfirmInfoDialog and ConfirmInfoClickListener later branch on.
 */
package com.quavivio.lingqian;

import android.view.View;

class CardTypeOneClickListener implements View.OnClickListener {
	final Card_Recognition recognition;

	CardTypeOneClickListener(Card_Recognition recognition) {
		this.recognition = recognition;
	}

	@Override
	public void onClick(View v) {
		recognition.startCapture();
		recognition.cardType = 1;
	}
}
