/*
 * Lets the user view and edit one card's settings: its type, its CNY and USD credit limits, the
 * statement day, the repayment day and its kind, and the repayment status of the current bill.
 * onCreate reads card_id and bill_id from the intent. loadCreditCard then fills each setting
 * twice, once as an original* snapshot and once as an editable copy, and for a credit card
 * loadCurrentBill finds the bill for the current statement date. confirmChanges compares the
 * copies with the snapshots and either asks in a dialog or calls saveChanges. saveChanges writes
 * the lq_credit_card row, recomputes bill dates through updateBillDates and writes the bill's
 * repayment_flag.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CalculatorPanel;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSetActivity extends Activity {
	
	/**
	 * Row key of the card in lq_credit_card; onCreate replaces this default with the card_id
	 * intent extra.
	 */
	private String cardId = "0";
	/**
	 * Bill row that saveChanges updates; it starts as the bill_id extra, and loadCurrentBill
	 * overwrites it when it finds a bill for the current statement date.
	 */
	private String billId = "0";
	private String zdDayTradeFlag;
	/**
	 * Values as read from the database; confirmChanges compares each with its editable copy, and
	 * saveChanges compares them again to decide whether bill dates need recomputing.
	 */
	private String originalCardType;
	private String originalStatementDate;
	private String originalRepaymentDate;
	String originalRepaymentDateFlag;
	private String originalCreditLimitCny;
	private String originalCreditLimitUsd;
	/**
	 * Starts empty, so confirmChanges ignores the repayment flag unless loadCurrentBill found a
	 * bill with a non-empty flag.
	 */
	private String originalRepayFlag = "";
	private String currentStateDate;
	
	/**
	 * Editable copies; "0" in statementDate or repaymentDate is shown as month end (月末), and
	 * cardType "0" marks a credit card (信用卡).
	 */
	String cardType;
	String statementDate;
	String repaymentDate;
	/**
	 * "0" means a day of the month (shown with 号); any other value means a number of days after
	 * the statement date (shown with 天后 and applied through getDateAfterDays).
	 */
	String repaymentDateFlag;
	String creditLimitCny;
	String creditLimitUsd;
	String repayFlag="";
	
	TextView cardTypeView;
	TextView statementDateView;
	TextView repaymentDateView;
	TextView repaymentFlagView;
	private TextView monthStatusView;
	TextView creditLimitCnyView;
	TextView creditLimitUsdView;
	LinearLayout bottomLayout;
	
	CalculatorPanel picker;
	
	private DateHelper dateUtil = new DateHelper();
	
	int selectedIndex = 0;
	
	/**
	 * Holds 29 labels whose last entry is month end, while dayValues holds only the 28 numeric
	 * days, so label index 28 has no matching value.
	 */
	String[] dayLabels = new String[] { "1号", "2号", "3号", "4号", "5号", "6号", "7号", "8号", "9号",
			"10号", "11号", "12号", "13号", "14号", "15号", "16号", "17号", "18号", "19号", "20号",
			"21号", "22号", "23号", "24号", "25号", "26号","27号","28号","月末" };
	
	String[] dayValues = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26","27","28" };
	
	/**
	 * Set by every confirmChanges call; the back and home handlers read them right after that call
	 * to decide whether a dialog is now open.
	 */
	boolean cardChanged;
	
	boolean billChanged;
	
	/**
	 * Columns to write, rebuilt by confirmChanges and handed to saveChanges.
	 */
	ContentValues cardValues = new ContentValues();
	
	ContentValues billValues = new ContentValues();
	
	/**
	 * Reads every lq_currency row into a map keyed by pk_id, code, name and rate, all as strings;
	 * it returns an empty list when the cursor is null or holds no rows.
	 */
	public static ArrayList getCurrencyList(Context context){
		ArrayList list = new ArrayList();
		
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.openDatabase();
		Cursor cursor = db.query("lq_currency", new String[]{"pk_id","code","name","rate"},null, null, null, null, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				HashMap map = new HashMap();
				map.put("pk_id", cursor.getString(cursor.getColumnIndex("pk_id")));
				map.put("code", cursor.getString(cursor.getColumnIndex("code")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("rate", cursor.getString(cursor.getColumnIndex("rate")));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Reads the card row matching cardId, and only the first row counts; when no row matches,
	 * every field set here keeps its prior value, which is null for the snapshots.
	 */
	private void loadCreditCard(){
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		Cursor cursor = db.query("lq_credit_card", new String[]{"bank_code","credit_card_name","credit_card_number","credit_limit_cny","credit_limit_usd","card_type","default_money","repayment_date","repayment_date_flag","zd_date","zd_day_trade_flag"}, "pk_id=?", new String[]{cardId}, null, null, null);
		if(cursor.moveToNext()){
			originalCreditLimitCny = cursor.getString(cursor.getColumnIndex("credit_limit_cny"));
			creditLimitCny = originalCreditLimitCny;
			originalCreditLimitUsd = cursor.getString(cursor.getColumnIndex("credit_limit_usd"));
			creditLimitUsd = originalCreditLimitUsd;
			originalCardType = cursor.getString(cursor.getColumnIndex("card_type"));
			cardType = originalCardType;
			originalRepaymentDate = cursor.getString(cursor.getColumnIndex("repayment_date"));
			repaymentDate = originalRepaymentDate;
			originalRepaymentDateFlag = cursor.getString(cursor.getColumnIndex("repayment_date_flag"));
			repaymentDateFlag = originalRepaymentDateFlag;
			originalStatementDate = cursor.getString(cursor.getColumnIndex("zd_date"));
			statementDate = originalStatementDate;
			zdDayTradeFlag = cursor.getString(cursor.getColumnIndex("zd_day_trade_flag"));
		}
		cursor.close();
		helper.closeDatabase();
	}
	
	// Recomputes the statement and due dates of the card's bills (bills with from_flag "0" are skipped)
	public static void updateBillDates(SQLiteDatabase db, String cardId, boolean isStatementDateChanged, String statementDate, String repaymentDate, String repaymentDateFlag){
		
		DateHelper dateUtils = new DateHelper();
		// Bills are read in state_date order, and each one is updated on its own row by pk_id.
		Cursor billCursor = db.query("lq_bill", new String[]{"pk_id","from_flag","state_date","pay_due_date"}, "card_id=?", new String[]{cardId}, null, null, "state_date");
		while(billCursor.moveToNext()){
			String billId = billCursor.getString(billCursor.getColumnIndex("pk_id"));
			String stateDate = billCursor.getString(billCursor.getColumnIndex("state_date"));
			String from_flag = billCursor.getString(billCursor.getColumnIndex("from_flag"));
			
			if(from_flag.equals("0")){
				continue;
			}
			
			// Dates are "yyyy-MM-dd" strings: substring(0,4) is the year, (5,7) the month, and
			// (0,8) the "yyyy-MM-" prefix kept when only the day is replaced.
			if(isStatementDateChanged){
				// Month end: the month is made zero-based before getDaysInMonth, and that day
				// count replaces the day part.
				if(statementDate.equals("0")){
					int year = Integer.valueOf(stateDate.substring(0,4)).intValue();
	  				int month = Integer.valueOf(stateDate.substring(5,7)).intValue()-1;
	  				int maxDay = dateUtils.getDaysInMonth(year,month);
					stateDate = stateDate.substring(0, 8)+maxDay;
				}
				else{
					// Single-digit days are zero-padded: "yyyy-MM-20" with statement day "5"
					// becomes "yyyy-MM-05", and with "15" it becomes "yyyy-MM-15".
					if(Integer.valueOf(statementDate).intValue()<10){
						stateDate = stateDate.substring(0, 8) + "0" + Integer.valueOf(statementDate);
					}
					else
						stateDate = stateDate.substring(0, 8) + statementDate;
				}
			}
			
			// The due date is built from stateDate after any change above, so a new statement day
			// also moves the due date of every processed bill.
			String payDueDate = "";
			// Repayment day "0" (month end): with a month-end statement the due date is the last
			// day of the following month, otherwise the last day of the statement's own month.
			if(repaymentDate.equals("0")){
				if(statementDate.equals("0")){
					int month = Integer.valueOf(dateUtils.nextMonth(stateDate.substring(5, 7))).intValue()-1;
  			
		  			int year = Integer.valueOf(dateUtils.nextMonth(stateDate.substring(0, 7)).substring(0, 4)).intValue();
		  			int maxDay = dateUtils.getDaysInMonth(year,month);
					payDueDate = dateUtils.nextMonth(stateDate.substring(0, 7))+"-"+maxDay;
				}
				else{
					int year = Integer.valueOf(stateDate.substring(0,4)).intValue();
		  			int month = Integer.valueOf(stateDate.substring(5,7)).intValue()-1;
		  			int maxDay = dateUtils.getDaysInMonth(year,month);
					payDueDate = stateDate.substring(0, 7)+"-"+maxDay;
				}
			}
			else{
				// Kind "0" puts the due date on the chosen day of the month after the statement,
				// padded like the statement day; any other kind adds repaymentDate days to the
				// statement date.
				if(repaymentDateFlag.equals("0")){
					if(Integer.valueOf(repaymentDate).intValue()<10){
						payDueDate = dateUtils.nextMonth(stateDate.substring(0, 7))+"-"+"0"+Integer.valueOf(repaymentDate);	
					}
					else
						payDueDate = dateUtils.nextMonth(stateDate.substring(0, 7))+"-"+repaymentDate;	
				}
				else{
					payDueDate = dateUtils.getDateAfterDays(stateDate, Integer.valueOf(repaymentDate).intValue());
				}
			}
			
	  		
	  		ContentValues values = new ContentValues();
	  		// state_date is written only when it was recomputed, while pay_due_date is written for
	  		// every processed bill.
	  		if(isStatementDateChanged)
	  			values.put("state_date", stateDate);
	  		values.put("pay_due_date", payDueDate);
	  		db.update("lq_bill", values, "pk_id=?", new String[]{billId});
	  		
	  		
		}
		
	}
	
	/**
	 * Compares each editable value with its snapshot, collecting changed card columns in
	 * cardValues and a changed repayment flag in billValues; with showDialog and any change it
	 * shows a save/exit dialog, otherwise it calls saveChanges at once, which writes nothing when
	 * both flags are false.
	 */
	private void confirmChanges(boolean showDialog){
		// Reset on every call, so a second call does not carry over the previous diff.
		cardValues = new ContentValues();
		billValues = new ContentValues();
		cardChanged = false;
		billChanged = false;
		
		if(!originalCardType.equals(cardType)){
			cardValues.put("card_type", cardType);
			cardChanged = true;
		}
			
		if(!originalStatementDate.equals(statementDate)){
			cardValues.put("zd_date", statementDate);
			cardChanged = true;
		}
		
		if(!originalRepaymentDate.equals(repaymentDate)){
			cardValues.put("repayment_date", repaymentDate);
			cardChanged = true;
		}
		
		if(!originalRepaymentDateFlag.equals(repaymentDateFlag)){
			cardValues.put("repayment_date_flag", repaymentDateFlag);
			cardChanged = true;
		}
		
		if(!originalCreditLimitCny.equals(creditLimitCny)){
			cardValues.put("credit_limit_cny", creditLimitCny);
			cardChanged = true;
		}
		
		if(!originalCreditLimitUsd.equals(creditLimitUsd)){
			cardValues.put("credit_limit_usd", creditLimitUsd);
			cardChanged = true;
		}
		
		// The repayment flag counts only when a current bill supplied a non-empty flag; for a
		// non-credit card loadCurrentBill never runs and the flag stays empty.
		if(!TextUtils.isEmpty(originalRepayFlag)){
	  		if(!originalRepayFlag.equals(repayFlag)){
	  			billValues.put("repayment_flag", repayFlag);
	  			billChanged = true;
	  		}
		}
		
		if(showDialog && (billChanged || cardChanged)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  		builder.setTitle("提示");
	    	builder.setPositiveButton("保存", new ConfirmExitListener(this));
	    	builder.setNegativeButton("退出", new CancelExitListener(this));
	    	builder.setIcon(android.R.drawable.ic_dialog_info);
	    	builder.setMessage("是否保存已修改的数据？");
	    	builder.show();
		}
		else{
			saveChanges(cardChanged,billChanged,cardValues,billValues);
		}
	}
			
	
	/**
	 * Writes the diff: changed card columns plus a millisecond date_update go to the card row; the
	 * repayment flag goes to bill row billId and also refreshes the card's date_update;
	 * setResult(1) tells the caller that data changed.
	 */
	final void saveChanges(boolean cardChanged, boolean billChanged, ContentValues cardValues, ContentValues billValues){
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		if(cardChanged){
			setResult(1);
			
			cardValues.put("date_update", System.currentTimeMillis());
			db.update("lq_credit_card", cardValues, "pk_id=?", new String[]{cardId});
			
			// Bills are recomputed only when the statement day, the repayment day or its kind differs.
			if(!originalStatementDate.equals(statementDate) || !originalRepaymentDate.equals(repaymentDate) || !originalRepaymentDateFlag.equals(repaymentDateFlag)){
				// Only a statement-day change rewrites state_date; a repayment-only change keeps
				// each bill's statement date and recomputes just its due date.
				boolean isStatementDateChanged = !originalStatementDate.equals(statementDate);
				updateBillDates(db, cardId, isStatementDateChanged, statementDate, repaymentDate, repaymentDateFlag);
			}
		}
		if(billChanged){
			setResult(1);
			
			db.update("lq_bill", billValues, "pk_id=?", new String[]{billId});
			ContentValues dateUpdateValues = new ContentValues();
	  		dateUpdateValues.put("date_update", System.currentTimeMillis());
	  		db.update("lq_credit_card", dateUpdateValues, "pk_id=?", new String[]{cardId});
		}
	  		
		helper.closeDatabase();
	}
	
	/**
	 * Finds the bill for the card's current statement period and records its id and repayment
	 * flag; it reads originalStatementDate, so loadCreditCard must run first.
	 */
	final void loadCurrentBill(){
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		String currentStateDate = dateUtil.getStatementDate(Integer.valueOf(originalStatementDate).intValue());
		// When daysBetween from today to this month's statement date is zero or more, the period
		// moves to the month shiftMonth returns for the current month, keeping the same statement
		// day.
		if(dateUtil.daysBetween(dateUtil.getToday(), currentStateDate)>=0){
			currentStateDate = dateUtil.getDateOfMonth(dateUtil.shiftMonth(dateUtil.getCurrentMonth()), Integer.valueOf(originalStatementDate).intValue());
		}
		// Only an exact state_date match counts; with no match, billId keeps the intent value and
		// the repayment flag stays empty.
		Cursor cursor = db.query("lq_bill",new String[]{"pk_id","repayment_flag","pay_due_date"}, "card_id=? and state_date=?", new String[]{cardId,currentStateDate}, null, null, null);
		if(cursor.moveToNext()){
			billId = cursor.getString(cursor.getColumnIndex("pk_id"));
			originalRepayFlag = cursor.getString(cursor.getColumnIndex("repayment_flag"));
			repayFlag = originalRepayFlag;
		}
		cursor.close();
		// Stored for onCreate, which takes characters 5-7 as the month for the status label.
		this.currentStateDate = currentStateDate;
		helper.closeDatabase();
	}
	
	  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_acctount_set);
        
        // The extras replace the "0" defaults; loadCreditCard must run before the views are
        // filled, because the texts below come from its fields.
        cardId = getIntent().getStringExtra("card_id");
        billId = getIntent().getStringExtra("bill_id");
        loadCreditCard();
        
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        cardTypeView = (TextView)findViewById(R.id.card_type_view);
        statementDateView = (TextView)findViewById(R.id.statement_date_view);
        repaymentDateView = (TextView)findViewById(R.id.repayment_date_view);
        repaymentFlagView = (TextView)findViewById(R.id.repayment_flag_view);
        monthStatusView = (TextView)findViewById(R.id.month_status_view);
        creditLimitCnyView = (TextView)findViewById(R.id.credit_limit_cny_view);
        creditLimitUsdView = (TextView)findViewById(R.id.credit_limit_usd_view);
        final AccountSetClickListener clickListener = new AccountSetClickListener(this);
        
        findViewById(R.id.repayment_flag_layout).setOnClickListener(clickListener);
        findViewById(R.id.card_type_layout).setOnClickListener(clickListener);
        findViewById(R.id.credit_limit_cny_layout).setOnClickListener(clickListener);
        findViewById(R.id.statement_date_layout).setOnClickListener(clickListener);
        findViewById(R.id.repayment_date_layout).setOnClickListener(clickListener);
        findViewById(R.id.credit_limit_usd_layout).setOnClickListener(clickListener);
        
        picker = new CalculatorPanel(this, (LinearLayout)findViewById(R.id.sms_calculator), null, null);
        picker.setDisplay(new CreditLimitDisplay(this));
        
        creditLimitCnyView.setText(MoneyUtils.formatAmount(creditLimitCny));
        creditLimitUsdView.setText(MoneyUtils.formatAmount(creditLimitUsd));
        // Only a credit card (cardType "0") shows the bottom section with statement day, repayment
        // day and status; for any other type it is hidden and loadCurrentBill is not called.
        if(cardType.equals("0")){
        	cardTypeView.setText("信用卡");
        	bottomLayout.setVisibility(View.VISIBLE);
        	loadCurrentBill();
        	monthStatusView.setText(currentStateDate.substring(5,7)+"月还款状态");
        	// Any flag other than "0" reads as repaid.
        	if(repayFlag.equals("0"))
        		repaymentFlagView.setText("未还款");
        	else
        		repaymentFlagView.setText("已还款");
        	if(repaymentDate.equals("0"))
        		repaymentDateView.setText("月末");
        	else{
        		// The suffix follows the snapshot flag: 号 for a day of the month, 天后 for days
        		// after the statement date.
        		if(originalRepaymentDateFlag.equals("0"))
        			repaymentDateView.setText(repaymentDate+"号");
        		else
        			repaymentDateView.setText(repaymentDate+"天后");
        	}
        	if(statementDate.equals("0"))
        		statementDateView.setText("月末");
        	else
        		statementDateView.setText(statementDate+"号");
        }
        else{
        	cardTypeView.setText("储蓄卡");
        	bottomLayout.setVisibility(View.GONE);
        }
    }
    
	  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	
		// Item id 0 is the one onOptionsItemSelected treats as save.
		MenuItem saveMenuItem = menu.add(0, 0, 0, "保存");
	
	    saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
	    return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back asks before saving when something changed; otherwise the default handling runs.
			confirmChanges(true);
			if(cardChanged || billChanged) return true;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// Home asks before saving when something changed (the dialog's buttons then finish);
			// the save item (id 0) saves without asking and finishes.
			confirmChanges(true);
			if(!cardChanged && !billChanged) this.finish();
			break;
		case 0:
			confirmChanges(false);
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
        // Enabling home-as-up makes the action bar's home button arrive in onOptionsItemSelected
        // as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

	}

}
