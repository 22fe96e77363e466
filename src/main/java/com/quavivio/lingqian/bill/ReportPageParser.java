/*
 * Extracts a credit-card statement from a second HTML report layout into the same BillInfo type
 * that BillPageParser produces, with its own span-id selectors but reusing
 * BillPageParser.cleanAmount and normalizeDate. fetchBill parses the stored html once, fills the
 * instance fields through the parse methods in a fixed order, resolves the primary and foreign
 * currency codes to ids in the lq_currency table, then reads the foreign amounts and builds the
 * BillInfo. Dates come from labelled text: the due date follows a label and the cycle is a
 * dash-separated range inside a sentence. Amount and currency methods read the primary block for 0
 * and the foreign block for any other value.
 */
package com.quavivio.lingqian.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ReportPageParser {
    /**
     * Written only by fetchBill and read only to build its BillInfo, so each call overwrites the
     * previous results.
     */
    private String holderName;
    private String dueDate;
    private String cycleStart;
    private String cycleEnd;
    private String billDate;
    private String repaymentAmount;
    private String cardTail;
    private String creditLimit;
    private String availableCredit;
    private String openingBalance;
    private String closingBalance;
    private String minPayment;
    private String foreignRepaymentAmount;
    private String foreignAvailableCredit;
    private String foreignClosingBalance;
    private String foreignMinPayment;
    private String amount;
    private String foreignAmount;
    private ArrayList transactions;
    private String flag;
    private String balance;
    private String currencyCode;
    private String currencyId;
    private String foreignCurrencyCode;
    private String foreignCurrencyId;
    /**
     * Raw page text from the constructor; fetchBill parses it again on every call.
     */
    String html;

    public ReportPageParser(String html) {
        this.html = html;
    }

    /**
     * Every selector indexes with get(n), so a missing element throws IndexOutOfBoundsException
     * before any BillInfo is built. Both currency lookups share one connection opened through
     * DatabaseHelper, which is closed before the foreign amounts are read from the already parsed
     * document.
     */
    public BillInfo fetchBill(Context context) {

        Document document = Jsoup.parse(html);

        holderName = parseHolderName(document);
        dueDate = parseDueDate(document);
        cycleStart = parseCycleDate(document, 0);
        cycleEnd = parseCycleDate(document, 1);
        billDate = parseBillDate(document);
        cardTail = parseCardTail(document);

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
        // currencyId stays empty when the code is empty or not found in lq_currency; with several
        // matches the first row wins.
        currencyId = "";

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();
        if (!TextUtils.isEmpty(currencyCode)) {
            Cursor cursor = db.query("lq_currency", new String[] { "id" }, "code=?",
                    new String[] { currencyCode }, null, null, null);
            if (cursor.moveToNext()) {
                currencyId = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }
        
        foreignCurrencyCode = parseCurrency(document, 1);
        foreignCurrencyId = "";
        if (!TextUtils.isEmpty(foreignCurrencyCode)) {
            Cursor cursor = db.query("lq_currency", new String[] { "id" }, "code=?",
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

        return new BillInfo(cardTail, holderName, dueDate, cycleStart, cycleEnd, billDate,
                amount, repaymentAmount, creditLimit, openingBalance, availableCredit, closingBalance,
                minPayment, balance, transactions, flag, currencyCode, currencyId, 
                foreignCurrencyCode, foreignCurrencyId, foreignRepaymentAmount, 
                foreignAvailableCredit, foreignClosingBalance, foreignMinPayment, 
                foreignAmount);
    }

    /**
     * Instance counterpart of BillPageParser.normalizeCurrency that recognizes only 人民币, RMB, CNY,
     * 美元 and USD and not the ￥ or $ symbols; unmatched text is returned unchanged.
     */
    public String normalizeCurrency(String currency) {
        String nrCurrency = currency;
        if (nrCurrency.contains("人民币") || nrCurrency.contains("RMB") || nrCurrency.contains("CNY")) {
            nrCurrency = "CNY";
        } else if (nrCurrency.contains("美元") || nrCurrency.contains("USD")) {
            nrCurrency = "USD";
        }
        return nrCurrency;
    }
    
    /**
     * Joins all font text of the first fixBand55 span and removes the label 最后还款日： with its
     * full-width colon, so normalizeDate receives only the date.
     */
    public String parseDueDate(Document document) {
        String payDayRaw = document.select("span[id=fixBand55]").get(0).select("font").text();
        return BillPageParser.normalizeDate(payDayRaw.replace("最后还款日：", ""));
    }

    /**
     * Cuts the text between 记录了您 and 账户变动信息 in the first fixBand50 span and splits it on a dash, i
     * of 0 taking the first part and any other i the second. Example:
     * 记录了您2015/02/21-2015/03/20账户变动信息 gives 2015-02-21 or 2015-03-20. Each date must be written
     * without dashes for the split to work, and a missing marker throws
     * ArrayIndexOutOfBoundsException.
     */
    public String parseCycleDate(Document document, int i) {
        String billCycle = null;

        billCycle = document.select("span[id=fixBand50]").get(0).select("font").text().split("记录了您")[1].split("账户变动信息")[0];
        if (i == 0) 
            billCycle = billCycle.split("-")[0];
        else 
            billCycle = billCycle.split("-")[1];

        return BillPageParser.normalizeDate(billCycle);
    }

    /**
     * Takes the end of the same range as parseCycleDate, so billDate always equals cycleEnd.
     */
    public String parseBillDate(Document document) {
        String billCycle = document.select("span[id=fixBand50]").get(0).select("font").text().split("记录了您")[1].split("账户变动信息")[0].split("-")[1];
        return BillPageParser.normalizeDate(billCycle);
    }
    
    /**
     * First div of the first or second fixBand16 span inside the first loopBand1 span; parseAmount
     * reads the second div of the same span.
     */
    public String parseCurrency(Document document, int i) {
        String currency;
        if (i == 0 ) {
            currency = document.select("span[id=loopBand1]").get(0)
                    .select("span[id=fixBand16]").get(0).select("div")
                    .get(0).text();
        } else {
            currency = document.select("span[id=loopBand1]").get(0)
                    .select("span[id=fixBand16]").get(1).select("div")
                    .get(0).text();
        }

        return normalizeCurrency(currency);
    }
    
    /**
     * Same search as BillPageParser.parseCardTail, over eight-div fixBand7 rows nested in
     * loopBand3 and loopBand4, keeping the third div of the first row whose text has four
     * characters. The fallback is the first div in the reportPanel2, fixBand3, loopBand2, fixBand4
     * nesting. The last four characters are returned, so shorter text throws
     * StringIndexOutOfBoundsException.
     */
    public String parseCardTail(Document document) {
        String cardNumber = null;

        Elements tds = document.select("span[id=loopBand3]").select("span[id=loopBand4]")
                .select("span[id=fixBand7]");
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
            cardNumber = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("div").get(0).text();
        }
        return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }

    /**
     * Second div of the first fixBand16 span for cycle 0 and of the second otherwise.
     */
    public String parseAmount(Document document, int cycle) {
        String totalAmountDueTemp;
        if (cycle == 0) {
            totalAmountDueTemp = document.select("span[id=loopBand1]").get(0)
                    .select("span[id=fixBand16]").get(0).select("div")
                    .get(1).text();
        } else {
            totalAmountDueTemp = document.select("span[id=loopBand1]").get(0)
                    .select("span[id=fixBand16]").get(1).select("div")
                    .get(1).text();
        }
        return BillPageParser.cleanAmount(totalAmountDueTemp);
    }

    /**
     * Locates 尊敬的 with indexOf and keeps what follows, so any text before the greeting is dropped;
     * then keeps what precedes 先生 or, failing that, 女士.
     */
    public String parseHolderName(Document document) {
        String holderName = document.select("span[id=fixBand56]").select("font").text();
        if (holderName.contains("尊敬的")) {
            holderName = holderName.substring(holderName.indexOf("尊敬的") + 3, holderName.length());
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
     * Second div of the first or second fixBand9 span in the first loopBand2 span.
     */
    public String parseAmountDue(Document document, int cycle) {
        String repaymentAmount;
        if (cycle == 0) {
            repaymentAmount = document.select("span[id=loopBand2]").get(0)
                    .select("span[id=fixBand9]").get(0).select("div").get(1).text();
                    
        } else {
            repaymentAmount = document.select("span[id=loopBand2]").get(0)
                    .select("span[id=fixBand9]").get(1).select("div").get(1).text();
        }

        return BillPageParser.cleanAmount(repaymentAmount);
    }

    /**
     * Second div under fixBand4 in the first fixBand14 span; parseOpeningBalance reads the second
     * div under fixBand7 of that same span.
     */
    public String parseCreditLimit(Document document) {
        String creditLimit = document.select("span[id=fixBand14]").get(0)
                .select("span[id=fixBand4]").select("div").get(1).text();

        return BillPageParser.cleanAmount(creditLimit);
    }

    /**
     * The fixBand4 block under reportPanel2 holds one tbody per currency, the first for cycle 0
     * and the second otherwise; parseAvailableCredit, parseClosingBalance, parseMinPayment and
     * parseBalance read divs 2, 3, 4 and 5 of it, the same positions for both cycles.
     */
    public String parseAvailableCredit(Document document, int cycle) {
        String availableCredit;
        if (cycle == 0) {
            availableCredit = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(0).select("div").get(2).text();
        } else {
            availableCredit = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(1).select("div").get(2).text();
        }
        return BillPageParser.cleanAmount(availableCredit);
    }

    public String parseOpeningBalance(Document document) {
        String openingBalance = document.select("span[id=fixBand14]").get(0).select("span[id=fixBand7]").select("div").get(1).text();

        return BillPageParser.cleanAmount(openingBalance);
    }

    /**
     * Div 3 of the chosen tbody, per the layout at parseAvailableCredit.
     */
    public String parseClosingBalance(Document document, int cycle) {
        String closingBalance;
        if (cycle == 0) {
            closingBalance = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(0).select("div").get(3).text();
        } else {
            closingBalance = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(1).select("div").get(3).text();
        }

        return BillPageParser.cleanAmount(closingBalance);
    }

    /**
     * Div 4 of the chosen tbody.
     */
    public String parseMinPayment(Document document, int cycle) {
        String paymentDueTemp;
        if (cycle == 0) {
            paymentDueTemp = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(0).select("div").get(4).text();
        } else {
            paymentDueTemp = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(1).select("div").get(4).text();
        }

        return BillPageParser.cleanAmount(paymentDueTemp);
    }

    /**
     * Same row-to-HashMap mapping as BillPageParser.parseTransactions, applied to the eight-div
     * fixBand7 rows under loopBand3 and loopBand4; rows with another div count are skipped and a
     * page with none gives an empty list.
     */
    public ArrayList parseTransactions(Document document) {
        ArrayList newTransactions = new ArrayList();
        
        Elements tds = document.select("span[id=loopBand3]").select("span[id=loopBand4]")
                .select("span[id=fixBand7]");
        for (int i = 0; i < tds.size(); i++) {
            if (tds.get(i).select("div").size() == 8) {
                Elements tds2 = tds.get(i).select("div");
                HashMap transaction = new HashMap();
                transaction.put("kahao", tds2.get(2).text());
                transaction.put("jiaoyiri", BillPageParser.normalizeDate(tds2.get(0).text()));
                transaction.put("jizhangri", BillPageParser.normalizeDate(tds2.get(1).text()));
                transaction.put("jiaoyileixing", tds2.get(3).text());
                transaction.put("shanghumingcheng", "");
                transaction.put("jiaoyijine", BillPageParser.cleanAmount(tds2.get(5).text()));
                transaction.put("jizhangjine", BillPageParser.cleanAmount(tds2.get(7).text()));
                // Currencies pass through cleanAmount first and then this class's narrower
                // normalizeCurrency.
                transaction.put("jizhangbizhong", normalizeCurrency(BillPageParser.cleanAmount(tds2.get(6).text())));
                transaction.put("bizhong", normalizeCurrency(BillPageParser.cleanAmount(tds2.get(4).text())));
                // The sign comes from the raw div 5 text because cleanAmount removes the minus:
                // -12.00 gives 1, 12.00 gives 0.
                transaction.put("shouzhi", tds2.get(5).text().contains("-")?"1":"0");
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
     * Div 5 of the first tbody for cycle 0 and of the second otherwise.
     */
    public String parseBalance(Document document, int cycle) {
        String balance;
        if (cycle == 0) {
            balance = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(0).select("div").get(5).text();
        } else {
            balance = document.select("span[id=reportPanel2]").select("span[id=fixBand3]")
                    .select("span[id=loopBand2]").select("span[id=fixBand4]")
                    .select("tbody").get(1).select("div").get(5).text();
        }

        return BillPageParser.cleanAmount(balance);
    }
}
