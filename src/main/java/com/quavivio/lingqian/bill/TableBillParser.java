/*
 * Reads a credit card bill page laid out as tables of class gray2, takes each value from a fixed
 * table, row and cell position, and logs it under the tag lqdebug. buildBill parses the HTML once,
 * calls every parse method, and looks up the ids of both currency codes in lq_currency while the
 * database is open. It then fills the second-currency amounts and returns a BillInfo. Both billing
 * period dates come from the bill date. Transactions come back as a list of HashMaps with string
 * keys, one map per table row at index 13 or later.
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TableBillParser{

	/**
	 * Raw markup; parsing happens only in buildBill, so a layout mismatch surfaces there as an
	 * index or number format exception.
	 */
	String html;
	
	private String cardNumber;
	private String holderName;
	private String dueDate;
	private String previousBillingPeriod;
	private String billingPeriod;
	private String billDate;
	private String payableAmount;
	private String minimumPayment;
	private String creditLimit;
	private String previousBalance;
	private String currentIncome;
	private String currentExpense;
	private String currentBalance;
	private String extraInfo;
	private ArrayList transactions;
	private String rewardPoints;
	private String currencyCode;
	private String currencyId;
	private String secondCurrencyCode;
	private String secondCurrencyId;
	private String secondMinimumPayment;
	private String secondPreviousBalance;
	private String secondCurrentIncome;
	private String secondCurrentExpense;
	private String secondPayableAmount;
	
	public TableBillParser(String html) {
		this.html = html;
	}
	
	/**
	 * Unlike FixBandBillParser, both currency codes are parsed before the database opens, and
	 * dueDate fills the BillInfo slot that the other parser fills with statementDate.
	 */
	public BillInfo buildBill(Context context) {
		Document doc = Jsoup.parse(html);
        
        dueDate = parseDueDate(doc);
        
		previousBillingPeriod = parseBillingPeriod(doc, 0);
		billingPeriod = parseBillingPeriod(doc, 1);
        billDate = parseBillDate(doc);
		cardNumber = parseCardNumber(doc);
		holderName = parseHolderName(doc);
		payableAmount = parsePayableAmount(doc, 0);
		minimumPayment = parseMinimumPayment(doc, 0);
		creditLimit = parseCreditLimit(doc);
		previousBalance = parsePreviousBalance(doc, 0);
		currentIncome = parseCurrentIncome(doc, 0);
		currentExpense = parseCurrentExpense(doc, 0);
		currentBalance = parseCurrentBalance(doc, 0);
		transactions = parseTransactions(doc);
		rewardPoints = parseRewardPoints(doc);
		currencyCode = parseCurrencyCode(doc, 0);
		// Both ids start empty and stay so when a code is empty or no lq_currency row matches;
		// only the first matching row is used.
		currencyId = "";
		extraInfo = parseExtraInfo(doc);
		// Index 1 does not read the page; it always normalizes "USD".
		secondCurrencyCode = parseCurrencyCode(doc, 1);
		secondCurrencyId = "";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.openDatabase();
		String[] columns = new String[]{"id"};
		if(!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", columns, "code=?", new String[]{currencyCode}, null, null, null);
			if(cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		if(!TextUtils.isEmpty(secondCurrencyCode)) {
			Cursor cursor = db.query("lq_currency", columns, "code=?", new String[]{secondCurrencyCode}, null, null, null);
			if(cursor.moveToNext()) {
				secondCurrencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		// Closed after both lookups; the index-1 amounts below come only from the document.
		dbHelper.closeDatabase();
		
		// Each index-1 parse passes an empty string to cleanAmount, so these fields hold whatever
		// cleanAmount returns for "".
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondPreviousBalance = parsePreviousBalance(doc, 1);
		secondCurrentIncome = parseCurrentIncome(doc, 1);
		secondCurrentExpense = parseCurrentExpense(doc, 1);
		secondPayableAmount = parsePayableAmount(doc, 1);
		
		return new BillInfo(cardNumber, holderName, dueDate,
				previousBillingPeriod, billingPeriod, billDate, payableAmount,
				minimumPayment, creditLimit, extraInfo, previousBalance,
				currentIncome, currentExpense, currentBalance, transactions,
				rewardPoints, currencyCode, currencyId,
				secondCurrencyCode, secondCurrencyId, secondMinimumPayment,
				secondPreviousBalance, secondCurrentIncome,
				secondCurrentExpense, secondPayableAmount);
	}
	
	public String parseCardNumber(Document doc) {
		// The second cell of the first gray2 row holds the card number; substring(12, 16) keeps
		// the characters at positions 12 to 15, so a 16-character number yields its last four, and
		// shorter text throws StringIndexOutOfBoundsException.
		String kahao = doc.select("table.gray2").select("tr").get(0).select("td").get(1).text();
		Log.v("lqdebug","ch卡号"+kahao.substring(12, 16));
		return kahao.substring(12, 16);
	}

	public String parseCurrencyCode(Document doc, int index) {
		// Index 0 reads the second cell of the fourth row (index 3); index 1 always starts from
		// "USD".
		String currencyCode = BillPageParser.normalizeCurrency(index == 0 ? doc.select("table.gray2").select("tr").get(3).select("td").get(1).text() : "USD");
		Log.v("lqdebug","ch币种"+currencyCode);
		return currencyCode;
	}

	public String parseHolderName(Document doc) {
		// Takes the second table with exactly these attributes, its sixth row, and the joined text
		// of its cells; only the first two characters are kept, and shorter text throws.
		String holderName = doc.select("table[align=center][border=0][cellpadding=0][cellspacing=0][width=778]").get(1).select("tr").get(5).select("td").text();
		Log.v("lqdebug","ch姓名"+holderName.substring(0, 2));
		return holderName.substring(0, 2);
	}

	public String parseBillingPeriod(Document doc, int index) {
		String period;
		if (index == 0) {
			// The bill date text must split on '-' into year, month and day; a missing part throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			String billDate = doc.select("table.gray2").select("tr").get(1).select("td").get(1).text();
			String year = billDate.split("-")[0];
			String month = billDate.split("-")[1];
			String day = billDate.split("-")[2];

			// step back one month
			if (Integer.valueOf(month).intValue() - 1 < 10) {
				if (Integer.valueOf(month).intValue() - 1 < 1) {
					String yearMonth = CommonUtils.previousMonth(year + "-" + month);
					year = yearMonth.substring(0, 4);
					month = yearMonth.substring(5);
				}else {
					month = "0" + (Integer.valueOf(month).intValue() - 1);
				}
			}else {
				month = "" + (Integer.valueOf(month).intValue() - 1);
			}
			
			// step forward one day, rolling over into the next month (daysInMonth counts months from 0)
			int maxDate = CommonUtils.daysInMonth(Integer.valueOf(year).intValue(), Integer.valueOf(month).intValue() - 1);
			// A day of 8 or less cannot pass a month's end, so it is only padded; month 03 day 15
			// gives 02-16 through the last branch.
			if (Integer.valueOf(day).intValue() + 1 < 10) {
				day = "0" + (Integer.valueOf(day).intValue() + 1);
			}else if (Integer.valueOf(day).intValue() + 1 > maxDate) {
				String yearMonth = CommonUtils.nextMonth(year + "-" + month);
				year = yearMonth.substring(0, 4);
				month = yearMonth.substring(5);
				day = "01";
			}else {
				day = "" + (Integer.valueOf(day).intValue() + 1);
			}
			period = year + "-" + month + "-" + day;
		}else {
			// Index 1 is the bill date itself; both branches go through normalizeDate.
			period = doc.select("table.gray2").select("tr").get(1).select("td").get(1).text();
		}
		String periodDate = BillPageParser.normalizeDate(period);
		Log.v("lqdebug","ch账单周期"+periodDate);

		return periodDate;
	}

	public String parseDueDate(Document doc) {
		// The second cell of the third row is returned as the page shows it, without
		// normalizeDate.
		String dueDate = doc.select("table.gray2").select("tr").get(2).select("td").get(1).text();
		Log.v("lqdebug","ch到期还款日"+dueDate);
		return dueDate;
	}
	
	/**
	 * In the third gray2 table, the whiteBG cells used are 1 previous balance, 2 expense, 3
	 * income, 4 payable amount and 5 minimum payment.
	 */
	public String parsePayableAmount(Document doc, int index) {
		String payableAmount = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(4).text() : "");
		Log.v("lqdebug","ch应还金额"+payableAmount);
		return payableAmount;
	}

	public String parseBillDate(Document doc) {
		// Same cell as the index-1 billing period, but returned without normalization.
		String billDate = doc.select("table.gray2").select("tr").get(1).select("td").get(1).text();
		Log.v("lqdebug","ch账单日"+billDate);
		return billDate;
	}
	
	public String parseMinimumPayment(Document doc, int index) {
		String minimum_payment = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(5).text() : "");
		Log.v("lqdebug","ch最低还款金额"+minimum_payment);
		return minimum_payment;

	}

	public String parseCreditLimit(Document doc) {
		// Cell 1 among the whiteBG cells of the second gray2 table.
		String limit = doc.select("table.gray2").get(1).select("td.whiteBG").get(1).text();
		limit = BillPageParser.cleanAmount(limit);
		Log.v("lqdebug","ch信用额度"+limit);
		return limit;
	}

	public String parsePreviousBalance(Document doc, int index) {
		
		String previous_balance = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(1).text() : "");
		Log.v("lqdebug","ch上期余额"+previous_balance);
		
		return previous_balance;
	}

	public String parseCurrentIncome(Document doc, int index) {

		String current_income = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(3).text() : "");
		Log.v("lqdebug","ch本期收入"+current_income);
		return current_income;

	}

	public String parseCurrentExpense(Document doc, int index) {

		String current_expenditure = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(2).text() : "");
		Log.v("lqdebug","ch本期支出"+current_expenditure);
		return current_expenditure;

	}

	public ArrayList parseTransactions(Document doc) {
		
		// Rows of the fourth gray2 table; row 0 is never read, and rows 1 to 12 are passed over by
		// the check below.
		Elements bodyDiv = doc.select("table.gray2").get(3).select("tr");
		ArrayList transactions = new ArrayList();
		// Set only from row 13 and reused for every later row, so all transactions carry that
		// row's currency.
		String jiaoyibizhong = "";

		// transaction rows start at 13; the first one also carries the currency column
		for (int j = 1; j < bodyDiv.size(); j++) {
			if(j>12) {
				Elements bodyDiv_table = bodyDiv.get(j).select("td");
			HashMap transactions_map = new HashMap();
			String jyfsh = "";
			if (j == 13) {
				jiaoyibizhong = bodyDiv_table.get(0).text();
				
				transactions_map.put("bizhong", BillPageParser.normalizeCurrency(jiaoyibizhong));
				
				transactions_map.put("jizhangbizhong", BillPageParser.normalizeCurrency(jiaoyibizhong));

				// Row 13 has the currency in cell 0, so its other fields sit one cell to the right
				// of those in later rows.
				jyfsh = bodyDiv_table.get(3).text();
				
				// The first four characters become kahao, and everything from the seventh
				// character on becomes jiaoyileixing; text shorter than six characters throws.
				String config_remark = jyfsh.substring(6, jyfsh.length());
				
				transactions_map.put("kahao", jyfsh.substring(0,4));
				
				transactions_map.put("jiaoyiri", BillPageParser.normalizeDate(bodyDiv_table.get(1).text()));
				
				transactions_map.put("jizhangri", BillPageParser.normalizeDate(bodyDiv_table.get(2).text()));
				
				transactions_map.put("jiaoyileixing",config_remark);
				
				// No merchant column is read, so this value is always empty.
				transactions_map.put("shanghumingcheng","");
				
				String jiaoyi_amount = BillPageParser.cleanAmount(bodyDiv_table.get(4).text());

				String jizhang_amount = BillPageParser.cleanAmount(bodyDiv_table.get(5).text());
				// When the second amount cell cleans to empty, the first amount fills both amount
				// keys and shouzhi is "1"; otherwise the second amount fills both and shouzhi is
				// "0".
				if(TextUtils.isEmpty(jizhang_amount)){
					
					transactions_map.put("jiaoyijine", jiaoyi_amount);
					
					transactions_map.put("jizhangjine", jiaoyi_amount);
					
					transactions_map.put("shouzhi", "1");

				}else{					
					transactions_map.put("jiaoyijine", jizhang_amount);
					
					transactions_map.put("jizhangjine", jizhang_amount);

					transactions_map.put("shouzhi", "0");
				}
			

			} else {
				
				transactions_map.put("bizhong", BillPageParser.normalizeCurrency(jiaoyibizhong));
				
				transactions_map.put("jizhangbizhong", BillPageParser.normalizeCurrency(jiaoyibizhong));

				// Later rows read the same fields one cell to the left: cells 0 and 1 hold the
				// dates, 2 the text split into kahao and jiaoyileixing, and 3 and 4 the amounts.
				jyfsh = bodyDiv_table.get(2).text();
				
				String config_remark = jyfsh.substring(6, jyfsh.length());
				
				transactions_map.put("kahao", jyfsh.substring(0,4));
				
				transactions_map.put("jiaoyiri", BillPageParser.normalizeDate(bodyDiv_table.get(0).text()));
				
				transactions_map.put("jizhangri", BillPageParser.normalizeDate(bodyDiv_table.get(1).text()));

				transactions_map.put("jiaoyileixing",config_remark);
				
				transactions_map.put("shanghumingcheng","");
				String jiaoyi_amount = BillPageParser.cleanAmount(bodyDiv_table.get(3).text());

				String jizhang_amount = BillPageParser.cleanAmount(bodyDiv_table.get(4).text());
				if(TextUtils.isEmpty(jizhang_amount)){
					
					transactions_map.put("jiaoyijine", jiaoyi_amount);
					
					transactions_map.put("jizhangjine", jiaoyi_amount);
					
					transactions_map.put("shouzhi", "1");

				}else{					
					transactions_map.put("jiaoyijine", jizhang_amount);
					
					transactions_map.put("jizhangjine", jizhang_amount);

					transactions_map.put("shouzhi", "0");
				}
				}
			// Every row from index 13 on adds one map, the first row included.
			transactions.add(transactions_map);
			}		
		}
		return transactions;
	
	}
	
	public String parseRewardPoints(Document doc) {
		return "0";
	}

	public String parseCurrentBalance(Document doc, int index) {

		// Reads the same cell as parsePayableAmount, so both fields hold the same value.
		String current_balance = BillPageParser.cleanAmount(index == 0 ? doc.select("table.gray2").get(2).select("td.whiteBG").get(4).text() : "");
		Log.v("lqdebug","ch本期余额"+current_balance);
		return current_balance;
	}
	
	public String parseExtraInfo(Document doc) {
		// Returns an empty string here, whereas FixBandBillParser returns null for this field.
		return "";
	}
	
}
