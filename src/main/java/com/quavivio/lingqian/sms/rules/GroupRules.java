package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

/**
 * Rule family that RuleRouter names; the app holds none of its senders or patterns, so it claims no
 * sender and such messages go on to the lq_regex_* tables.
 */
public class GroupRules {
    public static boolean isKnownSender(String senderNumber) {
        return false;
    }

    public static ArrayList<Rule> getRules(String sender) {
        return new ArrayList<Rule>();
    }
}
