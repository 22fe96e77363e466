/*
 * Recognises two sender numbers, each with its own patterns; only the second has a specific
 * account pattern, and the first falls back to SmsKeywords.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class Sender95566Rules {

	public static String getAccountPattern(String sender) {
		String accountPattern = SmsKeywords.accountKeywords;
		if (sender.equals("106575595566")) {
			// Requires exactly seven characters between 户 and a literal asterisk before the
			// trailing card digits.
			accountPattern = "(帐|账)户(.{7})\\*(.{1})?(\\d{3,5})";
		}
		return accountPattern;
	}

	public static boolean isKnownSender(String senderNumber) {
		ArrayList<String> sendNumberList = new ArrayList<String>();
		sendNumberList.add("95566");
		sendNumberList.add("106575595566");
		return sendNumberList.contains(senderNumber);
	}

	public static ArrayList<Rule> getRules(String sender){
		ArrayList<Rule> ruleList = new ArrayList<Rule>();

		// The income rule is listed before the 长城信用卡…交易 rule tagged 0, whose 3-to-15-character gap
		// also accepts many of the same texts. In the second sender's single rule the unescaped *
		// repeats the preceding group instead of matching a star.
		if (sender.equals("95566")) {
			// 出账识别
			ruleList.add(new Rule(String.format("通过网银(.{10,20})从(.{3,10})卡%s向(.{3,10})转账人民币元%s", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"),
					0));

			// 入账
			ruleList.add(new Rule(String.format("长城信用卡%s已成功完成金额为RMB%s的(.{0,10})(工资|转入|入账|入帐)交易", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"),
					1));

			// 出账识别
			ruleList.add(new Rule(String.format("长城信用卡%s已成功完成金额为RMB%s的(.{3,15})交易", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"),
					0));
		}
		else if (sender.equals("106575595566")) {
			// 出账识别
			ruleList.add(new Rule(String.format("(帐|账)户(.{5,10})*%s于(.{5,20})交易，金额为人民币%s", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"),
					0));
		}
		return ruleList;
	}
}
