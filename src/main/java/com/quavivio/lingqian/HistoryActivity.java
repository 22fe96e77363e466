/*
 * Builds the rows for HistoryAdapter from the local database. loadHistory clears historyList and
 * adds one row per lq_credit_card record through cardRow. It then adds one row per undeleted
 * lq_history application and refreshes the adapter. For a credit card, cardRow works out the
 * current statement cycle, the next due date, the amount owed and the limit left, using the card's
 * statement and repayment settings, lq_trans_details and the newest lq_bill; a debit card gets
 * totals in and out. text() runs the single-value queries and yields "" instead of null.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's cards (lq_credit_card with their current bill, types "1") and card applications
 * (lq_history, types "0") as HistoryAdapter rows, or the empty view.
 */
public class HistoryActivity extends Activity {

	Context context;
	/**
	 * The adapter is set up once in onCreate, so loadHistory clears and refills this same list
	 * rather than replacing it.
	 */
	ArrayList historyList = new ArrayList();
	HistoryAdapter historyAdapter;
	ListView listView;
	View emptyView;
	/** "0" card progress, "1" card opening: the SMS command kind the last button asked for. */
	String smsType = "0";

	private DateHelper dateHelper = new DateHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_history);
		context = this;
		listView = (ListView) findViewById(R.id.history_list);
		emptyView = findViewById(R.id.history_empty);
		findViewById(R.id.history_go).setOnClickListener(new HistoryDialogClickListener(this));
		historyAdapter = new HistoryAdapter(this);
		listView.setAdapter(historyAdapter);
		loadHistory();
	}

	/** Reads the cards, then the applications, into historyList and shows the list or the empty view. */
	void loadHistory() {
		// Clearing first keeps a reload from adding rows twice.
		historyList.clear();
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		// Cards come first in pk_id order. Applications follow, newest write_time first, and any
		// with flag_del other than 0 are skipped.
		Cursor card = db.query("lq_credit_card", null, null, null, null, null, "pk_id");
		while (card.moveToNext()) {
			// cardRow runs more queries on the same open database while this cursor is still open.
			historyList.add(cardRow(db, card));
		}
		card.close();
		Cursor history = db.query("lq_history", null, "flag_del=0", null, null, null, "write_time desc");
		while (history.moveToNext()) {
			HashMap row = new HashMap();
			row.put("types", "0");
			row.put("pk_id", history.getString(history.getColumnIndex("pk_id")));
			row.put("card_id", history.getString(history.getColumnIndex("card_id")));
			row.put("kk_card_id", history.getString(history.getColumnIndex("kk_card_id")));
			row.put("bank_code", history.getString(history.getColumnIndex("bank_code")));
			row.put("time", history.getString(history.getColumnIndex("write_time")));
			row.put("card_progress", history.getString(history.getColumnIndex("card_progress")));
			row.put("card_progress_start", "0");
			// Only is_finish "1" counts as done; any other value, null included, shows 申请中.
			row.put("steps", "1".equals(history.getString(history.getColumnIndex("is_finish"))) ? "申请成功" : "申请中");
			// An unknown bank_code gives an empty bankname.
			row.put("bankname", text(db, "select name from lq_bank where bank_code=?", (String) row.get("bank_code")));
			historyList.add(row);
		}
		history.close();
		// Both cursors are closed before the shared database is released.
		helper.closeDatabase();
		emptyView.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
		historyAdapter.notifyDataSetChanged();
	}

	/** One card with the figures HistoryAdapter shows for a credit ("0") or debit ("1") card. */
	private HashMap cardRow(SQLiteDatabase db, Cursor card) {
		HashMap row = new HashMap();
		String[] columns = { "card_type", "credit_card_name", "credit_card_number", "credit_limit_cny", "credit_limit_usd",
				"default_money", "repayment_date", "repayment_date_flag", "zd_date", "zd_day_trade_flag" };
		for (String column : columns) {
			row.put(column, card.getString(card.getColumnIndex(column)));
		}
		String cardId = card.getString(card.getColumnIndex("pk_id"));
		row.put("types", "1");
		row.put("credit_pk_id", cardId);
		row.put("credit_bank_code", card.getString(card.getColumnIndex("bank_code")));
		String today = dateHelper.getToday();
		String month = dateHelper.getCurrentMonth();
		String expense = "select sum(trade_money) from lq_trans_details where card_id=? and sz_flag=0";
		String income = "select sum(trade_money) from lq_trans_details where card_id=? and sz_flag=1";
		row.put("money_out", MoneyUtils.formatNumber(text(db, expense, cardId)));
		if ("1".equals(row.get("card_type"))) {
			// Matches post_date's first seven characters against month, e.g. a month whose
			// characters 5–7 are "03" gives the row month "3".
			String inMonth = " and substr(post_date,1,7)=?";
			row.put("month", String.valueOf(Integer.parseInt(month.substring(5, 7))));
			row.put("money_in", MoneyUtils.formatNumber(text(db, income, cardId)));
			row.put("money_month_in", MoneyUtils.formatNumber(text(db, income + inMonth, cardId, month)));
			row.put("money_month_out", MoneyUtils.formatNumber(text(db, expense + inMonth, cardId, month)));
			row.put("bottom_message", "截至" + today);
			return row;
		}
		// The cycle runs from the last statement date (excluded) to the next one; a statement
		// date that is today still counts as ahead.
		int zd = Integer.parseInt(MoneyUtils.orZero((String) row.get("zd_date")));
		String thisStatement = dateHelper.getDateOfMonth(month, zd);
		boolean ahead = dateHelper.daysBetween(today, thisStatement) >= 0;
		String lastStatement = ahead ? dateHelper.getDateOfMonth(dateHelper.shiftMonth(month), zd) : thisStatement;
		String nextStatement = ahead ? thisStatement : dateHelper.getDateOfMonth(dateHelper.nextMonth(month), zd);
		// Only a lower bound is applied: every expense posted after the last statement counts as
		// this cycle's spending.
		String spent = MoneyUtils.formatNumber(text(db, expense + " and post_date>?", cardId, lastStatement));
		row.put("dangqian_month", String.valueOf(Integer.parseInt(nextStatement.substring(5, 7))));
		row.put("dangqi_xiaofei", spent);
		row.put("zhangdanri", monthDay(thisStatement));
		row.put("zhangdanri_next", monthDay(nextStatement));
		String nextDue = dueDate(nextStatement, zd, (String) row.get("repayment_date"), (String) row.get("repayment_date_flag"));
		// The longest interest-free span: days from the last statement to the due date of the bill
		// the next statement produces.
		row.put("zuichangmianxiqi", String.valueOf(dateHelper.daysBetween(lastStatement, nextDue)));

		String owed = "0";
		String state;
		int days;
		// Only the newest bill by state_date is read.
		Cursor bill = db.query("lq_bill", new String[] { "state_date", "pay_due_date", "curr_balance", "repayment_flag" },
				"card_id=?", new String[] { cardId }, null, null, "state_date desc", "1");
		if (bill.moveToNext()) {
			String due = bill.getString(bill.getColumnIndex("pay_due_date"));
			boolean repaid = "1".equals(bill.getString(bill.getColumnIndex("repayment_flag")));
			row.put("bottom_message", "上期账单" + bill.getString(bill.getColumnIndex("state_date")) + (repaid ? " 已还款" : " 未还款"));
			// A balance counts as owed only when the bill is unrepaid, its due date is a full date
			// of at least ten characters, and that date is today or later. A past due date leaves
			// owed at "0".
			if (!repaid && due != null && due.length() >= 10 && dateHelper.daysBetween(today, due) >= 0) {
				owed = MoneyUtils.formatNumber(bill.getString(bill.getColumnIndex("curr_balance")));
			}
		} else {
			row.put("bottom_message", "暂无账单");
		}
		if (!owed.equals("0")) {
			state = "weihuan";
			// Goes back to the single bill row, so the days are counted to its due date.
			bill.moveToFirst();
			days = dateHelper.daysBetween(today, bill.getString(bill.getColumnIndex("pay_due_date")));
		} else if (ahead) {
			state = "weichu";
			days = dateHelper.daysBetween(today, thisStatement);
		} else {
			state = "other";
			days = dateHelper.daysBetween(today, nextStatement);
		}
		bill.close();
		row.put("state", state);
		row.put("day_number", String.valueOf(days));
		row.put("money_yinghuan", owed);
		// The limit left is the CNY limit minus this cycle's spending minus the amount owed, e.g.
		// 10000 − 1200 − 3000 = 5800.
		row.put("shengyu_edu", MoneyUtils.subtractAmounts(MoneyUtils.subtractAmounts((String) row.get("credit_limit_cny"), spent), owed));
		return row;
	}

	/**
	 * The due date of the bill of statement date stmt, by the card's repayment day as
	 * AccountSetActivity.updateBillDates counts it: flag "0" a day of the next month, else a count of
	 * days after the statement; day "0" the month end.
	 */
	private String dueDate(String stmt, int zd, String repaymentDate, String repaymentDateFlag) {
		// An empty repayment day is read as 0.
		int day = Integer.parseInt(MoneyUtils.orZero(repaymentDate));
		if (day == 0) {
			// Day 0 gives the month end of the statement's month, or of the next month when the
			// statement day is also 0.
			return dateHelper.getDateOfMonth(zd == 0 ? dateHelper.nextMonth(stmt.substring(0, 7)) : stmt.substring(0, 7), 0);
		}
		if ("0".equals(MoneyUtils.orZero(repaymentDateFlag))) {
			// Flag "0", or an empty flag, means a fixed day in the month after the statement, e.g.
			// day 5 gives the 5th of that next month.
			return dateHelper.getDateOfMonth(dateHelper.nextMonth(stmt.substring(0, 7)), day);
		}
		// Any other flag counts days from the statement date, e.g. 20 gives the statement date
		// plus 20 days.
		return dateHelper.getDateAfterDays(stmt, day);
	}

	private static String monthDay(String date) {
		// Expects "yyyy-MM-dd" and drops leading zeros, so "-03-07" at the end becomes "3月7日".
		return Integer.parseInt(date.substring(5, 7)) + "月" + Integer.parseInt(date.substring(8, 10)) + "日";
	}

	/** The first column of the first row of sql, or "" when there is none. */
	private static String text(SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		String value = "";
		// A NULL result, as sum() gives over no rows, and an empty result both come back as "",
		// never null.
		if (c.moveToNext() && !c.isNull(0)) {
			value = c.getString(0);
		}
		c.close();
		return value;
	}

	/** Bank logos of applications show in grey: the card is not there yet. */
	static Bitmap convertLogoBitmap(Bitmap logo) {
		if (logo == null) {
			return null;
		}
		// A new ARGB_8888 bitmap of the same size is drawn, so the logo passed in is not changed.
		Bitmap grey = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// A saturation of 0 removes all colour, leaving grey tones.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(logo, 0, 0, paint);
		return grey;
	}

	/** Asks before handing the bank's SMS command of kind smsType to SmsActivity. */
	void showSmsDialog(String title, String phoneType, String bankCode, String smsType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		// Any smsType other than "0" shows the card-opening text.
		builder.setMessage(smsType.equals("0") ? R.string.sms_card_progress : R.string.sms_card_open);
		builder.setPositiveButton(R.string.sms_post, new SmsLaunchClickListener(this, title, phoneType, bankCode, smsType));
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AccountActivity answers 1 when the card or its bills changed.
		if (resultCode == 1) {
			loadHistory();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every analytics onPause here is matched by the onResume below.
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
		// Set in onStart, so the up button and title are applied again each time the screen
		// becomes visible.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.history_title);
		actionBar.show();
	}
}
