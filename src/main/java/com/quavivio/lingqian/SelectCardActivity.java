/*
 * Lists the bank cards in the local table lq_bank_card whose button_type is 1 and flag_del is 0,
 * and shows them in a ListView through CardListAdapter. loadCards turns each row into a HashMap,
 * and the package-visible cards field keeps the result. Item clicks go to CardClickListener and
 * long clicks to CardTianBiaoLongClickListener, both given this activity. The action-bar home
 * button closes the screen.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCardActivity extends Activity {

	private ListView cardList;
	ArrayList cards;
	private Context context;
	private CardListAdapter adapter;

	/**
	 * Each map holds id, card_name, card_content, jump_type and card_number; the last comes from
	 * the number column under a different key. Rows keep the order the query returns, and a null
	 * cursor gives an empty list.
	 */
	private ArrayList loadCards() {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = DatabaseHelper.getInstance(context).openDatabase();
		Cursor cursor = db.query("lq_bank_card", new String[] { "id",
				"card_name", "card_content", "jump_type", "number" },
				"button_type=1 and flag_del=0", null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap hm = new HashMap();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String cardName = cursor
						.getString(cursor.getColumnIndex("card_name"));
				String cardContent = cursor.getString(cursor
						.getColumnIndex("card_content"));
				String jumpType = cursor
						.getString(cursor.getColumnIndex("jump_type"));
				String cardNumber = cursor.getString(cursor
						.getColumnIndex("number"));
				hm.put("id", id);
				hm.put("card_name", cardName);
				hm.put("card_content", cardContent);
				hm.put("jump_type", jumpType);
				hm.put("card_number", cardNumber);
				list.add(hm);

			}
			return list;
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903084);
		// context must be set before loadCards runs, because loadCards uses it to reach
		// DatabaseHelper.
		this.context = this;
		cardList = (ListView) this.findViewById(R.id.card_list);
		// cards is filled before the adapter and the listeners are created.
		cards = loadCards();
		adapter = new CardListAdapter(this);
		cardList.setAdapter(adapter);
		cardList.setOnItemClickListener(new CardClickListener(this));
		cardList.setOnItemLongClickListener(new CardTianBiaoLongClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {

		super.onStart();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();

	}

}
