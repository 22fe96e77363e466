/*
 * Turns one statement page's HTML into a BillInfo. loadStatement parses the page once and fills
 * the fields from fixed spots: dates from fixBand63, limits and balances from fixBand64 and
 * fixBand65, payment figures from the first fixBand13, and transaction rows from fixBand15 spans
 * inside loopBand2. Between the first-currency and second-currency fields, it opens the shared
 * database, looks up an lq_currency id for each code and closes it. Methods taking a flag read the
 * page only for 0; any other value gives the constant "USD" or "0" through the same normaliser.
 * Every field is reassigned on each call.
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import com.quavivio.lingqian.db.DatabaseHelper;

public class StatementParserOne {
	/**
	 * Package-visible; written only by the constructor and read once per loadStatement.
	 */
	String pageHtml;
	private String billDate;
	private String periodStart;
	private String periodEnd;
	private String dueDate;
	private String cardTail;
	private String productName;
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
	 * Only stores the HTML; nothing is read until loadStatement runs.
	 */
	public StatementParserOne(String html) {
		pageHtml = html;
	}

	/**
	 * Shared normalisers from BillPageParser, so amounts, dates and currency codes are cleaned the
	 * same way for every field and transaction row.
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
	 * The currency code must be parsed before its id lookup. An empty code skips the query, and a
	 * code with no lq_currency row leaves the id as "". Each cursor is closed before
	 * helper.closeDatabase().
	 */
	public BillInfo loadStatement(Context ctx) {
		// Every parse method works on this one tree. A selector that matches nothing, or a font or
		// div list shorter than the index used, throws IndexOutOfBoundsException from get(n) and
		// aborts the load.
		Document doc = Jsoup.parse(pageHtml);

		billDate = parseBillDate(doc);
		periodStart = parsePeriodDate(doc, 0);
		periodEnd = parsePeriodDate(doc, 1);
		dueDate = parseDueDate(doc);
		cardTail = parseCardTail(doc);
		productName = parseProductName(doc);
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

		// Cleared first so that an empty code, or a code absent from lq_currency, leaves "" rather
		// than a value from an earlier call.
		currencyId = "";
		// Opened once for both currency lookups and released by the single closeDatabase after
		// them.
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx);
		SQLiteDatabase db = helper.openDatabase();
		if (!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", new String[] { "id" },
					"code=?", new String[] { currencyCode }, null, null, null);
			// moveToNext is tried once, so only the first row matching the code is used.
			if (cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}

		// Flag 1 never touches the page: the second code is always toCurrencyCode("USD").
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

		// These run after the database is closed and read only the document.
		secondClosingBalance = parseClosingBalance(doc, 1);
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondTotalPurchases = parseTotalPurchases(doc, 1);
		secondCashAdvance = parseCashAdvance(doc, 1);
		secondOpeningBalance = parseOpeningBalance(doc, 1);
		// Positional arguments must follow the BillInfo constructor's order; productName fills the
		// second slot.
		return new BillInfo(
				cardTail,
				productName,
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
	 * The bill date is the sixth font (index 5) of fixBand63, passed to toDate as written.
	 */
	public String parseBillDate(Document doc) {
		// 账单日：
		return toDate(doc.select("span[id=fixBand63]").select("font").get(5).text());
	}

	/**
	 * Font 2 of fixBand63 is split on "-": piece 0 is the start and piece 1 the end, each with "/"
	 * turned into "-" before toDate. So "a/b/c-d/e/f" gives "a-b-c" and "d-e-f". Dates inside the
	 * text must use slashes, since a dash inside a date would shift the pieces; text with no dash
	 * throws ArrayIndexOutOfBoundsException when piece 1 is read.
	 */
	public String parsePeriodDate(Document doc, int flag) {
		// 账期：
		return flag == 0 ? toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[0].replace("/", "-")) : toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * Uses the same piece 1 of fixBand63 font 2 as parsePeriodDate with flag 1, so the due date
	 * always equals the period end.
	 */
	public String parseDueDate(Document doc) {
		// 账期：
		return toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * Reads fixBand64 font 5, the same cell parseOpeningBalance passes to toAmount, so the code
	 * and the amount come from one text.
	 */
	public String parseCurrencyCode(Document doc, int flag) {
		// 本期应还总额：
		return toCurrencyCode(flag == 0 ? doc.select("span[id=fixBand64]").select("font")
				.get(5).text() : "USD");
	}

	/**
	 * Looks only at rows with exactly seven div entries and stops at the first whose entry 4 is
	 * exactly four characters. If none is, the last seven-entry row's value is kept and cut to its
	 * final four characters (a shorter one stays whole). No seven-entry row, or an empty value, gives
	 * null, so BillStore takes the bank's card.
	 */
	public String parseCardTail(Document doc) {

		Elements trs = doc.select("span[id=loopBand2]").select(
				"span[id=fixBand15]");
		String cardTail = null;
		for (int i = 0; i < trs.size(); i++) {
			if (trs.get(i).select("div").size() == 7) {
				cardTail = trs.get(i).select("div").get(4).text();
				if (!TextUtils.isEmpty(cardTail) && cardTail.length() == 4) {
					break;
				}
			}
		}
		return TextUtils.isEmpty(cardTail) ? null : cardTail.substring(Math.max(0, cardTail.length() - 4), cardTail.length());
	}

	/**
	 * Flag 0 reads fixBand64 font 5; any other flag gives toAmount("0").
	 */
	public String parseOpeningBalance(Document doc, int flag) {
		// 上期对账单应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand64]").select("font").get(5).text()
				: "0");
	}

	/**
	 * Keeps the first space-separated token of fixBand75 font 1, so "Gold Card" gives "Gold". Text
	 * with a leading space yields "" because the first piece is empty. Text made only of spaces
	 * splits to an empty array, and the whole text is returned.
	 */
	public String parseProductName(Document doc) {
		// 卡片产品名称：
		String productName = doc.select("span[id=fixBand75]").select("font").get(1).text();
		String[] aryproductName = productName.split(" ");
		return aryproductName.length > 0 ? aryproductName[0] : productName;
	}

	/**
	 * Closing balance is fixBand65 font 5, the same index that gives the opening balance in
	 * fixBand64.
	 */
	public String parseClosingBalance(Document doc, int flag) {
		// 本期应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand65]").select("font").get(5).text()
				: "0");
	}

	/**
	 * Credit limit and available credit use font 2 of fixBand64 and fixBand65 respectively.
	 */
	public String parseCreditLimit(Document doc) {
		// 信用额度：
		return toAmount(doc.select("span[id=fixBand64]").select("font").get(2).text());
	}

	/**
	 * Flag 0 reads div 1 of the first fixBand13 span; get(0) throws if the page has no such span.
	 */
	public String parseMinimumPayment(Document doc, int flag) {
		// 本期最低还款金额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand13]").get(0).select("div")
				.get(1).text() : "0");
	}

	public String parseAvailableCredit(Document doc) {
		// 可用额度：
		return toAmount(doc.select("span[id=fixBand65]").select("font").get(2).text());
	}

	/**
	 * Div 2 of the first fixBand13 span; flag 1 gives toAmount("0").
	 */
	public String parseTotalPurchases(Document doc, int flag) {
		// 本期消费总和：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand13]").get(0).select("div")
				.get(2).text() : "0");
	}

	public String parseCashAdvance(Document doc, int flag) {
		// 取现：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand13]").get(0).select("div").get(3)
				.text() : "0");
	}

	/**
	 * Only fixBand15 rows with exactly seven divs become entries, and other rows are skipped
	 * silently. Div 0 and div 1 are dates, div 2 is kept raw, div 4 is kept raw, and div 6 gives
	 * jiaoyijine. Div 3 supplies jizhangjine, both currency keys and shouzhi, which is "1" when
	 * its text contains "-" and "0" otherwise. Div 5 is never read. With no matching rows, the
	 * result is an empty list, not null.
	 */
	public ArrayList parseTransactions(Document doc) {
		Elements trs = doc.select("span[id=loopBand2]").select(
				"span[id=fixBand15]");
		ArrayList tranList = new ArrayList();
		for (int i = 0; i < trs.size(); i++) {
			if (trs.get(i).select("div").size() == 7) {
				Elements tds = trs.get(i).select("div");
				Map<String, String> m = new HashMap();
				m.put("kahao", tds.get(4).text());
				m.put("jiaoyiri", toDate(tds.get(0).text()));
				m.put("jizhangri", toDate(tds.get(1).text()));
				m.put("jiaoyileixing", tds.get(2).text());
				m.put("shanghumingcheng", "");
				m.put("jiaoyijine", toAmount(tds.get(6).text()));
				m.put("jizhangjine", toAmount(tds.get(3).text()));
				m.put("jizhangbizhong", toCurrencyCode(tds.get(3).text()));
				m.put("bizhong", toCurrencyCode(tds.get(3).text()));
				m.put("shouzhi", "" + (tds.get(3).text().contains("-") ? 1 : 0));
				tranList.add(m);
			}
		}
		return tranList;
	}

	/**
	 * Always the string "0"; nothing is read from the page.
	 */
	public String parseFees(Document doc) {
		return "0";
	}

	public String parseInterest(Document doc, int flag) {
		// 本期总息费：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand13]").get(0).select("div")
				.get(3).text() : "0");
	}
}
