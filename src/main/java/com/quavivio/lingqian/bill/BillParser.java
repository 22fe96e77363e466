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

    public BillInfo parse(Context context) {
        org.jsoup.nodes.Document doc = Jsoup.a(html);

        bankName = this.readBankName(doc);
        period = this.readPeriod(doc, 0);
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
        currencyName = "";
        secondCurrencyCode = this.readCreditLimit(doc, 1);
        secondCurrencyName = "";

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();
        if (!TextUtils.isEmpty(currencyCode)) {
            Cursor cursor =
                    db.query("lq_currency", new String[] {"" },
                            "code=?", new String[] { currencyCode },
                            null, null, null);
            if (cursor.moveToNext()) {
                currencyName = cursor.getString(cursor
                        .getColumnIndex(""));

            }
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

        remark = this.readPlaceholder(doc);
        secondCashLimit = this.readCashLimit(doc, 1);// 第二币种预借现金额度
        secondClosingBalance = this.readClosingBalance(doc, 1);// 第二币种期末余额
        secondPreviousBalance = this.readPreviousBalance(doc, 1);// 第二币种上期应还款额
        secondMinPayment = this.readMinPayment(doc, 1);// 第二币种本期最低还款额
        secondAccountNo = this.readCurrency(doc, 1); // 第二币种账户号码

        BillInfo billData = new BillInfo(this.accountNo, this.holderName,
                this.bankName, this.period, this.creditLimit,
                this.statementDate, this.currency, this.cashLimit,
                this.openingBalance, this.remark, this.closingBalance,
                this.previousBalance, this.minPayment, this.dueDate,
                this.transactions, this.transactionCount, this.currencyCode,
                this.currencyName, this.secondCurrencyCode,
                this.secondCurrencyName, this.secondCashLimit,
                this.secondClosingBalance, this.secondPreviousBalance,
                this.secondMinPayment, this.secondAccountNo);

        return billData;
    }

    public String readBankName(org.jsoup.nodes.Document doc) {
        return BillPageParser.normalizeDate(doc.a(
                "table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=1][cellspacing=1][width=100%]")
                .a("td[align=right][width=30%]").b());
    }

    public String readPeriod(org.jsoup.nodes.Document doc, int currType) {
        String period = "";

        period = doc.a("table[width=98%]").a(1)
                .a("td[align=left]").b().replace("", "");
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

        String statementDate = doc.a("table[width=98%]").a(1)
                .a("td[align=right]").b().replace("对账单生成日", "");

        return BillPageParser.normalizeDate(statementDate);
    }

    /* 授信额度 */
    public String readCreditLimit(org.jsoup.nodes.Document doc, int currType) {
        String creditLimit = "";
        // 第一币种
        if (0 == currType) {
            creditLimit = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a(0)
                    .a("")
                    .a(1)
                    .a("td[align=left]")
                    .a(1)
                    .r();
        } else {
            if (doc.a("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").a(1).a("")
                    .size() >= 5) {
                // 第2币种
                creditLimit = doc
                        .a("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .a(1)
                        .a("")
                        .a(4)
                        .a("")
                        .b();
            }
        }

        return BillPageParser.normalizeCurrency(creditLimit);
    }

    /* 账户号码 */
    public String readAccountNo(org.jsoup.nodes.Document doc) {

        String accountNo = "";
        String name = doc
                .a("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .a("")
                .a(1)
                .a("td[rowspan=1][align=left]")
                .b();
        Pattern p3 = Pattern
                .compile("");
        Matcher m3 = p3.matcher(name);
        m3.find();
        accountNo = m3.group();
        return accountNo;
    }

    /* 币种 */
    public String readCurrency(org.jsoup.nodes.Document doc, int currType) {

        String currency = "";
        // 第一币种
        if (0 == currType) {
            currency = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a("")
                    .a(1)
                    .a("td[align=right]")
                    .a(0)
                    .r();

        }
        return BillPageParser.cleanAmount(currency);
    }

    public String readHolderName(org.jsoup.nodes.Document doc) {

        String holderName = doc
                .a("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=1][cellspacing=1][width=100%]")
                .a("p.first").b();
        if (holderName.contains("")) {
            holderName = holderName.substring(3, holderName.length());
            String str = "";
            if (holderName.contains("")) {
                str = "";
            } else {
                str = holderName.contains("") ? ""
                        : "";
            }

            holderName = holderName.split(str)[0];
        }

        return holderName;
    }

    /* 预借现金额度 */
    public String readCashLimit(org.jsoup.nodes.Document doc, int currType) {

        String cashLimit = "";
        // 第一币种
        if (0 == currType) {
            cashLimit = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a("")
                    .a(1)
                    .a("td[align=right]")
                    .a(1)
                    .r();
        }

        return BillPageParser.cleanAmount(cashLimit);
    }

    /* 期初余额 */
    public String readOpeningBalance(org.jsoup.nodes.Document doc) {

        String openingBalance = "";

        openingBalance = doc
                .a("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .a("")
                .a(1)
                .a("td[align=right]")
                .a(2)
                .r();
        return BillPageParser.cleanAmount(openingBalance);
    }

    /* 期末余额 */
    public String readClosingBalance(org.jsoup.nodes.Document doc, int currType) {

        String closingBalance = "";
        // 第一币种
        if (0 == currType) {
            closingBalance = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a(1)
                    .a("")
                    .a(2)
                    .a("td[align=right]")
                    .a(0)
                    .r();

        } else {

            Elements ee = doc.a("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").a(1)
                    .a("");

            if (ee.a(5).a("").size() == 5) {
                // 第2币种
                closingBalance = doc
                        .a("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .a(1)
                        .a("")
                        .a(5)
                        .a("td[align=right]")
                        .a(0)
                        .r();
            } else if (ee.a(6).a("").size() == 5) {
                closingBalance = ee.a(6).a("td[align=right]").a(0).r();
            }

        }
        return BillPageParser.cleanAmount(closingBalance);
    }

    /* 其它的说明 */
    public String readPlaceholder(org.jsoup.nodes.Document doc) {
        String remark = "";

        return remark;
    }

    /* 上期应还款额 */
    public String readPreviousBalance(org.jsoup.nodes.Document doc, int currType) {

        String previousBalance = "";
        // 第一币种
        if (0 == currType) {
            previousBalance = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a(1)
                    .a("")
                    .a(2)
                    .a("td[align=right]")
                    .a(1)
                    .r();

        } else {
            Elements ee = doc.a("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").a(1)
                    .a("");

            if (ee.a(5).a("").size() == 5) {
                // 第2币种
                previousBalance = ee.a(5).a("td[align=right]").a(1).r();
            } else if (ee.a(6).a("").size() == 5) {
                previousBalance = ee.a(6).a("td[align=right]").a(1).r();
            }

        }

        return BillPageParser.cleanAmount(previousBalance);
    }

    /* 本期最低还款额 */
    public String readMinPayment(org.jsoup.nodes.Document doc, int currType) {

        String minPayment = "";
        // 第一币种
        if (0 == currType) {
            minPayment = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a(1)
                    .a("")
                    .a(2)
                    .a("td[align=right]")
                    .a(2)
                    .r();

        } else {

            Elements ee = doc.a("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").a(1)
                    .a("");

            if (ee.a(5).a("").size() == 5) {
                // 第2币种
                minPayment = ee.a(5).a("td[align=right]").a(2).r();
            } else if (ee.a(6).a("").size() == 5) {
                minPayment = ee.a(6).a("td[align=right]").a(2).r();
            }

        }

        return BillPageParser.cleanAmount(minPayment);
    }

    /* 本期交易明细 */
    public ArrayList readTransactions(org.jsoup.nodes.Document doc) {

        Elements tbList = doc
                .a("table[bordercolordark=White]"
                        + "[bordercolorlight=#e3e4e3][border=1]"
                        + "[cellpadding=0][cellspacing=0][width=100%]")
                .a(2)
                .a("");

        Elements thList = tbList.a(0).a("");
        ArrayList transactions = new ArrayList();

        for (int i = 1; i < tbList.size(); i++) {
            if (tbList.a(i).a("").size() == thList.size()) {
                Elements tdList = tbList.a(i).a("");

                HashMap map = new HashMap();

                map.put("", tdList.a(0).r());
                // 交易日
                map.put("", BillPageParser.normalizeDate(tdList
                        .a(1)
                        .r()));
                // 记帐日
                map.put("jizhangri", BillPageParser.normalizeDate(tdList
                        .a(2)
                        .r()));
                // 交易类型
                map.put("jiaoyileixing", tdList
                        .a(3)
                        .r());
                // 商户名称
                map.put("shanghumingcheng", tdList
                        .a(4)
                        .r());
                // 交易金额币种
                map.put("", BillPageParser.cleanAmount(tdList
                        .a(5)
                        .r()));
                // 记帐金额
                map.put("jizhangjine", BillPageParser.cleanAmount(tdList
                        .a(6)
                        .r()));
                // 币种
                map.put("bizhong", BillPageParser.normalizeCurrency(tdList
                        .a(5)
                        .r()
                        .split("/")[1]));
                // 记帐币种
                map.put("jizhangbizhong", BillPageParser.normalizeCurrency(tdList
                        .a(6)
                        .r()
                        .split("/")[1]
                        .split("\\(")[0]));
                boolean flag = (!tdList.a(6).r()
                        .contains(""))
                        && (!tdList.a(6).r()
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
        String transactionCount = "0";
        return transactionCount;
    }

    /* 到期还款日 */
    public String readDueDate(org.jsoup.nodes.Document doc, int currType) {

        String dueDate = "";
        // 第一币种
        if (0 == currType) {
            dueDate = doc
                    .a("table[bordercolordark=White]"
                            + "[bordercolorlight=#e3e4e3][border=1]"
                            + "[cellpadding=0][cellspacing=0][width=100%]")
                    .a(1)
                    .a("")
                    .a(2)
                    .a("td[align=right]")
                    .a(3)
                    .r();

        } else {
            if (doc.a("table[bordercolordark=White]"
                    + "[bordercolorlight=#e3e4e3][border=1]"
                    + "[cellpadding=0][cellspacing=0][width=100%]").a(1).a("")
                    .size() >= 6) {
                // 第2币种
                dueDate = doc
                        .a("table[bordercolordark=White]"
                                + "[bordercolorlight=#e3e4e3][border=1]"
                                + "[cellpadding=0][cellspacing=0][width=100%]")
                        .a(1)
                        .a("")
                        .a(5)
                        .a("td[align=right]")
                        .a(4)
                        .r();
            }
        }

        return BillPageParser.cleanAmount(dueDate);
    }

}
