/*
 * Relays animation callbacks of a CCM_BillReminder to a Handler. Each start advances the
 * reminder's counters, and each end posts a message with what = 6 carrying the animation count, or
 * the extra index once the count reaches 33. Nothing is posted after extraIndex passes
 * maxExtraIndex.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderAnimationListener implements android.view.animation.Animation.AnimationListener {

    private final android.os.Handler handler;

    final CCM_BillReminder reminder;

    ReminderAnimationListener(CCM_BillReminder ccm_billreminder, Handler reminderHandler) {
        super();
        reminder = ccm_billreminder;
        handler = reminderHandler;
    }

    public void onAnimationEnd(Animation animation) {
        // 前33次发送动画次数，之后发送额外序号，直到超过上限
        if (reminder.animationCount >= 33) {
            if (reminder.extraIndex <= reminder.maxExtraIndex) {
                android.os.Message message = new android.os.Message();
                message.what = 6;
                message.arg1 = reminder.extraIndex;
                handler.sendMessage(message);
                return;
            }
        } else {
            android.os.Message message1 = new android.os.Message();
            message1.what = 6;
            message1.arg1 = reminder.animationCount;
            handler.sendMessage(message1);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * This runs before the matching onAnimationEnd, so the end callback sees the raised values.
     * The check reads the count before it is raised, so extraIndex first grows on the 34th start.
     */
    public void onAnimationStart(Animation animation) {
        if (reminder.animationCount >= 33) {
            reminder.extraIndex++;
        }
        reminder.animationCount++;
    }
}
