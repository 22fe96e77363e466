package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

/**
 * Rule family that RuleRouter names; the app holds none of its senders or patterns, so it claims no
 * sender and such messages go on to the lq_regex_* tables. The patterns are the shared keywords
 * that every family gives a sender it has no branch for. GroupRules, HeaderRules, JoinRules,
 * LegacyRules, FallbackRules and InstallmentRules hold nothing either and answer through this class.
 */
public class CardRules {
    public static boolean isKnownSender(String senderNumber) {
        return false;
    }

    public static ArrayList<Rule> getRules(String sender) {
        return new ArrayList<Rule>();
    }

    public static String getAccountPattern(String sender) {
        return SmsKeywords.accountKeywords;
    }

    public static String getAmountPattern(String sender) {
        return SmsKeywords.amountKeywords;
    }
}
