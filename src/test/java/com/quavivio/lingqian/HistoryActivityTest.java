/*
 * Drives the card and application list screen against rows inserted straight into the database:
 * credit and debit cards with bills and transactions from CardRows, and card applications written
 * into lq_history. Rows are built by calling the adapter's getView directly, so a test can read
 * the bound text views, click inside a row and reuse one view for different positions. Clicks that
 * open other screens are checked through the intents Robolectric records. Dialogs are answered
 * through ShadowAlertDialog, and the main looper is idled so work posted by a button runs before
 * the assertions.
 */
package com.quavivio.lingqian;

import static com.quavivio.lingqian.CardRows.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivio.lingqian.db.DbUtil;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

public class HistoryActivityTest extends AppTestBase {

    private HistoryActivity start() {
        // Each call builds a fresh activity, so rows inserted after an earlier start only show up
        // in the next one.
        return Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup().get();
    }

    private static View row(HistoryActivity a, int i) {
        // A null convertView asks the adapter for a new row view; passing an existing view
        // instead, as aRecycledRowShowsOnlyWhatItsOwnItemHas does, exercises reuse.
        return a.historyAdapter.getView(i, null, a.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String application(String bank, String kkCard, String time) {
        ContentValues v = new ContentValues();
        v.put("bank_code", bank);
        v.put("card_id", "1");
        v.put("kk_card_id", kkCard);
        v.put("is_finish", "1");
        v.put("write_time", time);
        // Returns the new row's id as a string, the form that lq_history_data's history_id takes
        // below.
        return String.valueOf(DbUtil.insert(app, "lq_history", v));
    }

    @Test
    public void cardsShowTheirCurrentBillAndOpenTheAccount() {
        HistoryActivity empty = start();
        // With nothing inserted yet, the list shows its empty view.
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());

        LocalDate today = LocalDate.now();
        String credit = CardRows.card(app, "CMB", "招商银行信用卡", "0", "5", "20", "1", "10000");
        String debit = CardRows.card(app, "ICBC", "工商银行储蓄卡", "1", "0", "0", "0", "0");
        CardRows.bill(app, credit, today.minusDays(10).toString(), today.plusDays(10).toString(), "1500", "1");
        CardRows.trade(app, credit, "0", today.toString(), "200", "0");
        // The 300 spent sixty days ago counts nowhere, so the limit left is 10000 − 1500 − 200 =
        // 8300.
        CardRows.trade(app, credit, "0", today.minusDays(60).toString(), "300", "0");
        // For the debit card, the trade flagged 1 shows in value2 and the one flagged 0 in value3,
        // as the savings assertion checks.
        CardRows.trade(app, debit, "0", today.toString(), "1000", "1");
        CardRows.trade(app, debit, "0", today.toString(), "100", "0");
        application("CMB", "71", "2026-12-01 10:00:00");

        HistoryActivity a = start();
        // Two cards and one application make three list items, with the cards first.
        assertEquals(3, a.historyList.size());
        View card = row(a, 0);
        // The bill is due in 10 days: amount due, a tenth of it as minimum, unbilled spending, limit left.
        assertEquals("10 1500.00 150.00 200.00 8300.00", text(card, R.id.day) + " " + text(card, R.id.value2) + " " + text(card, R.id.value3)
                + " " + text(card, R.id.value4) + " " + text(card, R.id.value5));
        View savings = row(a, 1);
        assertEquals("1000.00 100.00", text(savings, R.id.value2) + " " + text(savings, R.id.value3));
        assertEquals("招商银行", text(row(a, 2), R.id.bank_name));

        card.findViewById(R.id.card_layout).performClick();
        // AccountActivity is started for a result and receives the card's own pk_id as card_id.
        ShadowActivity.IntentForResult account = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), account.intent.getComponent().getClassName());
        assertEquals(credit, account.intent.getStringExtra("card_id"));
    }

    @Test
    public void deletingACardRemovesOnlyItsBillsAndTransactions() {
        String gone = CardRows.card(app, "CMB", "招商银行信用卡", "0", "5", "20", "1", "10000");
        String kept = CardRows.card(app, "CCB", "建设银行信用卡", "0", "5", "20", "1", "10000");
        for (String card : new String[] { gone, kept }) {
            String bill = CardRows.bill(app, card, "2024-01-05", "2024-01-25", "100", "0");
            CardRows.trade(app, card, bill, "2024-01-03", "100", "0");
            CardRows.trade(app, card, "0", "2024-01-10", "50", "0");
        }
        HistoryActivity a = start();
        // Long-pressing the first card asks for confirmation; the positive button deletes, and
        // idling the main looper runs what the click posted.
        row(a, 0).findViewById(R.id.card_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, a.historyList.size());
        // The removed card leaves no row in any of the three tables, while the other card keeps
        // its one bill and both transactions, whether or not they are linked to a bill.
        assertEquals("0 0 0", count("lq_credit_card", "pk_id=?", gone) + " " + count("lq_bill", "card_id=?", gone) + " " + count("lq_trans_details", "card_id=?", gone));
        assertEquals("1 1 2", count("lq_credit_card", "pk_id=?", kept) + " " + count("lq_bill", "card_id=?", kept) + " " + count("lq_trans_details", "card_id=?", kept));
    }

    @Test
    public void progressQueryStoresTheServersAnswer() throws Exception {
        // The application carries an identity number in lq_history_data, and the card's details
        // sit in the preference keyed by kk_card_id 62; the progress query draws on both.
        final String history = application("CITIC", "62", "2026-12-01 10:00:00");
        ContentValues data = new ContentValues();
        data.put("history_id", history);
        data.put("value_name", "identity_card");
        data.put("value", "110101199003077777");
        DbUtil.insert(app, "lq_history_data", data);
        PrefsHelper.getInstance(app).putString("history_kk_card_data62", "{\"card_name\":\"中信标准信用卡\"}");

        HistoryActivity a = start();
        View row = row(a, 0);
        assertEquals("查询进度", text(row, R.id.progress_state));
        // Counted before the click, so requests sent by earlier tests do not affect the check.
        int asked = progressQueries();
        row.findViewById(R.id.progress_ing).performClick();
        // Rebinding the row twice while the answer is pending must not send more queries: exactly
        // one more card_progress request is expected below.
        row(a, 0);
        row(a, 0);
        // The server's answer is stored as card_progress 2, which the rebound row then shows as
        // approved.
        waitFor(() -> "2".equals(value(db(), "select card_progress from lq_history where pk_id=?", history)), 10000);
        assertEquals("审核通过", text(row(a, 0), R.id.progress_state));
        assertEquals(asked + 1, progressQueries());
    }

    private static int progressQueries() {
        // requests is filled by the server side, so it is read under its own lock while being
        // streamed.
        synchronized (server.requests) {
            // Only requests whose field a is card_progress are counted.
            return (int) server.requests.stream().filter(r -> "card_progress".equals(r.optString("a"))).count();
        }
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsOwnItemHas() {
        LocalDate today = LocalDate.now();
        String owing = CardRows.card(app, "CMB", "招商银行信用卡", "0", "5", "20", "1", "10000");
        CardRows.bill(app, owing, today.minusDays(10).toString(), today.plusDays(10).toString(), "1500", "0");
        // This card's billing day is tomorrow's day of the month and it has no bill, so it should
        // read one day until the statement and no bill yet.
        CardRows.card(app, "CCB", "建设银行信用卡", "0", String.valueOf(today.plusDays(1).getDayOfMonth()), "20", "1", "10000");
        application("CMB", "71", "2026-12-01 10:00:00");
        HistoryActivity a = start();
        // Row 0 is the owing card, so it counts days until repayment.
        View view = row(a, 0);
        assertEquals("天后还款", text(view, R.id.date_desc));
        // The same view is rebound to the application at position 2 and then to the billless card
        // at position 1; each binding must reset what the previous item set, such as visibilities
        // and the day text.
        a.historyAdapter.getView(2, view, a.listView);
        assertEquals(View.VISIBLE, view.findViewById(R.id.apply_time).getVisibility());
        a.historyAdapter.getView(1, view, a.listView);
        assertEquals(View.VISIBLE, view.findViewById(R.id.credit_state).getVisibility());
        assertEquals("1 天后出单 暂无账单", text(view, R.id.day) + " " + text(view, R.id.date_desc) + " " + text(view, R.id.credit_state));
    }

    @Test
    public void applyAndOpenButtonsHandTheBanksCommandToSmsActivity() {
        // The later write_time comes first in the list, so row 0 is the first application inserted
        // here and row 1 the second.
        application("ICBC", "0", "2026-12-02 10:00:00");
        application("CMB", "0", "2026-12-01 10:00:00");
        HistoryActivity a = start();
        // ICBC's number depends on the phone: it asks first.
        row(a, 0).findViewById(R.id.apply_progress).performClick();
        // Choosing the positive answer gives phone_type 1; a progress query uses sms_type 0, and
        // opening the account uses sms_type 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent progress = shadowOf(a).getNextStartedActivity();
        assertEquals(SmsActivity.class.getName() + " ICBC 1 0", progress.getComponent().getClassName() + " " + progress.getStringExtra("bank_code")
                + " " + progress.getStringExtra("phone_type") + " " + progress.getStringExtra("sms_type"));
        row(a, 1).findViewById(R.id.applying_progress).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("CMB 0 1", open.getStringExtra("bank_code") + " " + open.getStringExtra("phone_type") + " " + open.getStringExtra("sms_type"));
    }
}
