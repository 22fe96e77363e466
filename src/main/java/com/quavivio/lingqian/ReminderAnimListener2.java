/*
 * Drives the second progress item of CCM_BillReminder by counting animation runs in its animCount2
 * and progress2 fields. Each start adds one to animCount2 and, once that count has reached 33,
 * also one to progress2. Each end posts a message with what 2 to the handler, carrying animCount2
 * while it is below 33 and then progress2 while it does not exceed maxProgress2. Past that point
 * no message is sent.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderAnimListener2 implements Animation.AnimationListener {
    final CCM_BillReminder reminder;
    private final Handler handler;

    ReminderAnimListener2(CCM_BillReminder reminder, Handler handler) {
        this.reminder = reminder;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // after 33 steps the progress value itself starts counting up
        if (this.reminder.animCount2 >= 33) {
            this.reminder.progress2 = this.reminder.progress2+1;
        }
        this.reminder.animCount2 = this.reminder.animCount2 +1;
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.reminder.animCount2 >= 33) {
            if (this.reminder.progress2 <= this.reminder.maxProgress2) {
                Message m = new Message();
                m.what = 2;
                m.arg1 = this.reminder.progress2;
                this.handler.sendMessage(m);
            }
        } else {
        	Message m = new Message();
            m.what = 2;
            m.arg1 = this.reminder.animCount2;
            this.handler.sendMessage(m);
        }

    }

}
