/*
 * Runs the mail-server login off the UI thread and records the outcome locally. doInBackground
 * reads the form fields, resolves the POP3 host from the account, opens a store and keeps it on
 * the application object; the Boolean it returns then drives onPostExecute on the UI thread. On
 * success, autologin is cleared on every lq_mail_box row and the current account is inserted or
 * updated with autologin set, so only that account's row carries the flag; the activity then
 * finishes with result 1. On failure the result is 0, the button is re-enabled and a toast is
 * shown.
 */
package com.quavivio.lingqian.mail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.LoadingDialog;

import javax.mail.Store;

class LoginTask extends AsyncTask<String, Integer, Boolean> {

	private final LoadingDialog progress;
	final LoginClickListener clickListener;
	
	LoginTask(LoginClickListener clickListener, LoadingDialog progress) {
		this.clickListener = clickListener;
		this.progress = progress;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// onProgressUpdate acts only on value 1, which shows the loading dialog on the UI thread
		// before the blocking connect.
		publishProgress(1);
		final String username = clickListener.activity.accountInput.getText().toString();
		final String password = clickListener.activity.passwordInput.getText().toString();
		final String pop3Host = MailServerHelper.getPopHost(username);
		Store store = MailServerHelper.connectStore(pop3Host, username, password);
		CCM_app app = (CCM_app) clickListener.activity.getApplication();
		// The store is handed over even when the connect returned null, and onPostExecute reads it
		// back to decide whether to write the account row.
		app.setMailStore(store);
		return (store != null) ? true : false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// All dialog, database and navigation work is skipped when the activity's context field is
		// null.
		if (clickListener.activity.context != null) {
			progress.dismissDialog();
			if (result) {
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(clickListener.activity);
				SQLiteDatabase db = dbHelper.openDatabase();
				ContentValues cvForReset = new ContentValues();
				cvForReset.put("autologin", "0");
				db.update("lq_mail_box", cvForReset, null, null);
				CCM_app app = (CCM_app) clickListener.activity.getApplication();
				if (app.getMailStore() != null) {
					// Insert or update the account row in lq_mail_box.
					final String username = clickListener.activity.accountInput.getText().toString();
					final String password = clickListener.activity.passwordInput.getText().toString();
					ContentValues cv = new ContentValues();
					cv.put("username", username);
					cv.put("password", password);
					cv.put("pop3host", MailServerHelper.getPopHost(username));
					cv.put("smtphost", MailServerHelper.getSmtpHost(username));
					cv.put("autologin", "1");
					Cursor cursor = db.query("lq_mail_box", new String[]{"pk_id", "username", "password", "pop3host", "autologin"}, "username=?", new String[]{username}, null, null, null);
					// An existing row for this username is updated by its pk_id, so repeated
					// logins with the same address do not add duplicate rows.
					if (cursor.moveToNext()) {
						db.update("lq_mail_box", 
								cv, 
								"pk_id=?",
								new String[]{cursor.getString(cursor.getColumnIndex("pk_id"))});
					} else {
						db.insert("lq_mail_box", null, cv);
					}
					cursor.close();
					dbHelper.closeDatabase();
					
				} else {
					dbHelper.closeDatabase();
				}
				clickListener.activity.setResult(1);
				clickListener.activity.finish();
			} else {
				clickListener.activity.setResult(0);
				clickListener.activity.loginButton.setClickable(true);
				Toast.makeText(clickListener.activity.getApplicationContext(), "验证失败，账户名或密码错误。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (values[0] == 1) {
			progress.showDialog(clickListener.activity, 0);
			progress.setMessage("正在登录，请稍候...");
		}
	}
}
