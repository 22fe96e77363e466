/*
 * Builds regular-expression text for reading bank transaction SMS, chosen by the sender number.
 * amountPattern and accountNumberPattern each return one pattern, falling back to the shared
 * defaults in SmsKeywords when the sender has no branch. buildSmsRules uses String.format to
 * splice a shared account-tail fragment, a date fragment and a money fragment into whole-message
 * Rule templates for each sender. isKnownSender is a separate membership test, so a listed sender
 * can still fall through to the defaults or to an empty rule list. The other methods call equals
 * on the sender, so it must be non-null.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class BankSmsPatterns {
    /**
     * Every branch keeps the same money tail and changes only the keyword group before it. The
     * tail takes an optional 为 or colon, dot and minus, then grouped thousands, a number with no
     * leading zero, or a lone 0, then optional decimals and 元.
     */
    public static String amountPattern(String sender) {
        String pattern = SmsKeywords.amountKeywords;
        if (sender.equals("1065920595599")) {
            pattern = "(工资)(为|:|：)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106575595599")) {
            pattern = "(认购|申购|理财派息|理财返本)(为|:|：)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106573095599") || sender.equals("1065595599")) {
            // Example: "转支：1,234.50元" matches 转支 and the full-width colon, then "1,234" in the
            // second thousands alternative (the first needs two commas), then ".50". \\) lets an
            // amount follow a closing parenthesis, and 分(.*) lets any text sit after 分.
            pattern = "(\\)|金额|存现|转入|偿还|还款|消费|现取|现支|金额|转存|转支|收入|支出|转账|利息|易充值|借款|网银|分(.*))(为|:|：)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("195599") || sender.equals("1065730195599") || sender.equals("10659695599")) {
            // Only an ASCII colon is accepted here, and 2 to 12 characters of any kind must sit
            // between 分 and the amount.
            pattern = "分(.{2,12})(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106363095599") || sender.equals("106575208895599")) {
            // The keywords must sit inside literal ASCII parentheses, as in "(结息)100元". Otherwise
            // a bare 分 must come directly before the amount.
            pattern = "((\\((结息|退年费|网币|现存|转存|网银转账|点卡费用|认购|申购|理财派息|理财返本)\\))|(分))(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("1065755895599") || sender.equals("1065902095599")) {
            pattern = "(金额|分)(为|:|：)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106573450295599")) {
            pattern = "网上银行(.*)\\+(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106595599")) {
            pattern = "(消费(.*))(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        }
        return pattern;
    }

    /**
     * Each override ends in one optional character and a 3–5 digit tail. For example, "您的卡*1234"
     * gives "*" in the next-to-last group and "1234" in the last.
     */
    public static String accountNumberPattern(String sender) {
        String pattern = SmsKeywords.accountKeywords;
        if (sender.equals("106573095599")) {
            // 账户 must be followed by exactly seven characters before the optional separator and
            // the digits.
            pattern = "(账户(.{7})|账号|您的卡)(.{1})?(\\d{3,5})";
        } else if (sender.equals("1065920595599")) {
            pattern = "(的卡)(.{1})?(\\d{3,5})";
        } else if (sender.equals("106595599")) {
            pattern = "(您的账户(.*)\\*\\*\\*)(.{1})?(\\d{3,5})";
        }
        return pattern;
    }

    /**
     * A fresh list is built on each call and compared by exact string equality. A null sender
     * returns false.
     */
    public static boolean isKnownSender(String sender) {
        ArrayList<String> senders = new ArrayList<>();
        senders.add("95599"); // 农业银行
        senders.add("106573095599");
        senders.add("195599");
        senders.add("10659295599");
        senders.add("1065730295599");
        senders.add("106363095599");
        senders.add("106575208895599");
        senders.add("1065730195599");
        senders.add("10659695599");
        senders.add("1065965095599");
        senders.add("1065595599");
        senders.add("106575595599");
        senders.add("1065920595599");
        senders.add("1065755895599");
        senders.add("1065902095599");
        senders.add("106573450295599");
        senders.add("106595599");
        senders.add("10655020395599");
        return senders.contains(sender);
    }

    /**
     * Returns the templates for the sender, or an empty list when no branch matches. String.format
     * fills the %s slots in order from the fragment array and ignores surplus entries. Paired
     * templates differ in a minus before the amount or in a debit word, and the int passed to Rule
     * is 0 for those and 1 for their counterparts.
     */
    public static ArrayList buildSmsRules(String sender) {
        ArrayList<Rule> rules = new ArrayList<>();
        if (sender.equals("95599")) {
            //95599 农业银行
            Object[] objects = {"(.{1})?(\\d{3,5})", "(:|：)?(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // The fragments follow the slot order: account tail, date, amount, balance. The
            // literal "-" before the amount slot limits this template to debit text.
            rules.add(new Rule(String.format("尾号%s的农行账户于%s完成(.*)(现支|消费|转账|支付宝扣|还款|\\d{4}|一笔(.*))交易，金额为-%s，余额%s", objects), 0));
        } else if (sender.equals("106573095599")) {
            // There are three slots here: account tail, amount and balance. The time is left to
            // (.{8,15}), which takes any 8 to 15 characters.
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("您的账号%s在(.{8,15})转入%s,当前余额%s", objects), 1));
            // The amount fragment has its own optional (-), so the unsigned flag-1 shapes also
            // match text like "：-100". The minus-prefixed shapes are placed before them in the
            // list.
            rules.add(new Rule(String.format("您的卡%s在(.{8,15})本行转账：-%s,交易后余额为%s", objects), 0));
            rules.add(new Rule(String.format("您的卡%s在(.{8,15})超级网银：-%s,交易后余额为%s", objects), 0));
            rules.add(new Rule(String.format("您的卡%s在(.{8,15})本行转账：%s,交易后余额为%s", objects), 1));
            rules.add(new Rule(String.format("您的卡%s在(.{8,15})超级网银：%s,交易后余额为%s", objects), 1));
            // The date slot is added, for example "3月5日14时20分" or just "3月5日", so each of these
            // templates has four slots.
            Object[] objects2 = {"(.{1})?(\\d{3,5})", "(:|：)?(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("您的卡%s在%s还利息：%s,交易后余额为%s", objects2), 0));
            rules.add(new Rule(String.format("您的卡%s在%s网银转账：%s,交易后余额为%s", objects2), 1));
            rules.add(new Rule(String.format("您的卡%s在%s易充值：-%s,交易后余额为%s", objects2), 0));
            rules.add(new Rule(String.format("您的卡%s在%s借款：-%s,交易后余额为%s", objects2), 0));
            rules.add(new Rule(String.format("您的卡%s在%s车辆保险：-%s,交易后余额为%s", objects2), 0));
            // These catch-all shapes use (.*) for the transaction word and also match every
            // specific shape above them.
            rules.add(new Rule(String.format("您的卡%s在%s(.*)：-%s,交易后余额为%s", objects2), 0));
            rules.add(new Rule(String.format("您的卡%s在%s(.*)：%s,交易后余额为%s", objects2), 1));
        } else if (sender.equals("195599") || sender.equals("1065730195599") || sender.equals("10659695599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // There are two slots, so String.format ignores the third fragment. (-+) needs at
            // least one minus. The full-width parentheses are plain characters and need no
            // escaping.
            rules.add(new Rule(String.format("您的账户（尾号%s）于(.{10,30})(-+)%s元", objects), 0));
        } else if (sender.equals("106363095599") || sender.equals("106575208895599")) {
            Object[] objects2 = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("尾号%s的银行卡/账户(.*)-%s", objects2), 0));
            rules.add(new Rule(String.format("尾号%s的银行卡/账户(.*)%s", objects2), 1));
        } else if (sender.equals("1065595599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(:|：)?(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // The account fragment opens each template with no fixed text before it. The (.*) gaps
            // let extra words sit before 余额 and, from the third shape on, before the transaction
            // word.
            rules.add(new Rule(String.format("%s在%s转支：%s(.*)余额%s", objects), 0));
            rules.add(new Rule(String.format("%s在%s转存：%s(.*)余额%s", objects), 1));
            rules.add(new Rule(String.format("%s在%s(.*)支出：%s(.*)余额%s", objects), 0));
            rules.add(new Rule(String.format("%s在%s(.*)收入：%s(.*)余额%s", objects), 1));
            rules.add(new Rule(String.format("%s在%s(.*)转账：-%s(.*)余额%s", objects), 0));
            rules.add(new Rule(String.format("%s在%s(.*)转账：%s(.*)余额%s", objects), 1));
        } else if (sender.equals("106575595599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("%s在(.*)(认购|申购)%s(.*)余额%s", objects), 0));
            rules.add(new Rule(String.format("%s在(.*)理财(派息|返本)%s(.*)余额%s", objects), 1));
        } else if (sender.equals("1065920595599")) {
            Object[] objects2 = {"(.{1})?(\\d{3,5})", "(:|：)?(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("%s在%s工资：%s(.*)余额为%s", objects2), 1));
        } else if (sender.equals("1065755895599") || sender.equals("1065902095599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("尾号%s的银行卡/账户(.*)-%s", objects), 0));
            rules.add(new Rule(String.format("尾号%s的银行卡/账户(.*)%s", objects), 1));
            // This date fragment takes a 1–4 digit year before 年, ahead of the month and day.
            Object[] objects2 = {"(.{1})?(\\d{3,5})", "(:|：)?(\\d{1,4})年(\\d{1,2})月(\\d{1,2})日((\\d{1,2})时(\\d{1,2})分)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("您账户%s在%s转帐金额%s,当前余额%s", objects2), 1));
            Object[] objects3 = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("您账户%s在(.*)短信费金额%s,余额%s", objects3), 0));
            rules.add(new Rule(String.format("您账户%s在(.*)抹帐金额%s,余额%s", objects3), 0));
        } else if (sender.equals("106573450295599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // The escaped \\( \\) match literal ASCII parentheses, and a literal + must come right
            // before the amount.
            rules.add(new Rule(String.format("您的农行通宝卡\\(尾号%s\\)于(.*)在网上银行(.*)\\+%s", objects), 1));
        } else if (sender.equals("106595599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // The account tail is read after three literal asterisks. The date and the merchant
            // text fall into the (.*) gaps.
            rules.add(new Rule(String.format("您的账户(.*)\\*\\*\\*%s于(.*)消费(.*)%s", objects), 0));
        } else if (sender.equals("10655020395599")) {
            Object[] objects = {"(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            rules.add(new Rule(String.format("您账户%s(.*)代收(.*)金额%s", objects), 0));
        }
        return rules;
    }
}
