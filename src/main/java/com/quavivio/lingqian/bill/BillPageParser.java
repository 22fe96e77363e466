/*
 * Extracts one credit-card statement from an HTML page into a BillInfo, finding every value
 * through jsoup selectors on span ids, inline td styles and element positions, so a layout change
 * shifts or breaks the readings. fetchBill is the entry point: it parses the stored html once,
 * calls the parse methods in a fixed order to fill the instance fields, resolves the primary and
 * foreign currency codes to ids in the lq_currency table, and passes everything to the BillInfo
 * constructor. Methods taking a cycle argument read the primary-currency block for 0 and the
 * foreign block for any other value. The static cleanAmount and normalizeDate helpers are also
 * called by ReportPageParser.
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BillPageParser {
	/**
	 * These fields are written only by fetchBill and read only to build its BillInfo, so each call
	 * overwrites the previous results.
	 */
	private String cardTail;
	private String holderName;
	private String dueDate;
	private String cycleStart;
	private String cycleEnd;
	private String billDate;
	private String amount;
	private String repaymentAmount;
	private String creditLimit;
	private String openingBalance;
	private String availableCredit;
	private String closingBalance;
	private String minPayment;
	private String balance;
	private String flag;
	private ArrayList transactions;
	private String currencyCode;
	private String currencyId;
	private String foreignCurrencyCode;
	private String foreignCurrencyId;
	private String foreignRepaymentAmount;
	private String foreignAvailableCredit;
	private String foreignClosingBalance;
	private String foreignMinPayment;
	private String foreignAmount;
	/**
	 * Raw page text from the constructor; fetchBill parses it again on every call.
	 */
	String html;

	public BillPageParser(String html) {
		this.html = html;
	}

	/**
	 * Keeps only the text before the first "/" and deletes 元, minus signs, spaces, non-breaking
	 * spaces, commas and ￥, so "-1,234.50元/0.00" becomes "1234.50". The sign is lost, which is why
	 * parseTransactions reads it from the raw text. A null argument throws NullPointerException at
	 * contains.
	 */
	public static String cleanAmount(String amount) {
		String cleaned = amount;
		if (cleaned.contains("/")) {
			cleaned = cleaned.split("/")[0];
		}
		cleaned = cleaned.replaceAll("元", "");
		cleaned = cleaned.replaceAll("-", "");
		cleaned = cleaned.replaceAll(" ", "");
		cleaned = cleaned.replaceAll("\u00A0", "");
		cleaned = cleaned.replaceAll(",", "");
		cleaned = cleaned.replaceAll("￥", "");
		return cleaned;
	}

	// Converts dates written with 年/月/日, slashes or as yyyyMMdd to yyyy-MM-dd
	public static String normalizeDate(String date) {
		// Starts from 2000-01-01 and overwrites year, month and day through the deprecated Date
		// setters, which normalize out-of-range values; day 1 lets every month be set as it is.
		Date d = new Date(100, 0, 1);
		String nrDate = date;
		nrDate = nrDate.replaceAll(" ", "").replaceAll("\u00A0", "");
		// Text that already contains a dash is returned unchanged apart from the removed spaces,
		// so 2015-3-5 keeps its single-digit parts.
		if (!nrDate.contains("-")) {
			String pattern;
			if (nrDate.contains("年") && nrDate.contains("月")
					&& nrDate.contains("日")) {
				// Year parts shorter than four digits get a 20 prefix: 15年3月5日 gives 2015-03-05.
				if (nrDate.split("年")[0].length() >= 4) {
					d.setYear(Integer.valueOf(nrDate.split("年")[0]) - 1900);
				} else {
					d.setYear(Integer.valueOf("20" + nrDate.split("年")[0]) - 1900);
				}
				d.setMonth(Integer.valueOf(nrDate.split("年")[1].split("月")[0]) - 1);
				d.setDate(Integer.valueOf(nrDate.split("年")[1].split("月")[1]
						.split("日")[0]));
			} else if (nrDate.contains("/")) {
				// Slash dates must have three numeric parts in year/month/day order: 2015/3/5
				// gives 2015-03-05; fewer parts throw ArrayIndexOutOfBoundsException.
				d.setYear(Integer.valueOf(nrDate.split("/")[0]) - 1900);
				d.setMonth(Integer.valueOf(nrDate.split("/")[1]) - 1);
				d.setDate(Integer.valueOf(nrDate.split("/")[2]));
			} else if (nrDate.length() == 8) {
				// An eight-character value is read as yyyyMMdd: 20150305 gives 2015-03-05.
				// Non-digit parts in any branch throw NumberFormatException.
				d.setYear(Integer.valueOf(nrDate.substring(0, 4)) - 1900);
				d.setMonth(Integer.valueOf(nrDate.substring(4, 6)) - 1);
				d.setDate(Integer.valueOf(nrDate.substring(6, 8)));
			} else {
				// Any other text, including an empty string, falls back to 1900, January, day 0,
				// which Date rolls back to 1899-12-31.
				d.setYear(0);
				d.setMonth(0);
				d.setDate(0);
			}
			pattern = "yyyy-MM-dd";
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			nrDate = format.format(d);
		}
		return nrDate;
	}

	/**
	 * Text mentioning 人民币, RMB, CNY or ￥ becomes CNY, checked before 美元, USD or $ for USD;
	 * anything else, including an empty string, is returned unchanged.
	 */
	public static String normalizeCurrency(String currency) {
		String nrCurrency = currency;
		if (nrCurrency.contains("人民币") || nrCurrency.contains("RMB")
				|| nrCurrency.contains("CNY") || nrCurrency.contains("￥")) {
			nrCurrency = "CNY";
		} else if (nrCurrency.contains("美元") || nrCurrency.contains("USD")
				|| nrCurrency.contains("$")) {
			nrCurrency = "USD";
		}
		return nrCurrency;
	}

	/**
	 * Each selector uses get(n), so a page lacking an expected element throws
	 * IndexOutOfBoundsException and no BillInfo is built. One database connection from
	 * DatabaseHelper serves both currency lookups and is closed before the remaining foreign
	 * values are read from the already parsed document.
	 */
	public BillInfo fetchBill(Context context) {
		Document document = Jsoup.parse(html);
		dueDate = parseDueDate(document);
		cycleStart = parseCycleDate(document, 0);
		cycleEnd = parseCycleDate(document, 1);
		billDate = parseBillDate(document);
		cardTail = parseCardTail(document);
		holderName = parseHolderName(document);
		amount = parseAmount(document, 0);
		repaymentAmount = parseAmountDue(document, 0);
		creditLimit = parseCreditLimit(document);
		openingBalance = parseOpeningBalance(document);
		availableCredit = parseAvailableCredit(document, 0);
		closingBalance = parseClosingBalance(document, 0);
		minPayment = parseMinPayment(document, 0);
		balance = parseBalance(document, 0);
		transactions = parseTransactions(document);
		flag = parseFlag(document);
		currencyCode = parseCurrency(document, 0);
		// The id stays empty when the code is empty or has no row in lq_currency; with several
		// matches only the first row is used.
		currencyId = "";
		Cursor cursor;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.openDatabase();
		if (!TextUtils.isEmpty(currencyCode)) {
			cursor = db.query("lq_currency", new String[] { "id" }, "code=?",
					new String[] { currencyCode }, null, null, null);
			if (cursor.moveToNext()) {
				currencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}

		foreignCurrencyCode = parseCurrency(document, 1);
		foreignCurrencyId = "";
		if (!TextUtils.isEmpty(foreignCurrencyCode)) {
			cursor = db.query("lq_currency", new String[] { "id" }, "code=?",
					new String[] { foreignCurrencyCode }, null, null, null);
			if (cursor.moveToNext()) {
				foreignCurrencyId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}
		dbHelper.closeDatabase();

		foreignRepaymentAmount = parseAmountDue(document, 1);
		foreignAvailableCredit = parseAvailableCredit(document, 1);
		foreignClosingBalance = parseClosingBalance(document, 1);
		foreignMinPayment = parseMinPayment(document, 1);
		foreignAmount = parseAmount(document, 1);
		return new BillInfo(cardTail, holderName, dueDate, cycleStart,
				cycleEnd, billDate, amount, repaymentAmount, creditLimit,
				openingBalance, availableCredit, closingBalance, minPayment,
				balance, transactions, flag, currencyCode, currencyId,
				foreignCurrencyCode, foreignCurrencyId, foreignRepaymentAmount,
				foreignAvailableCredit, foreignClosingBalance,
				foreignMinPayment, foreignAmount);
	}

	/**
	 * Reads the td with the 189px inline style inside the second fixBand3 span; if several cells
	 * match, text() joins them into one string before normalizeDate sees it.
	 */
	public String parseDueDate(Document document) {
		String payDayRaw = document.select("span[id=fixBand3]").get(1)
				.select("td[style=border-width:0px;width:189px;height:0px;][valign=middle]")
				.text();
		return normalizeDate(payDayRaw);
	}

	/**
	 * For i of 0 the cycle start is the day after the same date one month before the date in the
	 * 192px cell; any other i returns that date itself, the value parseBillDate also returns.
	 * Example: 2015-03-20 becomes 2015-02-21, and 2015-03-31 overruns February and, if nextMonth
	 * returns 2015-03, becomes 2015-03-01.
	 */
	public String parseCycleDate(Document document, int i) {
		String billCycle = null;
		if (i == 0) {
			String yearMonth;
			billCycle = document.select("span[id=fixBand2]").get(1)
					.select("td[style=border-width:0px;width:192px;height:0px;][valign=middle]")
					.text();
			// The cell text must be dash-separated year, month and day with numeric parts;
			// otherwise the split indexing or Integer.valueOf throws.
			String cycleStartYear = billCycle.split("-")[0];
			String cycleStartMonth = billCycle.split("-")[1];
			String cycleStartDay = billCycle.split("-")[2];
			// The previous month is zero-padded below 10: month 10 gives 09, month 11 gives 10.
			if (Integer.valueOf(cycleStartMonth) - 1 < 10) {
				if (Integer.valueOf(cycleStartMonth) - 1 < 1) {
					// January steps back into December of the year before. The substrings assume
					// previousMonth returns yyyy-MM.
					yearMonth = CommonUtils.previousMonth(cycleStartYear + "-"
							+ cycleStartMonth);
					cycleStartYear = yearMonth.substring(0, 4);
					cycleStartMonth = yearMonth.substring(5);
				} else {
					cycleStartMonth = "0" + (Integer.valueOf(cycleStartMonth)-1);
				}
			} else {
				cycleStartMonth = "" + (Integer.valueOf(cycleStartMonth)-1);
			}
			// daysInMonth counts months from 0
			int days = CommonUtils.daysInMonth(
					Integer.valueOf(cycleStartYear),
					Integer.valueOf(cycleStartMonth) - 1);
			// Padding is tested before the month length, which cannot skip a rollover since a next
			// day below 10 never exceeds a month's length.
			if (Integer.valueOf(cycleStartDay) + 1 < 10) {
				cycleStartDay = "0" + (Integer.valueOf(cycleStartDay)+1);
			} else if (Integer.valueOf(cycleStartDay) + 1 > days) {
				yearMonth = CommonUtils.nextMonth(cycleStartYear + "-"
						+ cycleStartMonth);
				cycleStartYear = yearMonth.substring(0, 4);
				cycleStartMonth = yearMonth.substring(5);
				cycleStartDay = "01";
			} else {
				cycleStartDay = "" + (Integer.valueOf(cycleStartDay)+1);
			}
			// The rebuilt value contains dashes, so normalizeDate returns it unchanged apart from
			// spaces.
			billCycle = cycleStartYear + "-" + cycleStartMonth + "-"
					+ cycleStartDay;
		} else {
			billCycle = document.select("span[id=fixBand2]").get(1)
					.select("td[style=border-width:0px;width:192px;height:0px;][valign=middle]")
					.text();
		}
		return normalizeDate(billCycle);
	}

	/**
	 * Reads the same 192px cell as parseCycleDate, so billDate always equals cycleEnd.
	 */
	public String parseBillDate(Document document) {
		String billDateRaw = document.select("span[id=fixBand2]").get(1)
				.select("td[style=border-width:0px;width:192px;height:0px;][valign=middle]")
				.text();
		return normalizeDate(billDateRaw);
	}

	/**
	 * Takes the first div of the first fixBand13 span for cycle 0 and of the second otherwise;
	 * parseAmount reads the second div of the same span.
	 */
	public String parseCurrency(Document document, int cycle) {
		String currency;
		if (cycle == 0) {
			currency = document.select("span[id=fixBand13]").get(0).select("div").get(0)
					.text();
		} else {
			currency = document.select("span[id=fixBand13]").get(1).select("div").get(0)
					.text();
		}
		return normalizeCurrency(currency);
	}

	/**
	 * Scans the fixBand2 rows of the third loopBand2 span that have exactly eight divs, the rows
	 * parseTransactions reads, and keeps the third div of the first row whose text has exactly
	 * four characters. Without one it falls back to the first div of the fourth fixBand3 span. The
	 * last four characters are returned, so fallback text shorter than four throws
	 * StringIndexOutOfBoundsException.
	 */
	public String parseCardTail(Document document) {
		String cardNumber = null;
		Elements tds = document.select("span[id=loopBand2]").get(2)
				.select("span[id=fixBand2]");
		for (int i = 0; i < tds.size(); i++) {
			if (tds.get(i).select("div").size() == 8) {
				Elements tds2 = tds.get(i).select("div");
				cardNumber = tds2.get(2).text();
				if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() == 4) {
					break;
				}
			}
		}
		if (TextUtils.isEmpty(cardNumber) || cardNumber.length() != 4) {
			cardNumber = document.select("span[id=fixBand3]").get(3).select("div").get(0)
					.text();
		}
		return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
	}

	public String parseAmount(Document document, int cycle) {
		String totalAmountDueTemp = "";
		if (cycle == 0) {
			totalAmountDueTemp = document.select("span[id=fixBand13]").get(0).select("div")
					.get(1).text();
		} else {
			totalAmountDueTemp = document.select("span[id=fixBand13]").get(1).select("div")
					.get(1).text();
		}

		return cleanAmount(totalAmountDueTemp);
	}

	/**
	 * When 尊敬的 is present it drops the first three characters, which assumes the greeting opens
	 * the text, then keeps what precedes 先生 or, failing that, 女士; text without the greeting is
	 * returned whole.
	 */
	public String parseHolderName(Document document) {
		String holderName = document.select("span[id=fixBand4]").get(0)
				.select("span[id=fixBand14]").select("div").get(0).text();
		if (holderName.contains("尊敬的")) {
			holderName = holderName.substring(3, holderName.length());
			String honorific = "";
			if (holderName.contains("先生")) {
				honorific = "先生";
			} else if (holderName.contains("女士")) {
				honorific = "女士";
			}
			holderName = honorific.isEmpty() ? holderName : holderName.split(honorific)[0];
		}
		return holderName;
	}

	/**
	 * The first fixBand18 span is never read: cycle 0 uses the second and other cycles the third.
	 */
	public String parseAmountDue(Document document, int cycle) {
		String repaymentAmount;
		if (cycle == 0) {
			repaymentAmount = document.select("span[id=fixBand18]").get(1).select("div")
					.get(1).text();
		} else {
			repaymentAmount = document.select("span[id=fixBand18]").get(2).select("div")
					.get(1).text();
		}
		return cleanAmount(repaymentAmount);
	}

	/**
	 * Fourth div of the second fixBand4 span.
	 */
	public String parseCreditLimit(Document document) {
		String creditLimit = document.select("span[id=fixBand4]").get(1).select("div")
				.get(3).text();
		return cleanAmount(creditLimit);
	}

	/**
	 * For cycle 0 divs are counted across the whole third fixBand3 span, where
	 * parseAvailableCredit, parseClosingBalance, parseMinPayment and parseBalance read divs 2, 3,
	 * 4 and 5; for other cycles they count inside its third table and read divs 1, 2, 3 and 4.
	 */
	public String parseAvailableCredit(Document document, int cycle) {
		String availableCredit;
		if (cycle == 0) {
			availableCredit = document.select("span[id=fixBand3]").get(2).select("div")
					.get(2).text();
		} else {
			availableCredit = document.select("span[id=fixBand3]").get(2)
					.select("table").get(2).select("div").get(1).text();
		}
		return cleanAmount(availableCredit);
	}

	/**
	 * Searches the whole document for the second td with the 140px style and takes its first div.
	 */
	public String parseOpeningBalance(Document document) {
		String openingBalance = document
				.select("td[style=border-width:0px;width:140px;height:0px;][valign=middle]")
				.get(1).select("div").get(0).text();
		return cleanAmount(openingBalance);
	}

	/**
	 * Div 3 of the third fixBand3 span for cycle 0, div 2 of its third table otherwise, per the
	 * layout at parseAvailableCredit.
	 */
	public String parseClosingBalance(Document document, int cycle) {
		String closingBalance;
		if (cycle == 0) {
			closingBalance = document.select("span[id=fixBand3]").get(2).select("div")
					.get(3).text();
		} else {
			closingBalance = document.select("span[id=fixBand3]").get(2)
					.select("table").get(2).select("div").get(2).text();
		}
		return cleanAmount(closingBalance);
	}

	/**
	 * Div 4 for cycle 0, div 3 of the third table otherwise.
	 */
	public String parseMinPayment(Document document, int cycle) {
		String paymentDueTemp;
		if (cycle == 0) {
			paymentDueTemp = document.select("span[id=fixBand3]").get(2).select("div")
					.get(4).text();
		} else {
			paymentDueTemp = document.select("span[id=fixBand3]").get(2)
					.select("table").get(2).select("div").get(3).text();
		}
		return cleanAmount(paymentDueTemp);
	}

	/**
	 * Builds one HashMap per eight-div fixBand2 row of the third loopBand2 span, in page order;
	 * rows with another div count are skipped and a page with none gives an empty list. Divs 0 and
	 * 1 pass through normalizeDate, 5 and 7 through cleanAmount, 4 and 6 through cleanAmount then
	 * normalizeCurrency, and 2 and 3 are kept raw.
	 */
	public ArrayList parseTransactions(Document document) {
		ArrayList newTransactions = new ArrayList();
		Elements tds = document.select("span[id=loopBand2]").get(2)
				.select("span[id=fixBand2]");
		for (int i = 0; i < tds.size(); i++) {
			if (tds.get(i).select("div").size() == 8) {
				Elements tds2 = tds.get(i).select("div");
				HashMap transaction = new HashMap();
				transaction.put("kahao", tds2.get(2).text());
				transaction.put("jiaoyiri",
						normalizeDate(tds2.get(0).text()));
				transaction.put("jizhangri",
						normalizeDate(tds2.get(1).text()));
				transaction.put("jiaoyileixing", tds2.get(3).text());
				// shanghumingcheng is always stored as an empty string.
				transaction.put("shanghumingcheng", "");
				transaction.put("jiaoyijine",
						cleanAmount(tds2.get(5).text()));
				transaction.put("jizhangjine",
						cleanAmount(tds2.get(7).text()));
				// cleanAmount runs before normalizeCurrency, so 元 and ￥ are already removed when
				// the codes are matched.
				transaction.put(
						"jizhangbizhong",
						normalizeCurrency(cleanAmount(tds2.get(6).text())));
				transaction.put("bizhong",
						normalizeCurrency(cleanAmount(tds2.get(4).text())));

				// The sign is read from the raw div 5 text because cleanAmount strips the minus:
				// -12.00 gives 1, 12.00 gives 0.
				transaction.put("shouzhi", tds2.get(5).text().contains("-") ? "1"
						: "0");
				newTransactions.add(transaction);
			}
		}
		return newTransactions;
	}

	/**
	 * Ignores the document and always returns 0.
	 */
	public String parseFlag(Document document) {
		return "0";
	}

	/**
	 * Div 5 for cycle 0, div 4 of the third table otherwise.
	 */
	public String parseBalance(Document document, int cycle) {
		String balance;
		if (cycle == 0) {
			balance = document.select("span[id=fixBand3]").get(2).select("div").get(5)
					.text();
		} else {
			balance = document.select("span[id=fixBand3]").get(2).select("table").get(2)
					.select("div").get(4).text();
		}
		return cleanAmount(balance);
	}
}
