/*
 * Builds the regular expressions that pull the card tail number, the amount and the money
 * direction out of bank notification texts, chosen by SMS sender number. isBankSender decides
 * whether a sender is handled at all. getAmountPattern and getAccountPattern return one pattern
 * per sender, falling back to the generic SmsKeywords patterns for senders without their own
 * entry. buildPatterns returns whole-message Rule templates, and an empty list for unlisted
 * senders. Nothing keeps state between calls, and senders are compared by exact equality, so the
 * three pattern methods throw NullPointerException on a null sender.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

/**
 * The sender lists differ between methods, so a sender can have its own buildPatterns templates
 * while still getting the generic amount or account pattern.
 */
public class BankSmsRules {

    // Card/account tail number placeholder used inside the per-sender templates
    private static final String TAIL_NUMBER_PATTERN = "(.{1})?(\\d{3,5})";

    // Bare amount placeholder used inside the per-sender templates
    private static final String AMOUNT_VALUE_PATTERN = "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})"
            + "|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";

    /**
     * A new list is built on every call and membership uses equals, so the match is exact: a
     * number with a country prefix or spaces returns false, and null returns false rather than
     * throwing.
     */
    public static boolean isBankSender(String sender) {
        ArrayList<String> bankSenders = new ArrayList<>();
        bankSenders.add("106573980116");
        bankSenders.add("10655057967");
        bankSenders.add("95559");
        bankSenders.add("95528");
        bankSenders.add("10657101499888");
        bankSenders.add("106903339888");
        bankSenders.add("106380096511");
        bankSenders.add("1069800096511");
        bankSenders.add("966888");
        bankSenders.add("1065796098");
        bankSenders.add("1065502596098");
        bankSenders.add("106575257489280000");
        bankSenders.add("106380096599");
        bankSenders.add("106573371169");
        bankSenders.add("106980096511");
        bankSenders.add("1069019596588");
        bankSenders.add("10698000096558");
        bankSenders.add("1063610651");
        bankSenders.add("10655786325");
        bankSenders.add("106902895568");
        bankSenders.add("95527");
        bankSenders.add("95561");
        bankSenders.add("106902895577");

        return bankSenders.contains(sender);
    }

    /**
     * Each specific pattern is a keyword group followed by the shared numeric tail: optional 为 or
     * colon, optional dot, optional minus, then comma-grouped thousands, a whole number with no
     * leading zero, or a lone 0, plus an optional fraction and optional 元. For sender 106573980116
     * the text 存入1,500.00元 matches: the three-group thousands alternative fails at the dot, so the
     * two-group one takes 1,500, and .00 goes to the fraction. Unlisted senders get
     * SmsKeywords.amountKeywords unchanged.
     */
    public static String getAmountPattern(String sender) {
        String amountPattern = SmsKeywords.amountKeywords;
        if (sender.equals("106573980116")) {
            amountPattern = "(支取|存入)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})" +
                    "|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("10655057967")) {
            amountPattern = "(金额)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("95559")) {
            amountPattern = "(分红款|贷记卡还款|人民币)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})" +
                    "|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106380096511") || sender.equals("1069800096511")) {
            // The (.*) after each keyword lets any text sit between the keyword and the number;
            // the two keyword sets are alternatives, so the groups of the unused set are unset
            // (null) on a match.
            amountPattern = "((存款|存入|消费)(.*)|(取出|取现)(.*))(为|:)?(\\.)?(-)?((\\d{1,3}," +
                    "\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("966888")) {
            amountPattern = "(扣年费)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("106380096599")) {
            amountPattern = "(取出)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("1065796098") || sender.equals("1065502596098")) {
            amountPattern = "(账户汇款)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("10698000096558")) {
            amountPattern = "(批量代发)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("1063610651")) {
            // ￥ must follow the keyword directly, before the optional separator, so text without
            // the symbol does not match this pattern.
            amountPattern = "(返还|存款)￥(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("10655786325")) {
            amountPattern = "(续存)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        } else if (sender.equals("10657101499888") || sender.equals("106903339888")) {
            // There is no keyword group here, only the ￥ sign, so every numeric group sits one
            // index earlier than in the keyword variants.
            amountPattern = "￥(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|" +
                    "([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        }
        return amountPattern;
    }

    /**
     * Specific patterns have three groups: a literal prefix, one optional character of any kind,
     * then three to five digits. With the 卡号 prefix, 卡号:6789 gives group 2 ':' and group 3 '6789'.
     * Other senders get SmsKeywords.accountKeywords, which adds a fourth optional group.
     */
    public static String getAccountPattern(String sender) {
        String accountPattern = SmsKeywords.accountKeywords;
        if (sender.equals("106573980116")) {
            accountPattern = "(您\\*)(.{1})?(\\d{3,5})";
        } else if (sender.equals("10698000096558")) {
            accountPattern = "(您的\\*\\*)(.{1})?(\\d{3,5})";
        } else if (sender.equals("10655786325")) {
            accountPattern = "(卡号)(.{1})?(\\d{3,5})";
        }
        return accountPattern;
    }

