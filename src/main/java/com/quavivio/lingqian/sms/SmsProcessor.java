package com.quavivio.lingqian.sms;

import android.database.Cursor;
import android.net.Uri;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.sms.rules.SmsParser;
import com.quavivio.lingqian.util.PrefsHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles one incoming SMS: applies the import settings, filters out senders, skips timestamps
 * already recorded, then either processes the text directly or routes a numbered part through
 * SmsConcatenator.
 */
class SmsProcessor extends ServiceBinder {

    /** The CCM_SMS_Service instance that triggers this processor */
    final CCM_SMS_Service service;

    SmsProcessor(CCM_SMS_Service service) {
        this.service = service;
    }

    @Override
    public void importSms(String smsId, String address, String body, String dateStr) {
        String deleteSms;
        String enableSms;
        String showBalanceSms;
        String fuzzySms;
        PrefsHelper prefs = PrefsHelper.getInstance(service);
        // Settings are re-read on every message. Missing keys default to "1" for SMSDelete and
        // SMSEnable and to "0" for SMSBalance and SMSFuzzy. A null SMSEnable still counts as
        // enabled.
        deleteSms = prefs.getString("SMSDelete", "1");
        enableSms = prefs.getString("SMSEnable", "1");
        showBalanceSms = prefs.getString("SMSBalance", "0");
        fuzzySms = prefs.getString("SMSFuzzy", "0");

        // Check if SMS auto-import is enabled by the user (stored in shared preferences)
        if (null == enableSms || enableSms.equals("1")) {
            // The flag is set only when SMSDelete is "0"
            if (null != deleteSms && deleteSms.equals("0")) {
                service.deleteFromInbox = true;
            } else {
                // A null value, or any value other than exactly "0", leaves the flag false. The
                // same flag later decides whether a duplicate is removed from the inbox.
                service.deleteFromInbox = false;
            }

            // Configure auto-matching of balance text
            if (null != showBalanceSms && showBalanceSms.equals("0")) {
                service.autoMatch = false;
            } else {
                // A null value, or any value other than exactly "0", turns autoMatch on.
                service.autoMatch = true;
            }

            // Configure force matching (fuzzy matching for SMS parsing)
            if (null != fuzzySms && fuzzySms.equals("0")) {
                service.forceMatch = false;
            } else {
                // A null value, or any value other than exactly "0", turns forceMatch on.
                service.forceMatch = true;
            }

            // Any exception in this block is printed and the message is dropped. This includes a
            // null address or a non-numeric dateStr reaching Long.valueOf.
            try {
                // Initialize location-timeout handler with this SMS processor
                service.handler = new LocationTimeoutHandler(this);
                service.senderNumber = address;
                // Skip numbers starting with "+"
                if (!service.senderNumber.startsWith("+")) {
                    // Skip known carrier service numbers
                    if (!service.senderNumber.equals("10086")
                            && !service.senderNumber.equals("10010")
                            && !service.senderNumber.equals("10011")
                            && !service.senderNumber.equals("10000")
                            && !service.senderNumber.equals("10001")) {

                        // Resolve the bank code from the sender number
                        service.bankCode = SmsParser.getBankCode(service.context, address);
                        // Skip if body is too short to be meaningful
                        if (null != service.bankCode && body.length() >= 7) {

                            // Check if this SMS (by timestamp) has already been processed
                            final DatabaseHelper dbHelper = DatabaseHelper.getInstance(service.context);
                            // The timestamp string is the duplicate key: any lq_sms_receive row
                            // with the same Timestamp means this SMS was already handled.
                            final Cursor existingCursor = dbHelper.openDatabase().query(
                                    "lq_sms_receive",
                                    new String[]{"PK_ID"},
                                    "Timestamp=?",
                                    new String[]{dateStr},
                                    null, null, null);
                            // The count is taken before close because the cursor can't be read
                            // once it is closed.
                            final int existingCount = existingCursor.getCount();
                            existingCursor.close();
                            dbHelper.closeDatabase();

                            if (0 == existingCount) {
                                // Check for split SMS pattern like "1/3" at the start of the body
                                final Pattern p = Pattern.compile("\\d+/\\d+");
                                // Only the first 7 characters are searched. The length check above
                                // guarantees they exist. For example, "(1/3)ab…" yields m.group()
                                // "1/3".
                                final Matcher m = p.matcher(body.subSequence(0, 7));
                                if (m.find()) {
                                    // Strip brackets from the part header and hand the part to the concatenator
                                    final SmsConcatenator smsConcatenator = new SmsConcatenator();
                                    // The split is at a fixed 7 characters, and brackets are
                                    // removed from the header piece only. For example, "(1/3)ab"
                                    // becomes "1/3ab", and that is joined to the rest of the body.
                                    String partHeader = body.substring(0, 7);
                                    String partBody = body.substring(7);
                                    partHeader = partHeader.replace("(", "").replace(")", "").replace("（", "").replace("）", "");
                                    // SmsConcatenator reads the part number and total as the
                                    // single characters at positions 0 and 2 of this header.
                                    final ParseResult parseResult = smsConcatenator.assemble(
                                            service.context,
                                            m.group().toString(),
                                            address,
                                            partHeader + partBody,
                                            Long.valueOf(dateStr));
                                    // Status 1 (part stored, more expected) falls through to
                                    // default and needs no action here.
                                    switch (parseResult.getStatus()) {
                                        // The timeout task gets its own thread, started only when
                                        // the first part of a group is stored.
                                        case 0:
                                            // First part stored; start the timeout task
                                            final Thread delayedPurge = new Thread(service.timeout);
                                            delayedPurge.start();
                                            break;
                                        // The rebuilt text carries the timestamp of the part that
                                        // completed it.
                                        case 2:
                                            // All chunks have been received and reassembled
                                            service.processSms(parseResult.getText(), address, Long.valueOf(dateStr), service.deleteFromInbox);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // No split pattern — process the SMS directly
                                    service.processSms(body, address, Long.valueOf(dateStr), service.deleteFromInbox);
                                }
                            } else {
                                // Duplicate SMS detected: if the flag is set, remove it from the inbox
                                if (service.deleteFromInbox) {
                                    // The provider is matched on date alone, so every SMS whose
                                    // date equals dateStr is removed.
                                    service.context.getContentResolver().delete(Uri.parse("content://sms/"), "date=?", new String[]{dateStr});
                                }
                            }
                        }
                    } else if (body.indexOf("余额") != -1 || body.indexOf("话费") != -1) {
                        // Carrier balance notices are looked at but not acted on
                        body.indexOf("不足");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
