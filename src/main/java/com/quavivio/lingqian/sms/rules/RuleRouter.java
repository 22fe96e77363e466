/*
 * Chooses, for an SMS sender number, which sender-specific rule provider supplies the booking
 * rules, the account or card-number pattern and the amount pattern. Each method asks the providers
 * in a fixed order and uses the first one that recognises the sender. The three chains differ in
 * order and length, so a sender may get its rules from one provider and its patterns from another
 * provider or from the SmsKeywords defaults. SmsParser calls getRules first and uses the other two
 * only after a rule has matched.
 */
package com.quavivio.lingqian.sms.rules;

import java.util.ArrayList;

public class RuleRouter {

    /**
     * Returns a raw list whose elements SmsParser casts to Rule. A sender recognised by several
     * providers gets only the earliest provider's rules. When no provider recognises it, the empty
     * list from the first line is returned and the caller's rule loop does nothing.
     */
    public static ArrayList getRules(String senderPhone) {
        ArrayList rules = new ArrayList();
        if (BankSmsPatterns.isKnownSender(senderPhone)) {
            rules = BankSmsPatterns.buildSmsRules(senderPhone);
        } else if (SmsSenderPatterns.isKnownSender(senderPhone)) {
            rules = SmsSenderPatterns.buildTransferRules(senderPhone);
        } else if (Sender95555Rules.isKnownSender(senderPhone)) {
            rules = Sender95555Rules.getRules(senderPhone);
        } else if (GroupRules.isKnownSender(senderPhone)) {
            rules = GroupRules.getRules(senderPhone);
        } else if (HeaderRules.isKnownSender(senderPhone)) {
            rules = HeaderRules.getRules(senderPhone);
        } else if (JoinRules.isKnownSender(senderPhone)) {
            rules = JoinRules.getRules(senderPhone);
        } else if (Sender95566Rules.isKnownSender(senderPhone)) {
            rules = Sender95566Rules.getRules(senderPhone);
        } else if (Sender11185Rules.isKnownSender(senderPhone)) {
            rules = Sender11185Rules.getRules(senderPhone);
        } else if (LegacyRules.isKnownSender(senderPhone)) {
            rules = LegacyRules.getRules(senderPhone);
        } else if (FallbackRules.isKnownSender(senderPhone)) {
            rules = FallbackRules.getRules(senderPhone);
        } else if (CardRules.isKnownSender(senderPhone)) {
            rules = CardRules.getRules(senderPhone);
        } else if (Sender106357196596Rules.isKnownSender(senderPhone)) {
            rules = Sender106357196596Rules.getRules(senderPhone);
        } else if (CardSenderRules.isKnownSender(senderPhone)) {
            rules = CardSenderRules.getRules(senderPhone);
        } else if (InstallmentRules.isKnownSender(senderPhone)) {
            rules = InstallmentRules.getRules(senderPhone);
        } else if (BankSmsRules.isBankSender(senderPhone)) {
            rules = BankSmsRules.buildPatterns(senderPhone);
        }
        return rules;
    }

    /**
     * Follows a shorter chain than getRules: only the providers listed here can supply an account
     * pattern. A sender recognised only by another provider, for example GroupRules, falls through
     * to the generic keyword pattern at the end.
     */
    public static String getAccountPattern(String senderPhone) {
        if (BankSmsPatterns.isKnownSender(senderPhone)) {
            return BankSmsPatterns.accountNumberPattern(senderPhone);
        }
        if (SmsSenderPatterns.isKnownSender(senderPhone)) {
            return SmsSenderPatterns.cardPattern(senderPhone);
        }
        if (Sender95566Rules.isKnownSender(senderPhone)) {
            return Sender95566Rules.getAccountPattern(senderPhone);
        }
        if (CardRules.isKnownSender(senderPhone)) {
            return CardRules.getAccountPattern(senderPhone);
        }
        if (Sender106357196596Rules.isKnownSender(senderPhone)) {
            return Sender106357196596Rules.getAccountPattern(senderPhone);
        }
        if (CardSenderRules.isKnownSender(senderPhone)) {
            return CardSenderRules.getCardNumberPattern(senderPhone);
        }
        if (InstallmentRules.isKnownSender(senderPhone)) {
            return InstallmentRules.getAccountPattern(senderPhone);
        }
        if (BankSmsRules.isBankSender(senderPhone)) {
            return BankSmsRules.getAccountPattern(senderPhone);
        }
        // Default used when no listed provider recognises the sender, so a pattern is always
        // returned.
        return SmsKeywords.accountKeywords;
    }

    /**
     * The order here puts InstallmentRules before CardSenderRules, the reverse of getRules. A
     * sender known to both therefore takes its amount pattern from InstallmentRules even if its
     * rules came from CardSenderRules.
     */
    public static String getAmountPattern(String senderPhone) {
        if (BankSmsPatterns.isKnownSender(senderPhone)) {
            return BankSmsPatterns.amountPattern(senderPhone);
        }
        if (CardRules.isKnownSender(senderPhone)) {
            return CardRules.getAmountPattern(senderPhone);
        }
        if (InstallmentRules.isKnownSender(senderPhone)) {
            return InstallmentRules.getAmountPattern(senderPhone);
        }
        if (CardSenderRules.isKnownSender(senderPhone)) {
            return CardSenderRules.getAmountPattern(senderPhone);
        }
        if (BankSmsRules.isBankSender(senderPhone)) {
            return BankSmsRules.getAmountPattern(senderPhone);
        }
        // Generic amount keywords, returned when none of the five providers above recognises the
        // sender.
        return SmsKeywords.amountKeywords;
    }
}
