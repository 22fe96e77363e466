/*
 * Drives the fifth progress item of CCM_BillReminder by counting animation runs in its animCount5
 * and progress5 fields. Each start adds one to animCount5 and, once that count has reached 33,
 * also one to progress5. Each end posts a message with what 5 to the handler, carrying animCount5
 * while it is below 33 and then progress5 while it does not exceed maxProgress5. Past that point
 * no message is sent.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderAnimListener5 implements Animation.AnimationListener {
    final CCM_BillReminder reminder;
    private final Handler handler;

    ReminderAnimListener5(CCM_BillReminder reminder, Handler handler) {
        this.reminder = reminder;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // after 33 steps the progress value itself starts counting up
        if (this.reminder.animCount5 >= 33) {
            this.reminder.progress5 = this.reminder.progress5+1;
        }
        this.reminder.animCount5 = this.reminder.animCount5+1;
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.reminder.animCount5 >= 33) {
            if (this.reminder.progress5 <= this.reminder.maxProgress5) {
                Message m = new Message();
                m.what = 5;
                m.arg1 = this.reminder.progress5;
                this.handler.sendMessage(m);
            }
        } else {
        	Message m = new Message();
            m.what = 5;
            m.arg1 = this.reminder.animCount5;
            this.handler.sendMessage(m);
        }

    }

}
