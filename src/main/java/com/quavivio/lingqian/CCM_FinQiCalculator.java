/*
 * Computes credit-card installment repayments from a bank, a period count and a rate read from
 * lq_bank_installment. onCreate takes an amount and a bank name or code from the intent. loadBanks
 * then settles bankName and bankCode, loadPeriods settles periodCount, rate and repayType for that
 * bank, and bindViews shows these values and attaches the input watchers and dialog openers. This
 * order matters because each step reads the fields set by the step before. calculate turns the
 * amount, period count and rate into the result texts, reveals the result layout with
 * slideAnimation and posts scrollRunnable on handler.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class CCM_FinQiCalculator extends Activity {

	EditText amountInput;

	Button bankButton, periodButton, repayTypeButton;

	EditText rateInput;

	Button calculateButton;

	LinearLayout resultLayout;

	TextView totalPaymentView, totalInterestView, principalView,
			firstPaymentView;

	ScrollView scrollView;

	LinearLayout toggleLayout;

	LinearLayout scrollContent;

	String amountText;

	/**
	 * bankNames and bankCodes are parallel arrays with one entry per distinct BankCode; periods
	 * holds each period count the current bank offers.
	 */
	String[] bankNames;
	String[] bankCodes;
	String[] periods;
	/**
	 * Index 0 is shown for repayType "0" and index 1 for any other value.
	 */
	String[] repayTypeLabels = new String[] { "每期付息", "首期付清" };

	int bankIndex, periodIndex, rateIndex;

	private Animation slideAnimation;

	/**
	 * The current selection, shared by the load methods, bindViews and calculate; rate is a
	 * per-period fraction, shown multiplied by 100.
	 */
	String bankName = "";
	String bankCode = "";
	String periodCount = "";
	String rate = "";
	/**
	 * Stays "1", the first-period-interest type, until loadPeriods reads IsOneTime.
	 */
	String repayType = "1";

	/**
	 * Set by calculate to the content height minus the visible scroll view height.
	 */
	int scrollOffset = 0;

	int scrollDirection = 1;

	int scrollStep = 30;

	final Handler handler = new Handler();

	private Runnable scrollRunnable = new ScrollRunnable(this);

	/**
	 * Returns BankPhoneCC of the first row for bankCode, or an empty string when no row matches.
	 */
	final String getBankPhoneCode() {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();

		Cursor c = db.query("lq_bank_installment", new String[] { "BankPhoneCC" },
				"BankCode=?", new String[] { bankCode }, null, null, null);
		String c_bankPhoneCC = "";
		if (c.moveToNext())
			c_bankPhoneCC = c.getString(c.getColumnIndex("BankPhoneCC"));
		
		c.close();
		helper.closeDatabase();
		
		return c_bankPhoneCC;

	}

	final void calculate() {

		// An empty, zero or negative amount stops here with a toast.
		if (TextUtils.isEmpty(amountText) || !(Float.valueOf(amountText) > 0)) {
			Toast.makeText(this, "请先输入分期金额", Toast.LENGTH_LONG).show();
			return;
		}

		float amount = Float.valueOf(amountText).floatValue();
		int totalPeriods = Integer.valueOf(periodCount).intValue();
		float periodRate = Float.valueOf(rate).floatValue();

		// With 1200 over 12 periods at rate 0.006, the principal per period is 100; type "0"
		// charges 1200*0.006 = 7.2 every period, which gives 86.4 in total and 107.2 per period,
		// the first one included.
		float principalPerPeriod = amount / totalPeriods;
		float totalInterest;
		float firstPeriodRepayment;
		float repaymentPerPeriod;

		if (repayType.equals("0")) {
			float interestPerPeriod = amount * periodRate;
			totalInterest = interestPerPeriod * totalPeriods;
			firstPeriodRepayment = interestPerPeriod + principalPerPeriod;
			repaymentPerPeriod = interestPerPeriod + principalPerPeriod;
		} else {
			// all interest is paid with the first period
			totalInterest = periodRate * amount;
			firstPeriodRepayment = totalInterest + principalPerPeriod;
			repaymentPerPeriod = principalPerPeriod;
		}

		// totalPaymentView gets the first-period amount and firstPaymentView the regular
		// per-period amount.
		totalPaymentView.setText(MoneyUtils.formatAmount(String.valueOf(firstPeriodRepayment)));
		totalInterestView.setText(MoneyUtils.formatAmount(String.valueOf(totalInterest)));
		principalView.setText(MoneyUtils.formatAmount(String.valueOf(principalPerPeriod)));
		firstPaymentView.setText(MoneyUtils.formatAmount(String.valueOf(repaymentPerPeriod)));
		resultLayout.setVisibility(View.VISIBLE);
		resultLayout.startAnimation(slideAnimation);

		// Height of the content beyond the visible viewport, stored before scrollRunnable is
		// posted.
		scrollOffset = scrollContent.getMeasuredHeight()
				- scrollView.getHeight();
		handler.post(scrollRunnable);
	}

	/**
	 * Picks the bank: the query groups by BankCode so each code appears once, and every row fills
	 * bankNames and bankCodes.
	 */
	private void loadBanks() {

		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		db.beginTransaction();

		Cursor c = db.query(
				"lq_bank_installment",
				new String[] { "PK_ID", "BankName", "BankCode", "Periods",
						"Rate", "IsOneTime", "Interest", "Latefee",
						"LatefeeMin" }, "flag_del=0", null, "BankCode", null,
				null);
		int index = 0;

		bankNames = new String[c.getCount()];
		bankCodes = new String[c.getCount()];
		while (c.moveToNext()) {
			String c_bankName = c.getString(c.getColumnIndex("BankName"));
			String c_bankCode = c.getString(c.getColumnIndex("BankCode"));
			bankNames[index] = c_bankName;
			bankCodes[index] = c_bankCode;
			// A given code wins over any name and matches in either substring direction; a given
			// name matches the same way; later matching rows overwrite earlier ones; with neither
			// given, the first row is taken.
			if (!TextUtils.isEmpty(bankCode)) {
				if (bankCode.contains(c_bankCode)
						|| c_bankCode.contains(bankCode)) {
					bankCode = c_bankCode;
					bankName = c_bankName;
				}
			} else if (!TextUtils.isEmpty(bankName)) {
				if (bankName.contains(c_bankName)
						|| c_bankName.contains(bankName)) {
					bankCode = c_bankCode;
					bankName = c_bankName;
				}
			} else {
				if (index == 0) {
					bankCode = c_bankCode;
					bankName = c_bankName;
				}
			}
			index++;
		}
		c.close();
		// When the chosen code is not among the loaded codes, the first grouped row replaces the
		// selection.
		if (!Arrays.asList(bankCodes).contains(bankCode)) {
			Cursor c2 = db.query(
					"lq_bank_installment",
					new String[] { "PK_ID", "BankName", "BankCode", "Periods",
							"Rate", "IsOneTime", "Interest", "Latefee",
							"LatefeeMin" }, "flag_del=0", null, "BankCode",
					null, null);
			if (c2.moveToNext()) {
				String c_bankName = c2.getString(c2
						.getColumnIndex("BankName"));
				String c_bankCode = c2.getString(c2
						.getColumnIndex("BankCode"));
				bankCode = c_bankCode;
				bankName = c_bankName;
			}
			c2.close();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.closeDatabase();
	}

	/**
	 * Loads the period counts offered for bankName; a preset periodCount takes rate and IsOneTime
	 * from the row with the same Periods value, otherwise the first row sets all three.
	 */
	final void loadPeriods() {

		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		db.beginTransaction();

		Cursor c = db.query(
				"lq_bank_installment",
				new String[] { "PK_ID", "BankName", "BankCode", "Periods",
						"Rate", "IsOneTime", "Interest", "Latefee",
						"LatefeeMin" }, "BankName=? and flag_del=0",
				new String[] { bankName }, null, null, null);
		int index = 0;
		periods = new String[c.getCount()];
		while (c.moveToNext()) {

			String c_periods = c.getString(c.getColumnIndex("Periods"));
			String c_rate = c.getString(c.getColumnIndex("Rate"));
			String c_repayType = c.getString(c.getColumnIndex("IsOneTime"));
			periods[index] = c_periods;
			if (!TextUtils.isEmpty(periodCount)) {
				if (c_periods.equals(periodCount)) {
					rate = c_rate;
					repayType = c_repayType;
				}
			} else {
				if (index == 0) {
					periodCount = c_periods;
					rate = c_rate;
					repayType = c_repayType;
				}
			}
			index++;
		}
		c.close();
		// This fallback tests rate rather than a match, so it takes the first row only while rate
		// has never been set; a preset period the bank lacks is then replaced by the bank's first
		// period.
		if (TextUtils.isEmpty(rate)) {
			Cursor c2 = db.query(
					"lq_bank_installment",
					new String[] { "PK_ID", "BankName", "BankCode", "Periods",
							"Rate", "IsOneTime", "Interest", "Latefee",
							"LatefeeMin" }, "BankName=? and flag_del=0",
					new String[] { bankName }, null, null, null);
			if (c2.moveToNext()) {
				String c_periods = c2.getString(c2
						.getColumnIndex("Periods"));
				String c_rate = c2.getString(c2.getColumnIndex("Rate"));
				String c_repayType = c2.getString(c2
						.getColumnIndex("IsOneTime"));
				periodCount = c_periods;
				rate = c_rate;
				repayType = c_repayType;
			}
			c2.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.closeDatabase();
	}

	/**
	 * Looks up rate and repay type for the exact pair of bankName and periodCount; without a match
	 * the previous values stay.
	 */
	final void loadRateForPeriod() {
		
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		db.beginTransaction();
		
		Cursor c = db.query(
				"lq_bank_installment",
				new String[] { "PK_ID", "BankName", "BankCode", "Periods",
						"Rate", "IsOneTime", "Interest", "Latefee",
						"LatefeeMin" }, "BankName=? and Periods=? and flag_del=0",
				new String[] { bankName, periodCount }, null, null, null);
		
		if(c.moveToNext()){
			String c_rate = c.getString(c.getColumnIndex("Rate"));
			String c_repayType = c.getString(c.getColumnIndex("IsOneTime"));
			rate = c_rate;
			repayType = c_repayType;
		}
		c.close();
		
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.closeDatabase();
		
	}

	private void bindViews() {

		scrollView = (ScrollView) findViewById(R.id.ScrollView01);

		amountInput = (EditText) findViewById(R.id.amount_input);
		bankButton = (Button) findViewById(R.id.bank_button);

		periodButton = (Button) findViewById(R.id.period_button);
		repayTypeButton = (Button) findViewById(R.id.repay_type_button);
		rateInput = (EditText) findViewById(R.id.rate_input);
		calculateButton = (Button) findViewById(R.id.calculate_button);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		totalPaymentView = (TextView) findViewById(R.id.total_payment_view);
		totalInterestView = (TextView) findViewById(R.id.total_interest_view);
		principalView = (TextView) findViewById(R.id.principal_view);
		firstPaymentView = (TextView) findViewById(R.id.first_payment_view);
		toggleLayout = (LinearLayout) findViewById(R.id.toggle_layout);

		bankButton.setText(bankName);
		periodButton.setText(periodCount);

		if (repayType.equals("0"))
			repayTypeButton.setText(repayTypeLabels[0]);
		else
			repayTypeButton.setText(repayTypeLabels[1]);

		// rate must already hold a number, which loadPeriods provides; "0.006" shows as "0.60".
		float rateFloat = Float.valueOf(rate).floatValue() * 100;
		String rateText = new DecimalFormat("#0.00").format(rateFloat);
		rateInput.setText(rateText);

		// The amount is formatted only when the intent supplied one.
		if (!TextUtils.isEmpty(amountText))
			amountInput.setText(MoneyUtils.formatAmount(amountText));

		amountInput.addTextChangedListener(new InstallmentAmountWatcher(this));

		bankButton.setOnClickListener(new BankDialogOpener(this));

		periodButton.setOnClickListener(new TermDialogOpener(this));
		
		repayTypeButton.setOnClickListener(new TypeDialogOpener(this));

		rateInput.addTextChangedListener(new InstallmentRateWatcher(this));

		calculateButton.setOnClickListener(new CalculateClickListener(this));

		toggleLayout.setOnClickListener(new DialClickListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fenqi_calculator);

		scrollContent = (LinearLayout) findViewById(R.id.scroll_content);

		Intent intent = getIntent();
		// Intent values replace the defaults only when non-empty; without an amount, amountText
		// stays null, and calculate answers that with a toast.
		String amount = intent.getStringExtra("weihuan_money");

		if (!TextUtils.isEmpty(amount)) {
			amountText = amount;
		}

		String c_bankName = intent.getStringExtra("bankname");
		String c_bankCode = intent.getStringExtra("BankCode");

		if (!TextUtils.isEmpty(c_bankCode)) {
			bankCode = c_bankCode;
		}

		if (!TextUtils.isEmpty(c_bankName)) {
			bankName = c_bankName;
		}

		// loadPeriods queries by the bankName that loadBanks settled, and bindViews parses rate,
		// so these three calls must keep this order.
		loadBanks();

		loadPeriods();

		bindViews();

		slideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.result_slide_down);

		// Fill-after keeps the result layout at the animation's end state.
		slideAnimation.setFillAfter(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home returns RESULT_CANCELED to the caller.
			setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking, paired with the call in onResume.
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
		// Enabling home-as-up makes the home button arrive in onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();

	}

}
