/*
 * Logs the user out in the background and updates NewMainActivity's menu afterwards. The raw
 * AsyncTask overrides at the end only cast their arguments and forward them to logoutInBackground,
 * onLogoutProgress and onLogoutResult. The background step shows the loading dialog through a
 * progress update, wipes local state and fetches a user id, and that id decides success on the UI
 * thread.
 */
package com.quavivio.lingqian;

import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.db.AssetDatabaseHelper;
import com.quavivio.lingqian.util.NetworkUtil;
import com.quavivio.lingqian.util.UserIdManager;

import java.util.HashMap;

class LogoutTask extends AsyncTask {
	final LogoutConfirmListener confirmListener;

	LogoutTask(LogoutConfirmListener confirmListener) {
		super();
		this.confirmListener = confirmListener;
	}

	/**
	 * Returns null when there is no network or when any step throws, and onLogoutResult reports
	 * that as failure.
	 */
	protected String logoutInBackground(String... params) {
		String userId = null;
		if (NetworkUtil.isNetworkAvailable(confirmListener.activity)) {
			try {
				// A progress value of 1 makes onLogoutProgress show the loading dialog on the UI
				// thread; when offline, no dialog appears.
				publishProgress(new Integer[] { 1 });
				// Clears all default shared preferences, then deletes the asset database and
				// recreates it if the check finds it missing.
				PreferenceManager.getDefaultSharedPreferences(confirmListener.activity).edit().clear().commit();
				AssetDatabaseHelper assetDb = new AssetDatabaseHelper(confirmListener.activity);
				assetDb.deleteDatabase();
				if (!assetDb.checkDatabase()) {
					assetDb.ensureDatabase();
				}
				userId = new UserIdManager(confirmListener.activity).getUserId(true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userId;
	}

	protected void onLogoutResult(String result) {
		super.onPostExecute(result);
		if (confirmListener.activity.loadingDialog.isShowing()) {
			confirmListener.activity.loadingDialog.dismissDialog();
		}
		// Success needs a non-empty id other than "0"; for example, null or "0" ends in the 注销失败
		// (logout failed) toast.
		if ((!TextUtils.isEmpty(result)) && (!result.equals("0"))) {
			confirmListener.activity.loginItem.setVisible(true);
			confirmListener.activity.logoutItem.setVisible(false);
			confirmListener.activity.settingsItem.setVisible(true);
			Toast.makeText(confirmListener.activity, "注销成功", Toast.LENGTH_LONG).show();
			String nickname = "";
			DatabaseHelper helper = DatabaseHelper.getInstance(confirmListener.activity);
			// The first lq_url_conf row named u_nickname sets the greeting in menu item 0: 欢迎
			// (welcome) alone, or followed by the nickname.
			Cursor cursor = helper.openDatabase()
					.query("lq_url_conf", new String[] { "value_name", "value" }, "value_name='u_nickname'",
							null, null, null, null);
			if (cursor.moveToNext()) {
				nickname = cursor.getString(cursor.getColumnIndex("value"));
			}
			cursor.close();

			helper.closeDatabase();
			if (TextUtils.isEmpty(nickname)) {
				((HashMap) confirmListener.activity.menuItems.get(0)).put("text", "欢迎");
			} else {
				((HashMap) confirmListener.activity.menuItems.get(0)).put("text", "欢迎" + nickname);
			}
			helper.closeDatabase();
			confirmListener.activity.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(confirmListener.activity, "注销失败", Toast.LENGTH_LONG).show();
		}
	}

	protected void onLogoutProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (values[0].intValue() == 1) {
			confirmListener.activity.loadingDialog.showDialog(confirmListener.activity, 0);
			confirmListener.activity.loadingDialog.setMessage("正在注销,请稍候.");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute is called with a String[], which becomes params itself, so this cast holds; the
		// Integer[] given to publishProgress reaches onProgressUpdate in the same way.
		return logoutInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLogoutResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		onLogoutProgress((Integer[]) values);
	}
}
