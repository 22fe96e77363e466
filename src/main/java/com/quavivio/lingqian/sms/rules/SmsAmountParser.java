/*
 * Pulls the card tail and amount out of a message using patterns supplied by the rule classes:
 * findMatch and findAllMatches run a regex, extractCardTail narrows a keyword match to its last
 * four digits, and extractAmount passes the keyword match to parseAmount, which normalises the
 * first number in it. Empty input or pattern gives null or an empty list.
 */
package com.quavivio.lingqian.sms.rules;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsAmountParser {
    /**
     * 解析短信中的金额值
     */
    private static String parseAmount(String input) {
        String amount = null;
        if (!TextUtils.isEmpty(input)) {
            Pattern pattern = Pattern.compile(
                    "(((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?)");
            Matcher match = pattern.matcher(input);
            // Only the first number counts and no sign is captured, so 支出-1,234.50元 yields
            // 1234.50: the 1,234 alternative matches, the decimal group adds .50, and the comma is
            // then removed.
            if (match.find()) {
                String value = match.group();
                value = value.replaceAll(",", "");
                BigDecimal bigDecimal = new BigDecimal(value);
                // Amounts above 9999999, such as 12,345,678, return null.
                if (bigDecimal.doubleValue() > 9999999){
                    return null;
                }
                amount = bigDecimal.toString();
            }
        }
        return amount;
    }

    public static String findMatch(String input, String pattern){
        String result = null;
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(pattern)) {

            // The pattern is compiled on every call; an invalid one throws PatternSyntaxException.
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(input);
            if (matcher.find()) {
                result = matcher.group();
            }
        }
        return result;
    }

    //卡尾号(卡号)
    public static String extractCardTail(String input, String pattern){
        String result = null;
        String accountKeywordMatch = "";
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(pattern)) {
            accountKeywordMatch = findMatch(input, pattern);
        }
        if (!TextUtils.isEmpty(accountKeywordMatch)) {
            // For 卡号末4位1234 the lone 4 is too short, so 1234 is the only run of four or more
            // digits; with several runs the last one wins, a run longer than four digits is cut to
            // its last four, and fewer than four digits gives null.
            ArrayList<String> cardNumberMatches = findAllMatches(accountKeywordMatch, "(\\d{4,10})");
            if (cardNumberMatches.size() > 1) {
                result = cardNumberMatches.get(cardNumberMatches.size() - 1);
            }
            else {
                result = findMatch(accountKeywordMatch, "(\\d{4,10})");
            }
            if (!TextUtils.isEmpty(result) && result.length() > 4) {
                result = result.substring(result.length() - 4, result.length());
            }
        }
        return result;
    }

    public static ArrayList<String> findAllMatches(String input, String pattern){
        ArrayList<String> matchList = new ArrayList<String>();
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(pattern)) {
            Pattern localPattern = Pattern.compile(pattern);
            Matcher matcher = localPattern.matcher(input);
            while(matcher.find()) {
                matchList.add(matcher.group());
            }
        }
        return matchList;

    }

    public static String extractAmount(String input, String pattern){
        String amount = null;
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(pattern)) {
            String amountText = findMatch(input, pattern);
            amount = parseAmount(amountText);
        }
        return amount;
    }
}
