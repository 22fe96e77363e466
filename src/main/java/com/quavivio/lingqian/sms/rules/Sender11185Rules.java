/*
 * Supplies two patterns for the one sender number it recognises, one tagged 1 and one tagged 0,
 * each capturing card digits, the transaction amount and the balance that follows it.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class Sender11185Rules {
    public static boolean isKnownSender(String senderNumber) {
        ArrayList<String> sendNumberList = new ArrayList<String>();
        sendNumberList.add("11185");
        return sendNumberList.contains(senderNumber);
    }

    public static ArrayList<Rule> getRules(String sender) {
        ArrayList<Rule> ruleList = new ArrayList<Rule>();

        // The five format arguments fill card digits, amount, separator, balance amount and
        // separator in that order; the separator accepts half- and full-width comma, full stop and
        // semicolon. The rule tagged 1 makes 尾号 optional, while the rule tagged 0 requires it and
        // takes a different set of verbs.
        if (sender.equals("11185")) {
            // 入账识别
            ruleList.add(new Rule(
                    String.format("您(尾号)?%s账户(薪酬|转入|工资|来账)金额%s%s余额%s%s",
                            "(.{1})?(\\d{3,5})",
                            "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(,|，|\\.|。|;|；)",
                            "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(,|，|\\.|。|;|；)"),
                    1));
            // 出账识别
            ruleList.add(new Rule(
                    String.format("您尾号%s账户(网上|消费|转出|卡现|卡取|扣费)金额%s%s余额%s%s",
                            "(.{1})?(\\d{3,5})",
                            "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(,|，|\\.|。|;|；)",
                            "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(,|，|\\.|。|;|；)"),
                    0));
        }
        // An unrecognised sender gets an empty list, never null.
        return ruleList;
    }
}
