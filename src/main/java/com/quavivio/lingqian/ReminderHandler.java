/*
 * Passes each message's what and arg1 to the reminder activity's onHandlerMessage; other message
 * fields are ignored. Built with the no-argument constructor, it runs on the looper of the thread
 * that creates it.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;

class ReminderHandler extends Handler {
	
	final CCM_BillReminder owner;
	ReminderHandler(CCM_BillReminder activity){
		super();
		owner = activity;
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.onHandlerMessage(msg.what,msg.arg1);
		
	}
}
