/*
 * Holds account and transaction patterns keyed by sender number: getAccountPattern and getRules
 * each switch on the sender and fall back to the generic SmsKeywords pattern or an empty list.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class Sender106357196596Rules {

	public static String getAccountPattern(String sender) {
		String accountPattern = SmsKeywords.accountKeywords;
		// Only these two numbers get the 您…账户 form; any other sender, including the third number
		// isKnownSender accepts, keeps the generic pattern.
		if (sender.equals("106357196596") || sender.equals("106576696596")) {
			accountPattern = "您(.{1})?(\\d{3,5})账户";
		}
		return accountPattern;
	}
	
	public static boolean isKnownSender(String senderNumber) {
		ArrayList<String> sendNumberList = new ArrayList<String>();
		sendNumberList.add("106357196596");
        sendNumberList.add("12583106357196596");
		sendNumberList.add("106576696596");
		return sendNumberList.contains(senderNumber);
	}

	public static ArrayList<Rule> getRules(String sender){
		ArrayList<Rule> ruleList = new ArrayList<Rule>();
		
		// This sender gets one rule tagged 0, with the gap before 支出 bounded to 5 to 16
		// characters, while the next sender gets an unbounded gap and a second rule tagged 1.
		if (sender.equals("106357196596")) {
			// 出账识别
			ruleList.add(new Rule(
								String.format("您%s账户(.{5,16})支出%s", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 
								0));
		}
		else if (sender.equals("106576696596")) {
			// 出账识别
			ruleList.add(new Rule(
								String.format("您%s账户(.*)(消费|支出)%s", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 
								0));
			// 入账识别
			ruleList.add(new Rule(
								String.format("您%s账户(.*)收入%s", "(.{1})?(\\d{3,5})", "(为|:)?(\\.)?(-)?((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?(元)?"), 
								1));
		}
		return ruleList;
	}
}
