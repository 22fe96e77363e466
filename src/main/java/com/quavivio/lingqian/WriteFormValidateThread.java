/*
 * Validates the form off the UI thread and reports back through activity.handler. It walks
 * formGroups as three nested lists down to field maps and sets each checked field's "err" to "1"
 * or "0". If every checked field passes, it calls saveValues and then sends arg1 1. Otherwise it
 * sends arg1 0 without saving.
 */
package com.quavivio.lingqian;

import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

class WriteFormValidateThread extends Thread {
	final WriteFormActivity activity;

	WriteFormValidateThread(WriteFormActivity writeformactivity) {
		super();
		activity = writeformactivity;
	}

	@Override
	public void run() {
		boolean allValid = true;
		for (int i = 0; i < activity.formGroups.size(); i++) {
			for (int j = 0; j < ((ArrayList) activity.formGroups.get(i)).size(); j++) {
				for (int k = 0; k < ((ArrayList) ((ArrayList) activity.formGroups
						.get(i)).get(j)).size(); k++) {
					HashMap field = (HashMap) ((ArrayList) ((ArrayList) activity.formGroups
							.get(i)).get(j)).get(k);
					String user_conf_id = (String) field.get("user_conf_id");
					String isIndispensable = (String) field.get("isIndispensable");
					// Only required, user-configured fields are checked
					if (TextUtils.isEmpty(user_conf_id)
							|| user_conf_id.equals("0")
							|| ((String) field.get("view_type")).equals("5")
							|| !isIndispensable.equals("1"))
						continue;
					boolean fieldValid = true;
					// A non-empty view_input_judge is used as a case-insensitive regex that must
					// match the whole value; a pattern \d+ would reject "12a".
					if (!TextUtils.isEmpty((CharSequence) field
							.get("view_input_judge"))
							&& !Pattern.compile(
									(String) field
											.get("view_input_judge"), Pattern.CASE_INSENSITIVE)
									.matcher(
											(CharSequence) field.get("value"))
									.matches()) {
						field.put("err", "1");
						fieldValid = false;
					}
					// Fields whose value_name is identity_card must also get 0 from
					// validateIdCard.
					if (!TextUtils.isEmpty((CharSequence) field
							.get("value_name"))
							&& ((String) field.get("value_name"))
									.equals("identity_card")
							&& WriteFormActivity.validateIdCard((String) field
									.get("value")) != 0) {
						field.put("err", "1");
						fieldValid = false;
					}
					// An empty value fails even without a pattern. A passing field gets err reset
					// to "0", which clears a flag left by an earlier run.
					if (TextUtils.isEmpty((CharSequence) field.get("value"))
							|| !fieldValid) {
						field.put("err", "1");
						allValid = false;
					} else {
						field.put("err", "0");
					}
				}

			}

		}

		if (allValid) {
			activity.saveValues();
			Message message = new Message();
			message.arg1 = 1;
			activity.handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.arg1 = 0;
			activity.handler.sendMessage(message);
		}
	}
}
