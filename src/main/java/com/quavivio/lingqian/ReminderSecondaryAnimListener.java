/*
 * Animation listener that mirrors ReminderPrimaryAnimListener for the secondary sequence. It
 * counts steps in onAnimationStart and reports them to the reminder's handler as message 8 in
 * onAnimationEnd, sharing secondaryIndex and secondaryRound with ReminderResetClickListener.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderSecondaryAnimListener implements android.view.animation.Animation.AnimationListener {
	final CCM_BillReminder reminder;
	private final Handler handler;

	ReminderSecondaryAnimListener(CCM_BillReminder ccm_billreminder, Handler reminderHandler) {
		reminder = ccm_billreminder;
		handler = reminderHandler;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// At index 12 or more, arg1 is the round rather than the index, and reporting stops once
		// the round exceeds secondaryLimit.
		if (reminder.secondaryIndex >= 12) {
			if (reminder.secondaryRound > reminder.secondaryLimit) {
				return;
			} else {
				Message msg = new Message();
				msg.what = 8;
				msg.arg1 = reminder.secondaryRound;
				handler.sendMessage(msg);
				return;
			}
		}
		Message msg1 = new Message();
		msg1.what = 8;
		msg1.arg1 = reminder.secondaryIndex;
		handler.sendMessage(msg1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * After a reset (index 11, round 1), the first start moves the index to 12 without counting a
	 * round, so the first end sends round 1. Each later start adds a round.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (reminder.secondaryIndex >= 12) {
			reminder.secondaryRound++;
		}
		reminder.secondaryIndex++;
	}
}
