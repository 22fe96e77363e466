/*
 * Reads a credit card bill page whose values sit in font elements inside span elements with ids
 * such as fixBand3, picks each value by its position, and packs the results into a BillInfo.
 * buildBill parses the HTML once, runs each parse method in turn, and looks up the ids of both
 * currency codes in the lq_currency table before closing the database. Several parse methods
 * return null or fixed values. The second currency always starts from "USD", and only its payable
 * and minimum amounts are set, both to the cleaned form of "0".
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import com.quavivio.lingqian.db.DatabaseHelper;

public class FixBandBillParser {
	/**
	 * Raw page markup, kept until buildBill parses it; the constructor does no parsing, so markup
	 * that does not fit the expected layout only fails there.
	 */
	String html;

	private String cardNumber;
	private String holderName;
	private String statementDate;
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


	public FixBandBillParser(String html) {
		this.html = html;
	}

	/**
	 * The three static helpers hand straight to BillPageParser, so this parser cleans amounts,
	 * dates and currencies by the same rules that TableBillParser uses.
	 */
	public static String parseAmount(String str) {
		return BillPageParser.cleanAmount(str);
	}

	public static String parseDate(String str) {
		return BillPageParser.normalizeDate(str);
	}

	public static String parseCurrency(String str) {
		return BillPageParser.normalizeCurrency(str);
	}

	public String parseCardNumber(Document doc) {
		return null;
	}
	
	public String parseHolderName(Document doc) {
		// Takes the third font element (index 2) under span fixBand3; a page with fewer than three
		// throws IndexOutOfBoundsException.
		String holderName = doc.select("span[id=fixBand3]").select("font").get(2).text();
		// strip the honorific that follows the name
		if (holderName.contains("先生")) {
			// Only the first occurrence counts, and everything from it on is dropped; when both
			// honorifics appear, 先生 is checked first.
			int index = holderName.indexOf("先生");
			holderName = holderName.substring(0, index);
		}else if (holderName.contains("女士")) {
			int index = holderName.indexOf("女士");
			holderName = holderName.substring(0, index);
		}
		return holderName;
	}

	public String parseExtraInfo(Document doc) {
		return null;
	}

	public String parseStatementDate(Document doc) {
		// All four values are picked by font position: indexes 1 and 3 under fixBand19 give the
		// start year and month, and the same indexes inside fixBand21 give the end month and day.
		String startYear = doc.select("span[id=fixBand8]").select("span[id=fixBand19]").select("font").get(1).text();
		String startMonth = doc.select("span[id=fixBand8]").select("span[id=fixBand19]").select("font").get(3).text();
		String endMonth = doc.select("span[id=fixBand8]").select("span[id=fixBand19]").select("span[id=fixBand21]").select("font").get(1).text();
		String endDay = doc.select("span[id=fixBand8]").select("span[id=fixBand19]").select("span[id=fixBand21]").select("font").get(3).text();
		String date;
		// the period runs into the next year when its start month is after its end month
		if (Integer.valueOf(startMonth).intValue() > Integer.valueOf(endMonth).intValue()) {
			// Only the end month and day reach the result; the start month only decides the year.
			date = (Integer.valueOf(startYear).intValue() + 1) + "年" + endMonth + "月" + endDay + "日";
		}else {
			date = startYear + "年" + endMonth + "月" + endDay + "日";
		}
		
		// The assembled text uses 年, 月 and 日 as separators and is handed to parseDate for its
		// final format.
		return parseDate(date);
	}

	public String parseBillDate(Document doc) {
		return null;
	}

	public String parseBillingPeriod(Document doc, int index) {
		return null;
	}

	public String parsePayableAmount(Document doc, int index) {
		String payable;
		// Index 0 reads the fifth font element under fixBand16; any other index yields the cleaned
		// form of "0".
		if (index == 0) {
    		payable = parseAmount((doc.select("span[id=fixBand16]").select("font").get(4).text()));
    	}else {
    		payable = parseAmount(("0"));
    	}
    	return payable;
	}

	public String parseMinimumPayment(Document doc, int index) {
		String payable;
		// Same layout as parsePayableAmount, but the minimum payment is the eighth font element
		// (index 7).
		if (index == 0) {
    		payable = parseAmount((doc.select("span[id=fixBand16]").select("font").get(7).text()));
    	}else {
    		payable = parseAmount(("0"));
    	}
    	return payable;
	}

	public String parseCreditLimit(Document doc) {
		return null;
	}

	public String parsePreviousBalance(Document doc, int index) {
		return null;
	}

	public String parseCurrentIncome(Document doc, int index) {
		return null;
	}

	public String parseCurrentExpense(Document doc, int index) {
		return null;
	}

	public String parseCurrentBalance(Document doc, int index) {
		return null;
	}

	public String parseRewardPoints(Document doc) {
		// Reward points are not read from the page; the value is always "0".
		return "0";
	}

	public String parseCurrencyCode(Document doc, int index) {
		// Index 0 normalizes the same font element that parsePayableAmount reads as the amount;
		// any other index uses the fixed code "USD".
		return parseCurrency(index == 0 ? doc.select("span[id=fixBand16]").select("font").get(4).text() : "USD");
	}

	public ArrayList parseTransactions(Document doc) {
		return null;
	}

	/**
	 * statementDate goes into the BillInfo slot that TableBillParser fills with dueDate. Each
	 * currency code must be set before its lq_currency lookup. Both lookups finish before
	 * dbHelper.closeDatabase(); the second-currency amounts parsed after that read only the document.
	 */
	public BillInfo buildBill(Context context) {
		// The document is parsed once here and shared by every parse call below.
		Document doc = Jsoup.parse(html);

		statementDate = parseStatementDate(doc);
		previousBillingPeriod = parseBillingPeriod(doc, 0);
		billingPeriod = parseBillingPeriod(doc, 1);
		billDate = parseBillDate(doc);
		cardNumber = parseCardNumber(doc);
		holderName = parseHolderName(doc);
		payableAmount = parsePayableAmount(doc, 0);
		minimumPayment = parseMinimumPayment(doc, 0);
		creditLimit = parseCreditLimit(doc);
		extraInfo = parseExtraInfo(doc);
		previousBalance = parsePreviousBalance(doc, 0);
		currentIncome = parseCurrentIncome(doc, 0);
		currentExpense = parseCurrentExpense(doc, 0);
		currentBalance = parseCurrentBalance(doc, 0);
		transactions = parseTransactions(doc);
		rewardPoints = parseRewardPoints(doc);
		currencyCode = parseCurrencyCode(doc, 0);
		// Reset to empty, so the id stays "" when the code is empty or no lq_currency row matches.
		currencyId = "";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.openDatabase();
		String[] columns = new String[]{"id"};
		if(!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", columns, "code=?", new String[]{currencyCode}, null, null, null);
			// Only the first matching row is read.
			if(cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		
		// Index 1 always starts from "USD", so whether the second lookup runs depends only on what
		// normalizeCurrency makes of it.
		secondCurrencyCode = parseCurrencyCode(doc, 1);
		secondCurrencyId = "";
		if(!TextUtils.isEmpty(secondCurrencyCode)) {
			Cursor cursor = db.query("lq_currency", columns, "code=?", new String[]{secondCurrencyCode}, null, null, null);
			if(cursor.moveToNext()) {
				secondCurrencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		dbHelper.closeDatabase();
		
		// For index 1, payable and minimum come back as the cleaned "0", while balance, income and
		// expense come back null.
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondPreviousBalance = parsePreviousBalance(doc, 1);
		secondCurrentIncome = parseCurrentIncome(doc, 1);
		secondCurrentExpense = parseCurrentExpense(doc, 1);
		secondPayableAmount = parsePayableAmount(doc, 1);
		
		return new BillInfo(cardNumber,
				holderName, statementDate, previousBillingPeriod,
				billingPeriod, billDate, payableAmount,
				minimumPayment, creditLimit, extraInfo,
				previousBalance,
				currentIncome, currentExpense, currentBalance, transactions,
				rewardPoints, currencyCode,currencyId,
				secondCurrencyCode, secondCurrencyId,
				secondMinimumPayment, secondPreviousBalance,
				secondCurrentIncome, secondCurrentExpense,
				secondPayableAmount);
	}
}
