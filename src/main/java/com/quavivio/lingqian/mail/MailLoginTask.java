/*
 * Checks the mailbox credentials in the background and saves the account. doInBackground clears
 * autologin on every lq_mail_box row and connects a Store with MailServerHelper, using the POP
 * host derived from loginUserName. On success it keeps the Store in CCM_app for MailFetchThread,
 * upserts the account row and sets activity.mailBoxId. onPostExecute then sends stageHandler
 * arg1=1 or 0, which ImportMailHandler treats as the login result.
 */
package com.quavivio.lingqian.mail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.db.DatabaseHelper;

import javax.mail.Store;

/***
 * 登录验证任务
 */
class MailLoginTask extends AsyncTask<String, Integer, Boolean> {

	final ImportMailActivity activity;

	MailLoginTask(ImportMailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... param) {

		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(activity);
		SQLiteDatabase db = databaseHelper.openDatabase();
		ContentValues resetValues = new ContentValues();
		resetValues.put("autologin", "0");
		// A null where clause updates every row, so only the account saved below ends with
		// autologin 1.
		db.update("lq_mail_box", resetValues, null, null);

		Store store = MailServerHelper.connectStore(
				MailServerHelper.getPopHost(activity.loginUserName), activity.loginUserName,
				activity.loginPassword);
		if (!activity.isActive) {
			return false;
		} else if (store != null) {
			((CCM_app) activity.getApplication())
					.setMailStore(store);
			ContentValues values = new ContentValues();
			values.put("username", activity.loginUserName);
			values.put("password", activity.loginPassword);
			values.put("pop3host",
					MailServerHelper.getPopHost(activity.loginUserName));
			values.put("smtphost",
					MailServerHelper.getSmtpHost(activity.loginUserName));
			values.put("autologin", "1");
			Cursor cursor = db.query("lq_mail_box", new String[] {
					"pk_id", "username", "password", "pop3host",
					"autologin" }, "username=?",
					new String[] { activity.loginUserName }, null, null, null);
			// A repeat login reuses the first matching row's pk_id and updates it in place rather
			// than adding another row.
			if (cursor.moveToNext()) {
				activity.mailBoxId = cursor.getString(cursor
						.getColumnIndex("pk_id"));
				db.update("lq_mail_box", values, "pk_id=?",
						new String[] { activity.mailBoxId });
			} else {
				// Otherwise the new row id returned by insert becomes mailBoxId, as a string.
				activity.mailBoxId = db.insert("lq_mail_box", null, values)
						+ "";
			}
			cursor.close();
			databaseHelper.closeDatabase();
			return true;
		} else {
			databaseHelper.closeDatabase();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

		// Without a context, no result is posted.
		if (activity.context == null)
			return;
		if (result) {
			Message message = new Message();
			message.arg1 = 1;
			activity.stageHandler.sendMessage(message);
		} else {
			Message message = new Message();
			message.arg1 = 0;
			activity.stageHandler.sendMessage(message);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
