/*
 * Screen for viewing and editing one row of lq_trans_details, chosen by the "trade_id" intent
 * extra. onCreate loads the row into a BillChild and fills the header, direction icon and the
 * three amount views. Calculator panels, the type editor and a shared click listener then call the
 * refresh methods below. In editing mode these refresh methods update the BillChild, write the
 * changed columns through updateTransaction and set result 1. The currency list from
 * AccountSetActivity supplies the rates and ids used for conversions, so it must be loaded before
 * any panel can call back.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.form.BillChild;
import com.quavivio.lingqian.util.CalculatorPanel;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.TradeTypeEditor;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeSetActivity extends Activity {
	private TextView transMoneyView;
	private TextView repayNoticeView;
	/**
	 * Key of the edited row; every update uses it as the pk_id selection argument.
	 */
	String tradeId;
	TextView cardInfoView;
	TextView detailView;
	Button changeTypeButton;
	private LinearLayout rateLayout;
	TextView payAmountView;
	TextView tradeAmountView;
	/**
	 * In-memory copy of the row. The editing branches change it first and then save its getters,
	 * so the views and the database get the same values.
	 */
	BillChild trade;
	/**
	 * Each entry is a HashMap with the keys "code", "rate" and "pk_id" as read below; onCreate
	 * replaces this empty list.
	 */
	private ArrayList rateList = new ArrayList();

	TradeTypeEditor typeEditor;
	CalculatorPanel transAmountPanel;
	int pendingIndex = 0;
	CalculatorPanel exchangePanel;

	/**
	 * 保存交易修改信息
	 */
	final void updateTransaction(ContentValues detailsData) {
		// Only the columns put into detailsData change; each caller decides which ones.
		DatabaseHelper.getInstance(this).openDatabase()
				.update("lq_trans_details", detailsData, "pk_id=?", new String[] { tradeId });
		DatabaseHelper.getInstance(this).closeDatabase();
		// Result 1 is set on every save, so the calling activity can tell that data changed.
		setResult(1);
	}

	/**
	 * Three modes. Editing stores value in currency currencyCode as the transaction amount, recomputes
	 * pay and trade money, and saves. Otherwise, unless refreshOnly, value is only previewed in
	 * the views and trade is untouched. With refreshOnly the views are redrawn from trade. param
	 * is not read.
	 */
	final void refreshTransAmount(String value, boolean editing, boolean refreshOnly, int param, String currencyCode) {
		if (editing) {
			trade.setTransMoney(value);
			trade.setCurrCode(currencyCode);
			// The currency id is looked up by code. The last matching entry wins, and if no entry
			// matches, the old currency id stays.
			for (int i = 0; i < rateList.size(); i++) {
				if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
					trade.setCurrId((String) ((HashMap) rateList.get(i)).get("pk_id"));
				}
			}

			// For a non-CNY amount the pay side is always recorded in USD, whatever the
			// transaction currency.
			if (!currencyCode.equals("CNY")) {
				String currencyRate = "1";
				String usdRate = "1";

				// Both rates start at "1", so a currency missing from rateList leaves the amount
				// unconverted.
				for (int i = 0; i < rateList.size(); i++) {
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
						currencyRate = (String) ((HashMap) rateList.get(i)).get("rate");
					}
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals("USD")) {
						usdRate = (String) ((HashMap) rateList.get(i)).get("rate");
						trade.setPayCurrId((String) ((HashMap) rateList.get(i)).get("pk_id"));
					}
				}

				// The amount is multiplied by its currency's rate, then divided by the USD rate.
				// For example, with value 10 and rate 7 the trade money is 70, and with a USD rate
				// of 7 the pay money is 10.
				String cnyMoney = MoneyUtils.multiplyAmounts(value, currencyRate);
				String payMoney = MoneyUtils.divideAmounts(cnyMoney, usdRate);

				trade.setPayCurrCode("USD");
				trade.setPayMoney(payMoney);
				trade.setTradeMoney(cnyMoney);
				payAmountView.setText(trade.getPayCurrCode() + " " + MoneyUtils.formatAmount(trade.getPayMoney()));
				tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
			} else {
				// For CNY all three amounts equal value, and the pay currency id is set to "1"
				// without a lookup.
				trade.setPayCurrCode(currencyCode);
				trade.setPayCurrId("1");
				trade.setPayMoney(value);
				trade.setTradeMoney(value);
			}
			transMoneyView.setText(trade.getCurrCode() + " " + MoneyUtils.formatAmount(trade.getTransMoney()));

			// All seven amount and currency columns are saved together, so trans, pay and trade
			// stay consistent in the row.
			ContentValues detailsData = new ContentValues();
			detailsData.put("trans_money", trade.getTransMoney());
			detailsData.put("curr_id", trade.getCurrId());
			detailsData.put("curr_code", trade.getCurrCode());
			detailsData.put("pay_money", trade.getPayMoney());
			detailsData.put("pay_curr_id", trade.getPayCurrId());
			detailsData.put("pay_curr_code", trade.getPayCurrCode());
			detailsData.put("trade_money", trade.getTradeMoney());

			updateTransaction(detailsData);
		} else if (!refreshOnly) {
			// Preview only: the text is built from value and currencyCode, and neither trade nor the
			// database changes.
			transMoneyView.setText(currencyCode + " " + MoneyUtils.formatAmount(value));

			if (!currencyCode.equals("CNY")) {
				// The exchange-rate row shows only for non-CNY amounts.
				rateLayout.setVisibility(View.VISIBLE);

				String currencyRate = "1";
				String usdRate = "1";
				for (int i = 0; i < rateList.size(); i++) {
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
						currencyRate = (String) ((HashMap) rateList.get(i)).get("rate");
					}
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals("USD")) {
						usdRate = (String) ((HashMap) rateList.get(i)).get("rate");
					}
				}

				String cnyMoney = MoneyUtils.multiplyAmounts(value, currencyRate);
				String usdMoney = MoneyUtils.divideAmounts(cnyMoney, usdRate);
				payAmountView.setText("USD " + MoneyUtils.formatAmount(usdMoney));
				tradeAmountView.setText(MoneyUtils.formatAmount(cnyMoney));
			} else {
				rateLayout.setVisibility(View.GONE);
				payAmountView.setText(currencyCode + " " + MoneyUtils.formatAmount(value));
				tradeAmountView.setText(MoneyUtils.formatAmount(value));
			}
		} else {
			// refreshOnly branch: the shown amounts are redrawn from trade and value is ignored.
			transMoneyView.setText(trade.getCurrCode() + " " + MoneyUtils.formatAmount(trade.getTransMoney()));
			payAmountView.setText(trade.getPayCurrCode() + " " + MoneyUtils.formatAmount(trade.getPayMoney()));
			tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
		}
	}

	/**
	 * Same three modes as refreshTransAmount, but for the pay amount; param is not read here
	 * either. Only the trade money is derived from it, never the transaction amount.
	 */
	final void refreshPayAmount(String value, boolean editing, boolean refreshOnly, int param, String currencyCode) {
		if (editing) {
			trade.setPayMoney(value);
			trade.setPayCurrCode(currencyCode);
			for (int i = 0; i < rateList.size(); i++) {
				if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
					trade.setPayCurrId((String) ((HashMap) rateList.get(i)).get("pk_id"));
				}
			}
			// 如果交易币种有价格，就用交易币种的价格计算。如果没有，就用默认的价格
			if (!currencyCode.equals("CNY")) {
				String currencyRate = "1";

				for (int i = 0; i < rateList.size(); i++) {
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
						currencyRate = (String) ((HashMap) rateList.get(i)).get("rate");
					}
				}
				// For example, a pay amount of 10 in a currency whose rate is 7 gives a trade
				// money of 70.
				String cnyMoney = MoneyUtils.multiplyAmounts(value, currencyRate);
				trade.setTradeMoney(cnyMoney);
				tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
			} else {
				trade.setTradeMoney(value);
			}
			payAmountView.setText(trade.getPayCurrCode() + " " + MoneyUtils.formatAmount(trade.getPayMoney()));

			// trans_money and its currency are not written, so editing the pay side never changes
			// the original transaction amount.
			ContentValues values = new ContentValues();
			values.put("pay_money", trade.getPayMoney());
			values.put("pay_curr_id", trade.getPayCurrId());
			values.put("pay_curr_code", trade.getPayCurrCode());
			values.put("trade_money", trade.getTradeMoney());
			updateTransaction(values);
			// Resets the view's background after an edit or a redraw; preview mode leaves it as it
			// is.
			payAmountView.setBackgroundResource(R.drawable.trade_edit_btn);
		} else if (!refreshOnly) {
			// Preview only: the text comes from value and currencyCode, and trade is not changed.
			payAmountView.setText(currencyCode + " " + MoneyUtils.formatAmount(value));

			if (!currencyCode.equals("CNY")) {
				String currencyRate = "1";
				for (int i = 0; i < rateList.size(); i++) {
					if (((String) ((HashMap) rateList.get(i)).get("code")).equals(currencyCode)) {
						currencyRate = (String) ((HashMap) rateList.get(i)).get("rate");
					}
				}
				String cnyMoney = MoneyUtils.multiplyAmounts(value, currencyRate);
				tradeAmountView.setText(MoneyUtils.formatAmount(cnyMoney));
			} else {
				tradeAmountView.setText(MoneyUtils.formatAmount(value));
			}
		} else {
			payAmountView.setText(trade.getPayCurrCode() + " " + MoneyUtils.formatAmount(trade.getPayMoney()));
			tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
			payAmountView.setBackgroundResource(R.drawable.trade_edit_btn);
		}
	}

	/**
	 * The trade amount has no currency of its own, so nothing is converted; only trade_money is
	 * saved, and currencyCode and param are not read.
	 */
	final void refreshTradeAmount(String value, boolean editing, boolean refreshOnly, int param, String currencyCode) {
		if (editing) {
			trade.setTradeMoney(value);
			tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
			ContentValues values = new ContentValues();
			values.put("trade_money", trade.getTradeMoney());
			updateTransaction(values);
			tradeAmountView.setBackgroundResource(R.drawable.trade_edit_btn);

		} else if (!refreshOnly) {
			tradeAmountView.setText(MoneyUtils.formatAmount(value));
		} else {
			tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));
			tradeAmountView.setBackgroundResource(R.drawable.trade_edit_btn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_trade_set);

		ImageView flowDirView = (ImageView) findViewById(R.id.trade_set_Icon);
		transMoneyView = (TextView) findViewById(R.id.trade_set_Money);
		cardInfoView = (TextView) findViewById(R.id.trade_set_Title);
		detailView = (TextView) findViewById(R.id.trade_set_Content);
		repayNoticeView = (TextView) findViewById(R.id.trade_zw_repay_notice);

		changeTypeButton = (Button) findViewById(R.id.trade_set_btnChange);
		// One TradeSetClickListener instance serves the change, copy and delete buttons and both
		// amount views.
		View.OnClickListener modeClickListener = new TradeSetClickListener(this);
		changeTypeButton.setOnClickListener(modeClickListener);
		((Button) findViewById(R.id.trade_set_btnCopy)).setOnClickListener(modeClickListener);
		((Button) findViewById(R.id.trade_set_btnDelete)).setOnClickListener(modeClickListener);

		rateLayout = (LinearLayout) findViewById(R.id.trade_layExchangeRate);
		payAmountView = (TextView) findViewById(R.id.trade_txtOutMoney_Value);
		tradeAmountView = (TextView) findViewById(R.id.trade_txtInMoney_Value);
		payAmountView.setOnClickListener(modeClickListener);
		tradeAmountView.setOnClickListener(modeClickListener);

		typeEditor = new TradeTypeEditor(this, (LinearLayout) findViewById(R.id.trade_set_panTransType));
		typeEditor.setOnResultListener(new TradeSetTypePickListener(this));

		// rateList has to be loaded before transAmountPanel is built, because that panel gets the
		// list; exchangePanel gets null instead.
		rateList = AccountSetActivity.getCurrencyList(this);
		transAmountPanel = new CalculatorPanel(this, (LinearLayout) findViewById(R.id.calculator_panel), null, rateList);
		transAmountPanel.setDisplay(new TradeSetTransAmountDisplay(this));

		exchangePanel = new CalculatorPanel(this, (LinearLayout) findViewById(R.id.trade_set_panExchangeRate), null,
				null);
		exchangePanel.setDisplay(new TradeSetExchangeAmountDisplay(this));

		tradeId = getIntent().getStringExtra("trade_id");

		trade = new BillChild();

		// Only the first row returned is read; if none matches, trade keeps whatever a new
		// BillChild holds.
		Cursor cr = DatabaseHelper.getInstance(this).openDatabase().query("lq_trans_details",
				new String[] { "bank_name", "post_date", "sms", "pk_id", "curr_code", "curr_id", "trans_money",
						"pay_curr_code", "pay_curr_id", "pay_money", "bill_id", "card_number", "sz_flag", "trans_type",
						"trade_money", "trade_type" }, "pk_id=?", new String[] { tradeId }, null, null, null);
		if (cr != null) {
			if (cr.moveToNext()) {
				trade.setBankName(cr.getString(cr.getColumnIndex("bank_name")));
				trade.setPostDate(cr.getString(cr.getColumnIndex("post_date")));
				trade.setSms(cr.getString(cr.getColumnIndex("sms")));
				trade.setPkId(cr.getString(cr.getColumnIndex("pk_id")));
				trade.setCurrCode(cr.getString(cr.getColumnIndex("curr_code")));
				trade.setBillId(cr.getString(cr.getColumnIndex("bill_id")));
				trade.setCardNumber(cr.getString(cr.getColumnIndex("card_number")));
				trade.setSzFlag(cr.getString(cr.getColumnIndex("sz_flag")));
				trade.setTransType(cr.getString(cr.getColumnIndex("trans_type")));
				trade.setTradeMoney(cr.getString(cr.getColumnIndex("trade_money")));
				trade.setTradeType(cr.getString(cr.getColumnIndex("trade_type")));

				trade.setCurrCode(cr.getString(cr.getColumnIndex("curr_code")));
				trade.setCurrId(cr.getString(cr.getColumnIndex("curr_id")));
				trade.setTransMoney(cr.getString(cr.getColumnIndex("trans_money")));
				trade.setPayCurrCode(cr.getString(cr.getColumnIndex("pay_curr_code")));
				trade.setPayCurrId(cr.getString(cr.getColumnIndex("pay_curr_id")));
				trade.setPayMoney(cr.getString(cr.getColumnIndex("pay_money")));
			}
			cr.close();
		}

		// A bill id that is empty or "0" means the row is not linked to a bill. Such rows get
		// their own icon and a visible notice showing the trans type. The button text offers the
		// opposite direction.
		if (trade.getSzFlag().equals("1")) { // 收入
			if (TextUtils.isEmpty(trade.getBillId()) || trade.getBillId().equals("0")) {
				flowDirView.setImageResource(R.drawable.trade_read);
				repayNoticeView.setVisibility(View.VISIBLE);
				repayNoticeView.setText(trade.getTransType());
			} else {
				flowDirView.setImageResource(R.drawable.trade_in);
				repayNoticeView.setVisibility(View.GONE);
			}
			changeTypeButton.setText("改流出");
		} else {
			if (TextUtils.isEmpty(trade.getBillId()) || trade.getBillId().equals("0")) {
				flowDirView.setImageResource(R.drawable.trade_green);
				repayNoticeView.setVisibility(View.VISIBLE);
				repayNoticeView.setText(trade.getTransType());
			} else {
				flowDirView.setImageResource(R.drawable.trade_out);
				repayNoticeView.setVisibility(View.GONE);
			}
			changeTypeButton.setText("改流入");
		}
		transMoneyView.setText(trade.getCurrCode() + " " + MoneyUtils.formatAmount(trade.getTransMoney()));
		// Unlinked rows use the trade type as the title; linked rows use the card number and move
		// the trade type into the detail line.
		if (TextUtils.isEmpty(trade.getBillId()) || trade.getBillId().equals("0")) {
			cardInfoView.setText(trade.getTradeType());
			detailView.setText(trade.getBankName() + " " + trade.getPostDate() + " " + trade.getSms());
		} else {
			cardInfoView.setText(trade.getCardNumber());
			detailView.setText(trade.getBankName() + " " + trade.getTradeType() + " " + trade.getPostDate() + " "
					+ trade.getSms());
		}

		// The exchange-rate row shows only when the transaction currency is not CNY, matching the
		// preview logic in refreshTransAmount.
		if (trade.getCurrCode().equals("CNY")) {
			rateLayout.setVisibility(View.GONE);
		} else {
			rateLayout.setVisibility(View.VISIBLE);
		}
		payAmountView.setText(trade.getPayCurrCode() + " " + MoneyUtils.formatAmount(trade.getPayMoney()));
		tradeAmountView.setText(MoneyUtils.formatAmount(trade.getTradeMoney()));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 5 combines MenuItem.SHOW_AS_ACTION_IF_ROOM (1) and SHOW_AS_ACTION_WITH_TEXT (4).
		menu.add(0, 0, 0, "删除").setShowAsAction(5);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Deletion happens only through TradeDeleteConfirmListener on confirm; the null
			// negative listener just closes the dialog.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除本条交易？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new TradeDeleteConfirmListener(this)).create().show();
			break;
		// The action-bar up arrow, enabled in onStart, simply closes this screen.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs these onPause and onResume calls paired in every activity.
		com.umeng.analytics.MobclickAgent.onPause(TradeSetActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(TradeSetActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}

}
