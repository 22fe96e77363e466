/*
 * Click handler that starts a new random draw on the reminder. It marks a pending change, draws
 * main and bonus numbers sized by lotteryType, and resets the counters that
 * ReminderPrimaryAnimListener, ReminderSecondaryAnimListener and the handler use. Finally it sends
 * message 1 to the handler, so every field must be set before that send.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 设置随机号码和位置
 */
class ReminderResetClickListener implements View.OnClickListener {
	final CCM_BillReminder reminder;
	private final Handler handler;

	ReminderResetClickListener(CCM_BillReminder ccm_billreminder, Handler reminderHandler) {
		reminder = ccm_billreminder;
		handler = reminderHandler;
	}

	@Override
	public void onClick(View view) {
		reminder.hasPendingChange = true;
		// Types 0, 2 and 4 draw six numbers with a bound of 32 plus one bonus with 15; all others
		// draw five with 34 plus two bonus with 11.
		if (reminder.lotteryType == 0 || reminder.lotteryType == 2 || reminder.lotteryType == 4) {
			reminder.drawNumbers(6, 32);
			reminder.drawBonusNumbers(1, 15);
		} else {
			reminder.drawNumbers(5, 34);
			reminder.drawBonusNumbers(2, 11);
		}

		reminder.extraIndex = 1;
		reminder.progress2 = 1;
		reminder.progress3 = 1;
		reminder.progress4 = 1;
		reminder.progress5 = 1;
		reminder.primaryRound = 1;
		reminder.secondaryRound = 1;
		reminder.animationCount = 30;
		reminder.animCount2 = 25;
		reminder.animCount3 = 28;
		reminder.animCount4 = 31;
		reminder.animCount5 = 27;
		// The two sequences start near 12, so primaryIndex reaches the round-counting threshold of
		// 12 on its second start and secondaryIndex on its first.
		reminder.primaryIndex = 10;
		reminder.secondaryIndex = 11;
		// drawNumbers1 must already hold the new draw; indexes 0 to 4 become the progress limits,
		// so the list needs at least five entries here.
		reminder.maxExtraIndex = (Integer) reminder.drawNumbers1.get(0);
		reminder.maxProgress2 = (Integer) reminder.drawNumbers1.get(1);
		reminder.maxProgress3 = (Integer) reminder.drawNumbers1.get(2);
		reminder.maxProgress4 = (Integer) reminder.drawNumbers1.get(3);
		reminder.maxProgress5 = (Integer) reminder.drawNumbers1.get(4);

		// With six main numbers, the sixth limits the primary rounds and the single bonus number
		// limits the secondary ones. With five main numbers, the two bonus numbers are used
		// instead.
		if (reminder.lotteryType == 0 || reminder.lotteryType == 2 || reminder.lotteryType == 4) {
			reminder.primaryLimit = (Integer) reminder.drawNumbers1.get(5);
			reminder.secondaryLimit = (Integer) reminder.drawNumbers2.get(0);
		} else {
			reminder.primaryLimit = (Integer) reminder.drawNumbers2.get(0);
			reminder.secondaryLimit = (Integer) reminder.drawNumbers2.get(1);
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
