/*
 * Activity that estimates revolving-credit interest for one card statement. onCreate reads the
 * bill, dates and repayment from the launching Intent, and loadCreditCards resolves the card and
 * its statement and repayment dates. calculate then validates the inputs, calls computePenalty
 * over the statement's transactions and fills resultItems for the list adapter. computePenalty
 * returns its total but also leaves it in the static totalPenalty, which calculate reads right
 * after the call, so the two methods share that state. resultItems keeps the header entry added in
 * onCreate, and each calculate run replaces everything after it.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CCM_XunHuanLiXi extends Activity {
	/**
	 * Amounts and dates are kept as strings and parsed with Float.valueOf on each use; dates are
	 * cut by substring position as yyyy-MM-dd.
	 */
	String billAmount = "0";
	String minRepayText = "0";
	String repaymentAmount = "0";// 实际还款金额
	String statementDate = "";// 账单日
	String repaymentDate = "";// 还款日
	private boolean isFirstLoad = true;

	String[] minRatioOptions = { "5%", "10%" };
	/**
	 * Index 1 selects "10%" in minRatioOptions.
	 */
	int minRatioIndex = 1;
	private static String FLAG_ZERO = "0";
	private static String FLAG_ONE = "1";
	private static String FLAG_TWO = "2";
	private static String FLAG_THREE = "3";
	/**
	 * Static, so shared by every instance and by every computePenalty call; both running totals
	 * are reset at the start of each calculation.
	 */
	static float runningAmount = 0;// 式中：T-消费金额SUM累加值
	static float totalPenalty = 0;// 提前还款延滞金额SUM累加值
	String accountId = "0";
	private String bankName = "建设银行";
	private Calendar calendar = Calendar.getInstance();
	/**
	 * The date up to which unpaid parts keep accruing; when the Intent gives none, calculate
	 * derives it once and keeps it for later runs.
	 */
	private String calculateDate;
	LinearLayout contentLayout;
	ListView resultList;
	private InterestListAdapter adapter;
	/**
	 * Each entry carries a "type" key: "0" for the entry added in onCreate, "1" for the entry
	 * added before the details, "2" for each transaction detail and "3" for the closing summary.
	 */
	ArrayList<HashMap> resultItems = new ArrayList<HashMap>();
	int pageIndex = 0; // 当前页码
	private int pageOffset = 0; // 页码偏移数
	int startIndex = 1; // 查询结果起始索引
	int pageSize = 10; // 查询页大小
	Button statementDateButton;
	EditText repaidAmountEdit;
	EditText billAmountEdit;
	EditText repayEdit;
	Button repaymentDateButton;
	Button minRatioButton;
	Button accountPickButton;
	Button submitButton;
	/**
	 * Parallel arrays filled by loadCreditCards, one slot per card and indexed alike;
	 * selectedIndex points into them.
	 */
	String[] cardNames;
	String[] cardIds;
	String[] statementDates;
	String[] repaymentDates;
	int selectedIndex;
	final Handler uiHandler = new Handler();
	private Runnable refreshTask = new XunHuanLiXiScrollRunnable(this);

	/**
	 * Checks the inputs in a fixed order and stops at the first gap with a toast, so a tap shows
	 * at most one message.
	 */
	final void calculate() {
		if (TextUtils.isEmpty(this.billAmountEdit.getText())
				|| !(Float.valueOf(this.billAmount) > 0)) {
			Toast.makeText(this, "请先填写账单金额。", Toast.LENGTH_LONG).show();// 金额大于零

		} else if (TextUtils.isEmpty(this.accountId)
				|| this.accountId.equals("0")) {
			Toast.makeText(this, "请先选择账户。", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(this.statementDateButton.getText())) {
			Toast.makeText(this, "请先填写账单日。", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(this.repaymentDateButton.getText())) {
			Toast.makeText(this, "请先填写还款日。", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(this.minRatioButton.getText())) {
			Toast.makeText(this, "请先选择最低还款比例。", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(this.repaidAmountEdit.getText())
				|| !MoneyUtils.isNotNegative(this.repaymentAmount, "0")) {
			Toast.makeText(this, "请先填写还款金额。", Toast.LENGTH_LONG).show();

		} else {
			// remove the previous results, keeping only the first item
			if (resultItems.size() > 0) {
				while (resultItems.size() > 1) {
					resultItems.remove(1);
				}
			}

			runningAmount = 0;// 式中：T-消费金额SUM累加值
			totalPenalty = 0;// 提前还款延滞金额SUM累加值
			// The day digits at positions 8 to 10 are appended to CommonUtils.nextMonth of the
			// yyyy-MM part, so the same day of month is kept.
			if (TextUtils.isEmpty(this.calculateDate)) {
				// 计算日是下期账单日：未还部分计息至该日
				this.calculateDate = CommonUtils.nextMonth(statementDate
						.substring(0, 7)) + "-"
						+ statementDate.substring(8, 10);
			}
			ArrayList reminderList = new ArrayList();

			// When bankName contains that bank's name, mayBeRate is false and the part of spending
			// covered by the repayment accrues nothing; every other bank, or a null bankName,
			// accrues on it too.
			if (!TextUtils.isEmpty(bankName) && bankName.contains("工商银行")) {
				computePenalty(this, this.accountId + "", this.repaymentAmount,
						this.repaymentDate, this.statementDate,
						this.calculateDate, reminderList, false);
			} else {
				computePenalty(this, this.accountId + "", this.repaymentAmount,
						this.repaymentDate, this.statementDate,
						this.calculateDate, reminderList, true);
			}

			HashMap paymentData = new HashMap();
			paymentData.put("type", "1");
			resultItems.add(paymentData);

			// ArrayList is equal to null, then the database has no data.
			if (reminderList != null && reminderList.size() > 0) {
				for (int p = 0; p < reminderList.size(); p++) {
					HashMap penaltyItem = (HashMap) reminderList.get(p);
					// data[1] -- 计算出来的延期的利息信息列表
					penaltyItem.put("type", "2");
					resultItems.add(penaltyItem);
				}
			}

			HashMap summaryItem = new HashMap();
			DecimalFormat df = new DecimalFormat("#0.00");
			String totalPenaltyStr = df.format(totalPenalty);
			summaryItem.put("allPenalty", totalPenaltyStr);

			// Example: bill 2000, interest 15.50 and repaid 1000 give 1015.50 still owed; a result
			// of zero or below is shown as "0".
			if (Float.valueOf(billAmount) + totalPenalty
					- Float.valueOf(repaymentAmount) > 0) {
				String allMoneyStr = df.format(Float.valueOf(billAmount)
						+ totalPenalty - Float.valueOf(repaymentAmount));
				summaryItem.put("allMoney", allMoneyStr);
			} else {
				summaryItem.put("allMoney", "0");
			}
			summaryItem.put("type", "3");
			resultItems.add(summaryItem);
			adapter.notifyDataSetChanged();// 通知ListView刷新
			resultList.smoothScrollToPosition(resultItems.size() - 1);// 滚动到最后一个条目
		}
	}

	/**
	 * 计算指定卡在上期账单日与本期账单日之间 sz_flag=0 的各笔交易的利息，每笔明细写入 returnList。
	 * 
	 * @param cardId
	 *            卡号
	 * @param paymentAmountStr
	 *            还款额
	 * @param paymentDateStr
	 *            还款日（还款期限）
	 * @param statementDateStr
	 *            账单日
	 * @param compareDate
	 *            计算的日期
	 * @param returnList
	 *            每笔交易的计算明细
	 * @param mayBeRate
	 *            还款额以内的部分是否计息
	 * @return 利息合计
	 */
	public static float computePenalty(Context context, String cardId,
			String paymentAmountStr, String paymentDateStr,
			String statementDateStr, String compareDate,
			ArrayList returnList, boolean mayBeRate) {
		// Resetting here makes the returned total cover only this call, even when it is called
		// from outside calculate.
		runningAmount = 0;// 式中：T-消费金额SUM累加值
		totalPenalty = 0;// 提前还款延滞金额SUM累加值
		// A null list is replaced by a local one, so a caller passing null gets the total but no
		// details.
		if (returnList != null) {
			returnList.clear(); // 清空集合，准备开始计算
		} else {
			returnList = new ArrayList();
		}

		DateHelper dateHelper = new DateHelper();

		float paymentAmountValue = Float.valueOf(paymentAmountStr);

		// The window starts at the previous statement day, exclusive, and ends at
		// statementDateStr, inclusive.
		String fromDateStr = statementDateStr.substring(0, 7);
		// The window start is the same day one month before the statement date, and the query
		// excludes it.
		fromDateStr = CommonUtils.previousMonth(fromDateStr);// 获得开始日
		fromDateStr = fromDateStr + "-" + statementDateStr.substring(8, 10);

		// days from the repayment date to the calculation date
		int overdueDays = dateHelper
				.daysBetween(paymentDateStr, compareDate);

		HashMap map;
		DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);

		SQLiteDatabase mydb = dbhelper.openDatabase();
		// Only sz_flag=0 rows of this card inside the window, oldest first, because the running
		// total decides which purchases the repayment covers first.
		Cursor cursor = mydb.query("lq_trans_details", // 表名
				new String[] { "trade_money", "post_date", "sz_flag" },
				"card_id=? and post_date>? and post_date<=? and  sz_flag=0",
				new String[] { cardId, fromDateStr, statementDateStr },// ?数值
				null, null, // 不对分组进行过滤
				"post_date"); // 按 post_date 排序

		while (cursor.moveToNext()) {
			map = new HashMap();
			String moneyStr = cursor.getString(cursor
					.getColumnIndex("trade_money"));
			String transDateStr = cursor.getString(cursor
					.getColumnIndex("post_date"));
			// interestDays -- 本笔交易的计息天数
			int interestDays = dateHelper.daysBetween(transDateStr,
					paymentDateStr);
			float tempPenalty = 0;
			// Example with repayment 1000 and purchases 600 then 700: the 600 stays within and
			// accrues 600 × fineThreshold × its days to the repayment date, but only when
			// mayBeRate. The 700 crosses: tempMoney = 1300 − 1000 = 300, so 400 accrues for those
			// days and 300 for those days plus overdueDays. Any later purchase accrues in full for
			// the longer span, and a zero repayment sends every purchase there.
			if (runningAmount < paymentAmountValue
					&& runningAmount + Float.valueOf(moneyStr) <= paymentAmountValue) {
				// the accumulated amount stays within the repayment amount
				if (mayBeRate) {
					tempPenalty = mayBeRate ? (Float.valueOf(moneyStr)
							* CommonUtils.fineThreshold * interestDays) : 0;
				}
			} else if (runningAmount < paymentAmountValue
					&& runningAmount + Float.valueOf(moneyStr) > paymentAmountValue) {
				// this transaction crosses the repayment amount
				float tempMoney = runningAmount
						+ Float.valueOf(moneyStr).floatValue()
						- paymentAmountValue;
				tempPenalty = mayBeRate ? ((Float.valueOf(moneyStr).floatValue() - tempMoney)
						* CommonUtils.fineThreshold * interestDays) : 0;
				// The covered part (money minus tempMoney) is charged as above; from here the days
				// include overdueDays, and the part over the repayment (tempMoney) is charged for
				// that longer span.
				interestDays += overdueDays;

				tempPenalty += (CommonUtils.fineThreshold
						* tempMoney * interestDays);
			} else {
				// the repayment amount is already used up
				interestDays += overdueDays;
				tempPenalty = (Float.valueOf(moneyStr)
						* CommonUtils.fineThreshold * interestDays);
			}

			DecimalFormat df = new DecimalFormat("#0.00");

			String tempPenaltyStr = df.format(tempPenalty);

			// 分期利息
			map.put("Penalty", tempPenaltyStr);
			map.put("TradeMoney", moneyStr);
			map.put("TradeDate", transDateStr);
			// For crossing and later rows dayNumber is the extended count, though the covered part
			// of a crossing row used the shorter one.
			map.put("dayNumber", String.valueOf(interestDays));
			returnList.add(map);
			// 加上当前日期的分期利息
			totalPenalty += tempPenalty;
			// 加上当前交易金额，为下一次计算准备金额
			runningAmount += Float.valueOf(moneyStr).floatValue();

		}
		// The cursor is closed before the helper closes the database.
		cursor.close();
		dbhelper.closeDatabase();

		return totalPenalty;
	}

	/**
	 * Reads every card_type=0 card into the parallel arrays and derives each card's current
	 * statement and repayment dates. A card whose pk_id equals accountId replaces the Intent's
	 * dates with its own; an empty accountId falls back to the first card.
	 */
	private void loadCreditCards() {
		DatabaseHelper dbhelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase mydb = dbhelper.openDatabase();

		Cursor cursor = mydb.query("lq_credit_card", // 表名
				new String[] { "pk_id", "credit_card_name", "zd_date",
						"repayment_date", "repayment_date_flag" }, "card_type=0", // 查询条件
				null, // 查询条件，如果前面为问号，则必须选择该值
				null, // 不对查询结果进行分组
				null, // 不对分组进行过滤
				null); // 不对查询结果排序
		cardNames = new String[cursor.getCount()];
		cardIds = new String[cursor.getCount()];
		statementDates = new String[cursor.getCount()];
		repaymentDates = new String[cursor.getCount()];

		int index = 0;
		while (cursor.moveToNext()) {

			cardIds[index] = cursor.getString(cursor
					.getColumnIndex("pk_id"));
			cardNames[index] = cursor.getString(cursor
					.getColumnIndex("credit_card_name"));
			DateHelper dateHelper = new DateHelper();
			dateHelper.initCalendar();

			cursor.getInt(cursor.getColumnIndex("zd_date"));
			int repaymentDay = cursor.getInt(cursor
					.getColumnIndex("repayment_date"));
			int repaymentFlag = cursor.getInt(cursor
					.getColumnIndex("repayment_date_flag"));

			// buildDate takes the zd_date day number. Its yyyy-MM-dd result is split back into
			// year, month and day and passed with the card's repayment day and repayment_date_flag
			// to computeRepaymentDate.
			String cardStatementDate = dateHelper.buildDate(Integer.valueOf(
					cursor.getString(cursor.getColumnIndex("zd_date"))).intValue());
			String cardRepaymentDate = dateHelper.computeRepaymentDate(
					Integer.valueOf(cardStatementDate.substring(0, 4)).intValue(),
					Integer.valueOf(cardStatementDate.substring(5, 7)).intValue(),
					Integer.valueOf(cardStatementDate.substring(8, 10)).intValue(),
					repaymentDay, repaymentFlag);

			statementDates[index] = cardStatementDate;
			repaymentDates[index] = cardRepaymentDate;

			if (!TextUtils.isEmpty(accountId)
					&& accountId.equals(cardIds[index])) {
				selectedIndex = index;
				statementDate = statementDates[index];
				repaymentDate = repaymentDates[index];
			}

			index++;
		}
		cursor.close();
		dbhelper.closeDatabase();

		// Runs after the loop, so a matching accountId takes precedence; with no cards the fields
		// stay as the Intent gave them.
		if (TextUtils.isEmpty(accountId) && cardIds.length > 0) {
			accountId = cardIds[0];
			statementDate = statementDates[0];
			repaymentDate = repaymentDates[0];
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xunhuan_lixi);

		Intent intent = getIntent();

		// Read before loadCreditCards, which matches accountId against the cards and may overwrite
		// the two dates.
		accountId = intent.getStringExtra("accountId");
		bankName = intent.getStringExtra("bankName");
		billAmount = intent.getStringExtra("zd_money");// 账单金额
		statementDate = intent.getStringExtra("zdr_date");// 账单日
		repaymentDate = intent.getStringExtra("hkr_date");// 还款日
		repaymentAmount = intent.getStringExtra("huankuan_money");// 本期还款金额
		calculateDate = intent.getStringExtra("calculate_riqi");

		loadCreditCards();

		resultList = (ListView) findViewById(R.id.detail_listview);
		contentLayout = (LinearLayout) findViewById(R.id.left_slip_layout);

		// This type "0" entry is the one each later calculate run keeps.
		HashMap paymentData = new HashMap();
		paymentData.put("type", "0");
		resultItems.add(paymentData);

		adapter = new InterestListAdapter(this);
		resultList.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home arrow finishes the activity with RESULT_CANCELED.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // 如果点击不是一个菜单,就是点击顶部的home键
			setResult(RESULT_CANCELED); // 设置返回值
			finish();// 结束该activity
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below.
		MobclickAgent.onPause(this);
	}

	/**
	 * 用于统计应用时间数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Shows the action bar with home-as-up, whose clicks onOptionsItemSelected handles.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionbar = getActionBar();// 顶部的层
		actionbar.setDisplayHomeAsUpEnabled(true);// 顶部的第一个icon可以点击
		actionbar.show();// 顶部的层被显示
	}
}
