/*
 * Builds the home screen: it inflates the layout, wires five entry tiles to
 * HomeEntryClickListener, and passes the underlined counter text to TimeCounter. BannerColorThread
 * sends colour changes as messages to BannerColorHandler, which applies them to counterText, so
 * the view is touched only on the handler's thread. The loan and news entries first call
 * loadCards, which leaves card ids and titles in fields that openEntry then puts into the
 * TianBiaoActivity intent.
 */
package com.quavivio.lingqian;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.RecommendHelper;
import com.quavivio.lingqian.util.TimeCounter;

/**
 * Home screen with five entry tiles and an underlined counter text whose colour cycles through
 * colors.
 */
public class HomeFragment extends Fragment {
	/**
	 * Ten colours, each shown for 300 ms, so one pass lasts about three seconds and leaves the
	 * text in the last colour.
	 */
	String[] colors = { "#2c3e50", "#8d4a4d", "#34495e", "#e67e22", "#374d63", "#3498db", "#3e566f", "#1abc9c", "#496785",
			"#e74c3c" };
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new BannerColorHandler(this);
	TextView counterText;
	private Intent intent;
	private String jumpType;
	private String loanCardId;
	private String loanTitle;
	/**
	 * Read from TimeCounter in onCreateView; PersonClickListener sends it on as the addnumber
	 * extra.
	 */
	Long addNumber;
	private String zixunCardId;
	private String zixunTitle;

	// entry codes come from HomeEntryClickListener
	void openEntry(int type) {
		switch (type) {
		case 5: // bank cards
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "lq_main_banka");
			RecommendHelper.getRecommendIntent(getActivity(), -1, null, null, null, false);
			break;
		case 6: // loans
			// loadCards runs first, so loanCardId and loanTitle are refreshed from the database
			// before they go into the intent.
			loadCards("2");
			intent = new Intent(getActivity(), TianBiaoActivity.class);
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "lq_main_daikuan");
			intent.putExtra("card_id", loanCardId);
			intent.putExtra("title", loanTitle);
			startActivity(intent);
			break;
		case 7: // history
			startActivity(new Intent(getActivity(), HistoryActivity.class));
			break;
		case 8: // card scan
			startActivity(new Intent(getActivity(), Card_Recognition.class));
			break;
		case 9: // news
			loadCards("4");
			intent = new Intent(getActivity(), TianBiaoActivity.class);
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "lq_main_zixun");
			intent.putExtra("card_id", zixunCardId);
			intent.putExtra("title", zixunTitle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reads the undeleted lq_bank_card rows with the given id, grouped by button_type and newest
	 * first, and stores each in fields chosen by button_type. A button_type of 0 sets loanCardId
	 * and loanTitle, 1 sets jumpType, and 2 sets zixunCardId and zixunTitle. Later rows overwrite
	 * earlier ones, and when nothing matches, the fields keep what an earlier call left, possibly
	 * null. For example, row id 2 with button_type 0 and card_name X makes loadCards("2") set
	 * loanCardId to "2" and loanTitle to X.
	 */
	private void loadCards(String cardId) {
		Cursor cursor = DatabaseHelper.getInstance(getActivity()).openDatabase().query(
				"lq_bank_card",
				new String[] { "id", "card_name", "button_type", "jump_type" },
				"flag_del=0 and id=?", new String[] { cardId },
				"button_type", null, "date_update desc");
		if (cursor != null) {
			while (true) {
				if (!cursor.moveToNext()) {
					break;
				} else {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String buttonType = cursor.getString(cursor
							.getColumnIndex("button_type"));
					String cardName = cursor.getString(cursor
							.getColumnIndex("card_name"));
					if (!TextUtils.isEmpty(buttonType)) {
						if (buttonType.equals("0")) {
							loanCardId = id;
							loanTitle = cardName;
						} else {
							if (buttonType.equals("1")) {
								jumpType = cursor.getString(cursor
										.getColumnIndex("jump_type"));
							} else {
								if (buttonType.equals("2")) {
									zixunCardId = id;
									zixunTitle = cardName;
								}
							}
						}
					}
				}
			}
			cursor.close();
		}
		// The database is closed even when the cursor was null.
		DatabaseHelper.getInstance(getActivity()).closeDatabase();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle saved) {
		View v = inflater.inflate(2130903045, viewGroup, false);
		RelativeLayout imBank = (RelativeLayout) v.findViewById(R.id.im_bank);
		RelativeLayout imLoan = (RelativeLayout) v.findViewById(R.id.im_loan);
		RelativeLayout imBill = (RelativeLayout) v.findViewById(R.id.im_bill);
		RelativeLayout imNews = (RelativeLayout) v.findViewById(R.id.im_news);
		counterText = (TextView) v.findViewById(R.id.txt);
		counterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TimeCounter tc = new TimeCounter();
		tc.updateCounter(counterText, getActivity(), 5000, "20131025112950", Integer.valueOf(2), Integer.valueOf(52),
				Integer.valueOf(15000), Boolean.valueOf(true));
		// Each thread makes one pass through colors, and onResume starts another pass.
		new BannerColorThread(this).start();
		// Read from the same TimeCounter only after updateCounter has run.
		addNumber = tc.getIncrement();
		counterText.setOnClickListener(new PersonClickListener(this));
		// One listener serves all five tiles and dispatches by view id.
		View.OnClickListener onclickListener = new HomeEntryClickListener(this);
		imLoan.setOnClickListener(onclickListener);
		imBank.setOnClickListener(onclickListener);
		imBank.setOnLongClickListener(new BankCardsLongClickListener(this));
		imBill.setOnClickListener(onclickListener);
		imNews.setOnClickListener(onclickListener);
		v.findViewById(R.id.im_card).setOnClickListener(onclickListener);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		new BannerColorThread(this).start();
	}

}
