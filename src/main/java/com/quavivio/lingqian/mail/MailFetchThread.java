/*
 * Runs off the UI thread to list the INBOX of the Store that login left in CCM_app and pick out
 * bill mails not handled before. Each message's UID is looked up in lq_mail_hasread for
 * activity.mailBoxId. Unseen bill-like mails that name an entry of R.array.bill_subject are queued
 * in activity.pendingItems for MailImportThread, other bill-like mails go to saveErrorMail, and
 * non-bill mails are recorded as read. It reports to activity.stageHandler: arg1=1 after listing,
 * arg1=0 with arg2=i+1 per message, arg1=1 at the end, and arg1=0 if anything throws.
 */
package com.quavivio.lingqian.mail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.PrefsHelper;
import com.sun.mail.pop3.POP3Folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;

/***
 * 邮件读取
 */
class MailFetchThread extends Thread {

	final ImportMailActivity activity;

	MailFetchThread(ImportMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		try {
			Store store = ((CCM_app) activity.context
					.getApplicationContext()).getMailStore();

			String INBOX = "INBOX";
			// 获取INBOX收件箱中的所有邮件
			Folder inbox = store.getFolder(INBOX);

			inbox.open(Folder.READ_ONLY);

			List<Message> messageList = new ArrayList<Message>();

			PrefsHelper prefsHelper = PrefsHelper
					.getInstance(activity.context);
			String size = "0";
			String last_time = "0";
			if ("0".equals(size)) {
				Message messages[] = inbox.getMessages();
				FetchProfile profile = new FetchProfile();
				// Prefetching the UIDs of all messages in one fetch call lets the later getUID
				// lookups use the fetched values.
				profile.add(UIDFolder.FetchProfileItem.UID);
				inbox.fetch(messages, profile);

				for (int i = 0; i < messages.length; i++) {
					messageList.add(messages[i]);
				}
			} else {
				int start = inbox.getMessageCount();
				int end = Integer.valueOf(size);
				if (start <= end) {
					end = start - 10 < 1 ? 1 : start - 10;
				}
				boolean flag = false;
				if (start > 0) {
					flag = true;
				}

				while (flag) {
					Message messages[] = null;
					messages = inbox.getMessages(end, start);
					FetchProfile profile = new FetchProfile();
					profile.add(UIDFolder.FetchProfileItem.UID);
					inbox.fetch(messages, profile);

					for (int i = 0; i < messages.length; i++) {
						messageList.add(0, messages[i]);
					}
					MailMessageParser parse_message = new MailMessageParser(
							(MimeMessage) messageList.get(0));
					long sentTime = new DateHelper()
							.parseToMillis(parse_message.getSentDateString());
					if (sentTime < Long.valueOf(last_time)) {
						break;
					}

					if (end > 1) {
						start = end - 1;
						end = end - 10;
						if (end < 1) {
							end = 1;
						}
					} else {
						flag = false;
					}
				}
			}

			// The last list entry's sent time in milliseconds and the inbox message count are
			// saved under read_mail_last_time and read_mail_size.
			if (messageList.size() > 0) {
				MimeMessage message = (MimeMessage) messageList
						.get(messageList.size() - 1);
				MailMessageParser parse_message = new MailMessageParser(message);
				prefsHelper.putString("read_mail_size",
						inbox.getMessageCount() + "");
				prefsHelper.putString(
						"read_mail_last_time",
						new DateHelper().parseToMillis(parse_message
								.getSentDateString()) + "");
			}

			android.os.Message message0 = new android.os.Message();
			message0.arg1 = 1;
			activity.stageHandler.sendMessage(message0);// 读取邮件完成

			activity.mailCount = messageList.size();
			// With no messages, the folder and store are closed and only the final arg1=1 below is
			// sent, so the reading step finishes with no progress ticks.
			if (activity.mailCount == 0) {
				inbox.close(true);
				store.close();
			} else {
				// getUID is a POP3Folder method, so any other folder type throws here and the
				// catch reports a failure.
				POP3Folder pop3Inbox = (POP3Folder) inbox;
				// 读取邮件记录数据库
				DatabaseHelper databaseHelper = DatabaseHelper
						.getInstance(activity);
				SQLiteDatabase database = databaseHelper.openDatabase();
				for (int i = 0; i < messageList.size(); i++) {
					// Once the activity is no longer active, the thread returns without sending
					// any further messages.
					if (!activity.isActive)
						return;
					String uid = pop3Inbox
							.getUID((MimeMessage) (messageList.get(i)));
					Cursor hasReadCursor = database.query("lq_mail_hasread", null,
							"mail_box_id=? and mail_UID=?", new String[] {
									activity.mailBoxId, uid }, null, null, null);
					// A matching row means this mailbox already handled the UID, so the mail is
					// skipped but still counted in the progress.
					boolean flag = hasReadCursor.moveToNext();
					hasReadCursor.close();
					if (!flag) {
						MailMessageParser parser_message = new MailMessageParser(
								(MimeMessage) messageList.get(i));
						String subject = parser_message.getSubject();
						// A subject counts as a bill when it contains 账单 together with either 银行
						// or 卡.
						if (!TextUtils.isEmpty(subject)
								&& ((subject.contains("银行") && subject
										.contains("账单")) || (subject
										.contains("卡") && subject
										.contains("账单")))) {
							String[] bank_name_arr = activity.context
									.getResources().getStringArray(
											R.array.bill_subject);
							boolean matched = false;
							// The first bill_subject name found in the subject queues the mail;
							// the map keys uid and messages are what MailImportThread reads back.
							for (String name : bank_name_arr) {
								if (subject.contains(name)) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("uid", uid);
									map.put("messages",
											(MimeMessage) messageList.get(i));
									activity.pendingItems.add(map);
									matched = true;
									break;
								}

							}
							if (!matched) {
								activity.saveErrorMail(
										parser_message, activity.userId,
										activity.bankList);
							}
						} else {
							// Only non-bill mails are marked read here; queued bill mails get
							// their row in MailImportThread.
							ContentValues values = new ContentValues();
							values.put("mail_box_id", activity.mailBoxId);
							values.put("mail_UID", uid);
							values.put("mail_date", new DateHelper().currentDateTime());
							database.insert("lq_mail_hasread", null, values);// 非邮件账单保存到读取记录
						}

					}
					if (!activity.isActive)
						return;
					android.os.Message message = new android.os.Message();
					message.arg1 = 0;
					// arg2 is the one-based count of messages checked, so after the last one it
					// equals mailCount.
					message.arg2 = i + 1;
					activity.stageHandler.sendMessage(message);// 刷新读取进度
				}
				databaseHelper.closeDatabase();
			}
			android.os.Message message = new android.os.Message();
			message.arg1 = 1;
			activity.stageHandler.sendMessage(message);// 线程结束
		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message message0 = new android.os.Message();
			message0.arg1 = 0;
			activity.stageHandler.sendMessage(message0);// 读取邮件失败
		}
	}
}
