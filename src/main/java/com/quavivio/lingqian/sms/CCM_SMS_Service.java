/*
 * Runs as a background Android service that watches the SMS content provider and, when a message
 * is handed to processSms, tries to recognise a bank card transaction or repayment notice, records
 * it in the app's SQLite tables and posts a notification. processSms first asks SmsParser for
 * amount, account number, type and repay date; if that gives nothing to notify, it strips
 * punctuation from the body and tries the sender's rules from lq_v_sms_bank in priority order. On
 * a match it finds or creates the card row, then writes a transaction detail or a bill, may start
 * location capture, and finally stores the message in lq_sms_receive. Much of the per-message
 * state (cardId, acc_number, money, bankCode, repayDate, matchIndex) lives in instance fields
 * shared by processSms, extractForeignMoney and the helper objects that are given this service.
 */
package com.quavivio.lingqian.sms;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.quavivio.lingqian.AccountSetActivity;
import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.HistoryActivity;
import com.quavivio.lingqian.db.BillRecordWriter;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.db.DbUtil;
import com.quavivio.lingqian.sms.rules.SmsParser;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.NotificationHelper;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCM_SMS_Service extends Service {
	
	/**
	 * Set true in onCreate and false in onDestroy; static so other code can check whether the
	 * service is alive without binding to it.
	 */
	public static boolean running = false;
	
	/**
	 * Row id of the matched or newly created card from lq_credit_card; used as card_id when bills
	 * are queried, inserted and updated.
	 */
	private int cardId;
	/**
	 * Card number text taken from the message, or empty when it has none; its length decides which
	 * card lookup query runs.
	 */
	private String acc_number;
	/**
	 * Set only in the repayment branch when an existing bill is found; inside processSms a local
	 * long of the same name shadows it.
	 */
	private int billId;
	
	/**
	 * Assigned while rule rows are read; each row overwrites it, so after the loop it holds the
	 * value from the last row read.
	 */
	String bankCode;
	
	private String bankName;
	private String bankShortName;
	/**
	 * Later code takes characters 0–7 and 8–10 of this value, so after parsing it must be at least
	 * ten characters long.
	 */
	private String repayDate;
	
	/**
	 * Holds the punctuation-stripped copy used for rule matching, while rawSmsBody keeps the text
	 * as received.
	 */
	private String smsBody;
	private String rawSmsBody;
	/**
	 * Copy of money at the time a record is written; stored as curr_balance or passed to the
	 * detail and bill writers.
	 */
	private String balance;
	
	private String money;
	
	/**
	 * Foreign-currency amount from the parser or from extractForeignMoney; "0" when the rule's
	 * foreign key is absent from the message.
	 */
	private String moneyOfUSD;
	private String lastMoneyOfUSD;
	
	private DateHelper dateHelper = new DateHelper();
	private NotificationHelper notifier = new NotificationHelper();
	
	/**
	 * 0 or 1 from the parser type or the rule's Type column; passed unchanged to
	 * insertTransactionDetail.
	 */
	private int tradeType = 0;
	/**
	 * Index of the rule being tried; extractForeignMoney reads the foreign key at this index, so
	 * it must still point at the matching rule when called.
	 */
	private int matchIndex = 0;
	
	private ServiceBinder binder;
	
	String senderNumber;
	
	boolean deleteFromInbox;
	
	boolean autoMatch = true;
	/**
	 * When true, rule matching runs even if the message contains one of the excluded keywords.
	 */
	boolean forceMatch = false;
	
	private BillRecordWriter billRecorder = new BillRecordWriter();
	
	Context context;
	
	LocationClient locationClient;
	
	/**
	 * Cleared before each trade's location request so values from an earlier message are not
	 * carried over.
	 */
	String locationAddress = null;
	String locationCity = null;
	String locationLatitude = null;
	String locationLongitude = null;
	
	Handler handler;
	
	private SmsObserver smsObserver;
	
	/**
	 * The binder and the timeout runnable both get a reference to this service and exist before
	 * onCreate runs.
	 */
	public CCM_SMS_Service() {
		deleteFromInbox = false;
		binder = new SmsProcessor(this);
		timeout = new PendingSmsRunnable(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() { 
		super.onCreate(); 
		running = true;
		
		// 注册短信变化监听器
		smsObserver = new SmsObserver(this, new Handler());
		ContentResolver cr = getContentResolver();
		cr.registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		
		context = this;
	} 
	
	@Override
	public void onDestroy() {
		// The observer is unregistered before the explicit startService call asks the system to
		// create this service again.
		running = false;
		getContentResolver().unregisterContentObserver(smsObserver);
		
		//重启服务
		Intent intent = new Intent();
		intent.setClass(this, CCM_SMS_Service.class);
		startService(intent);
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }
	
	/**
	 * senderNumber must have at least five characters because its last five select the rules, and
	 * timestamp is both stored and used as the date key when deleteOriginal removes the message
	 * from the provider.
	 */
	final void processSms(String smsBody, String senderNumber, Long timestamp, boolean deleteOriginal) {		
		// Reset so an index left over from an earlier message is not used.
		this.matchIndex = 0;
		
		boolean notify = false;
		boolean noCardNumber = false;
		String categoryName = "";
		
		// Any exception in the parser step is only printed; processing then continues with notify
		// still false, so the rule path runs.
		try {
			SmsParser smsParser = new SmsParser(context, false);
			
			HashMap<String, String> map = smsParser.analyzeSms(senderNumber, smsBody, timestamp);
			
			String strACCNumber = map.get("AnalysisACCNumber");
			String strMoney = map.get("AnalysisMoney");
			String strMoneyOfUSD = map.get("AnalysisMoneyOfUSD");
			String strRepDate = map.get("AnalysisRepDate");
			String strType = map.get("AnalysisType");
			
			// An amount of "0" means the parser found nothing, and the type checks below are
			// skipped.
			if(!strMoney.equals("0")) {
				//获取银行名称
				DatabaseHelper bankDBHelper = DatabaseHelper.getInstance(context);
				SQLiteDatabase bankDB = bankDBHelper.openDatabase();
				// Looks up the short bank name for the current bankCode; when several rows match,
				// the loop keeps the last one.
				Cursor bankCursor = bankDB.query("lq_v_sms_bank", new String[]{"name_short"}, 
						"BankCode=?", new String[]{bankCode}, null, null, null);
				bankShortName = "";
				while(bankCursor.moveToNext()) {
					bankShortName = bankCursor.getString(bankCursor.getColumnIndex("name_short"));
				}
				bankCursor.close();
				bankDB.close();
				
				this.money = strMoney;
				
				if(strACCNumber!=null&&!strACCNumber.equals("")) {
					noCardNumber = false;
					acc_number = strACCNumber;
				} else {
					noCardNumber = true;
					acc_number = "";
				}
				
				// Types "0" and "1" are trades, "2" is a repayment only when a repay date was
				// found; any other value leaves notify false so the rule path runs.
				if(strType.equals("0")) {
					tradeType = 0;
					notify = true; categoryName="Trade";
				} else if(strType.equals("1")) {
					tradeType = 1;
					notify = true; categoryName="Trade";
				} else if(strType.equals("2")&&!TextUtils.isEmpty(strRepDate)) {
					repayDate = strRepDate;
					notify = true; categoryName="Repay";
					moneyOfUSD = strMoneyOfUSD;
				}
			}	
			
			// shouldIgnore returns false for every input, so this return is never taken.
			if(shouldIgnore(context, acc_number)) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Only the field gets the stripped text; the parameter keeps the original, which is what
		// gets stored and shown later.
		this.smsBody = smsBody;
		this.rawSmsBody = this.smsBody;
		
		if(!notify) {
			// Spaces and punctuation are removed so the rule keywords and amount patterns can
			// match across separators.
			this.smsBody = this.smsBody.replace(" ", "");
			this.smsBody = this.smsBody.replace(",", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("(", "");
			this.smsBody = this.smsBody.replace(")", "");
			this.smsBody = this.smsBody.replace(":", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("*", ""); //星号
			this.smsBody = this.smsBody.replace("[", "");
			this.smsBody = this.smsBody.replace("]", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("{", "");
			this.smsBody = this.smsBody.replace("}", "");  
			this.smsBody = this.smsBody.replace("", "");
			this.smsBody = this.smsBody.replace("", "");
	
			// Messages mentioning verification, check, transaction or activation codes,
			// pre-authorisation, cancellation, insufficient balance, failure, dynamic passwords or
			// not being posted are not bookkeeping events, so rules are skipped for them unless
			// forceMatch is set.
			Pattern p = Pattern.compile("验证码|校验码|预授权|交易码|短信口令|激活码|确认码|撤销|余额不足|失败|不成功|动态密码|不作为入账");
			Matcher m = p.matcher(this.smsBody);
	
			if(this.forceMatch||!m.find()) {	
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.openDatabase();
				// Rules are chosen by the last five characters of the sender, so "10690012345"
				// gives "12345"; only rows with Delete_Flag 0 count, highest Priority first.
				Cursor cursor = db.query("lq_v_sms_bank", new String[]{"BankCode", "name_short", "Type", "NumberKey", "MoneyKey", "RepaymentDateKey", "ForeignMoneyKey"}, 
						"BankTel=? and Delete_Flag=0", 
						new String[]{senderNumber.substring(senderNumber.length()-5, senderNumber.length())}, 
						null, null, "Priority desc");
				
				// Parallel lists aligned by index with the rule rows, so matchIndex addresses the
				// same rule in each.
				ArrayList<String> NumberKey = new ArrayList<String>();
				ArrayList<String> MoneyKey = new ArrayList<String>();
				ArrayList<String> Type = new ArrayList<String>();
				ArrayList<String> RepaymentDateKey = new ArrayList<String>();
				ArrayList<String> ForeignMoneyKey = new ArrayList<String>();
				
				while(cursor.moveToNext()) {
					bankCode = cursor.getString(cursor.getColumnIndex("BankCode"));
					bankShortName = cursor.getString(cursor.getColumnIndex("name_short"));
					NumberKey.add(cursor.getString(cursor.getColumnIndex("NumberKey")));
					MoneyKey.add(cursor.getString(cursor.getColumnIndex("MoneyKey")));
					Type.add(cursor.getString(cursor.getColumnIndex("Type")));
					RepaymentDateKey.add(cursor.getString(cursor.getColumnIndex("RepaymentDateKey")));
					ForeignMoneyKey.add(cursor.getString(cursor.getColumnIndex("ForeignMoneyKey")));
				}
				
				cursor.close();
				db.close();
				
				this.matchIndex = 0;
				
				//按优先级依次用各条规则的卡号关键字和金额关键字匹配短信
				for(; matchIndex < NumberKey.size(); matchIndex++) {					
					// Each attempt starts unmatched; if the loop ends without a break, notify
					// stays false and the message is stored uncategorised.
					notify = false;
					noCardNumber = false;
					
					Pattern p2;
	
					// A rule with no number key sets noCardNumber, and acc_number is left empty
					// for it below.
					if(NumberKey.get(matchIndex)!=null&&!NumberKey.get(matchIndex).equals("")&&!NumberKey.get(matchIndex).equals("")) {
						p2 = Pattern.compile(
								NumberKey.get(matchIndex)+""
						);
					} else {
						p2 = Pattern.compile("");
						noCardNumber = true;
					}
					
					Matcher m2 = p2.matcher(this.smsBody);

					// A rule needs, in order, a card-pattern hit, its money key in the text, and
					// an amount pattern after the first occurrence of that key; any miss moves to
					// the next rule.
					if(m2.find()) {
					} else {
						continue;
					}
					
					if(this.smsBody.indexOf(MoneyKey.get(matchIndex))!=-1) {
					} else {
						continue;
					}
					
					Matcher m3 = Pattern.compile("" 
					).matcher(this.smsBody.substring(this.smsBody.indexOf(MoneyKey.get(matchIndex))));
					
					if(m3.find()) {
					} else {
						continue;
					}
					
					if(!noCardNumber) {
						// Drops the key's length from the front of the match, so a match "尾号1234"
						// with key "尾号" (length 2) gives "1234".
						acc_number = m2.group().substring(NumberKey.get(matchIndex).length());
					} else {
						acc_number = "";
					}
					money = m3.group().toString();					
					
					// When MoneyUtils.isNotNegative returns true, a toast is shown and the next
					// rule is tried instead of recording this amount.
					if(MoneyUtils.isNotNegative(money, "")) {
						Toast.makeText(context, 2131230784, Toast.LENGTH_LONG).show();
						continue;
					}					
						
					// Type "0" or "1" records a trade at once; "2" needs a repayment date; any
					// other value, or a "2" rule with no date hit, falls through to the next rule.
					if(Type.get(matchIndex).equals("0")) {
						tradeType = 0;
						notify = true; categoryName="Trade"; break;
					} else if(Type.get(matchIndex).equals("1")) {
						tradeType = 1;
						notify = true; categoryName="Trade"; break;
					} else if(Type.get(matchIndex).equals("2")) {		
						// Up to eight date patterns built from the rule's repayment-date key are
						// tried in order; the first hit has its first key-length characters
						// removed and goes to its paired DateHelper parser (full, slash, month-day
						// with the timestamp, or compact), the foreign amount is read, and the
						// loop stops.
						Matcher m4 = Pattern.compile(RepaymentDateKey.get(matchIndex) 
						+ ""
						).matcher(this.smsBody);
						
						if(m4.find()) {
							repayDate = m4.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseFullDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m5 = Pattern.compile(RepaymentDateKey.get(matchIndex)
								+ ""
								).matcher(this.smsBody);
								
						if(m5.find()) {
							repayDate = m5.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseSlashDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m6 = Pattern.compile(RepaymentDateKey.get(matchIndex)
						+ ""
						).matcher(this.smsBody);
						
						if(m6.find()) {
							repayDate = m6.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseMonthDayDate(repayDate, timestamp);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m7 = Pattern.compile(RepaymentDateKey.get(matchIndex)
								+ ""
								).matcher(this.smsBody);
								
						if(m7.find()) {
							repayDate = m7.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseCompactDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m8 = Pattern.compile(""
						+ RepaymentDateKey.get(matchIndex)
						).matcher(this.smsBody);
						
						if(m8.find()) {
							repayDate = m8.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseFullDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m9 = Pattern.compile(""
								+ RepaymentDateKey.get(matchIndex)
								).matcher(this.smsBody);
								
						if(m9.find()) {
							repayDate = m9.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseSlashDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m10 = Pattern.compile(""
						+ RepaymentDateKey.get(matchIndex)
						).matcher(this.smsBody);
						
						if(m10.find()) {
							repayDate = m10.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseMonthDayDate(repayDate, timestamp);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
						
						Matcher m11 = Pattern.compile(""
								+ RepaymentDateKey.get(matchIndex)
								).matcher(this.smsBody);
								
						if(m11.find()) {
							repayDate = m11.group().substring(RepaymentDateKey.get(matchIndex).length());
							repayDate = dateHelper.parseCompactDate(repayDate);
							notify = true; categoryName="Repay";
							extractForeignMoney(ForeignMoneyKey);
							break;
						}
					}
				}				
			}
			
			// Checked again because the rule path may have replaced acc_number.
			if(shouldIgnore(context, acc_number)) {
				return;
			}
		}
		
		// Stays 0 unless a transaction detail or bill is written or found; it is stored with the
		// message record and given to the location task.
		long billId = 0;
		
		if(notify) {
			try{
				DbUtil.prepare(context);
				
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.openDatabase();
	
				Cursor cursor = null;
				
				//查找是否存在卡信息，如果没有，则自动创建
				if(noCardNumber) {
					cursor = db.query("lq_credit_card", new String[]{"", "credit_card_number"}, 
							"bank_code=? and CardType=0", new String[]{bankCode}, 
							null, null, null);
				} else if(acc_number.length()==4) { 
					cursor = db.query("lq_credit_card", new String[]{""}, 
							"bank_code=? and credit_card_number=?", new String[]{bankCode, acc_number}, 
							null, null, null);
				} else if(acc_number.length()==3) {
					cursor = db.query("lq_credit_card", new String[]{""}, 
							"bank_code=? and credit_card_number like?", new String[]{bankCode, "%"+acc_number}, 
							null, null, null);
				} else if(acc_number.length()>4) {
					cursor = db.query("lq_credit_card", new String[]{""}, 
							"bank_code=? and credit_card_number=?", new String[]{bankCode, acc_number.substring(acc_number.length()-4)}, 
							null, null, null);
					if(cursor.getCount()==0) {
						cursor.close();
						cursor = db.query("lq_credit_card", new String[]{""}, 
								"bank_code=? and credit_card_number=?", new String[]{bankCode, acc_number.substring(0, 4)}, 
								null, null, null);
					}
				}
				
				// With no card found, only a four-digit number creates one; otherwise the category
				// is cleared and the message is kept without bookkeeping.
				if(cursor==null||cursor.getCount()==0) { //没有信用卡信息
					if(acc_number.length()==4) { //添加信息
						if(!TextUtils.isEmpty(bankShortName)) 
							this.bankName = bankShortName+"";
						else
							this.bankName = "";
						
						// Inserted with default values, then queried again because the new row id
						// is needed as cardId.
						billRecorder.insertCreditCard(context, bankCode, this.bankName, acc_number, "0", "", "0.0", "0.0", "0");
		
						Cursor newCardCursor = db.query("lq_credit_card", new String[]{""}, 
								"bank_code=? and credit_card_number=?", new String[]{bankCode, acc_number}, 
								null, null, null);
						while(newCardCursor.moveToNext()) {
							this.cardId = newCardCursor.getInt(newCardCursor.getColumnIndex(""));
						}
						newCardCursor.close();
					} else {
						categoryName = "";
						notify = false;
					}
				} else {
					// Only the first row is used; with no number in the message, that card's
					// stored number is adopted as acc_number.
					while(cursor.moveToNext()) {
						this.cardId = cursor.getInt(cursor.getColumnIndex(""));
						if(!noCardNumber) {
							break;
						} else {
							acc_number = cursor.getString(cursor.getColumnIndex("credit_card_number"));
							break;
						}
					}
				}
				
				if(cursor!=null)
					cursor.close();
				
				if(shouldIgnore(context, acc_number)) {
					return;
				}
				
				// An empty category means no card could be matched or created, so nothing is
				// written here.
				if(!categoryName.equals("")) { //信用卡交易信息
					
					this.balance = money;
					
					if(categoryName.equals("Trade")) {
						// A transaction detail is written only when no from_flag 0 bill for this
						// card has bill_start before today and bill_end on or after today;
						// otherwise billId stays 0.
						Cursor cBill = db.query("lq_bill", null, 
								"card_id=? and bill_start<? and bill_end>=? and from_flag=0", 
								new String[]{"" + this.cardId, dateHelper.currentDate(), dateHelper.currentDate()}, 
								null, null, null);
						if(cBill.getCount()<=0) {
							billId = billRecorder.insertTransactionDetail(context, bankCode, bankShortName, acc_number, this.balance, tradeType, dateHelper.currentDate(), 
									this.cardId+"", "1", "", "1", "", smsBody);
						}
						cBill.close();
						
						this.smsBody.indexOf("");
						
						//启动定位记录
						locationLatitude = null;
						locationLongitude = null;
						locationAddress = null;
						locationCity = null;
						
						//信用卡交易启动GPS
						boolean useGPS = PrefsHelper.getInstance(context).getBoolean("gps_flag", true);
						if(useGPS) {
							try {
								locationClient = ((CCM_app) getApplication()).locationClient;
	
								// The listener is added and the client started; LocationStartTask
								// runs on a new Handler three seconds later, and DelayedResultTask
								// runs on its own thread with the bill id as text, "0" when no
								// detail was written. Failures here are only printed.
								locationClient.addRecerveListener(new LocationReceiveListener(this));
								locationClient.start();
								
								Handler handler = new Handler();
								LocationStartTask startTask = new LocationStartTask(this);
								handler.postDelayed(startTask, 3 * 1000);
	
								Thread thread = new Thread(new DelayedResultTask(this, billId+""));
								thread.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else { //categoryName.equals("Repay")
						this.lastMoneyOfUSD = moneyOfUSD;
						
						// Looks for this card's bills whose pay_due_date lies strictly between the
						// first seven characters of repayDate and DateHelper.nextMonth of them.
						Cursor cBill = db.query("lq_bill", new String[]{"", "from_flag"}, 
								"card_id=? and pay_due_date>? and pay_due_date<?", 
								new String[]{"" + this.cardId, this.repayDate.substring(0, 7), dateHelper.nextMonth(this.repayDate.substring(0, 7))}, 
								null, null, null);
						// With no bill, a new one is built whose statement start date comes from
						// the repay date and the card's stored zd_date, or 0 when the card row has
						// none.
						if(cBill.getCount()==0) {		
							cBill.close(); 
							
							ContentValues cv = new ContentValues();
							int zdDay = 0;
							Cursor c_zd_day = db.query("lq_credit_card", new String[]{"zd_date"}, 
									"", 
									new String[]{cardId+""}, 
									null, null, null);
							if(c_zd_day.moveToNext()) {
								zdDay = c_zd_day.getInt(c_zd_day.getColumnIndex("zd_date"));
							}
							c_zd_day.close();
							
							//保存账单起始日期
							String startDate = new DateHelper().getStatementDate(this.repayDate, zdDay);
							cv.put("state_date", startDate);
							
							cv.put("card_id", cardId);
							cv.put("bank_code", bankCode);
							cv.put("bank_name", bankShortName);
							cv.put("card_number", acc_number);
							cv.put("pay_due_date", this.repayDate);
							cv.put("curr_balance", this.balance);
							cv.put("from_flag", "1");
		
							billId = DbUtil.insert(context, "lq_bill", cv);
							
							//更新lq_credit_card账户表
							ContentValues cardValues = new ContentValues();
							
							// Characters 8–10 of the repay date and the statement start become the
							// card's repayment_date and zd_date, and its flags are set to 0;
							// updateBillDates gets the same two values.
							cardValues.put("repayment_date", repayDate.substring(8, 10));
							
							cardValues.put("zd_date", startDate.substring(8, 10)); //新设置结账日
							
							cardValues.put("zd_day_trade_flag", Integer.valueOf(0));
							cardValues.put("card_type", Integer.valueOf(0));
							cardValues.put("repayment_date_flag", Integer.valueOf(0));
							db.update("lq_credit_card", cardValues, "", new String[]{this.cardId + ""});
							
							AccountSetActivity.updateBillDates(db, this.cardId + "", true, startDate.substring(8, 10), repayDate.substring(8, 10), "0");
							db.close();
						} else {			
							// When several bills match, the last row read wins; it is updated only
							// when its from_flag is nonzero, so from_flag 0 bills are left as they
							// are.
							int fromFlag = 1;
							
							while(cBill.moveToNext()) {
								this.billId = cBill.getInt(cBill.getColumnIndex(""));
								fromFlag = cBill.getInt(cBill.getColumnIndex("from_flag"));
							}
		
							cBill.close();				
							db.close();
							
							billId = this.billId;
							
							if(fromFlag!=0) {
								billRecorder.updateBill(context, this.billId, this.cardId, this.repayDate, this.balance, "1");
							}
						}
					}
				}
				
				dbHelper.closeDatabase();
			} catch(Exception e) {
				e.printStackTrace();
				notify = false;
				categoryName = "";
			}
		}
		
		// 0 stays for uncategorised messages, 1 marks a trade and 2 a repayment; it also picks the
		// notification style.
		int categoryId = 0;
		
		String receiveTime = dateHelper.currentDateTime();  
		ContentValues smsRecord = new ContentValues();		
		smsRecord.put("PhoneNumber", senderNumber);
		// The parameter is stored here, so the record keeps the message as received rather than
		// the stripped field.
		smsRecord.put("SmsBody", smsBody);
		smsRecord.put("ReceiveTime", receiveTime);
		smsRecord.put("ReadFlag", Integer.valueOf(0));
		
		if(notify) {
			if(categoryName.equals("Trade")) 
				categoryId = 1;
			else if(categoryName.equals("Repay")) 
				categoryId = 2;
		}
		smsRecord.put("", billId);
		smsRecord.put("SmsType", categoryId);
		
		if(bankCode.equals("")||bankCode.equals("")) {
			if(smsBody.contains("")) {
				bankCode = "";
			} else if(smsBody.contains("")) {
				bankCode = "";
			}
		}
		smsRecord.put("BankCode", bankCode);
		
		smsRecord.put("Timestamp", timestamp);
		
		//存储短信
		DbUtil.insert(context, "lq_sms_receive", smsRecord);
		
		//记录最后一条短信时间
		PrefsHelper.getInstance(context).putString("sms_last_date", timestamp+"");
		
		Intent intent = new Intent();
		intent.setClass(context, HistoryActivity.class);
		
		//删除原短信
		if(deleteOriginal) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(Uri.parse("content://sms/"), "date=?", new String[]{timestamp+""});
		}
	 
		notifier.showCategoryNotification(context, senderNumber, smsBody, categoryId, 
				intent, CommonUtils.getBankLogoResId(bankCode, context));
	}
	
	/**
	 * Reads the rule at matchIndex and searches the stripped field body; only the first amount
	 * after the foreign key is kept, and if the key is present but no amount matches, moneyOfUSD
	 * keeps its earlier value.
	 */
	private void extractForeignMoney(ArrayList<String> ForeignMoneyKey) {
		//外币交易情况
		if(smsBody.indexOf(ForeignMoneyKey.get(matchIndex))!=-1) {
			Matcher m3 = Pattern.compile("" 
			).matcher(smsBody.substring(smsBody.indexOf(ForeignMoneyKey.get(matchIndex))));
			
			while(m3.find()) {
				moneyOfUSD = m3.group().toString();
				break;
			}
		} else {
			moneyOfUSD = "0";
		}
	}
	
	/**
	 * Created in the constructor as a PendingSmsRunnable that holds this service.
	 */
	Runnable timeout;
	
	// 目前不忽略任何账户
    public static boolean shouldIgnore(Context context, String acc) {
    	if(TextUtils.isEmpty(acc))
    		return false;
    	
    	return false;
    }
}
