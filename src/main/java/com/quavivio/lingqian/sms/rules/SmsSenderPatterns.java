/*
 * Gives SMS parsing patterns for two senders. isKnownSender tests membership, buildTransferRules
 * returns Rule templates filled by String.format from an account-tail fragment and an amount
 * fragment, and cardPattern returns a card-tail pattern or the SmsKeywords default.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class SmsSenderPatterns {
    public static boolean isKnownSender(String sender) {
        ArrayList<String> senders = new ArrayList<>();
        senders.add("95511");
        senders.add("106575596120");
        return senders.contains(sender);
    }

    public static ArrayList buildTransferRules(String sender) {
        ArrayList<Rule> rules = new ArrayList<>();
        if (sender.equals("95511")) {
            Object[] objects = {
                    "(.{1})?(\\d{3,5})",
                    "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // These two shapes differ only in 转出 (flag 0) and 转入 (flag 1). (账|帐) accepts both
            // spellings.
            rules.add(new Rule(String.format("您(尾号)?%s的(账|帐)户人民币%s款项于(.*)已转出", objects), 0));
            rules.add(new Rule(String.format("您(尾号)?%s的(账|帐)户人民币%s款项于(.*)已转入", objects), 1));
            rules.add(new Rule(String.format("您%s(.*)账户人民币%s于(.*)已转出", objects), 0));
        } else if (sender.equals("106575596120")) {
            Object[] objects = {
                    "(.{1})?(\\d{3,5})",
                    "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"};
            // The bracketed signature at the end is literal, so a message without it won't match
            // this shape.
            rules.add(new Rule(String.format("您尾号%s的账户人民币%s款项于(.{10,15})已转入。【平安银行】", objects), 1));
        }
        return rules;

    }

    public static String cardPattern(String sender) {
        String pattern = SmsKeywords.accountKeywords;
        if (sender.equals("95511")) {
            pattern = "(您的卡|尾号|尾号为|尾数为|账号|账户|贵卡|借记卡|信用卡|后四位=|您(尾号)?|您)" +
                    "(.{1})?(\\d{3,5})" +
                    "(.*)(账户)?";
        }
        return pattern;
    }
}
