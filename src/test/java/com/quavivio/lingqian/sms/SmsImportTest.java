/*
 * Each test puts messages into the SMS provider registered before it, either through the content
 * resolver for the import screen or straight into SmsBillParser. It then counts the rows written
 * to lq_sms_receive, lq_trans_details, lq_credit_card and lq_bill. The screen test follows the
 * chain of clicks from the main drawer to the finished dialog and checks the counters shown there
 * and the last import time that gets stored.
 */
package com.quavivio.lingqian.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.NewMainActivity;
import com.quavivio.lingqian.R;
import com.quavivio.lingqian.TradeListActivity;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SmsProvider;

/**
 * Import from the inbox (drawer row 8 -> SmsImportActivity), and the parser's rules it rests on:
 * a duplicate, a known card, a bill read by the banks' key rules (lq_sms_key).
 */
public class SmsImportTest extends AppTestBase {
    private static final long SENT = 1709517600000L; // 2024-03-04 10:00 +08:00

    @Before
    public void setUpInbox() {
        SmsProvider.register();
    }

    /**
     * Callers space the dates a second apart, which fixes both the order of the messages and which
     * date is newest.
     */
    private void inbox(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    private String text(SmsImportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void importsBankMessagesFromTheInboxIntoCardsBillsAndTrades() throws Exception {
        // The last sender is not a bank; the counters below cover three of these four messages.
        inbox("95555", "您尾号为1234的卡于3月5日缴费金额88.00元。", SENT);
        inbox("95511", "您尾号5678的账户人民币300.00元款项于3月6日已转入。", SENT + 1000);
        inbox("95594", "您卡号末4位4321的信用卡本期账单人民币1,500.00元，到期还款日2024年3月8日。", SENT + 2000);
        inbox("10086", "您本月话费余额10.00元。", SENT + 3000);

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 8, 8);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsImportActivity.class.getName(), next.getComponent().getClassName());
        final SmsImportActivity activity = Robolectric.buildActivity(SmsImportActivity.class, next).setup().get();
        // The import runs in the background, and the dialog only appears when it ends, so the test
        // waits for it.
        activity.findViewById(R.id.start_import_btn_layout).performClick();
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog(), 10000);
        assertNotNull(dialog);

        // Three messages are counted, two succeeding and one failing, and all three are kept in
        // lq_sms_receive.
        assertEquals("2", text(activity, R.id.success_count_text));
        assertEquals("1", text(activity, R.id.fail_count_text));
        assertEquals("3", text(activity, R.id.total_import_count_text));
        assertEquals(3, count("lq_sms_receive", null));
        assertEquals(1, count("lq_trans_details", "card_number='1234' and sz_flag=0 and trans_money='88.00' and bank_code='CMB'"));
        // A card seen for the first time is created under a name built from its bank.
        assertEquals(1, count("lq_credit_card", "credit_card_number='1234' and credit_card_name='招商银行银行卡'"));
        assertEquals(1, count("lq_bill", "card_number='4321' and pay_due_date='2024-03-08' and curr_balance='1500.00'"));
        // The stored last import time is the date of the newest inserted message, SENT + 3000.
        assertEquals("" + (SENT + 3000), PrefsHelper.getInstance(app).getString("import_sms_last_date_time", ""));

        // Closing the dialog opens the trade list and finishes the import screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent tradeList = waitFor(() -> shadowOf(activity).getNextStartedActivity(), 1000);
        assertEquals(TradeListActivity.class.getName(), tradeList.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessageSeenBeforeIsSkippedAndAKnownCardIsFoundByItsLastFourDigits() throws Exception {
        ContentValues card = new ContentValues();
        card.put("bank_code", "CMB");
        card.put("credit_card_name", "我的招行卡");
        card.put("credit_card_number", "1234");
        // The card is inserted first, so the message's transaction must attach to it by its last
        // four digits rather than create a second card.
        long cardId = db().insert("lq_credit_card", null, card);
        SmsBillParser parser = new SmsBillParser(app);

        assertTrue(parser.handleIncomingSms("95555", "您尾号为1234的卡于3月5日缴费金额88.00元。", SENT));
        // The same sender, body and time again is a duplicate: the call returns false and writes
        // nothing.
        assertFalse(parser.handleIncomingSms("95555", "您尾号为1234的卡于3月5日缴费金额88.00元。", SENT));

        assertEquals(1, count("lq_credit_card", null));
        assertEquals(1, count("lq_trans_details", "card_id=?", "" + cardId));
        assertEquals(1, count("lq_sms_receive", "SmsType=1"));
    }

    @Test
    public void aBillOnlyTheKeyRulesReadGetsItsDueAndStatementDates() {
        // The due date comes in compact digits and only the key rules in lq_sms_key read this
        // wording; the statement date is derived, not read.
        assertTrue(new SmsBillParser(app).handleIncomingSms("95588", "您尾号1234的信用卡本期应还款1,500.00元，最后还款日20240325。", SENT));

        assertEquals(1, count("lq_bill", "card_number='1234' and pay_due_date='2024-03-25' and state_date='2024-02-29' and curr_balance='1500.00'"));
        // The card record also takes the repayment day 25 and the statement day 29 from this bill.
        assertEquals(1, count("lq_credit_card", "credit_card_number='1234' and repayment_date=25 and zd_date=29"));
    }
}
