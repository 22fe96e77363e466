/*
 * Updates PersonActivity's list of recent person rows on the handler's thread. Message 1 shows a
 * new record at the top in a highlighted style and trims the oldest row. Message 2 returns a given
 * row to the plain white style, and message 3 writes personList to SharedPreferences.
 * FakeRecordThread sends 1 and then 3, and each new row is handed to PersonHighlightThread.
 */
package com.quavivio.lingqian;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 自定义Handler
 */
class PersonHandler extends Handler {
	final PersonActivity activity;

	PersonHandler(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// The sender has already put the new record at index 0, so dropping the last one keeps
			// personList at its earlier size.
			activity.personList.remove(activity.personList.size() - 1);

			HashMap<String, String> personData = (HashMap<String, String>) msg.obj;
			ViewGroup person = (ViewGroup) LayoutInflater
					.from(activity.context).inflate(R.layout.person_item_two,
							activity.personContainer, false);
			TextView xingming = (TextView) person.findViewById(R.id.xingming);
			TextView laizi = (TextView) person.findViewById(R.id.laizi);
			TextView labi = (TextView) person.findViewById(R.id.labi);
			TextView shijian = (TextView) person.findViewById(R.id.shijian);
			TextView jiayou = (TextView) person.findViewById(R.id.jiayou);
			RelativeLayout personBgLayout = (RelativeLayout) person
					.findViewById(R.id.mian_person_layout);

			// Names are masked to the first character plus one star per hidden character: a
			// 2-character name becomes "X *" and a 3-character one "X * *". Names of any other
			// length leave the inflated text as it was.
			if (personData.get("username").length() == 2) {
				xingming
						.setText(personData.get("username").substring(0, 1)
								+ " " + "*");
			} else if (personData.get("username").length() == 3) {
				xingming.setText(personData.get("username").substring(0, 1)
						+ " " + "*" + " " + "*");

			}

			laizi.setText("来自 : " + personData.get("usercity"));
			labi.setText("￥ " + personData.get("userqian"));
			shijian.setText(personData.get("usertime"));

			// Adding at 0 and then removing index 7 caps the container at seven rows. With seven
			// rows before, the new one makes eight, and the eighth, the oldest, is dropped.
			activity.personContainer.addView(person, 0);
			activity.personContainer.removeView(activity.personContainer.getChildAt(7));
			// The new row starts highlighted with white text; message 2 restores the normal look.
			personBgLayout.setBackgroundResource(R.drawable.history_person_bg);
			xingming.setTextColor(Color.parseColor("#FFFFFF"));
			laizi.setTextColor(Color.parseColor("#FFFFFF"));
			labi.setTextColor(Color.parseColor("#FFFFFF"));
			shijian.setTextColor(Color.parseColor("#FFFFFF"));
			jiayou.setTextColor(Color.parseColor("#FFFFFF"));

			/* 启动线程，处理新条目的背景切换 */
			new PersonHighlightThread(activity, person).start();
			break;
		/* 背景恢复为白色样式 */
		case 2:
			// obj must be a row view inflated from person_item_two, or the lookups below fail.
			ViewGroup row = (ViewGroup) msg.obj;
			RelativeLayout personLayout = (RelativeLayout) row
					.findViewById(R.id.mian_person_layout);
			TextView xingming1 = (TextView) row.findViewById(R.id.xingming);
			TextView laizi1 = (TextView) row.findViewById(R.id.laizi);
			TextView labi1 = (TextView) row.findViewById(R.id.labi);
			TextView shijian1 = (TextView) row.findViewById(R.id.shijian);
			TextView jiayou1 = (TextView) row.findViewById(R.id.jiayou);
			personLayout
					.setBackgroundResource(R.drawable.history_person_bg_withe);
			xingming1.setTextColor(Color.parseColor("#34495e"));
			laizi1.setTextColor(Color.parseColor("#95a5a6"));
			labi1.setTextColor(Color.parseColor("#e74c3c"));
			shijian1.setTextColor(Color.parseColor("#95a5a6"));
			jiayou1.setTextColor(Color.parseColor("#34495e"));
			break;
		/* 向本地SP存储最新用户数据 */
		case 3:
			SharedPreferences.Editor editor = activity.preferences.edit();
			// Entries are stored as Status_size plus username0, userqian0 and so on per index, so
			// a reader loops from 0 to Status_size minus 1.
			editor.putInt("Status_size", activity.personList.size());

			for (int i = 0; i < activity.personList.size(); i++) {
				HashMap<String, String> userData = (HashMap<String, String>) activity.personList
						.get(i);
				String xingm = userData.get("username");
				String qian = userData.get("userqian");
				String city = userData.get("usercity");
				String time = userData.get("usertime");
				editor.putString("username" + i, xingm);
				editor.putString("userqian" + i, qian);
				editor.putString("usercity" + i, city);
				editor.putString("usertime" + i, time);
			}
			// commit writes synchronously on this thread.
			editor.commit();
			break;
		}
	}
}
