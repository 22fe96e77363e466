/*
 * Drives the third progress item of CCM_BillReminder by counting animation runs in its animCount3
 * and progress3 fields. Each start adds one to animCount3 and, once that count has reached 33,
 * also one to progress3. Each end posts a message with what 3 to the handler, carrying animCount3
 * while it is below 33 and then progress3 while it does not exceed maxProgress3. Past that point
 * no message is sent.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class ReminderAnimListener3 implements Animation.AnimationListener {
    final CCM_BillReminder reminder;
    private final Handler handler;

    ReminderAnimListener3(CCM_BillReminder reminder, Handler handler) {
        this.reminder = reminder;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // after 33 steps the progress value itself starts counting up
        if (this.reminder.animCount3 >= 33) {
            this.reminder.progress3 = this.reminder.progress3+1;
        }
        this.reminder.animCount3 = this.reminder.animCount3+1;
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.reminder.animCount3 >= 33) {
            if (this.reminder.progress3 <= this.reminder.maxProgress3) {
                Message m = new Message();
                m.what = 3;
                m.arg1 = this.reminder.progress3;
                this.handler.sendMessage(m);
            }
        } else {
        	Message m = new Message();
            m.what = 3;
            m.arg1 = this.reminder.animCount3;
            this.handler.sendMessage(m);
        }

    }

}