    // Second Rule argument: 1 = money coming in, 0 = money going out
    public static ArrayList<Rule> buildPatterns(String sender) {
        // String.format pastes the placeholder regexes in verbatim, so their capture groups join
        // each template's numbering: the tail placeholder adds two groups and each amount
        // placeholder adds eleven, and editing either placeholder shifts every later group index
        // in all templates.
        ArrayList<Rule> patterns = new ArrayList<Rule>();
        if (sender.equals("10655057967")) {
            // \\S{11} skips exactly eleven non-whitespace characters before the tail number; the
            // (.*) then takes the text up to the keyword.
            patterns.add(
                    new Rule(String.format(
                            "您的账户\\S{11}%s(.*)汇入，金额%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            // Same prefix, but seventeen skipped characters, so these templates fit only messages
            // whose text before the tail number has that length.
            patterns.add(
                    new Rule(String.format(
                            "您的账户\\S{17}%s(.*)(取现|转出|ATM现)，金额%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "您的账户\\S{17}%s(.*)存款，金额%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

        } else if (sender.equals("106573980116")) {
            patterns.add(
                    new Rule(String.format(
                            "您\\*%s的借记卡(.*)转账支取%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "您\\*%s的借记卡(.*)转账存入%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("95559")) {
            // The direction flag is fixed by which template matches; the optional minus in the
            // amount placeholder is captured but never changes the flag.
            patterns.add(
                    new Rule(String.format(
                            "您尾号%s的卡于(.*)在交行(.*)分红款%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "您尾号%s的卡于(.*)在交行贷记卡还款%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "您尾号%s的信用卡(.*)成功，人民币%s已于(.*)入账",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("95528")) {
            patterns.add(
                    new Rule(String.format(
                            "您尾号为%s(.*)消费%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "尾号%s卡(.*)人民币取%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("10657101499888") || sender.equals("106903339888")) {
            patterns.add(
                    new Rule(String.format(
                            "您尾号%s(.*)%s退款已到账",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("106380096511") || sender.equals("1069800096511")) {
            // The first amount is the transaction and the second is the balance after 余额：, which
            // uses a full-width colon, while the placeholder's own optional separator is the ASCII
            // colon.
            patterns.add(
                    new Rule(String.format(
                            "您尾号%s(.*)于(.*)(存款|存入)(.*)%s,余额：%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN,
                            AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "您尾号%s(.*)于(.*)(取出|取现|消费)(.*)%s,余额：%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN,
                            AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("966888")) {
            // The balance follows a full-width comma here, unlike the ASCII comma in the previous
            // sender's templates.
            patterns.add(
                    new Rule(String.format(
                            "您尾号为%s的卡号于(.*)扣年费%s，余额%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN,
                            AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("1065796098") || sender.equals("1065502596098")
                || sender.equals("106575257489280000")) {
            // This branch also covers 106575257489280000, which getAmountPattern does not list, so
            // that sender gets these templates but the generic amount pattern.
            patterns.add(
                    new Rule(String.format(
                            "向您尾数为%s的银行账户汇款%s,请注意查收【江苏银行】",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "您的江苏银行信用卡%s于(.*)(存款|转入|退货)%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "您的江苏银行信用卡%s于(.*)消费%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("106380096599")) {
            // The full-width bracketed signature at the end is matched literally, so messages
            // without it do not match.
            patterns.add(
                    new Rule(String.format(
                            "您尾号为%s的账户于(.*)取出%s，余额%s。【华融湘江银行】",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN,
                            AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("106573371169")) {
            patterns.add(
                    new Rule(String.format(
                            "账户*%s*(.*)取出%s,(.*)余额为%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN,
                            AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("106980096511")) {
            // The three templates differ only in the verb, and that verb alone decides the
            // direction flag.
            patterns.add(
                    new Rule(String.format(
                            "尾号为%s的卡于(.*)汇出(.*)%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "尾号为%s的卡于(.*)来账(.*)%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "尾号为%s的卡于(.*)往账(.*)%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("1069019596588")) {
            patterns.add(
                    new Rule(String.format(
                            "您尾号%s的银行卡于(.*)缴费人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("10698000096558")) {
            // \\*\\* matches two literal asterisks, as in the account pattern for this sender.
            patterns.add(
                    new Rule(String.format(
                            "尊敬的客户，您的\\*\\*%s人民币账户，于(.*)批量代发%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("1063610651")) {
            // Both keywords map to 1, and ￥ must sit between keyword and amount, as in
            // getAmountPattern.
            patterns.add(
                    new Rule(String.format(
                            "您尾号%s的(.*)卡于(.*)(存款|返还)￥%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("10655786325")) {
            patterns.add(
                    new Rule(String.format(
                            "卡号%s(.*)续存%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("106902895568")) {
            patterns.add(
                    new Rule(String.format(
                            "您民生信用卡%s于(.*)退货人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("95527")) {
            // Both templates share the prefix; only 增加 versus 减少 separates incoming from outgoing.
            patterns.add(
                    new Rule(String.format(
                            "您末四位%s商卡(.*)增加了人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
            patterns.add(
                    new Rule(String.format(
                            "您末四位%s商卡(.*)减少了人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));
        } else if (sender.equals("95561")) {
            patterns.add(
                    new Rule(String.format(
                            "卡%s(.*)退货%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        } else if (sender.equals("106902895577")) {
            // \\#? and \\*? allow an optional literal # and then an optional *, in that order,
            // before the tail number.
            patterns.add(
                    new Rule(String.format(
                            "卡\\#?\\*?%s于(.*)转入人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));

            patterns.add(
                    new Rule(String.format(
                            "您尾号%s(.*)于(.*)消费人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 0));

            patterns.add(
                    new Rule(String.format(
                            "贵账户%s于(.*)入账(.*)人民币%s",
                            TAIL_NUMBER_PATTERN, AMOUNT_VALUE_PATTERN), 1));
        }
        // A fresh list is returned on each call, so changing it does not affect later calls.
        return patterns;
    }
}
