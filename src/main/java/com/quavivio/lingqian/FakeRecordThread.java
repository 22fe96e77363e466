/*
 * Adds one generated person record to PersonActivity after a two-second pause and reports it to
 * the activity's handler. The record is put at the front of personList and sent as message 1 for
 * display. Message 3 then asks the handler to save the list.
 */
package com.quavivio.lingqian;

import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class FakeRecordThread extends Thread {

	final PersonActivity activity;

	FakeRecordThread(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// The loop runs exactly once.
		for (int i = 0; i < 1; i++) {
			try {
				sleep(2000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			HashMap<String, String> user = new HashMap<String, String>();
			String Xingming = "";
			this.activity.nameGenerator.generate();
			Xingming = this.activity.nameGenerator.getName();
			// nextInt(20) and nextInt(28) give indices 0 to 19 and 0 to 27, so amounts needs at
			// least 20 entries and cities at least 28.
			String Qian = this.activity.amounts[this.activity.random.nextInt(20)];
			String Laizi = this.activity.cities[this.activity.random.nextInt(28)];
			String Shijian = (new SimpleDateFormat("yyyy-MM-dd"))
					.format(new Date());
			user.put("username", Xingming);
			user.put("userqian", Qian);
			user.put("usercity", Laizi);
			user.put("usertime", Shijian);
			this.activity.personList.add(0, user);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = user;
			this.activity.handler.sendMessage(msg);
		}

		Message msg = new Message();
		msg.what = 3;
		this.activity.handler.sendMessage(msg);
	}
}
