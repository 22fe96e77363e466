package com.quavivio.lingqian;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.form.LoopPagerAdapter;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * 账单提醒: opened from the bill notification with the extras bill_id, alarm_step (days left to the
 * due date) and credit_card_name. Shows the bill's unpaid, bill and repaid amounts, opens the card's
 * account, the calculators, the bank's phone and the loan page, and draws a lottery number.
 */
public class CCM_BillReminder extends Activity {

	/** card_id, bank_name, BankCode, RepaymentDate of the bill */
	HashMap billData = new HashMap();
	/** the bill's bill_start, bill_end and state_date */
	private String[] billPeriod = new String[3];
	int transactionCount;
	int currentTab;

	TextView netAmountText;
	TextView incomeText;
	TextView expensesText;
	private TextView transactionCountText;
	private ImageView tabDot1;
	private ImageView tabDot2;

	/** the day of the week, 0 Sunday: 0, 2 and 4 draw six numbers and one, the others five and two */
	int lotteryType;
	/** true once a new draw replaced the first numbers */
	boolean hasPendingChange;
	ArrayList drawNumbers1 = new ArrayList();
	ArrayList drawNumbers2 = new ArrayList();
	TextView flipText1, flipText2, flipText3, flipText4, flipText5, flipText6, flipText7;
	TextView drawText1, drawText2, drawText3, drawText4, drawText5, drawText6, drawText7;
	private View flipLayout;
	private View drawLayout;
	private Animation[] reelAnimations;

	// The reels' counters: each counts its warm-up runs up to a threshold, then steps its
	// number up to the drawn one (see the Reminder*AnimListener classes).
	int animationCount, extraIndex, maxExtraIndex;
	int animCount2, progress2, maxProgress2;
	int animCount3, progress3, maxProgress3;
	int animCount4, progress4, maxProgress4;
	int animCount5, progress5, maxProgress5;
	int primaryIndex, primaryRound, primaryLimit;
	int secondaryIndex, secondaryRound, secondaryLimit;

