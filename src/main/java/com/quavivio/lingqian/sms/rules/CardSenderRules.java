/*
 * Recognises three sender numbers and supplies regex pieces for their card notices: isKnownSender
 * checks membership, getRules builds two Rule patterns, and the two get...Pattern methods return a
 * card or amount pattern for those senders or the generic SmsKeywords pattern for any other. The
 * three numbers are repeated in every method.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class CardSenderRules {
    /**
     * A new list is built on each call and an exact string match is required, so a null sender
     * returns false.
     */
    public static boolean isKnownSender(String senderNumber) {
        ArrayList<String> sendNumberList = new ArrayList<String>();
        sendNumberList.add("1065796288");
        sendNumberList.add("1065902196288");
        sendNumberList.add("95594");
        return sendNumberList.contains(senderNumber);
    }

    public static ArrayList<Rule> getRules(String sender) {

        ArrayList<Rule> ruleList = new ArrayList<Rule>();

        if (sender.equals("1065796288") || sender.equals("1065902196288") || sender.equals("95594")) {
            String cardNoPattern = "(.{1})?(\\d{3,5})";
            String amountPattern = "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";

            // 消费金额
            ruleList.add(new Rule(String.format("您卡号末4位%s的信用卡于(.*)消费人民币%s", cardNoPattern, amountPattern), 0));
            // 入账金额
            ruleList.add(new Rule(String.format("您卡号末4位%s的信用卡于(.*)收到款项人民币%s", cardNoPattern, amountPattern), 1));
        }


        return ruleList;
    }

    public static String getCardNumberPattern(String sender) {
        String cardNoPattern = SmsKeywords.accountKeywords;
        if (sender.equals("1065796288") || sender.equals("1065902196288") || sender.equals("95594")) {
            cardNoPattern = "(卡号末4位)(.{1})?(\\d{3,5})";
        }
        return cardNoPattern;
    }

    public static String getAmountPattern(String sender) {
        String amountPattern = SmsKeywords.amountKeywords;
        if (sender.equals("1065796288") || sender.equals("1065902196288") || sender.equals("95594")) {
            // The keyword alternation is part of the match, so extractAmount gets text such as
            // 消费人民币1,234.50元 and parses 1234.50 from it.
            amountPattern = "(消费人民币|收到款项人民币)(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?";
        }
        return amountPattern;
    }
}
