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
		ContentValues values0 = new ContentValues();
		values0.put("autologin", "0");
		db.update("lq_mail_box", values0, null, null);

		Store st = MailServerHelper.connect(
				MailServerHelper.getPop3Host(activity.userName), activity.userName,
				activity.password);
		if (!activity.running) {
			return false;
		} else if (st != null) {
			((CCM_app) activity.getApplication())
					.setStore(st);
			ContentValues values = new ContentValues();
			values.put("username", activity.userName);
			values.put("password", activity.password);
			values.put("pop3host",
					MailServerHelper.getPop3Host(activity.userName));
			values.put("smtphost",
					MailServerHelper.getSmtpHost(activity.userName));
			values.put("autologin", "1");
			Cursor cursor = db.query("lq_mail_box", new String[] {
					"pk_id", "username", "password", "pop3host",
					"autologin" }, "username=?",
					new String[] { activity.userName }, null, null, null);
			if (cursor.moveToNext()) {
				activity.mailBoxId = cursor.getString(cursor
						.getColumnIndex("pk_id"));
				db.update("lq_mail_box", values, "pk_id=?",
						new String[] { activity.mailBoxId });
			} else {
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

		if (activity.context == null)
			return;
		if (result) {
			Message ms = new Message();
			ms.arg1 = 1;
			activity.handler.sendMessage(ms);
		} else {
			Message ms = new Message();
			ms.arg1 = 0;
			activity.handler.sendMessage(ms);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
