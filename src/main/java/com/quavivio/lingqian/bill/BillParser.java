/*
 * Turns one HTML credit-card statement page into a BillInfo. parse runs Jsoup over the stored HTML
 * once, then calls the read methods in a fixed order, stores each result in a field and passes all
 * the fields to the BillInfo constructor. Each read method finds a cell by table attributes and
 * position, then cleans the text with a BillPageParser helper. Between the reads, parse opens the
 * shared database through DatabaseHelper to look up names for the two currency codes in
 * lq_currency, and closes it before the remaining reads. Methods that take currType read the
 * first-currency block for 0 and the second-currency block for any other value.
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import com.quavivio.lingqian.db.DatabaseHelper;

public class BillParser {

    /**
     * Raw page markup, set once by the constructor; every parse call parses it again.
     */
    String html;
    private String bankName; // 银行名称
    private String period; // 账单期数
    private String creditLimit; // 授信额度
    private String statementDate; // 对账单生成日
    private String accountNo; // 账户号码
    private String holderName; // 持卡人姓名
    private String currency; // 账户币种
    private String cashLimit; // 预借现金额度
    private String openingBalance; // 期初余额
    private String remark; // 其它说明
    private String closingBalance; // 期末余额
    private String previousBalance; // 上期应还款额
    private String minPayment; // 本期最低还款额
    private String dueDate; // 到期还款日
    /**
     * Raw list of HashMap entries, one per transaction row accepted by readTransactions.
     */
    private ArrayList transactions; // 交易明细
    private String transactionCount; // 交易笔数
    private String currencyCode; // 授信额度币种代码
    private String currencyName;// 授信额度币种名
    private String secondCurrencyCode; // 授信额度第二币种代码
    private String secondCurrencyName;// 授信额度第二币种名
    private String secondCashLimit; // 第二币种预借现金额度
    private String secondClosingBalance;// 第二币种期末余额
    private String secondPreviousBalance;// 第二币种上期应还款额
    private String secondMinPayment;// 第二币种本期最低还款额
    private String secondAccountNo;// 第二币种账户号码

    public BillParser(String html) {
        this.html = html;
    }

    /**
     * Each call overwrites every field. The Context is used only for the currency-name lookup.
     * Most reads index with get(n) on jsoup Elements, which is an ArrayList, so a page with fewer
     * tables, rows or cells than expected throws IndexOutOfBoundsException instead of returning
     * blanks.
     */
    public BillInfo parse(Context context) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);

        bankName = this.readBankName(doc);
        period = this.readPeriod(doc, 0);
        // creditLimit is filled from the second piece of the period cell; readCreditLimit's result
        // goes to currencyCode further down.
        creditLimit = this.readPeriod(doc, 1);
        statementDate = this.readStatementDate(doc);
        accountNo = this.readAccountNo(doc);//账户
        holderName = this.readHolderName(doc);//持卡人
        currency = this.readCurrency(doc, 0);//账户币种
        cashLimit = this.readCashLimit(doc, 0);//预借现金额度
        openingBalance = this.readOpeningBalance(doc);//期初余额
        closingBalance = this.readClosingBalance(doc, 0);//本期余额
        previousBalance = this.readPreviousBalance(doc, 0);//上期账单金额
        minPayment = this.readMinPayment(doc, 0);//最小还款额
        dueDate = this.readDueDate(doc, 0);//还款日

        transactions = this.readTransactions(doc);
        transactionCount = this.readTransactionCount(doc);
        currencyCode = this.readCreditLimit(doc, 0);
        // The names start out empty, so BillInfo receives "" when a code is empty or has no row in
        // lq_currency.
        currencyName = "";
        secondCurrencyCode = this.readCreditLimit(doc, 1);
        secondCurrencyName = "";

        // openDatabase here must be matched by the closeDatabase call below, and both currency
        // queries have to run before it.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();
        if (!TextUtils.isEmpty(currencyCode)) {
            Cursor cursor =
                    db.query("lq_currency", new String[] {"" },
                            "code=?", new String[] { currencyCode },
                            null, null, null);
            // Only the first matching row is read; when there is no row, the name stays "".
            if (cursor.moveToNext()) {
                currencyName = cursor.getString(cursor
                        .getColumnIndex(""));

            }
            // The cursor is closed before the second query opens its own.
            cursor.close();
        }

        if (!TextUtils.isEmpty(secondCurrencyCode)) {
            Cursor cursor =
                    db.query("lq_currency", new String[] {"" },
                            "code=?", new String[] { secondCurrencyCode },
                            null, null, null);
            if (cursor.moveToNext()) {
                secondCurrencyName = cursor.getString(cursor
                        .getColumnIndex(""));

            }
            cursor.close();
        }
        dbHelper.closeDatabase();

        // These reads run after the database is closed and need only the parsed document.
        remark = this.readRemark(doc);
        secondCashLimit = this.readCashLimit(doc, 1);// 第二币种预借现金额度
        secondClosingBalance = this.readClosingBalance(doc, 1);// 第二币种期末余额
        secondPreviousBalance = this.readPreviousBalance(doc, 1);// 第二币种上期应还款额
        secondMinPayment = this.readMinPayment(doc, 1);// 第二币种本期最低还款额
        // readCurrency reads a cell only for currType 0, so here it passes an empty string through
        // cleanAmount.
        secondAccountNo = this.readCurrency(doc, 1); // 第二币种账户号码

        return new BillInfo(this.accountNo, this.holderName,
                this.bankName, this.period, this.creditLimit,
                this.statementDate, this.currency, this.cashLimit,
                this.openingBalance, this.remark, this.closingBalance,
                this.previousBalance, this.minPayment, this.dueDate,
                this.transactions, this.transactionCount, this.currencyCode,
                this.currencyName, this.secondCurrencyCode,
                this.secondCurrencyName, this.secondCashLimit,
                this.secondClosingBalance, this.secondPreviousBalance,
                this.secondMinPayment, this.secondAccountNo);
    }

    /**
     * Uses the cellpadding=1 table. Elements.text() joins the text of every matching right-aligned
     * cell with spaces, and returns "" if nothing matches.
     */
    public String readBankName(org.jsoup.nodes.Document doc) {
        return BillPageParser.normalizeDate(doc.select(
                "table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=1][cellspacing=1][width=100%]")
                .select("td[align=right][width=30%]").text());
    }

    /**
     * Reads the left-aligned cells of the second width=98% table and splits their text. It keeps
     * piece 0 for currType 0 and piece 1 otherwise; if the split gives only one piece, index 1
     * throws.
     */
    public String readPeriod(org.jsoup.nodes.Document doc, int currType) {
        String period = "";

        period = doc.select("table[width=98%]").get(1)
                .select("td[align=left]").text().replace("", "");
        if (0 == currType) {
            period = period.split("")[0];
        } else {
            period = period.split("")[1];
        }

        return BillPageParser.normalizeDate(period);
    }

    /*
     * 对账单生成日
     */
    public String readStatementDate(org.jsoup.nodes.Document doc) {

        // Same table as readPeriod, but the right-aligned cells; removing the label leaves only
        // the value, so "对账单生成日X" becomes "X" before normalizeDate.
        String statementDate = doc.select("table[width=98%]").get(1)
                .select("td[align=right]").text().replace("对账单生成日", "");

        return BillPageParser.normalizeDate(statementDate);
    }

    /* 授信额度 */
    public String readCreditLimit(org.jsoup.nodes.Document doc, int currType) {
        // Stays "" when the second table has fewer than five matched elements, so
        // normalizeCurrency then receives an empty string.
        String creditLimit = "";
        // 第一币种
        if (0 == currType) {
            // First currency: the first cellpadding=0 table, its second matched element, and the
            // second left-aligned cell in it.
            creditLimit = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .get(0)
                    .select("")
                    .get(1)
                    .select("td[align=left]")
                    .get(1)
                    .text();
        } else {
            // The size check guards get(4) below, so a page with only one currency block yields an
            // empty code instead of an exception.
            if (doc.select("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").get(1).select("")
                    .size() >= 5) {
                // 第2币种
                creditLimit = doc
                        .select("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .get(1)
                        .select("")
                        .get(4)
                        .select("")
                        .text();
            }
        }

        return BillPageParser.normalizeCurrency(creditLimit);
    }

    /* 账户号码 */
    public String readAccountNo(org.jsoup.nodes.Document doc) {

        String accountNo = "";
        // Unlike most readers, this one does not pick a table with get first, so index 1 counts
        // matched elements across every cellpadding=0 table taken together.
        String name = doc
                .select("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .select("")
                .get(1)
                .select("td[rowspan=1][align=left]")
                .text();
        Pattern p3 = Pattern
                .compile("");
        Matcher m3 = p3.matcher(name);
        // The result of find is not checked; Matcher.group() is valid only after a successful find
        // and otherwise throws IllegalStateException, which aborts parse.
        m3.find();
        accountNo = m3.group();
        return accountNo;
    }

    /* 币种 */
    public String readCurrency(org.jsoup.nodes.Document doc, int currType) {

        String currency = "";
        // 第一币种
        if (0 == currType) {
            // Element 1 of the cellpadding=0 tables holds a row of right-aligned cells: cell 0 is
            // read here, cell 1 by readCashLimit and cell 2 by readOpeningBalance.
            currency = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .select("")
                    .get(1)
                    .select("td[align=right]")
                    .get(0)
                    .text();

        }
        return BillPageParser.cleanAmount(currency);
    }

    public String readHolderName(org.jsoup.nodes.Document doc) {

        // Reads the text of the p.first paragraphs in the cellpadding=1 table, the same table
        // readBankName uses.
        String holderName = doc
                .select("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=1][cellspacing=1][width=100%]")
                .select("p.first").text();
        if (holderName.contains("")) {
            // Drops the first three characters; this throws StringIndexOutOfBoundsException if the
            // text is shorter than three.
            holderName = holderName.substring(3, holderName.length());
            String str = "";
            if (holderName.contains("")) {
                str = "";
            } else {
                str = holderName.contains("") ? ""
                        : "";
            }

            // String.split takes a regular expression; keeping piece 0 leaves the text before the
            // first match of the chosen separator.
            holderName = holderName.split(str)[0];
        }

        return holderName;
    }

    /* 预借现金额度 */
    public String readCashLimit(org.jsoup.nodes.Document doc, int currType) {

        String cashLimit = "";
        // 第一币种
        if (0 == currType) {
            // Cell 1 of the same right-aligned row readCurrency uses; any other currType returns
            // cleanAmount of "".
            cashLimit = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .select("")
                    .get(1)
                    .select("td[align=right]")
                    .get(1)
                    .text();
        }

        return BillPageParser.cleanAmount(cashLimit);
    }

    /* 期初余额 */
    public String readOpeningBalance(org.jsoup.nodes.Document doc) {

        String openingBalance = "";

        // Cell 2 of that same row, with no second-currency variant.
        openingBalance = doc
                .select("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .select("")
                .get(1)
                .select("td[align=right]")
                .get(2)
                .text();
        return BillPageParser.cleanAmount(openingBalance);
    }

    /* 期末余额 */
    public String readClosingBalance(org.jsoup.nodes.Document doc, int currType) {

        String closingBalance = "";
        // 第一币种
        if (0 == currType) {
            // Element 2 of the second table holds the first-currency summary row: right cell 0 is
            // read here, cell 1 by readPreviousBalance, cell 2 by readMinPayment and cell 3 by
            // readDueDate.
            closingBalance = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .get(1)
                    .select("")
                    .get(2)
                    .select("td[align=right]")
                    .get(0)
                    .text();

        } else {

            // ee holds the matched elements of the second table; the second-currency summary is
            // looked for at index 5 first, then at index 6.
            Elements ee = doc.select("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").get(1)
                    .select("");

            // The size test runs first and && short-circuits, so get(5) is reached only when it
            // exists. For example, with seven entries where entry 5 has four children and entry 6
            // has five, the value comes from entry 6. If neither fits, the result is cleanAmount
            // of "".
            if (ee.size() > 5 && ee.get(5).select("").size() == 5) {
                // 第2币种
                closingBalance = doc
                        .select("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .get(1)
                        .select("")
                        .get(5)
                        .select("td[align=right]")
                        .get(0)
                        .text();
            } else if (ee.size() > 6 && ee.get(6).select("").size() == 5) {
                closingBalance = ee.get(6).select("td[align=right]").get(0).text();
            }

        }
        return BillPageParser.cleanAmount(closingBalance);
    }

    /* 其它的说明 */
    public String readRemark(org.jsoup.nodes.Document doc) {
        String remark = "";

        // Always returns an empty string, whatever the document holds.
        return remark;
    }

    /* 上期应还款额 */
    public String readPreviousBalance(org.jsoup.nodes.Document doc, int currType) {

        String previousBalance = "";
        // 第一币种
        if (0 == currType) {
            // Right cell 1 of the first-currency summary row described in readClosingBalance.
            previousBalance = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .get(1)
                    .select("")
                    .get(2)
                    .select("td[align=right]")
                    .get(1)
                    .text();

        } else {
            Elements ee = doc.select("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").get(1)
                    .select("");

            // Same row choice as readClosingBalance: entry 5 if it has exactly five children, else
            // entry 6 under the same test; otherwise "" is kept.
            if (ee.size() > 5 && ee.get(5).select("").size() == 5) {
                // 第2币种
                previousBalance = ee.get(5).select("td[align=right]").get(1).text();
            } else if (ee.size() > 6 && ee.get(6).select("").size() == 5) {
                previousBalance = ee.get(6).select("td[align=right]").get(1).text();
            }

        }

        return BillPageParser.cleanAmount(previousBalance);
    }

    /* 本期最低还款额 */
    public String readMinPayment(org.jsoup.nodes.Document doc, int currType) {

        String minPayment = "";
        // 第一币种
        if (0 == currType) {
            // Right cell 2 of the first-currency summary row.
            minPayment = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .get(1)
                    .select("")
                    .get(2)
                    .select("td[align=right]")
                    .get(2)
                    .text();

        } else {

            Elements ee = doc.select("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").get(1)
                    .select("");

            // Reuses the row selection from readClosingBalance and takes right cell 2 of the
            // chosen row.
            if (ee.size() > 5 && ee.get(5).select("").size() == 5) {
                // 第2币种
                minPayment = ee.get(5).select("td[align=right]").get(2).text();
            } else if (ee.size() > 6 && ee.get(6).select("").size() == 5) {
                minPayment = ee.get(6).select("td[align=right]").get(2).text();
            }

        }

        return BillPageParser.cleanAmount(minPayment);
    }

    /* 本期交易明细 */
    public ArrayList readTransactions(org.jsoup.nodes.Document doc) {

        // The third cellpadding=0 table holds the transactions; a page with fewer than three such
        // tables throws here.
        Elements tbList = doc
                .select("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .get(2)
                .select("");

        // Entry 0 is the header; its child count is the width a row must have to be read as a
        // transaction.
        Elements thList = tbList.get(0).select("");
        ArrayList transactions = new ArrayList();

        // Starts at 1 so the header itself is never turned into a transaction.
        for (int i = 1; i < tbList.size(); i++) {
            // Rows with any other cell count are skipped, which also keeps the fixed get(0) to
            // get(6) below in range once the header has at least seven cells.
            if (tbList.get(i).select("").size() == thList.size()) {
                Elements tdList = tbList.get(i).select("");

                HashMap map = new HashMap();

                // Each accepted row becomes one map of cleaned cell texts; dates pass through
                // normalizeDate and amounts through cleanAmount.
                map.put("", tdList.get(0).text());
                // 交易日
                map.put("", BillPageParser.normalizeDate(tdList
                        .get(1)
                        .text()));
                // 记帐日
                map.put("jizhangri", BillPageParser.normalizeDate(tdList
                        .get(2)
                        .text()));
                // 交易类型
                map.put("jiaoyileixing", tdList
                        .get(3)
                        .text());
                // 商户名称
                map.put("shanghumingcheng", tdList
                        .get(4)
                        .text());
                // 交易金额币种
                map.put("", BillPageParser.cleanAmount(tdList
                        .get(5)
                        .text()));
                // 记帐金额
                map.put("jizhangjine", BillPageParser.cleanAmount(tdList
                        .get(6)
                        .text()));
                // 币种
                map.put("bizhong", BillPageParser.normalizeCurrency(tdList
                        .get(5)
                        .text()
                        .split("/")[1]));
                // 记帐币种
                map.put("jizhangbizhong", BillPageParser.normalizeCurrency(tdList
                        .get(6)
                        .text()
                        .split("/")[1]
                        .split("\\(")[0]));
                // shouzhi becomes "1" only when the posted-amount cell contains neither marker
                // text, and "0" when it contains either.
                boolean flag = (!tdList.get(6).text()
                        .contains(""))
                        && (!tdList.get(6).text()
                                .contains(""));
                // 收支标志
                map.put("shouzhi", flag ? "1" : "0");
                transactions.add(map);
            }
        }

        return transactions;
    }

    /* 本期交易笔数 */
    public String readTransactionCount(org.jsoup.nodes.Document doc) {
        // Returns the fixed string "0" without reading the document.
        return "0";
    }

    /* 到期还款日 */
    public String readDueDate(org.jsoup.nodes.Document doc, int currType) {

        String dueDate = "";
        // 第一币种
        if (0 == currType) {
            // Right cell 3 of the first-currency summary row.
            dueDate = doc
                    .select("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .get(1)
                    .select("")
                    .get(2)
                    .select("td[align=right]")
                    .get(3)
                    .text();

        } else {
            // For the second currency, the table needs at least six matched elements; the date is
            // then right cell 4 of entry 5. Otherwise "" is kept.
            if (doc.select("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").get(1).select("")
                    .size() >= 6) {
                // 第2币种
                dueDate = doc
                        .select("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .get(1)
                        .select("")
                        .get(5)
                        .select("td[align=right]")
                        .get(4)
                        .text();
            }
        }

        // The result is cleaned with cleanAmount, not normalizeDate.
        return BillPageParser.cleanAmount(dueDate);
    }

}
