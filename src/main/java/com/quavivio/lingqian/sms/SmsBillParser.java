/*
 * Sorts an incoming bank SMS into a trade (expense or income) or a repayment reminder, links it to
 * a credit card row, and stores bills, transaction details and the message itself in the local
 * database. handleIncomingSms does all the work. It first tries SmsParser.analyzeSms and, if that
 * gives no usable match, falls back to per-bank keyword rules read from lq_v_sms_bank. Results
 * pass between these steps through instance fields, so each call overwrites the previous message's
 * values. Progress reaches the listener through sendResult, which posts only after setListener has
 * created the ResultHandler.
 */
package com.quavivio.lingqian.sms;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavivio.lingqian.AccountSetActivity;
import com.quavivio.lingqian.db.BillRecordWriter;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.db.DbUtil;
import com.quavivio.lingqian.sms.rules.SmsParser;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBillParser {
	/**
	 * Created only in setListener; while it is null, sendResult posts nothing.
	 */
	private Handler handler;
	/**
	 * Package-private so that ResultHandler can call it; it is set together with handler.
	 */
	SmsResultListener listener;

	private Context context;

	/**
	 * Set by whichever path matches, and passed to insertTransactionDetail for Trade bills.
	 */
	private int transactionType = 0; // 交易类型0：支出，1：收入

	// 账单解析规则index
	private int ruleIndex = 0;

	/**
	 * Working copy of the message text. The keyword path strips punctuation from it, while the raw
	 * messageBody is what gets stored and sent.
	 */
	private String smsBody; // 短信内容
	private String amountText; // 交易金额文本
	private String dateText; // 交易日期文本
	private String timeText; // 交易时间文本
	private String dateTimeText; // 交易日期时间文本
	private String bankCode; // 银行编码
	private String bankName; // 银行名称
	private String cardNumber; // 账单卡号
	private String cardName; // 账单卡名
	private String repayDate; // 最后还款日
	/**
	 * pk_id of the lq_credit_card row linked to the message; it is also sent as CREDIT_CARD_ID in
	 * the final result.
	 */
	private int cardId; // 账单卡号ID
	private String balanceText; // 账单金额
	/**
	 * pk_id of the last lq_bill row read in the repay path; it becomes the SMS record's FK_ID.
	 */
	private int billId; // 账单表ID
	/**
	 * Taken from AnalysisMoneyOfUSD in the analyzer path, or from parseForeignAmount in the
	 * keyword path.
	 */
	private String foreignAmount;// 外币金额

	private String foreignAmountCopy;// 拷贝的外币金额

	/**
	 * These five lists run in parallel, with one entry per lq_v_sms_bank rule row in
	 * Priority-descending order; the same ruleIndex addresses each of them.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList numberKeys;
	@SuppressWarnings("rawtypes")
	private ArrayList moneyKeys;
	@SuppressWarnings("rawtypes")
	private ArrayList typeKeys;
	@SuppressWarnings("rawtypes")
	private ArrayList repayDateKeys;
	@SuppressWarnings("rawtypes")
	private ArrayList foreignMoneyKeys;

	private BillRecordWriter billWriter = new BillRecordWriter();
	private DateHelper dateCalculator = new DateHelper();

	private boolean deleteSms = false;
	private boolean fuzzyMatch = false;

	/**
	 * Reads the two SMS preferences once, so later changes affect only new instances. SMSDelete
	 * "0" turns deletion on, and its default "1" leaves it off. Any SMSFuzzy value other than "0",
	 * including null, turns fuzzy matching on.
	 */
	public SmsBillParser(Context context) {
		this.context = context;

		// 短信处理模式
		PrefsHelper preferences = PrefsHelper.getInstance(context);
		String delete = preferences.getString("SMSDelete", "1");
		String fuzzy = preferences.getString("SMSFuzzy", "0");

		if (delete != null && delete.equals("0")) {
			deleteSms = true;
		} else {
			deleteSms = false;
		}
		if (fuzzy != null && fuzzy.equals("0")) {
			fuzzyMatch = false;
		} else {
			fuzzyMatch = true;
		}
	}
	
	// 获取还款账单外币金额
	private void parseForeignAmount() {
		// Takes the first number at or after the current rule's foreign-money key; for example,
		// key K in "...K12.50..." gives "12.50". Without the key the amount is "0". If the key is
		// present but no digit follows it, foreignAmount keeps its earlier value.
		if (smsBody.indexOf((String) foreignMoneyKeys.get(ruleIndex)) != -1) {
			// 提取关键词中的金额
			String foreignAmountVar = smsBody.substring(smsBody
					.indexOf((String) foreignMoneyKeys.get(ruleIndex)));
			// The decimal alternative is tried first, so "12.50" is taken whole rather than as
			// "12".
			String regex = "\\d+\\.\\d+|\\d+";
			Matcher m = Pattern.compile(regex).matcher(foreignAmountVar);
			// 循环遍历
			if (m.find()) {
				foreignAmount = m.group().toString();
			}
		} else {
			foreignAmount = "0";
		}
	}

	// Handler-返回分析结果
	private void sendResult(int from, int type, boolean done, String text,
			String senderNumber, int creditCardId) {
		// Every value goes into the Bundle whatever the From code; ResultHandler reads only the
		// keys its case needs.
		if (handler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();

			data.putInt("From", from);
			data.putInt("TYPE", type);
			data.putBoolean("DONE", done);
			data.putString("BODY", text);
			data.putString("TEL", senderNumber);
			data.putInt("CREDIT_CARD_ID", creditCardId);

			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	public void setListener(SmsResultListener listener) {
		this.listener = listener;
		// A new ResultHandler is built on each call with Handler's no-argument constructor. It
		// binds to the calling thread's Looper, so listener callbacks run on the thread that
		// called setListener.
		handler = new ResultHandler(this);
	}

	/**
	 * Returns true for a message from a known bank whose timestamp is not yet in lq_sms_receive,
	 * even if no rule matched it. Returns false for unknown senders, for already-stored
	 * timestamps, and when shouldIgnore drops the message.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean handleIncomingSms(String smsAddress, String messageBody, long timestamp) {
		// All three texts come from the SMS timestamp in the default time zone, not from the time
		// of parsing. dateText is later compared with bill ranges, and dateTimeText becomes
		// ReceiveTime.
		Date smsDate = new java.sql.Date(timestamp);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat timeFormat = new SimpleDateFormat("HH:mm");
		DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateText = dateFormat.format(smsDate);
		timeText = timeFormat.format(smsDate);
		dateTimeText = dateTimeFormat.format(smsDate);
		
		boolean isNewSms = false;
		// A null bank code means the sender is not a known bank; the method then touches nothing
		// and returns false.
		bankCode = SmsParser.getBankCode(context, smsAddress);
		if (bankCode != null) {
			DatabaseHelper receiveHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase receiveDb = receiveHelper.openDatabase();
			// The duplicate check uses only Timestamp: any stored row with the same value marks
			// this message as already handled.
			Cursor receiveCursor = receiveDb.query("lq_sms_receive", new String[] { "PK_ID" },
					"Timestamp=?", new String[] { timestamp + "" }, null, null,
					null);
			if (receiveCursor.getCount() == 0) {
				isNewSms = true;
			}
			receiveCursor.close();
			receiveHelper.closeDatabase();

			if (isNewSms) {
				// The message is announced (From 0) before parsing, so the listener sees it even
				// if parsing later fails.
				sendResult(0, 0, false, messageBody, smsAddress, 0);
				ruleIndex = 0;
				smsBody = messageBody;
				// analysisMatched skips the keyword rules, billMatchValid gates the database
				// writes, and noCardNumber selects how the card is looked up.
				boolean analysisMatched = false;
				String billType = "";
				boolean noCardNumber = false;
				boolean billMatchValid = false;

				// 使用短信解析对账单进行分类
				try {
					SmsParser smsParser = new SmsParser(context, false);
					HashMap<String, String> resultMap = smsParser
							.analyzeSms(smsAddress, messageBody, timestamp);
					// If AnalysisMoney or AnalysisType is missing, a NullPointerException is
					// raised; the catch below absorbs it and leaves analysisMatched false, so the
					// keyword rules run.
					String accountNumber = resultMap.get("AnalysisACCNumber");
					String money = resultMap.get("AnalysisMoney");
					String moneyOfUSD = resultMap.get("AnalysisMoneyOfUSD");
					String parsedRepayDate = resultMap.get("AnalysisRepDate");
					String type = resultMap.get("AnalysisType");

					// 短信分析有效,交易金额有效
					if (!money.equals("0")) { 

						DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
						SQLiteDatabase db = dbhelper.openDatabase();
						Cursor c = db.query("lq_v_sms_bank",
								new String[] { "name_short" }, "BankCode=?",
								new String[] { bankCode }, null, null, null);
						bankName = "";
						// If several rows share the bank code, the last row's short name wins;
						// with no rows, bankName stays "".
						while (c.moveToNext()) {
							bankName = c.getString(c
									.getColumnIndex("name_short"));
						}
						c.close();
						dbhelper.closeDatabase();

						amountText = money;
						if (accountNumber != null && !accountNumber.equals("")) {
							cardNumber = accountNumber;
							noCardNumber = false;
						} else {
							cardNumber = "";
							noCardNumber = true;
						}

						// Trade types 0 and 1 need a card number, while type "2" (repayment) needs
						// only a non-empty repay date.
						if (type.equals("0") && noCardNumber == false) {
							// 支出
							transactionType = 0;
							billType = "Trade";
							billMatchValid = true;
							analysisMatched = true;
						} else if (type.equals("1") && noCardNumber == false) {
							// 收入
							transactionType = 1;
							billType = "Trade";
							billMatchValid = true;
							analysisMatched = true;
						} else if (type.equals("2") && parsedRepayDate != null
								&& !TextUtils.isEmpty(parsedRepayDate)) {
							// 还款提醒
							repayDate = parsedRepayDate;
							foreignAmount = moneyOfUSD;// 解析返回的内容中 moneyOfUSD 字段留给外币使用
							billType = "Repay";
							billMatchValid = true;
							analysisMatched = true;
						}
					}

					// cancel the noise
					if (CCM_SMS_Service.shouldIgnore(context, cardNumber)) {
						return false;
					}
				} catch (Exception e) {
					// Any analyzer failure is swallowed; unless a match was already recorded, the
					// keyword rules take over.
					e.printStackTrace();
				}

				// 采用Key规则对账单进行分类
				if (analysisMatched == false) {
					// 读取解析规则
					DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
					SQLiteDatabase db = dbhelper.openDatabase();
					// Rules are chosen by the sender's last five characters, so the sender must
					// have at least five; for example, "106512345" uses BankTel "12345". Rows come
					// highest Priority first, so the first rule that matches wins.
					Cursor cursor = db.query("lq_v_sms_bank", new String[] {
							"BankCode", "name_short", "Type", "NumberKey",
							"MoneyKey", "RepaymentDateKey", "ForeignMoneyKey" },
							"BankTel=? and Delete_Flag=0",
							new String[] { smsAddress.substring(
									smsAddress.length() - 5, smsAddress.length()) },
							null, null, "Priority desc");
					numberKeys = new ArrayList();
					moneyKeys = new ArrayList();
					typeKeys = new ArrayList();
					repayDateKeys = new ArrayList();
					foreignMoneyKeys = new ArrayList();

					while (cursor.moveToNext()) {
						// Each row overwrites bankCode and bankName, so the lowest-priority row's
						// values remain after the loop.
						bankCode = cursor.getString(cursor.getColumnIndex("BankCode"));
						bankName = cursor.getString(cursor.getColumnIndex("name_short"));
						numberKeys.add(cursor.getString(cursor.getColumnIndex("NumberKey")));
						moneyKeys.add(cursor.getString(cursor.getColumnIndex("MoneyKey")));
						typeKeys.add(cursor.getString(cursor.getColumnIndex("Type")));
						repayDateKeys.add(cursor.getString(cursor.getColumnIndex("RepaymentDateKey")));
						foreignMoneyKeys.add(cursor.getString(cursor.getColumnIndex("ForeignMoneyKey")));
					}
					cursor.close();
					dbhelper.closeDatabase();

					// 剔除干扰字符
					smsBody = smsBody.replace(" ", "");
					smsBody = smsBody.replace(",", "");
					smsBody = smsBody.replace("，", "");
					smsBody = smsBody.replace("(", "");
					smsBody = smsBody.replace(")", "");
					smsBody = smsBody.replace(":", "");
					smsBody = smsBody.replace("（", "");
					smsBody = smsBody.replace("）", "");
					smsBody = smsBody.replace("：", "");
					smsBody = smsBody.replace("*", "");
					smsBody = smsBody.replace("[", "");
					smsBody = smsBody.replace("]", "");
					smsBody = smsBody.replace("【", "");
					smsBody = smsBody.replace("】", "");
					smsBody = smsBody.replace("{", "");
					smsBody = smsBody.replace("}", "");
					smsBody = smsBody.replace("｛", "");
					smsBody = smsBody.replace("｝", "");

					// 剔除验证码/校验码/余额不足/失败/不成功短信
					String REGEX_KEY_WORDS = "验证码|校验码|预授权|交易码|短信口令|激活码|确认码|撤销|余额不足|失败|不成功|动态密码|不作为入账";
					Matcher matcherKeyWords = Pattern.compile(REGEX_KEY_WORDS)
							.matcher(smsBody);
					// With fuzzyMatch on, the keyword filter is skipped and every message goes
					// through the rules.
					if (fuzzyMatch == true || matcherKeyWords.find() == false) {
						// 按照关键词逐个匹配
						for (ruleIndex = 0; ruleIndex < numberKeys.size(); ruleIndex++) {

							// Reset for each rule, because a previous rule may have set it.
							noCardNumber = false;

							// 从条件规则中提取卡号
							Matcher matcherNumber;
							// A matcher on the empty pattern always finds a zero-length match. A
							// rule without a card key therefore passes the test below on its money
							// key alone.
							if (numberKeys.get(ruleIndex) == null
									|| ((String) numberKeys.get(ruleIndex)).equals("")
									|| ((String) numberKeys.get(ruleIndex)).equals("n/a")) {
								String regex = "";
								matcherNumber = Pattern.compile(regex).matcher(smsBody);
								noCardNumber = true;
							} else {
								// The key is followed by any run of digits; for example, key "尾号"
								// on "尾号1234消费" matches "尾号1234". The key text is used as regex
								// source.
								String regex = numberKeys.get(ruleIndex) + "\\d*";
								matcherNumber = Pattern.compile(regex).matcher(smsBody);
							}

							// 存在卡号关键词和交易金额关键词
							if (matcherNumber.find()
									&& smsBody.indexOf((String) moneyKeys.get(ruleIndex)) != -1) {
								// 提取交易金额
								String moneyVar = smsBody.substring(smsBody.indexOf((String) moneyKeys
										.get(ruleIndex)));
								// The amount is the first number at or after the first occurrence
								// of the money key; for example, key "消费" in "消费人民币88.50元" gives
								// "88.50".
								String regex = "\\d+\\.\\d+|\\d+";
								Matcher m = Pattern.compile(regex).matcher(moneyVar);

								// 交易金额有效
								if (m.find()) {
									if (noCardNumber == false) {
										// The card number is whatever digits follow the key, and
										// becomes "" if none follow.
										cardNumber = matcherNumber.group().substring(
												((String) numberKeys.get(ruleIndex)).length());
									} else {
										cardNumber = "";
									}
									amountText = m.group().toString();

									// The rule's type is applied only when
									// MoneyUtils.isNotNegative returns false for this amount with
									// the "10000000" argument; otherwise the next rule is tried.
									if (!MoneyUtils.isNotNegative(amountText, "10000000")) {
										// 支出
										if (((String) typeKeys.get(ruleIndex)).equals("0")) {
											transactionType = 0;
											billType = "Trade";
											billMatchValid = true;
											break;
										} else if (((String) typeKeys.get(ruleIndex))
													.equals("1")) {// 收入
											transactionType = 1;
											billType = "Trade";
											billMatchValid = true;
											break;
										} else if (((String) typeKeys.get(ruleIndex))
													.equals("2")) {// 账单
											// Four date forms are tried with the key before the
											// date: a full 年月日 date, yyyy/MM/dd, a 月日 date, and
											// eight digits. The same four are then tried with the
											// key after the date. The first form found sets
											// repayDate and ends the loop.
											Matcher matcherTime;

											String regex1 = repayDateKeys.get(ruleIndex)
													+ "\\d*年\\d*月\\d*日";
											matcherTime = Pattern.compile(regex1).matcher(smsBody);
											if (matcherTime.find()) {
												// 提取最后还款日
												regex1 = (String) repayDateKeys
														.get(ruleIndex);
												// Cutting the key's length off the front leaves only
												// the date text for the DateHelper parser.
												repayDate = matcherTime.group().substring(
														regex1.length());
												repayDate = dateCalculator.parseFullDate(repayDate);

												parseForeignAmount();

												billType = "Repay";
												billMatchValid = true;
												break;
											} else {
												regex1 = repayDateKeys.get(ruleIndex)
														+ "\\d{4}/\\d{2}/\\d{2}";
												matcherTime = Pattern.compile(regex1).matcher(smsBody);
												if (matcherTime.find()) {
													// 提取最后还款日
													regex1 = (String) repayDateKeys.get(ruleIndex);
													repayDate = matcherTime.group().substring(
															regex1.length());
													repayDate = dateCalculator.parseSlashDate(repayDate);

													parseForeignAmount();

													billType = "Repay";
													billMatchValid = true;
													break;
												} else {
													regex1 = repayDateKeys.get(ruleIndex)
															+ "\\d*月\\d*日";
													matcherTime = Pattern.compile(regex1).matcher(smsBody);
													if (matcherTime.find()) {
														// 提取最后还款日
														regex1 = (String) repayDateKeys.get(ruleIndex);
														repayDate = matcherTime.group().substring(
																regex1.length());
														// The month-day form has no year, so the SMS
														// timestamp is passed along with it to
														// parseMonthDayDate.
														repayDate = dateCalculator.parseMonthDayDate(repayDate,timestamp);

														parseForeignAmount();

														billType = "Repay";
														billMatchValid = true;
														break;
													} else {
														regex1 = repayDateKeys.get(ruleIndex)
																+ "\\d{8}";
														matcherTime = Pattern.compile(regex1).matcher(smsBody);														
														if (matcherTime.find()) {
															// 提取最后还款日
															regex1 = (String) repayDateKeys.get(ruleIndex);
															repayDate = matcherTime.group().substring(regex1.length());
															repayDate = dateCalculator.parseCompactDate(repayDate);

															parseForeignAmount();

															billType = "Repay";
															billMatchValid = true;
															break;
														}
													}
												}
											}

											// Reached only when no key-before form matched, still
											// within the same rule.
											regex1 = "\\d*年\\d*月\\d*日"
													+ repayDateKeys.get(ruleIndex);
											matcherTime = Pattern.compile(regex1).matcher(smsBody);
											if (matcherTime.find()) {
												// 提取最后还款日(日期在关键词之前)
												regex1 = (String) repayDateKeys.get(ruleIndex);
												// Here the key trails the date, so its length is cut
												// off the end of the match instead.
												repayDate = matcherTime.group().substring(0,
														matcherTime.group().length() - regex1.length());
												repayDate = dateCalculator.parseFullDate(repayDate);

												parseForeignAmount();

												billType = "Repay";
												billMatchValid = true;
												break;
											} else {
												regex1 = "\\d{4}/\\d{2}/\\d{2}"
														+ repayDateKeys.get(ruleIndex);
												matcherTime = Pattern.compile(regex1).matcher(smsBody);
												if (matcherTime.find()) {
													// 提取最后还款日
													regex1 = (String) repayDateKeys.get(ruleIndex);
													repayDate = matcherTime.group().substring(0,
															matcherTime.group().length() - regex1.length());
													repayDate = dateCalculator.parseSlashDate(repayDate);

													parseForeignAmount();

													billType = "Repay";
													billMatchValid = true;
													break;
												} else {
													regex1 = "\\d*月\\d*日"
															+ repayDateKeys.get(ruleIndex);
													matcherTime = Pattern.compile(regex1).matcher(smsBody);
													if (matcherTime.find()) {
														// 提取最后还款日
														regex1 = (String) repayDateKeys.get(ruleIndex);
														repayDate = matcherTime.group().substring(0,
																matcherTime.group().length() - regex1.length());
														repayDate = dateCalculator.parseMonthDayDate(repayDate, timestamp);

														parseForeignAmount();

														billType = "Repay";
														billMatchValid = true;
														break;
													} else {
														// If this last form also fails, the rule leaves
														// billMatchValid false and the loop moves on to the
														// next rule.
														regex1 = "\\d{8}"
																+ repayDateKeys
																		.get(ruleIndex);
														matcherTime = Pattern.compile(regex1).matcher(
																smsBody);
														if (matcherTime.find()) {
															// 提取最后还款日
															regex1 = (String) repayDateKeys.get(ruleIndex);
															repayDate = matcherTime.group().substring(0,
																	matcherTime.group().length() - regex1.length());
															repayDate = dateCalculator.parseCompactDate(repayDate);

															parseForeignAmount();

															billType = "Repay";
															billMatchValid = true;
															break;
														}
													}
												}
											}
										} // 是否是账单
									} // 金额是否有效
								} // 是否获取到金额
							} // 是否解析到卡号和关键词
						} // 匹配单条匹配规则
					} // 非验证码等短信
				}

				// cancel the noise
				if (CCM_SMS_Service.shouldIgnore(context, cardNumber)) {
					return false;
				}

				// 匹配分析成功
				boolean isNewCard = false; // 新卡片识别标志
				// Id of the bill or transaction row written for this message, stored as FK_ID; it
				// stays 0 when nothing is written.
				long fk = 0;
				// The single-pass do/while lets the break skip card and bill work and go straight
				// to storing the SMS record.
				do {
					if (!billMatchValid) {
						break;
					}

					try {
						DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
						SQLiteDatabase db = dbhelper.openDatabase();
						// 卡号不足3位时沿用已关闭的短信记录游标(记录数为0)，按未找到卡处理
						Cursor cursor = receiveCursor;
						// Without a card number, every card_type 0 card of the bank is read; the
						// first row then supplies both the id and the number.
						if (noCardNumber) {
							cursor = db.query("lq_credit_card", new String[] {
									"pk_id", "credit_card_number" },
									"bank_code=? and card_type=0",
									new String[] { bankCode }, null, null, null);
						} else if (cardNumber.length() == 4) {
							// 卡后4位
							cursor = db.query("lq_credit_card",
									new String[] { "pk_id" },
									"bank_code=? and credit_card_number=?",
									new String[] { bankCode, cardNumber }, null,
									null, null);
						} else if (cardNumber.length() == 3) {
							// 卡后3位
							cursor = db.query("lq_credit_card",
									new String[] { "pk_id" },
									"bank_code=? and credit_card_number like?",
									new String[] { bankCode, "%" + cardNumber }, null,
									null, null);
						} else {
							// Longer numbers are tried by their last four digits, then by their
							// first four; for example, "62251234" tries "1234" and then "6225".
							if (cardNumber.length() > 4) {
								// 卡号超过4位，先按后4位查询，再按前4位查询
								cursor = db.query(
										"lq_credit_card",
										new String[] { "pk_id" },
										"bank_code=? and credit_card_number=?",
										new String[] {
												bankCode,
												cardNumber.substring(
														cardNumber.length() - 4,
														cardNumber.length()) },
										null, null, null);
								// The prefix query runs only if the suffix query found nothing.
								if (cursor.getCount() == 0) {
									cursor = db.query("lq_credit_card",
											new String[] { "pk_id" },
											"bank_code=? and credit_card_number=?",
											new String[] { bankCode,
													cardNumber.substring(0, 4) },
											null, null, null);
								}
							}
						}
						// 数据库里面没有读到卡信息
						if (cursor.getCount() == 0) {
							// 卡后4位
							if (cardNumber.length() == 4) {
								// A missing four-digit card is inserted, named after the bank's
								// short name or generically, with placeholder values. It is then
								// re-read to get its pk_id. For other lengths, billType is cleared
								// so that no bill is written.
								cursor.close();
								dbhelper.closeDatabase();
								if (bankName != null && !TextUtils.isEmpty(bankName)) {
									cardName = bankName + "银行卡";
								} else {
									cardName = "银行卡";
								}
								billWriter.insertCreditCard(context, bankCode, cardName, cardNumber,
										"0", "0000-00", "0.0", "0.0", "0");
								isNewCard = true;
								// 再次读取
								dbhelper = DatabaseHelper.getInstance(context);
								db = dbhelper.openDatabase();
								cursor = db.query(
										"lq_credit_card",
										new String[] { "pk_id" },
										"bank_code=? and credit_card_number=?",
										new String[] { bankCode, cardNumber }, null,
										null, null);
								// If several rows match, the last pk_id is kept.
								while (cursor.moveToNext()) {
									cardId = cursor.getInt(cursor.getColumnIndex("pk_id"));
								}
								cursor.close();
								dbhelper.closeDatabase();
							} else {
								cursor.close();
								dbhelper.closeDatabase();
								billType = "";
								billMatchValid = false;
							}
						} else {
							// With a known number, the last matching row's id is kept; with
							// noCardNumber, the loop stops at the first row and takes its stored
							// number.
							while (cursor.moveToNext()) {
								cardId = cursor.getInt(cursor.getColumnIndex("pk_id"));
								if (noCardNumber) {
									cardNumber = cursor.getString(cursor
											.getColumnIndex("credit_card_number"));
									break;
								}
							}
							cursor.close();
							dbhelper.closeDatabase();
						}

						// cancel the noise
						if (CCM_SMS_Service.shouldIgnore(context, cardNumber)) {
							return false;
						}

						// An empty billType, left after a card miss, skips bill writing, but the
						// SMS record is still stored below.
						if (!billType.equals("")) {
							balanceText = amountText;
							if (billType.equals("Trade")) {
								dbhelper = DatabaseHelper.getInstance(context);
								db = dbhelper.openDatabase();
								// A trade is written only if no from_flag 0 bill for the card
								// covers dateText (bill_start < dateText <= bill_end); otherwise
								// fk stays 0.
								cursor = db.query("lq_bill", null,
										"card_id=? and bill_start<? and bill_end>=? and from_flag=0",
										new String[] { cardId + "", dateText, dateText },
										null, null, null);
								if (cursor.getCount() <= 0) {
									fk = billWriter.insertTransactionDetail(context, bankCode,
											bankName, cardNumber, balanceText,
											transactionType, dateText, cardId + "",
											"1", "CNY", "1", "CNY", messageBody);
								}
								cursor.close();
								dbhelper.closeDatabase();
							} else {
								foreignAmountCopy = foreignAmount;
								dbhelper = DatabaseHelper.getInstance(context);
								db = dbhelper.openDatabase();

								boolean hasBill = true;
								// Finds bills due in the repay date's month by string comparison.
								// Any full date in that month sorts after its yyyy-MM prefix and
								// before the next month's prefix. repayDate must be in yyyy-MM-dd
								// form; otherwise the substring calls throw and the catch drops
								// the bill.
								cursor = db.query("lq_bill", new String[] {
										"pk_id", "from_flag" },
										"card_id=? and pay_due_date>? and pay_due_date<?",
										new String[] {
												cardId + "",
												repayDate.substring(0, 7),
												dateCalculator.nextMonth(repayDate.substring(0,7)) },
										null, null, null);
								if (cursor.getCount() == 0) {
									hasBill = false;
									cursor.close();
								} else {
									hasBill = true;
									int fromFlag = 1;
									// If several bills match, the last row's pk_id and from_flag
									// are kept.
									while (cursor.moveToNext()) {
										billId = cursor.getInt(cursor
												.getColumnIndex("pk_id"));
										fromFlag = cursor.getInt(cursor
												.getColumnIndex("from_flag"));
									}
									cursor.close();
									fk = billId;
									// A bill with from_flag 0 is left as it is; any other flag is
									// overwritten with the values from the SMS.
									if (fromFlag != 0) {
										// 账单已存在(采用短信提取内容替换)
										billWriter.updateBill(context, billId, cardId,
												repayDate, balanceText, "1");
									}
								}
								if (!hasBill) {
									// A new bill is stored with from_flag "1". Its statement date
									// comes from the repay date and the card's zd_date, which is 0
									// if the card row is missing.
									ContentValues billRecord = new ContentValues();
									cursor = db.query(
											"lq_credit_card",
											new String[] { "zd_date" },
											"pk_id=?",
											new String[] { cardId + "" }, null,
											null, null);
									int zd_date = 0;
									if (cursor.moveToNext()) {
										zd_date = cursor.getInt(cursor
												.getColumnIndex("zd_date"));
									}
									cursor.close();
									billRecord.put("card_id", cardId);
									billRecord.put("bank_code", bankCode);
									billRecord.put("bank_name", bankName);
									billRecord.put("card_number", cardNumber);
									billRecord.put("pay_due_date", repayDate);
									billRecord.put("state_date",
											new DateHelper().getStatementDate(repayDate,zd_date));
									billRecord.put("curr_balance", balanceText);
									billRecord.put("from_flag", "1");
									fk = DbUtil.insert(context, "lq_bill", billRecord);
									// 截取账单日更新到数据库
									ContentValues cardValues = new ContentValues();
									// Takes the day of month from positions 8 to 10 of yyyy-MM-dd
									// and writes it back to the card, with the three flags set to
									// 0.
									cardValues.put("repayment_date", repayDate.substring(8, 10));
									cardValues.put("zd_date", new DateHelper().getStatementDate(repayDate, zd_date).substring(8, 10));
									cardValues.put("zd_day_trade_flag", 0);
									cardValues.put("card_type", 0);
									cardValues.put("repayment_date_flag", 0);
									db.update("lq_credit_card", cardValues, "pk_id=?",
											new String[] {cardId + ""});
									
									// 更新催款提示信息在主界面更新
									AccountSetActivity.updateBillDates(db, cardId + "", true, new DateHelper().getStatementDate(repayDate, zd_date).substring(8, 10), repayDate.substring(8, 10), "0");
								}
								
								dbhelper.closeDatabase();
							} // 判断收支还是账单
						} // 是否已知关联账单卡号
					} catch (Exception e2) {
						e2.printStackTrace();
						billMatchValid = false;
						billType = "";
					}
				} while (false);

				// 插入接收短信记录
				ContentValues smsRecord = new ContentValues();
				smsRecord.put("PhoneNumber", smsAddress);
				smsRecord.put("SmsBody", messageBody);
				smsRecord.put("ReceiveTime", dateTimeText);
				smsRecord.put("ReadFlag", 1);
				// SmsType is 0 for unparsed, 1 for Trade and 2 for Repay.
				int parseType = 0;
				if (billMatchValid) {
					if (billType.equals("Trade")) {
						parseType = 1;
					} else if (billType.equals("Repay")) {
						parseType = 2;
					}
				}
				smsRecord.put("SmsType", parseType);
				smsRecord.put("FK_ID", fk);

				// For either of these two codes, the bank name in the message text decides which
				// code is stored; text naming neither keeps the code found by lookup.
				if (bankCode.equals("CDB") || bankCode.equals("CSB")) {
					if (messageBody.contains("长沙银行")) {
						bankCode = "CSB";
					} else if (messageBody.contains("成都银行")) {
						bankCode = "CDB";
					}
				}

				smsRecord.put("BankCode", bankCode);
				smsRecord.put("Timestamp", timestamp);
				// The duplicate check above finds this row by its Timestamp.
				DbUtil.insert(context, "lq_sms_receive", smsRecord);

				// Sends the final result as From 1, with the parse type, the new-card flag,
				// cardName and cardId. cardName is assigned only when a card is created.
				sendResult(1, parseType, isNewCard, cardName, smsAddress, cardId);
				
				// 删除短信
				if (this.deleteSms == true) {
					ContentResolver resolver = context.getContentResolver();
					Uri smsUri = Uri.parse("content://sms/");
					// Removes rows from the system SMS provider whose date column equals this
					// timestamp.
					resolver.delete(smsUri, "date=?", new String[] { "" + timestamp });
				}
			} else {
				// 删除短信
				if (this.deleteSms == true) {
					ContentResolver resolver = context.getContentResolver();
					Uri smsUri = Uri.parse("content://sms/");
					resolver.delete(smsUri, "date=?", new String[] { "" + timestamp });
				}
			}
		} // 是否是已知银行短信
		
		return isNewSms;
	}
}
