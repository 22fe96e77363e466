/*
 * Drives the fourth progress item of CCM_BillReminder by counting animation runs in its animCount4
 * and progress4 fields. Each start adds one to animCount4 and, once that count has reached 33,
 * also one to progress4. Each end posts a message with what 4 to the handler, carrying animCount4
 * while it is below 33 and then progress4 while it does not exceed maxProgress4. Past that point
 * no message is sent.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderAnimListener4 implements Animation.AnimationListener {
    final CCM_BillReminder reminder;
    private final Handler handler;

    ReminderAnimListener4(CCM_BillReminder reminder, Handler handler) {
        this.reminder = reminder;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // after 33 steps the progress value itself starts counting up
        if (this.reminder.animCount4 >= 33) {
            this.reminder.progress4 = this.reminder.progress4+1;
        }
        this.reminder.animCount4 = this.reminder.animCount4+1;
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.reminder.animCount4 >= 33) {
            if (this.reminder.progress4 <= this.reminder.maxProgress4) {
                Message m = new Message();
                m.what = 4;
                m.arg1 = this.reminder.progress4;
                this.handler.sendMessage(m);
            }
        } else {
        	Message m = new Message();
            m.what = 4;
            m.arg1 = this.reminder.animCount4;
            this.handler.sendMessage(m);
        }

    }

}
