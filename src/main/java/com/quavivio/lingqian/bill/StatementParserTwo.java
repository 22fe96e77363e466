/*
 * Produces a BillInfo from one statement page's HTML. loadStatement parses the page once, taking
 * dates from fixBand37, limits and balances from fixBand38 and fixBand42, the product name from
 * fixBand43, payment figures from the first fixBand13, and transactions from fixBand15 rows within
 * loopBand2. While the database is open, each currency code is matched to an lq_currency id, and
 * the second-currency amounts are read after it closes. Flag methods read the page only for flag
 * 0; other values give "USD" or "0" through the normalisers. Each call reassigns every field.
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

public class StatementParserTwo {
	/**
	 * Package-visible; set by the constructor and parsed on each loadStatement call.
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
	 * Stores the HTML only; the page is read in loadStatement.
	 */
	public StatementParserTwo(String html) {
		pageHtml = html;
	}

	/**
	 * Each wrapper forwards to BillPageParser, keeping normalisation identical across fields and
	 * transaction rows.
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
	 * Both currency ids start as "" and stay "" when the code is empty or lq_currency has no
	 * matching row. Cursors close before helper.closeDatabase(), which runs once after both lookups.
	 */
	public BillInfo loadStatement(Context ctx) {
		// A single parse shared by all methods. Any selector miss, or index past a list's end,
		// throws IndexOutOfBoundsException and stops the load.
		Document doc = Jsoup.parse(pageHtml);

		periodStart = parsePeriodDate(doc, 0);
		billDate = parseBillDate(doc);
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

		// Starts empty so an empty code or a missing lq_currency row cannot leave a stale id.
		currencyId = "";
		// Opened once for both queries and paired with the one closeDatabase below.
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx);
		SQLiteDatabase db = helper.openDatabase();
		if (!TextUtils.isEmpty(currencyCode)) {
			Cursor cursor = db.query("lq_currency", new String[] { "id" },
					"code=?", new String[] { currencyCode }, null, null, null);
			// Only the first matching row's id is taken.
			if (cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}

		// Flag 1 means the code is always toCurrencyCode("USD").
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

		// Executed after the database is closed; only the document is read.
		secondClosingBalance = parseClosingBalance(doc, 1);
		secondMinimumPayment = parseMinimumPayment(doc, 1);
		secondTotalPurchases = parseTotalPurchases(doc, 1);
		secondCashAdvance = parseCashAdvance(doc, 1);
		secondOpeningBalance = parseOpeningBalance(doc, 1);
		// Values are passed by position and must follow the BillInfo constructor's order;
		// productName is second.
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
	 * Font 5 of fixBand37, normalised by toDate.
	 */
	public String parseBillDate(Document doc) {
		// 账单日：
		return toDate(doc.select("span[id=fixBand37]").select("font").get(5).text());
	}

	/**
	 * fixBand37 font 2 is split on "-": piece 0 is the start and piece 1 the end, each with "/"
	 * replaced by "-". Thus "a/b/c-d/e/f" yields "a-b-c" and "d-e-f". A dash within a date moves
	 * the pieces, and no dash at all throws ArrayIndexOutOfBoundsException when piece 1 is taken.
	 */
	public String parsePeriodDate(Document doc, int flag) {
		// 本期账单周期：
		return flag == 0 ? toDate(doc.select("span[id=fixBand37]")
				.select("font").get(2).text().split("\\-")[0].replace("/", "-")) : toDate(doc.select("span[id=fixBand37]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * Reads piece 1 of the same cell as the period end, so the two values are always equal.
	 */
	public String parseDueDate(Document doc) {
		// 本期账单周期
		return toDate(doc.select("span[id=fixBand37]")
				.select("font").get(2).text().split("\\-")[1].replace("/", "-"));
	}

	/**
	 * Flag 0 uses fixBand38 font 5, the cell parseOpeningBalance also reads as an amount.
	 */
	public String parseCurrencyCode(Document doc, int flag) {
		// 本期应还总额：
		return toCurrencyCode(flag == 0 ? doc.select("span[id=fixBand38]").select("font")
				.get(5).text() : "USD");
	}

	/**
	 * Considers seven-entry rows only and breaks on the first entry 4 of exactly four characters.
	 * Otherwise the last seven-entry row's value is trimmed to its last four characters (a shorter
	 * one stays whole). No seven-entry row, or an empty value, gives null, so BillStore takes the
	 * bank's card.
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
	 * Nonzero flags skip the page and give toAmount("0").
	 */
	public String parseOpeningBalance(Document doc, int flag) {
		// 上期对账单应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand38]").select("font").get(5).text()
				: "0");
	}

	/**
	 * First space-separated token of fixBand43 font 1: "Gold Card" gives "Gold". A leading space
	 * yields "", and text of only spaces splits to an empty array and is returned unchanged.
	 */
	public String parseProductName(Document doc) {
		// 卡片产品名称：
		String productName = doc.select("span[id=fixBand43]").select("font").get(1).text();
		String[] aryproductName = productName.split(" ");
		return aryproductName.length > 0 ? aryproductName[0] : productName;
	}

	/**
	 * fixBand42 font 5 for flag 0, toAmount("0") otherwise.
	 */
	public String parseClosingBalance(Document doc, int flag) {
		// 本期应还总额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand42]").select("font").get(5).text()
				: "0");
	}

	/**
	 * Credit limit is fixBand38 font 2, and available credit is fixBand42 font 2.
	 */
	public String parseCreditLimit(Document doc) {
		// 信用额度：
		return toAmount(doc.select("span[id=fixBand38]").select("font").get(2).text());
	}

	/**
	 * Div 1 of the first fixBand13 span; that span must exist or get(0) throws.
	 */
	public String parseMinimumPayment(Document doc, int flag) {
		// 本期最低还款金额：
		return toAmount(flag == 0 ? doc.select("span[id=fixBand13]").get(0).select("div")
				.get(1).text() : "0");
	}

	public String parseAvailableCredit(Document doc) {
		// 可用额度：
		return toAmount(doc.select("span[id=fixBand42]").select("font").get(2).text());
	}

	/**
	 * Div 2 of the first fixBand13 span.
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
	 * Only fixBand15 rows with exactly seven divs are turned into maps. Divs 0 and 1 become dates,
	 * div 2 and div 4 are stored raw, and div 6 supplies jiaoyijine. Div 3 supplies jizhangjine,
	 * both currency keys and shouzhi, set to "1" when its text has a "-" and "0" otherwise. Div 5
	 * is ignored, and an empty list is returned when nothing qualifies.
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
	 * Always the string "0".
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
