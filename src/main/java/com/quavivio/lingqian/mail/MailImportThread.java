/*
 * Imports each bill mail that MailFetchThread queued in activity.pendingItems through BillStore,
 * and records it as read. For each item it sends parseHandler arg1=0 with the matched bank,
 * inserts a lq_mail_hasread row, and imports the bill with that row's id. It then sends
 * parseHandler arg1=1 with the bill summary and sends stageHandler a progress tick. A failed item
 * has its read row removed, is passed to saveErrorMail, and is reported to parseHandler with
 * arg1=2.
 */
package com.quavivio.lingqian.mail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.quavivio.lingqian.bill.BillStore;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;

import java.util.HashMap;

import javax.mail.internet.MimeMessage;

/***
 * 邮件导入
 */
class MailImportThread extends java.lang.Thread {

	final ImportMailActivity activity;

	MailImportThread(ImportMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// 读取邮件记录数据库
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase database = databaseHelper.openDatabase();

		// This arg2=0 tick draws an empty progress pie in STAGE_PARSE before the first item is
		// imported.
		Message message0 = new Message();
		message0.arg1 = 0;
		message0.arg2 = 0;
		activity.stageHandler.sendMessage(message0);// 刷新导入进度
		for (int startIndex = 0; startIndex < activity.pendingItems.size(); startIndex++) {
			if (!activity.isActive)
				return;
			// Reset for each item, so the catch deletes only a read row inserted for this item.
			long hasReadId = 0;
			try {
				String uid = ((HashMap<String, Object>) activity.pendingItems.get(startIndex))
						.get("uid").toString();
				MimeMessage message = ((MimeMessage) ((HashMap<String, Object>) activity.pendingItems
						.get(startIndex)).get("messages"));
				MailMessageParser parser_message = new MailMessageParser(message);
				String content = parser_message.getBody();
				BillStore billStore = BillStore
						.getInstance(activity.context);
				String bankName = billStore.matchBankKeyword(
						parser_message.getSubject(), content);

				Message message1 = new Message();
				message1.arg1 = 0;
				Bundle b = new Bundle();
				b.putString("backName", bankName);
				message1.setData(b);
				activity.parseHandler.sendMessage(message1);

				ContentValues values = new ContentValues();
				values.put("mail_box_id", activity.mailBoxId);
				values.put("mail_UID", uid);
				values.put("mail_date", new DateHelper().currentDateTime());
				// 邮件UID保存到读取记录
				hasReadId = database.insert("lq_mail_hasread", null, values);

				HashMap<String, String> result = billStore
						.importBill(parser_message, parser_message.getSubject(),
								parser_message.getSentDateString(), content,
								activity.mailBoxId,
								hasReadId + "");

				// subDay takes characters 5 and 6 of the bill date zdr, or of the sent date when
				// zdr is absent, which is the month field in a year-month-day layout. The length
				// check over 7 keeps substring(5, 7) in range; otherwise the placeholder 00-00 is
				// sent.
				String zdrDay = result.get("zdr");
				activity.accountList.add(result.get("card_id"));
				String subDay = null;
				if (zdrDay != null) {
					subDay = zdrDay.substring(5, 7);
				} else {
					if (!TextUtils.isEmpty(parser_message.getSentDateString()) && parser_message.getSentDateString().length() > 7) {
						subDay = parser_message.getSentDateString().substring(5, 7);
					}else {
						subDay = "00-00";
					}
				}

				Message message2 = new Message();
				message2.arg1 = 1;
				Bundle b2 = new Bundle();
				b2.putString("subday", subDay);
				b2.putString("backName", bankName);
				b2.putString("bill", result.get("bill"));
				b2.putString("account", result.get("account"));
				b2.putString("transaction", result.get("transaction"));
				message2.setData(b2);
				activity.parseHandler.sendMessage(message2);// 刷新单份情况

				Message message3 = new Message();
				message3.arg1 = 0;
				// arg2 is the one-based count of items done, matching the pendingItems.size()
				// denominator in ImportMailHandler.
				message3.arg2 = startIndex + 1;
				activity.stageHandler.sendMessage(message3);// 刷新导入进度

			} catch (Exception e) {
				e.printStackTrace();
				if (hasReadId != 0) {
					database.delete("lq_mail_hasread",
							"pk_id=?", new String[] { hasReadId + "" });
				}
				MimeMessage message_error = ((MimeMessage) ((HashMap<String, Object>) activity.pendingItems
						.get(startIndex)).get("messages"));
				MailMessageParser parser_message_error = new MailMessageParser(
						message_error);
				activity.saveErrorMail(
						parser_message_error, activity.userId, activity.bankList);
				Message message_fail = new Message();
				message_fail.arg1 = 2;
				activity.parseHandler.sendMessage(message_fail);
			}

		}
		// The final arg1=1, which finishes STAGE_PARSE, and the database close happen only while
		// the activity is active.
		if (activity.isActive) {
			Message message = new Message();
			message.arg1 = 1;
			activity.stageHandler.sendMessage(message);

			databaseHelper.closeDatabase();
		}
	}
}
