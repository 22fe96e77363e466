/*
 * Turns one statement page's HTML into a BillInfo. loadStatement parses the page once with Jsoup
 * and fills each field through a parse method that reads a fixed span id and font index. It then
 * opens the shared database to map the two currency codes to lq_currency ids, closes it, and reads
 * the second-currency amounts. Methods taking a flag read the page only for 0; any other value
 * gives a constant ("USD" or "0") passed through the same normaliser, or null where the method
 * reads nothing. The fields are refilled on each call, so nothing carries over between calls.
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

/**
 * Reads the bill date, holder name, currency and balances from the page. Card tail, period, due
 * date, limits, payments and transactions come back null and reach BillInfo as null.
 */
public class CustomerInfoParser {
	/**
	 * Package-visible; set only by the constructor and read only when loadStatement parses it.
	 */
	String pageHtml;
	private String billDate;
	private String periodStart;
	private String periodEnd;
	private String dueDate;
	private String cardTail;
	private String holderName;
	private String openingBalance;
	private String closingBalance;
	private String creditLimit;
	private String availableCredit;
	private String minimumPayment;
	private String totalPurchases;
	private String cashAdvance;
	private String interestCharged;
	private ArrayList transactions;
	private String feesCharged; // 本期各项费用
	private String currencyCode;
	private String currencyId;
	private String secondCurrencyCode;
	private String secondCurrencyId;
	private String secondClosingBalance;
	private String secondMinimumPayment;
	private String secondTotalPurchases;
	private String secondCashAdvance;
	private String secondOpeningBalance;

	/**
	 * Stores the HTML; the page is read in loadStatement.
	 */
	public CustomerInfoParser(String html) {
		pageHtml = html;
	}
	
	/**
	 * Thin wrappers over BillPageParser, so every selector result goes through the same amount,
	 * date and currency normalisation as the other statement parsers.
	 */
	public static String toAmount(String raw) {
		return BillPageParser.cleanAmount(raw);
	}

	public static String toDate(String raw) {
		return BillPageParser.normalizeDate(raw);
	}

	public static String toCurrencyCode(String raw) {
		return BillPageParser.normalizeCurrency(raw);
	}

	/**
	 * Currency ids default to "" and stay "" for an empty code or no matching lq_currency row.
	 * Both cursors close before helper.closeDatabase().
	 */
	public BillInfo loadStatement(Context ctx) {
		// Parsed once, and every parse method reads this same tree. A missing span, or fewer fonts
		// than an index asks for, makes get(n) throw IndexOutOfBoundsException, and the whole load
		// fails.
		Document doc = Jsoup.parse(pageHtml);

		billDate = parseBillDate(doc);
		periodStart = parsePeriodDate(doc, 0);
		periodEnd = parsePeriodDate(doc, 1);
		dueDate = parseDueDate(doc);
		cardTail = parseCardTail(doc);
		holderName = parseHolderName(doc);
		openingBalance = parseOpeningBalance(doc, 0);
		closingBalance = parseClosingBalance(doc, 0);
		creditLimit = parseCreditLimit(doc);
		availableCredit = parseAvailableCredit(doc);
		minimumPayment = parseMinimumPayment(doc, 0);
		totalPurchases = parseTotalPurchases(doc, 0);
		cashAdvance = parseCashAdvance(doc, 0);
		interestCharged = parseInterest(doc, 0);
		transactions = parseTransactions(doc);
		feesCharged = parseFees(doc);
		currencyCode = parseCurrencyCode(doc, 0);

		// Reset before the lookup so an id from an earlier call can never survive when this page's
		// code is empty or unknown.
		currencyId = "";
		// One open serves both lookups and is paired with the single closeDatabase below.
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx);
		SQLiteDatabase db = helper.openDatabase();
		if (!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", new String[] { "id" },
					"code=?", new String[] { currencyCode }, null, null, null);
			// Only the first matching row is read; any further rows with the same code are
			// ignored.
			if (cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}

