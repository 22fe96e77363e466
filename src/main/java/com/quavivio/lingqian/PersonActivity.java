package com.quavivio.lingqian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * 最近领卡的人: the list of recent claimers kept in SharedPreferences under PersonHandler's keys
 * (Status_size, username0.., userqian0.., usercity0.., usertime0..). FakeRecordThread puts a new
 * entry on top, which PersonHandler shows highlighted and then saves with the list.
 */
public class PersonActivity extends Activity {
	/** rows in the list, as PersonHandler keeps them */
	static final int SHOWN = 7;

	Context context;
	LinearLayout personContainer;
	ArrayList personList = new ArrayList();
	SharedPreferences preferences;
	PersonHandler handler;
	NameGenerator nameGenerator = new NameGenerator();
	Random random = new Random();
	String[] amounts = { "3000", "5000", "6000", "8000", "10000", "12000", "15000", "18000", "20000", "25000",
			"30000", "35000", "40000", "45000", "50000", "60000", "70000", "80000", "90000", "100000" };
	String[] cities = { "北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京", "武汉", "成都", "西安", "苏州",
			"长沙", "郑州", "沈阳", "青岛", "宁波", "厦门", "济南", "大连", "合肥", "福州", "昆明", "哈尔滨", "长春",
			"石家庄", "南昌", "太原" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_layout_two);
		context = this;
		personContainer = (LinearLayout) findViewById(R.id.person_container);
		((TextView) findViewById(R.id.person_addnumber)).setText("+" + getIntent().getStringExtra("addnumber"));
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new PersonHandler(this);

		int size = preferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			HashMap<String, String> user = new HashMap<String, String>();
			for (String key : new String[] { "username", "userqian", "usercity", "usertime" }) {
				user.put(key, preferences.getString(key + i, ""));
			}
			personList.add(user);
		}
		// Before anything is saved the list starts with entries made as FakeRecordThread makes them.
		while (personList.size() < SHOWN) {
			nameGenerator.generate();
			HashMap<String, String> user = new HashMap<String, String>();
			user.put("username", nameGenerator.getName());
			user.put("userqian", amounts[random.nextInt(20)]);
			user.put("usercity", cities[random.nextInt(28)]);
			user.put("usertime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			personList.add(user);
		}
		for (int i = 0; i < personList.size() && i < SHOWN; i++) {
			HashMap<String, String> user = (HashMap<String, String>) personList.get(i);
			View row = LayoutInflater.from(this).inflate(R.layout.person_item_two, personContainer, false);
			String name = user.get("username");
			StringBuilder masked = new StringBuilder(name.isEmpty() ? "" : name.substring(0, 1));
			for (int j = 1; j < name.length(); j++) {
				masked.append(" *");
			}
			((TextView) row.findViewById(R.id.xingming)).setText(masked);
			((TextView) row.findViewById(R.id.laizi)).setText("来自 : " + user.get("usercity"));
			((TextView) row.findViewById(R.id.labi)).setText("￥ " + user.get("userqian"));
			((TextView) row.findViewById(R.id.shijian)).setText(user.get("usertime"));
			personContainer.addView(row);
		}
		new FakeRecordThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
