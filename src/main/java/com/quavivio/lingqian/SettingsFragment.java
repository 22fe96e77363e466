/*
 * Builds the settings screen in code and keeps the state its click listeners use. onCreate
 * registers for preference changes, sets the screen and then ties the reminder time to the
 * reminder switch. TimeClickListener and TimeSetListener read and update reminderTime and
 * timePreference, and accountPreference is refreshed when the mail login returns.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.PrefsHelper;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * TimeSetListener uses this to format the picked hour and minute.
	 */
	DateHelper timeHelper = new DateHelper();
	/**
	 * The saved reminder as "HH:mm"; TimeClickListener reads it at fixed character positions.
	 */
	String reminderTime;
	Preference timePreference;
	private Preference accountPreference;

	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager()
				.createPreferenceScreen(getActivity());

		/* 填表提醒设置 */
		PreferenceCategory pcWriteAlarm = new PreferenceCategory(getActivity());
		pcWriteAlarm.setTitle("提醒设置");
		ps.addPreference(pcWriteAlarm);

		CheckBoxPreference pref = new CheckBoxPreference(getActivity());
		pref.setKey(CommonUtils.spWriteAlarm);
		pref.setTitle("未完成填表提醒");
		pref.setSummary("每天早上9:00点提醒");
		pref.setDefaultValue(true);
		pcWriteAlarm.addPreference(pref);

		/* 提醒时间 */
		timePreference = new Preference(getActivity());
		timePreference.setKey(CommonUtils.spWriteAlarmTime);
		timePreference.setTitle("提醒时间");

		PrefsHelper ph = PrefsHelper.getInstance(getActivity());
		// "09:00" is used when no time has been saved yet.
		reminderTime = ph.getString(CommonUtils.spWriteAlarmTime, "09:00");

		timePreference.setSummary("提醒时间：" + reminderTime);
		timePreference.setOnPreferenceClickListener(new TimeClickListener(this));
		pcWriteAlarm.addPreference(timePreference);

		PreferenceCategory pc = new PreferenceCategory(getActivity());
		pc.setTitle("个性设置");
		ps.addPreference(pc);

		/* 自动更新汇率 */
		CheckBoxPreference autoUpdate = new CheckBoxPreference(getActivity());
		autoUpdate.setKey("automatic_updata_exchange");
		autoUpdate.setTitle(R.string.allow_auto_update);
		autoUpdate.setDefaultValue(true);
		pc.addPreference(autoUpdate);

		Preference updateExchange = new Preference(getActivity());
		updateExchange.setTitle(R.string.update_exchange);
		updateExchange
				.setOnPreferenceClickListener(new ExchangeUpdateListener(this));
		pc.addPreference(updateExchange);

		accountPreference = new Preference(getActivity());
		accountPreference.setTitle(R.string.mail_account);
		// summary display auto login account
		DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());
		// Looks for mail accounts marked autologin=1. The first row's username becomes the
		// summary; with no such row, no summary is set.
		Cursor cs = helper.openDatabase().query("lq_mail_box",
				new String[] {"pk_id", "username", "password",
						"pop3host", "autologin"}, "autologin=?",
				new String[] {"1"}, null, null, null);
		if(cs.moveToNext()) {
			String u = cs.getString(cs.getColumnIndex("username"));
			accountPreference.setSummary(u);
		}
		accountPreference.setOnPreferenceClickListener(
				new MailLoginClickListener(this));
		helper.closeDatabase();
		pc.addPreference(accountPreference);

		return ps;
	}

	/**
	 * Must run after setPreferenceScreen, since findPreference searches only the attached screen.
	 * A null result means there is no time item, so no link is made.
	 */
	protected void setupDependency() {
		Preference child = getPreferenceManager().findPreference(
				CommonUtils.spWriteAlarmTime);

		if (child != null)
			child.setDependency(CommonUtils.spWriteAlarm);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the MailLoginActivity request. A result of 1 re-reads the autologin account so
		// the summary shows the new login.
		if (requestCode == 1) {
			if (resultCode == 1) {
				DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());
				Cursor cs = helper.openDatabase().query("lq_mail_box",
						new String[] {"pk_id", "username", "password",
								"pop3host", "autologin"}, "autologin=?",
						new String[] {"1"}, null, null, null);
				if (cs.moveToNext()) {
					String u = cs.getString(cs.getColumnIndex("username"));
					accountPreference.setSummary(u);
				}
				helper.closeDatabase();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sp.registerOnSharedPreferenceChangeListener(this);
		// The screen must be attached before setupDependency can find the time item.
		setPreferenceScreen(buildScreen());
		setupDependency();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

	}
}