		// With flag 1 this is toCurrencyCode("USD"), so whether the second lookup runs depends
		// only on what the normaliser makes of that constant.
		secondCurrencyCode = parseCurrencyCode(doc, 1);
		secondCurrencyId = "";
		if (!TextUtils.isEmpty(secondCurrencyCode)) {
			Cursor cursor = db.query("lq_currency", new String[] { "id" },
					"code=?", new String[] { secondCurrencyCode }, null, null,
					null);
			if (cursor.moveToNext()) {
				secondCurrencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		helper.closeDatabase();

		// These run after the database is closed and touch only the parsed document.
		secondClosingBalance = parseClosingBalance(doc, 1);
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondTotalPurchases = parseTotalPurchases(doc, 1);
		secondCashAdvance = parseCashAdvance(doc, 1);
		secondOpeningBalance = parseOpeningBalance(doc, 1);
		// Argument order must match the BillInfo constructor; the second slot gets holderName
		// here, where the other parsers pass a product name.
		return new BillInfo(
				cardTail,
				holderName,
				billDate,
				periodStart,
				periodEnd,
				dueDate,
				openingBalance,
				closingBalance,
				creditLimit,
				availableCredit,
				minimumPayment,
				totalPurchases,
				cashAdvance,
				interestCharged,
				transactions,
				feesCharged,
				currencyCode,
				currencyId,
				secondCurrencyCode,
				secondCurrencyId,
				secondClosingBalance,
				secondMinimumPayment,
				secondTotalPurchases,
				secondCashAdvance,
				secondOpeningBalance);
	}

	/**
	 * Year and current month come from fixBand7 fonts 2 and 4, statement month and day from
	 * fixBand18 fonts 1 and 3. If the current month is numerically later, the year is raised by
	 * one: year "20", current month "12", statement month "1", day "5" gives "21年1月5日" before
	 * toDate. An equal or earlier current month keeps the year as written. Any of the three
	 * numbers failing to parse throws NumberFormatException.
	 */
	public String parseBillDate(Document doc) {
		// 账单日：
		String year = doc.select("span[id=fixBand7]").select("font").get(2).text();
		String month_now = doc.select("span[id=fixBand7]").select("font").get(4).text();
		String month_statement = doc.select("span[id=fixBand18]").select("font").get(1).text();
		String day_statement = doc.select("span[id=fixBand18]").select("font").get(3).text();
		if (Integer.valueOf(month_now) > Integer.valueOf(month_statement)) {
			return toDate(String.valueOf(Integer.valueOf(year) + 1) + "年"
					+ month_statement + "月" + day_statement + "日");
		} else {
			return toDate(year + "年" + month_statement + "月" + day_statement
					+ "日");
		}

	}

	public String parsePeriodDate(Document doc, int flag) {
		// 本期账单周期：
		return null;
	}

	public String parseDueDate(Document doc) {
		// 账期：
		return null;

	}

	/**
	 * Flag 0 reads fixBand16 font 4; every nonzero flag, not just 1, yields the "USD" branch.
	 */
	public String parseCurrencyCode(Document doc, int flag) {
		// 本期应还总额：
		return toCurrencyCode(flag == 0 ? doc.select("span[id=fixBand16]").select("font")
				.get(4).text() : "USD");
	}

	public String parseCardTail(Document doc) {
		return null;
	}

	/**
	 * Reads the same fixBand16 font 4 text that parseCurrencyCode reads, so the amount normaliser
	 * and the currency normaliser each take their part of one cell.
	 */
	public String parseOpeningBalance(Document doc, int flag) {
		// 上期对账单应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand16]").select("font").get(4).text()
				: "0");
	}

	/**
	 * Takes fixBand3 font 2 and cuts it before the first "先生", or, only if that is absent, before
	 * the first "女士". So "X先生" becomes "X", and text with neither suffix is returned unchanged.
	 */
	public String parseHolderName(Document doc) {
		String holderName = doc.select("span[id=fixBand3]").select("font").get(2).text();
		if (holderName.contains("先生")) {
			holderName = holderName.substring(0, holderName.indexOf("先生"));
		} else if (holderName.contains("女士")) {
			holderName = holderName.substring(0, holderName.indexOf("女士"));
		}		
		return holderName;
	}

	/**
	 * Closing balance is font 7 of the same fixBand16 span; flag 1 gives toAmount("0").
	 */
	public String parseClosingBalance(Document doc, int flag) {
		// 本期应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand16]").select("font").get(7).text()
				: "0");
	}

	public String parseCreditLimit(Document doc) {
		// 信用额度：
		return null;
	}

	public String parseMinimumPayment(Document doc, int flag) {
		// 本期最低还款金额：
		return null;
	}

	public String parseAvailableCredit(Document doc) {
		// 可用额度：
		return null;
	}

	public String parseTotalPurchases(Document doc, int flag) {
		// 本期消费总和：
		return null;
	}

	public String parseCashAdvance(Document doc, int flag) {
		// 取现：
		return null;
	}

	public ArrayList parseTransactions(Document doc) {
		return null;
	}

	/**
	 * Returns the string "0" rather than null, unlike the other fields this class does not read.
	 */
	public String parseFees(Document doc) {
		return "0";
	}

	public String parseInterest(Document doc, int flag) {
		// 本期总息费：
		return null;
	}
}