	private ReminderHandler handler = new ReminderHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bill_reminder);
		Intent intent = getIntent();

		View page1 = getLayoutInflater().inflate(R.layout.view_bill_remind_vp_item1, null);
		View page2 = getLayoutInflater().inflate(R.layout.view_bill_remind_vp_item2, null);
		netAmountText = (TextView) page1.findViewById(R.id.reminder_net_amount);
		expensesText = (TextView) page2.findViewById(R.id.reminder_expenses);
		incomeText = (TextView) page2.findViewById(R.id.reminder_income);
		transactionCountText = (TextView) page2.findViewById(R.id.reminder_trade_count);
		ArrayList pages = new ArrayList();
		pages.add(page1);
		pages.add(page2);
		ViewPager pager = (ViewPager) findViewById(R.id.reminder_viewpager);
		pager.setAdapter(new LoopPagerAdapter(pages, false));
		pager.setOnPageChangeListener(new ReminderPageChangeListener(this));
		tabDot1 = (ImageView) findViewById(R.id.reminder_dot1);
		tabDot2 = (ImageView) findViewById(R.id.reminder_dot2);
		changeTab(this, 0);

		((TextView) findViewById(R.id.reminder_title)).setText(intent.getStringExtra("credit_card_name"));
		String step = intent.getStringExtra("alarm_step");
		((TextView) findViewById(R.id.reminder_due_text)).setText("0".equals(step) ? "今天是还款日" : "距还款日还有" + step + "天");
		loadBill(intent.getStringExtra("bill_id"));

		findViewById(R.id.reminder_account_button).setOnClickListener(new ReminderAccountClickListener(this));
		findViewById(R.id.reminder_fenqi_button).setOnClickListener(new ReminderCalculatorClickListener(this));
		findViewById(R.id.reminder_xunhuan_button).setOnClickListener(new ReminderRepaymentClickListener(this));
		findViewById(R.id.reminder_zhinajin_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent lateFee = new Intent(CCM_BillReminder.this, CCM_ZhiNaJin_Calculate.class);
				lateFee.putExtra("zd_money", expensesText.getText().toString());
				lateFee.putExtra("bankname", (String) billData.get("bank_name"));
				lateFee.putExtra("huankuan_money", incomeText.getText().toString());
				startActivity(lateFee);
			}
		});
		findViewById(R.id.reminder_dial_button).setOnClickListener(new ReminderDialClickListener(this));
		findViewById(R.id.reminder_loan_button).setOnClickListener(new LoanAdClickListener(this));

		flipLayout = findViewById(R.id.reminder_flip_layout);
		drawLayout = findViewById(R.id.reminder_draw_layout);
		flipText1 = (TextView) findViewById(R.id.flip_text1);
		flipText2 = (TextView) findViewById(R.id.flip_text2);
		flipText3 = (TextView) findViewById(R.id.flip_text3);
		flipText4 = (TextView) findViewById(R.id.flip_text4);
		flipText5 = (TextView) findViewById(R.id.flip_text5);
		flipText6 = (TextView) findViewById(R.id.flip_text6);
		flipText7 = (TextView) findViewById(R.id.flip_text7);
		drawText1 = (TextView) findViewById(R.id.draw_text1);
		drawText2 = (TextView) findViewById(R.id.draw_text2);
		drawText3 = (TextView) findViewById(R.id.draw_text3);
		drawText4 = (TextView) findViewById(R.id.draw_text4);
		drawText5 = (TextView) findViewById(R.id.draw_text5);
		drawText6 = (TextView) findViewById(R.id.draw_text6);
		drawText7 = (TextView) findViewById(R.id.draw_text7);
		reelAnimations = new Animation[] { reelAnimation(new ReminderAnimationListener(this, handler)),
				reelAnimation(new ReminderAnimListener2(this, handler)), reelAnimation(new ReminderAnimListener3(this, handler)),
				reelAnimation(new ReminderAnimListener4(this, handler)), reelAnimation(new ReminderAnimListener5(this, handler)),
				reelAnimation(new ReminderPrimaryAnimListener(this, handler)),
				reelAnimation(new ReminderSecondaryAnimListener(this, handler)) };

		// The sixth number is a main number on the days of six, a second one on the others.
		lotteryType = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		boolean sixNumbers = lotteryType == 0 || lotteryType == 2 || lotteryType == 4;
		flipText6.setBackgroundResource(sixNumbers ? R.drawable.caipiao_red : R.drawable.caipiao_bule);
		drawText6.setBackgroundResource(sixNumbers ? R.drawable.caipiao_red : R.drawable.caipiao_bule);
		if (sixNumbers) {
			drawNumbers(6, 32);
			drawBonusNumbers(1, 15);
		} else {
			drawNumbers(5, 34);
			drawBonusNumbers(2, 11);
		}
		ArrayList numbers = new ArrayList(drawNumbers1);
		numbers.addAll(drawNumbers2);
		TextView[] flipTexts = { flipText1, flipText2, flipText3, flipText4, flipText5, flipText6, flipText7 };
		for (int i = 0; i < flipTexts.length; i++) {
			flipTexts[i].setText(CommonUtils.padTwoDigits((Integer) numbers.get(i)));
		}
		findViewById(R.id.reminder_reset_button).setOnClickListener(new ReminderResetClickListener(this, handler));
		findViewById(R.id.reminder_buy_button).setOnClickListener(new ReminderAdClickListener(this));
	}

	private Animation reelAnimation(Animation.AnimationListener listener) {
		Animation animation = new AlphaAnimation(0.3f, 1f);
		animation.setDuration(40);
		animation.setAnimationListener(listener);
		return animation;
	}

	/** Reads the bill and the card's transactions of its period and shows the amounts. */
	private void loadBill(String billId) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.query("lq_bill", new String[] { "card_id", "bank_code", "bank_name", "pay_due_date",
				"bill_start", "bill_end", "state_date", "curr_balance" }, "pk_id=?", new String[] { billId }, null,
				null, null);
		String billAmount = "0";
		if (cursor.moveToNext()) {
			billData.put("card_id", cursor.getString(0));
			billData.put("BankCode", cursor.getString(1));
			billData.put("bank_name", cursor.getString(2));
			billData.put("RepaymentDate", cursor.getString(3));
			billPeriod = new String[] { cursor.getString(4), cursor.getString(5), cursor.getString(6) };
			billAmount = cursor.getString(7);
		}
		cursor.close();
		String cardId = (String) billData.get("card_id");
		String stateDate = getBillPeriod(2);
		// repaid: the card's income since the statement day
		String repaid = "0";
		cursor = db.query("lq_trans_details", new String[] { "trade_money" }, "card_id=? and sz_flag=1 and post_date>?",
				new String[] { cardId, stateDate }, null, null, null);
		while (cursor.moveToNext()) {
			repaid = MoneyUtils.addAmounts(repaid, cursor.getString(0));
		}
		cursor.close();
		// purchases from the previous statement day (exclusive) to this one, as the calculators count them
		String fromDate = CommonUtils.previousMonth(stateDate.substring(0, 7)) + "-" + stateDate.substring(8, 10);
		cursor = db.query("lq_trans_details", new String[] { "pk_id" },
				"card_id=? and sz_flag=0 and post_date>? and post_date<=?", new String[] { cardId, fromDate, stateDate },
				null, null, null);
		transactionCount = cursor.getCount();
		cursor.close();
		dbHelper.closeDatabase();

		String unpaid = MoneyUtils.subtractAmounts(billAmount, repaid);
		expensesText.setText(MoneyUtils.formatAmount(billAmount));
		incomeText.setText(MoneyUtils.formatAmount(repaid));
		transactionCountText.setText(String.valueOf(transactionCount));
		netAmountText.setText(MoneyUtils.formatAmount(unpaid.startsWith("-") ? "0" : unpaid));
	}

	/** 0 bill_start, 1 bill_end, 2 state_date (the statement day) */
	String getBillPeriod(int index) {
		return billPeriod[index];
	}

	/** The bank's credit-card hotline from lq_bank. */
	String getBankPhone() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		Cursor cursor = dbHelper.openDatabase().query("lq_bank", new String[] { "tel_creditcard" }, "bank_code=?",
				new String[] { (String) billData.get("BankCode") }, null, null, null);
		String phone = cursor.moveToNext() ? cursor.getString(0) : "";
		cursor.close();
		dbHelper.closeDatabase();
		return phone;
	}

	/** Marks the pager's page: green dot on the shown one. */
	static void changeTab(CCM_BillReminder reminder, int index) {
		reminder.tabDot1.setImageResource(index == 0 ? R.drawable.bill_reminder_vp_lvdian : R.drawable.bill_reminder_vp_huidian);
		reminder.tabDot2.setImageResource(index == 1 ? R.drawable.bill_reminder_vp_lvdian : R.drawable.bill_reminder_vp_huidian);
	}

	/** count distinct numbers from 1 to max + 1, in ascending order */
	private static ArrayList pickNumbers(int count, int max) {
		ArrayList numbers = new ArrayList();
		Random random = new Random();
		while (numbers.size() < count) {
			Integer number = random.nextInt(max + 1) + 1;
			if (!numbers.contains(number)) {
				numbers.add(number);
			}
		}
		Collections.sort(numbers);
		return numbers;
	}

	void drawNumbers(int count, int max) {
		drawNumbers1 = pickNumbers(count, max);
	}

	void drawBonusNumbers(int count, int max) {
		drawNumbers2 = pickNumbers(count, max);
	}

	/**
	 * 1: a new draw, the reels start; 6, 2 to 5, 7 and 8: reel 1, 2 to 5, 6 and 7 shows the number
	 * and runs again (its listener stops sending once the drawn number is shown).
	 */
	void onHandlerMessage(int what, int value) {
		TextView[] reels = { drawText1, drawText2, drawText3, drawText4, drawText5, drawText6, drawText7 };
		if (what == 1) {
			flipLayout.setVisibility(View.GONE);
			drawLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < reels.length; i++) {
				reels[i].startAnimation(reelAnimations[i]);
			}
			return;
		}
		int reel = what == 6 ? 0 : what < 6 ? what - 1 : what - 2;
		reels[reel].setText(CommonUtils.padTwoDigits(value));
		reels[reel].startAnimation(reelAnimations[reel]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: back from the card's account, where the bill may have changed
		if (requestCode == 1) {
			loadBill(getIntent().getStringExtra("bill_id"));
		}
	}
}
