/*
 * Activity that estimates a credit-card late fee. onCreate takes the bill, bank name and repaid
 * amount from the Intent. loadBankInstallments picks the bank's late-fee rate and minimum fee from
 * lq_bank_installment. initViews then fills the fields and derives the minimum due from the bill
 * and the selected ratio. updateLateFee charges the unpaid part of that minimum due at the bank's
 * rate, raised to the bank's minimum fee when lower.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.text.DecimalFormat;

public class CCM_ZhiNaJin_Calculate extends Activity {
	EditText billAmountEdit, repaidAmountEdit, dueAmountEdit;
	Button bankButton, rateButton;
	Button submitButton;
	TextView currencyView, resultView;
	LinearLayout resultLayout;
	int selectedBankIndex;

	/**
	 * Amounts are strings parsed with Float.valueOf when used; the "0" defaults stand unless the
	 * Intent supplies non-empty values.
	 */
	String billAmount = "0";
	String dueAmount = "0";
	String repaidAmount = "0";
	String[] rateOptions = { "5%", "10%" };
	/**
	 * Index 1 selects 10% as the minimum-due ratio.
	 */
	int rateIndex = 1;
	String bankName = "";
	String bankCode = "";
	/**
	 * Hold the chosen bank's Latefee and LatefeeMin columns as read from the table.
	 */
	String latefeeRate = "";
	String latefeeMin = "";
	/**
	 * Parallel arrays, one slot per row of lq_bank_installment grouped by BankCode.
	 */
	String[] bankNames;
	String[] bankCodes;
	String[] latefeeRates;
	String[] latefeeMins;

	/**
	 * Must run after loadBankInstallments, because the bank button shows bankName as chosen there.
	 */
	private void initViews() {
		// 金额
		this.billAmountEdit = (EditText) findViewById(R.id.zd_money_edit);
		this.billAmountEdit.setText(MoneyUtils.formatAmount(this.billAmount));
		this.billAmountEdit.addTextChangedListener(new BillAmountWatcher(this));
		// 银行
		this.bankButton = (Button) findViewById(R.id.bank_button);
		this.bankButton.setText(this.bankName);
		this.bankButton.setOnClickListener(new CalcDialogOpener(this));
		// 已还金额
		this.repaidAmountEdit = (EditText) findViewById(R.id.huankuan_money_edit);
		this.repaidAmountEdit.setText(MoneyUtils
				.formatAmount(this.repaidAmount));
		this.repaidAmountEdit
				.addTextChangedListener(new RepaidAmountWatcher(this));
		// 利率
		this.rateButton = (Button) findViewById(R.id.rate_button);
		this.rateButton.setText(this.rateOptions[this.rateIndex]);
		this.rateButton.setOnClickListener(new TypePickerClickListener(this));
		// 最低还款额
		this.dueAmountEdit = (EditText) findViewById(2131427774);
		// Example: bill 3000 with rateIndex 1 gives dueAmount 300, with index 0 it gives 150; an
		// empty billAmount leaves dueAmount "0" and the field unset.
		float billValue = 0;
		float dueValue = 0;
		if (!TextUtils.isEmpty(this.billAmount)) {
			billValue = Float.valueOf(this.billAmount);
			if (this.rateIndex == 0) {// 5%
				dueValue = billValue * 0.05f;
			} else {// 10%
				dueValue = billValue * 0.1f;
			}
			this.dueAmount = String.valueOf(dueValue);
			this.dueAmountEdit.setText(MoneyUtils.formatAmount(this.dueAmount));
		}

		this.dueAmountEdit.addTextChangedListener(new DueAmountWatcher(this));
		// 提交按钮
		this.submitButton = (Button) findViewById(R.id.refresh_button);

		this.submitButton.setOnClickListener(new LateFeeCalculateClickListener(this));
		// 货币单位
		this.currencyView = (TextView) findViewById(R.id.currency);
		// 结果提示文字信息
		this.resultView = (TextView) findViewById(R.id.result);
		this.resultLayout = (LinearLayout) findViewById(R.id.result_layout);

	}

	// 计算滞纳金
	final void updateLateFee() {
		// Checks bill, bank and repaid amount in that order and shows a toast for the first gap;
		// only when all pass is the result layout revealed.
		if (TextUtils.isEmpty(this.billAmountEdit.getText())
				|| Float.valueOf(this.billAmount).floatValue() <= 0) {
			Toast.makeText(this, "请先填写账单金额。", Toast.LENGTH_LONG).show();// 金额大于零

		} else if (TextUtils.isEmpty(this.bankButton.getText())) {
			Toast.makeText(this, "请先选择银行。", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(this.repaidAmountEdit.getText())) {
			Toast.makeText(this, "请先填写已还金额。", Toast.LENGTH_LONG).show();

		} else {
			this.resultLayout.setVisibility(View.VISIBLE);
			float repaidValue = Float.valueOf(this.repaidAmount);
			float dueValue = Float.valueOf(this.dueAmount);

			// the repaid amount is below the due amount: the unpaid rest is
			// charged a late fee
			if (repaidValue < dueValue) {

				// Example: due 300, repaid 100 and a Latefee of 0.05 give 10; a LatefeeMin of 20
				// raises the fee to 20. When repaid reaches due, the result is "0".
				float penaltyValue = (dueValue - repaidValue)
						* Float.valueOf(this.latefeeRate);// remain amount *
															// penalty rate
				if (penaltyValue < Float.valueOf(this.latefeeMin).floatValue()) {
					penaltyValue = Float.valueOf(this.latefeeMin).floatValue();
				}
				DecimalFormat df = new DecimalFormat("#0.00");
				String penaltyStr = df.format(penaltyValue);
				this.resultView.setText(penaltyStr);
				this.currencyView.setText("CNY");
			} else {// no penalty
				this.resultView.setText("0");
				this.currencyView.setText("CNY");
			}
		}
	}

	/**
	 * The groupBy argument yields one row per BankCode. A non-empty bankName matches a row when
	 * either name contains the other. A match also replaces bankName with the stored name, so
	 * later rows are compared against that and the last match wins. With an empty bankName the
	 * first row is taken.
	 */
	private void loadBankInstallments() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.openDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("lq_bank_installment",
				new String[] { "PK_ID", "BankName", "BankCode", "Periods",
						"Rate", "IsOneTime", "Interest", "Latefee",
						"LatefeeMin" }, null, null, "BankCode", null, null);
		this.bankNames = new String[cursor.getCount()];
		this.bankCodes = new String[cursor.getCount()];
		this.latefeeRates = new String[cursor.getCount()];
		this.latefeeMins = new String[cursor.getCount()];
		int index = 0;
		while (cursor.moveToNext()) {
			String bankName = cursor.getString(cursor
					.getColumnIndex("BankName"));
			String bankCode = cursor.getString(cursor
					.getColumnIndex("BankCode"));
			String latefeeRate = cursor.getString(cursor
					.getColumnIndex("Latefee"));
			String latefeeMin = cursor.getString(cursor
					.getColumnIndex("LatefeeMin"));
			this.bankNames[index] = bankName;
			this.bankCodes[index] = bankCode;
			this.latefeeRates[index] = latefeeRate;
			this.latefeeMins[index] = latefeeMin;
			if (!TextUtils.isEmpty(this.bankName)) {
				if (this.bankName.contains(bankName)
						|| bankName.contains(this.bankName)) {
					this.bankCode = bankCode;
					this.bankName = bankName;
					this.latefeeRate = latefeeRate;
					this.latefeeMin = latefeeMin;
				}
			}
			else if (index == 0) {
				this.bankCode = bankCode;
				this.bankName = bankName;
				this.latefeeRate = latefeeRate;
				this.latefeeMin = latefeeMin;
			}
			index++;
		}
		cursor.close();
		// When nothing matched, a second identical query takes its first row, so some bank is
		// chosen whenever the table has rows.
		if (TextUtils.isEmpty(this.bankCode)) {
			cursor = db.query("lq_bank_installment", new String[] {
					"PK_ID", "BankName", "BankCode", "Periods", "Rate",
					"IsOneTime", "Interest", "Latefee", "LatefeeMin" },
					null, null, "BankCode", null, null);
			if (cursor.moveToNext()) {
				String bankName = cursor.getString(cursor
						.getColumnIndex("BankName"));
				String bankCode = cursor.getString(cursor
						.getColumnIndex("BankCode"));
				String latefeeRate = cursor.getString(cursor
						.getColumnIndex("Latefee"));
				String latefeeMin = cursor.getString(cursor
						.getColumnIndex("LatefeeMin"));

				this.bankCode = bankCode;
				this.bankName = bankName;
				this.latefeeRate = latefeeRate;
				this.latefeeMin = latefeeMin;
			}
			cursor.close();

		}
		// Both queries only read; the transaction is marked successful and ended before the
		// database is closed.
		db.setTransactionSuccessful();
		db.endTransaction();
		dbHelper.closeDatabase();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zhinajin_calculator);

		Intent intent = getIntent();
		// Extras replace the defaults only when they are non-empty.
		String zd_money = intent.getStringExtra("zd_money");
		if (!TextUtils.isEmpty(zd_money)) {
			this.billAmount = zd_money;
		}

		String bankname = intent.getStringExtra("bankname");
		if (!TextUtils.isEmpty(bankname)) {
			this.bankName = bankname;
		}

		String huankuan_money = intent.getStringExtra("huankuan_money");
		if (!TextUtils.isEmpty(huankuan_money)) {
			this.repaidAmount = huankuan_money;
		}
		// 初始化分期相关信息
		loadBankInstallments();
		// 初始化界面控件信息
		initViews();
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
	protected void onStart() {
		super.onStart();

		ActionBar actionbar = getActionBar();// 顶部的层
		actionbar.setDisplayHomeAsUpEnabled(true);// 顶部的第一个icon可以点击
		actionbar.show();// 顶部的层被显示
	}
}
