/*
 * Turns one bank SMS into a result map of booking type, four-digit account tail, RMB amount, USD
 * amount and repayment date, all as strings. The bank phone list and the fallback regex rows come
 * from SQLite tables through DatabaseHelper. With preload they are read once in the constructor,
 * otherwise again on each analyzeSms call, and every loader opens and closes the database around
 * its query. analyzeSms first tries the sender rule sets from RuleRouter. If none of them yields a
 * card and a non-zero amount, it uses the lq_regex_trade and lq_regex_credit_card rows chosen by
 * sender phone.
 */
package com.quavivio.lingqian.sms.rules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParser {

    private DatabaseHelper dbHelper;
    private ArrayList bankPhones;
    private ArrayList tradeRules;
    private ArrayList creditCardTypes;
    private HashMap creditCardRegexes;
    private DateHelper dateParser;

    private boolean preload;

    /**
     * bankPhones is created before any load, because loadBankPhones appends to it. If one load
     * throws, the exception is only printed and the loads after it in this block are skipped.
     */
    public SmsParser(Context context, boolean preload) {
        bankPhones = new ArrayList();
        dateParser = new DateHelper();
        this.preload = preload;
        dbHelper = DatabaseHelper.getInstance(context);
        if (preload) {
            try {
                loadBankPhones();
                tradeRules = loadTradeRules();
                creditCardTypes = loadCreditCardTypes();
                creditCardRegexes = loadCreditCardRegexes();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the bank code in two steps. It first tries an exact BankPhone match. If that finds
     * nothing and the number has at least 5 characters, it matches the last five characters
     * against BankTel, skipping deleted rows and taking the highest Priority. For example,
     * "1069512345" is looked up as "12345". The method returns null when neither step matches or
     * any exception occurs.
     */
    public static String getBankCode(Context context, String phone) {
        String bankCode = null;
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.openDatabase();
            Cursor cursor = db.query(
                "lq_bank_phone",
                new String[] {"BankCode"},
                "BankPhone=?", new String[] {phone},
                null, null, null
            );
            if (cursor.moveToNext()) {
                bankCode = cursor.getString(cursor.getColumnIndex("BankCode"));
            }
            cursor.close();
            if (bankCode == null && phone.length() >= 5) {
                cursor = db.query(
                    "lq_v_sms_bank",
                    new String[] {"BankCode"},
                    "BankTel=? and Delete_Flag=0", new String[] {phone.substring(phone.length() - 5, phone.length())},
                    null, null, "Priority desc", "1"
                );
                if (cursor.moveToNext()) {
                    bankCode = cursor.getString(cursor.getColumnIndex("BankCode"));
                }
                cursor.close();
            }
            dbHelper.closeDatabase();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return bankCode;
    }

    /**
     * Takes the first run of at least four digits and keeps its last four, for example
     * "尾号622612345678" gives "5678". It returns "" for empty input or when no such run exists.
     */
    private String extractLastFourDigits(String input) {
        String acc = "";
        if (!TextUtils.isEmpty(input)) {
            Pattern pattern = Pattern.compile("\\d{4,}");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                acc = matcher.group();
                int len = acc.length();
                if (len >= 4) {
                    acc = acc.substring(len - 4, len);
                }
            }
        }
        return acc;
    }

    /**
     * Adds each BankPhone row to bankPhones without clearing the list first, so repeated calls add
     * the rows again. Callers only test membership with contains.
     */
    private void loadBankPhones() {
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(
            "lq_bank_phone",
            new String[] {"BankPhone"},
            null, null, null, null, null
        );
        while (cursor.moveToNext()) {
            bankPhones.add(cursor.getString(cursor.getColumnIndex("BankPhone")));
        }
        cursor.close();
        dbHelper.closeDatabase();
    }

    /**
     * Commas are stripped before matching, so the first number found is taken in plain form. For
     * example, "消费1,234.50元" gives "1234.50", and a leading minus is kept. The method returns "0"
     * for empty input, input without digits, or a value above 9999999, and callers treat "0" as no
     * amount.
     */
    private String parseMoney(String input) {
        String money = "0";
        if (!TextUtils.isEmpty(input)) {
            input = input.replace(",", "");
            Pattern pattern = Pattern.compile("(-)?(((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?)");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                money = matcher.group();
                BigDecimal bigDecimal = new BigDecimal(money);
                if (bigDecimal.doubleValue() > 9999999D) {
                    money = "0";
                }
            }
        }
        return money;
    }

    /**
     * Builds one map per table row, keyed by column name, which analyzeSms later searches by
     * Phone.
     */
    private ArrayList loadTradeRules() {
        ArrayList rules = new ArrayList();
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(
            "lq_regex_trade",
            new String[] {"Phone", "OutRegex", "InRegex", "MoneyRegex", "AccNumRegex", "Transfer"},
            null, null, null, null, null
        );
        while (cursor.moveToNext()) {
            HashMap map = new HashMap();
            map.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
            map.put("OutRegex", cursor.getString(cursor.getColumnIndex("OutRegex")));
            map.put("InRegex", cursor.getString(cursor.getColumnIndex("InRegex")));
            map.put("MoneyRegex", cursor.getString(cursor.getColumnIndex("MoneyRegex")));
            map.put("AccNumRegex", cursor.getString(cursor.getColumnIndex("AccNumRegex")));
            map.put("Transfer", cursor.getString(cursor.getColumnIndex("Transfer")));
            rules.add(map);
        }
        cursor.close();
        dbHelper.closeDatabase();
        return rules;
    }

    private ArrayList loadCreditCardTypes() {
        ArrayList rules = new ArrayList();
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(
            "lq_regex_credit_card_type",
            new String[] {"Phone", "Regex"},
            null, null, null, null, null
        );
        while (cursor.moveToNext()) {
            HashMap map = new HashMap();
            map.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
            map.put("Regex", cursor.getString(cursor.getColumnIndex("Regex")));
            rules.add(map);
        }
        cursor.close();
        dbHelper.closeDatabase();
        return rules;
    }

    /**
     * Every row writes the same four keys, so the last row the query returns wins. An empty table
     * leaves the map empty.
     */
    private HashMap loadCreditCardRegexes() {
        HashMap rules = new HashMap();
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(
            "lq_regex_credit_card",
            new String[] {"MoneyOfRMBRegex", "MoneyOfUSDRegex", "BillDayRegex", "RepaymentDateRegex"},
            null, null, null, null, null
        );
        while (cursor.moveToNext()) {
            rules.put("MoneyOfRMBRegex", cursor.getString(cursor.getColumnIndex("MoneyOfRMBRegex")));
            rules.put("MoneyOfUSDRegex", cursor.getString(cursor.getColumnIndex("MoneyOfUSDRegex")));
            rules.put("BillDayRegex", cursor.getString(cursor.getColumnIndex("BillDayRegex")));
            rules.put("RepaymentDateRegex", cursor.getString(cursor.getColumnIndex("RepaymentDateRegex")));
        }
        cursor.close();
        dbHelper.closeDatabase();
        return rules;
    }

    /**
     * date is the SMS timestamp, which serves as the reference when the repayment date is parsed.
     * AnalysisType is -1 when nothing was recognised, 0 or 1 from a matching rule or the out/in
     * regexes, and 2 when the card-type regex matched.
     */
    public HashMap analyzeSms(String smsPhone, String smsBody, long date) {
        String parsedAccount = "";
        String parsedMoney = "0";
        String moneyOfUSD = "0";
        String repDate = "";
        int analysisType = -1;
        boolean matchedByTradeRules = false;
        // Verification codes, reversals and failed transactions are not parsed as bookings
        Pattern ignorePattern = Pattern.compile("验证码|校验码|预授权|交易码|短信口令|激活码|确认码|撤销|余额不足|失败|不成功|动态密码|不作为入账");
        // find() on this matcher only runs in the condition below, and only after the phone has
        // passed the bank-list check.
        Matcher ignoreMatcher = ignorePattern.matcher(smsBody);
        // Without preload the phone list is reloaded on every call.
        if (!preload) {
            loadBankPhones();
        }
        // Senders not in the list, and bodies containing any ignore word, leave all results at
        // their defaults: type -1, money "0" and empty account.
        if (bankPhones.contains(smsPhone) && !ignoreMatcher.find()) {
            ArrayList rules = RuleRouter.getRules(smsPhone);
            // Stops at the first rule whose pattern matches and that also yields a card match and
            // a non-zero amount. If a rule fails partway, its partial values are left behind here
            // and reset in the fallback.
            for (int i = 0; i < rules.size(); i++) {
                Rule rule = (Rule) rules.get(i);
                String output = SmsAmountParser.findMatch(smsBody, rule.pattern);
                if (!TextUtils.isEmpty(output)) {
                    // Only expense and income rules can end the search; rules with any other type
                    // are passed over.
                    if (rule.type == 1 || rule.type == 0) {
                        String cardMatch = SmsAmountParser.extractCardTail(smsBody, RuleRouter.getAccountPattern(smsPhone));
                        String amountMatch = SmsAmountParser.extractAmount(smsBody, RuleRouter.getAmountPattern(smsPhone));
                        if (!TextUtils.isEmpty(cardMatch) && !TextUtils.isEmpty(amountMatch)) {
                            parsedAccount = extractLastFourDigits(cardMatch);
                            parsedMoney = parseMoney(amountMatch);
                            if (!parsedMoney.equals("0")) {
                                analysisType = rule.type;
                                matchedByTradeRules = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!matchedByTradeRules) {
                // Sender rules found nothing: fall back to the regex tables
                parsedAccount = "";
                parsedMoney = "0";
                // Reloaded here even with preload, so the table's current rows are always used.
                tradeRules = loadTradeRules();
                // When no row has this phone, index 0 stays in place and the first row's regexes
                // are used.
                int tradeIndex = 0;
                for (int i = 0; i < tradeRules.size(); i++) {
                    if (((HashMap)tradeRules.get(i)).get("Phone").equals(smsPhone)) {
                        tradeIndex = i;
                        break;
                    }
                }
                if (!preload) {
                    creditCardTypes = loadCreditCardTypes();
                }
                // Same first-row default as tradeIndex when no card-type row matches the phone.
                int cardTypeIndex = 0;
                for (int i = 0; i < creditCardTypes.size(); i++) {
                    if (((HashMap)creditCardTypes.get(i)).get("Phone").equals(smsPhone)) {
                        cardTypeIndex = i;
                        break;
                    }
                }
                if (!preload) {
                    creditCardRegexes = loadCreditCardRegexes();
                }
                Pattern outPattern = Pattern.compile((String) ((HashMap)tradeRules.get(tradeIndex)).get("OutRegex"));
                Matcher outMatcher = outPattern.matcher(smsBody);
                Pattern inPattern = Pattern.compile((String) ((HashMap)tradeRules.get(tradeIndex)).get("InRegex"));
                Matcher inMatcher = inPattern.matcher(smsBody);
                Pattern cardTypePattern = Pattern.compile((String) ((HashMap)creditCardTypes.get(cardTypeIndex)).get("Regex"));
                Matcher cardTypeMatcher = cardTypePattern.matcher(smsBody);
                // The card-type test comes first, so a card SMS is never classed by the in/out
                // regexes. The in regex is tried before the out regex, so a body matching both is
                // counted as income.
                if (cardTypeMatcher.find()) {
                    Pattern moneyPattern = Pattern.compile((String) creditCardRegexes.get("MoneyOfRMBRegex"));
                    Matcher moneyMatcher = moneyPattern.matcher(smsBody);
                    // For senders other than 95566 the loop stops at the first non-zero amount. If
                    // every match parses to "0", the last result, "0", remains.
                    while (moneyMatcher.find()) {
                        parsedMoney = parseMoney(moneyMatcher.group());
                        // 95566 keeps the last amount found
                        if (!smsPhone.equals("95566") && !parsedMoney.equals("0")) {
                            break;
                        }
                    }
                    moneyPattern = Pattern.compile((String) creditCardRegexes.get("MoneyOfUSDRegex"));
                    moneyMatcher = moneyPattern.matcher(smsBody);
                    if (moneyMatcher.find()) {
                        moneyOfUSD = parseMoney(moneyMatcher.group());
                    } else {
                        moneyOfUSD = "0";
                    }
                    Pattern datePattern = Pattern.compile((String) creditCardRegexes.get("RepaymentDateRegex"));
                    Matcher dateMatcher = datePattern.matcher(smsBody);
                    if (dateMatcher.find()) {
                        // The matched text is turned into a full date using the SMS timestamp as
                        // reference.
                        repDate = dateParser.parseRepaymentDate(dateMatcher.group(), date);
                    } else {
                        repDate = "";
                    }
                    // Both a non-zero amount and a repayment date are needed. Otherwise the three
                    // values are cleared but the type still stays 2, so the result reports type 2
                    // with money "0".
                    if (!parsedMoney.equals("0") && !repDate.equals("")) {
                        analysisType = 2;
                        matchedByTradeRules = true;
                    } else {
                        parsedMoney = "0";
                        moneyOfUSD = "0";
                        repDate = "";
                        analysisType = 2;
                    }
                } else if (inMatcher.find()) {
                    analysisType = 1;
                } else if (outMatcher.find()) {
                    analysisType = 0;
                }
                // Type 2 never reaches this step. Types 0 and 1, and -1 when neither the in nor
                // the out regex matched, take the amount from MoneyRegex. A -1 result can
                // therefore still carry an amount.
                if (!matchedByTradeRules && analysisType != 2) {
                    Pattern moneyPattern = Pattern.compile((String) ((HashMap)tradeRules.get(tradeIndex)).get("MoneyRegex"));
                    Matcher moneyMatcher = moneyPattern.matcher(smsBody);
                    if (moneyMatcher.find()) {
                        String money = parseMoney(moneyMatcher.group());
                        if (!money.equals("0")) {
                            parsedMoney = money;
                        }
                    }
                }
                // Runs in every fallback case, type 2 included. The account stays "" unless the
                // match holds a run of four or more digits.
                Pattern accountPattern = Pattern.compile((String) ((HashMap)tradeRules.get(tradeIndex)).get("AccNumRegex"));
                Matcher accountMatcher = accountPattern.matcher(smsBody);
                if (accountMatcher.find()) {
                    String input = accountMatcher.group();
                    String acc = extractLastFourDigits(input);
                    if (!acc.equals("")) {
                        parsedAccount = acc;
                    }
                }
            }
        }
        // All values are strings, so the type is stored as text such as "-1" or "2".
        HashMap results = new HashMap();
        results.put("AnalysisType", analysisType + "");
        results.put("AnalysisACCNumber", parsedAccount);
        results.put("AnalysisMoney", parsedMoney);
        results.put("AnalysisMoneyOfUSD", moneyOfUSD);
        results.put("AnalysisRepDate", repDate);
        return results;
    }

}
