package com.quavivio.lingqian.sms.rules;

/**
 * Rule family that RuleRouter names; the app holds none of its senders or patterns either, so it
 * answers as CardRules does.
 */
public class JoinRules extends CardRules {
}
