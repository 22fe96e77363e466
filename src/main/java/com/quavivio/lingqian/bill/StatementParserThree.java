/*
 * Builds a BillInfo from one statement page's HTML. loadStatement parses the page once and reads
 * dates from fixBand63, limits and balances from fixBand64 and fixBand65, the product name from
 * fixBand43, payment figures from the first fixBand13, and transactions from fixBand15 rows inside
 * loopBand2. The two currency codes are mapped to lq_currency ids during one open of the shared
 * database, between the first-currency and second-currency fields. For flag methods, only 0 reads
 * the page; any other value gives "USD" or "0" through the same normaliser. Fields are reassigned
 * on every call.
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

public class StatementParserThree {
	/**
	 * Package-visible HTML, written only by the constructor and parsed anew by each loadStatement.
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
	 * Keeps the HTML; reading happens in loadStatement.
	 */
	public StatementParserThree(String html) {
		pageHtml = html;
	}

	/**
	 * Delegates to BillPageParser so every extracted text passes through the same amount, date or
	 * currency normalisation.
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
	 * The currency code is parsed before its id is looked up. An empty code skips the query, and
	 * no matching lq_currency row leaves "". Both cursors close before the single helper.closeDatabase().
	 */
	public BillInfo loadStatement(Context ctx) {
		// All parse methods share this tree. A missing span, or an index past the end of a font or
		// div list, throws IndexOutOfBoundsException and ends the load.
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

		// Reset so an empty or unmatched code yields "" instead of an id from an earlier call.
		currencyId = "";
		// One open covers both lookups and is balanced by the single closeDatabase after them.
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx);
		SQLiteDatabase db = helper.openDatabase();
		if (!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", new String[] { "id" },
					"code=?", new String[] { currencyCode }, null, null, null);
			// Only the first row for the code is read.
			if (cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}

		// Flag 1 makes this toCurrencyCode("USD") regardless of page content.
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

		// Run after closeDatabase; they use only the document.
		secondClosingBalance = parseClosingBalance(doc, 1);
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondTotalPurchases = parseTotalPurchases(doc, 1);
		secondCashAdvance = parseCashAdvance(doc, 1);
		secondOpeningBalance = parseOpeningBalance(doc, 1);
		// BillInfo takes its values by position, so this order must match its constructor;
		// productName fills the second slot.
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
	 * Index 5 of the fixBand63 fonts, handed to toDate unchanged.
	 */
	public String parseBillDate(Document doc) {
		// 账单日：
		return toDate(doc.select("span[id=fixBand63]").select("font").get(5).text());
	}

	/**
	 * Splits fixBand63 font 2 on "-", taking piece 0 as the start and piece 1 as the end, and
	 * swaps "/" for "-" before toDate. For example, "a/b/c-d/e/f" gives "a-b-c" and "d-e-f". A
	 * dash inside either date shifts the pieces, and text without a dash throws
	 * ArrayIndexOutOfBoundsException on piece 1.
	 */
	public String parsePeriodDate(Document doc, int flag) {
		// 账期：
		return flag == 0 ? toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[0].replace("/", "-")) : toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * Same cell and piece as the period end, so dueDate and periodEnd always match.
	 */
	public String parseDueDate(Document doc) {
		// 账期：
		return toDate(doc.select("span[id=fixBand63]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * fixBand64 font 5 for flag 0, the same text parseOpeningBalance turns into an amount.
	 */
	public String parseCurrencyCode(Document doc, int flag) {
		// 本期应还总额：
		return toCurrencyCode(flag == 0 ? doc.select("span[id=fixBand64]").select("font")
				.get(5).text() : "USD");
	}

	/**
	 * Checks only rows with seven div entries and stops at the first entry 4 that is exactly four
	 * characters. With no such value, the last seven-entry row's value is cut to its last four
	 * characters (a shorter one stays whole). No seven-entry row, or an empty value, gives null, so
	 * BillStore takes the bank's card.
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
	 * Any nonzero flag returns toAmount("0") without reading the page.
	 */
	public String parseOpeningBalance(Document doc, int flag) {
		// 上期对账单应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand64]").select("font").get(5).text()
				: "0");
	}

	/**
	 * The product name comes from fixBand43 font 1, cut at the first space: "Gold Card" gives
	 * "Gold". A leading space gives "", and all-space text splits to an empty array, so that text
	 * is returned whole.
	 */
	public String parseProductName(Document doc) {
		// 卡片产品名称：
		String productName = doc.select("span[id=fixBand43]").select("font").get(1).text();
		String[] aryproductName = productName.split(" ");
		return aryproductName.length > 0 ? aryproductName[0] : productName;
	}

	/**
	 * fixBand65 font 5; the flag-1 branch gives toAmount("0").
	 */
	public String parseClosingBalance(Document doc, int flag) {
		// 本期应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand65]").select("font").get(5).text()
				: "0");
	}

	/**
	 * Credit limit is fixBand64 font 2; available credit below is fixBand65 font 2.
	 */
	public String parseCreditLimit(Document doc) {
		// 信用额度：
		return toAmount(doc.select("span[id=fixBand64]").select("font").get(2).text());
	}

	/**
	 * Div 1 of the first fixBand13 span; get(0) throws when no such span exists.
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
	 * Div 2 of the first fixBand13 span for flag 0.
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
	 * Rows of fixBand15 inside loopBand2 count only with exactly seven divs; the rest are skipped.
	 * Dates come from divs 0 and 1, the raw text of div 2 and div 4 is stored as is, and
	 * jiaoyijine comes from div 6. Div 3 feeds jizhangjine, both currency keys and shouzhi ("1" if
	 * it contains "-", else "0"). Div 5 is unused. No qualifying row gives an empty list.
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
	 * Constant "0"; the page is not consulted.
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
