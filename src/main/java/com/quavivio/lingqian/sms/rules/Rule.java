/*
 * Pairs a regex pattern with the booking type that a match of it signals.
 */
package com.quavivio.lingqian.sms.rules;

public class Rule {
    public String pattern;
    public int type = -1; // 0 = expense, 1 = income

    public Rule(String pattern, int type) {
        this.pattern = pattern;
        this.type = type;
    }
}
