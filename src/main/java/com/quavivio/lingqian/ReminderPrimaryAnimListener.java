/*
 * Animation listener that tracks progress through the primary animation sequence on the reminder
 * and reports each step to the reminder's handler as message 7. Counting happens in
 * onAnimationStart and reporting in onAnimationEnd, so the two callbacks share primaryIndex and
 * primaryRound with ReminderResetClickListener, which sets their starting values.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderPrimaryAnimListener implements Animation.AnimationListener {
	private final Handler handler;
	final CCM_BillReminder reminder;

	ReminderPrimaryAnimListener(CCM_BillReminder ccm_billreminder, Handler reminderHandler) {
		reminder = ccm_billreminder;
		handler = reminderHandler;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Once primaryIndex reaches 12, arg1 carries the round number instead of the index, and no
		// message is sent after the round passes primaryLimit.
		if (reminder.primaryIndex >= 12) {
			if (reminder.primaryRound > reminder.primaryLimit) {
				return;
			} else {
				Message msg = new Message();
				msg.what = 7;
				msg.arg1 = reminder.primaryRound;
				handler.sendMessage(msg);
				return;
			}
		}
		Message msg1 = new Message();
		msg1.what = 7;
		msg1.arg1 = reminder.primaryIndex;
		handler.sendMessage(msg1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Trace after a reset (index 10, round 1): start moves the index to 11 and end sends 11. Start
	 * then moves it to 12 and end sends round 1. Later starts raise the round to 2, 3 and so on
	 * until it exceeds primaryLimit.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (reminder.primaryIndex >= 12) {
			reminder.primaryRound++;
		}
		reminder.primaryIndex++;
	}
}
