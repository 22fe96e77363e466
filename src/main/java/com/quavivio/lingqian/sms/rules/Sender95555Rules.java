/*
 * Matches notices from one sender number against ten patterns, each pairing a message template
 * with a tag; the comments beside them mark 0 as money going out and 1 as money coming in. Every
 * template places the card or account digits through one %s slot and the amount through another,
 * with a gap such as (.*) or a bounded (.{5,15}) absorbing dates and other text.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class Sender95555Rules {
    public static boolean isKnownSender(String senderNumber) {
        ArrayList<String> sendNumberList = new ArrayList<String>();
        sendNumberList.add("95555");
        return sendNumberList.contains(senderNumber);
    }

    public static ArrayList<Rule> getRules(String sender) {

        ArrayList<Rule> ruleList = new ArrayList<Rule>();
        // Rules are appended in a fixed order: the 入账款项 template comes before the broader
        // 贵账户…入账(.*)，人民币 one, which also matches those texts and carries the same tag. The
        // interest template has two amount slots, principal then interest, and the last template
        // has two digit slots, the card and the central account.
        if (sender.equals("95555")) {

            // 入账
            ruleList.add(new Rule(
                    String.format("向您尾号%s的账户发网上交易费：人民币%s", "(.{1})?(\\d{3,5})",
                            "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"),
                    1));

            // 入账
            ruleList.add(new Rule(String.format("贵卡%s到账通知，日期：(.{5,15})，金额：人民币%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));

            // 出账
            ruleList.add(new Rule(String.format("您尾号为%s的卡(.*),缴费金额%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 0));

            // 入账
            ruleList.add(new Rule(String.format("贵账户%s于(.*)转入，金额%s", "(.{1})?(\\d{3,5})",
                    "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));

            // 出账
            ruleList.add(new Rule(String.format("您尾号为%s的卡于(.*)缴费金额%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 0));

            // 入账
            ruleList.add(new Rule(String.format("贵账户%s于(.*)入账款项，人民币%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));

            // 入账
            ruleList.add(new Rule(String.format("贵账户%s于(.*)入账(.*)，人民币%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));


            // 出账
            ruleList.add(new Rule(String.format("贵账户%s于(.*)转至他行，金额%s",
                    "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 0));

            // 入账
            ruleList.add(new Rule(String.format("贵卡%s(.{10,25})本金%s利息%s，(.{5,25})本息自动转存", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));

            // 转入转出
            ruleList.add(new Rule(String.format("贵卡%s定制的资金归集执行成功， (.*)向中心账户%s转账，金额%s", "(.{1})?(\\d{3,5})", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 1));
        }

        // Any other sender yields an empty list; a null sender throws NullPointerException at the
        // first equals call.
        return ruleList;
    }
}
