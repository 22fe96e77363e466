package com.quavivio.lingqian;

import android.content.DialogInterface;

/** The image source chosen in Card_Recognition's dialog 1: 0 the camera, 1 the gallery. */
class CaptureChoiceListener implements DialogInterface.OnClickListener {
	final Card_Recognition recognition;

	CaptureChoiceListener(Card_Recognition recognition) {
		this.recognition = recognition;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		recognition.capture(which);
	}
}
