/*
 * Robolectric tests of AccountActivity for one credit card: its bill view, its trade view, the
 * settings menu and the repaid check on each bill. Rows go in through CardRows before the activity
 * starts, and waitFor polls the activity's groupList and childList for up to five seconds before
 * each check.
 */
package com.quavivio.lingqian;

import static com.quavivio.lingqian.CardRows.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavivio.lingqian.form.BillGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;
import java.util.ArrayList;

public class AccountActivityTest extends AppTestBase {

    private AccountActivity start(String card) {
        return Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("card_id", card)).setup().get();
    }

    /**
     * Renders group i as type, amount and child count, e.g. "yinghuan 150 2", so one string
     * comparison covers all three groups.
     */
    private static String group(AccountActivity a, int i) {
        BillGroup g = (BillGroup) a.groupList.get(i);
        return g.getType() + " " + g.getAmount() + " " + ((ArrayList) a.childList.get(i)).size();
    }

    @Test
    public void billsWithTheirTransactionsThenTransactionsByMonth() throws Exception {
        // Dates are relative to today so the billed and unbilled cycles fall the same way on any
        // day the test runs.
        LocalDate today = LocalDate.now();
        LocalDate recent = today.minusDays(5);
        LocalDate old = recent.minusMonths(1);
        String card = CardRows.card(app, "CMB", "招商银行信用卡", "0", "5", "20", "1", "10000");
        String other = CardRows.card(app, "CCB", "建设银行信用卡", "0", "5", "20", "1", "10000");
        String oldBill = CardRows.bill(app, card, old.toString(), old.plusDays(20).toString(), "300", "0");
        CardRows.bill(app, card, recent.toString(), recent.plusDays(20).toString(), "150", "1");
        CardRows.trade(app, card, oldBill, old.minusDays(3).toString(), "300", "0");
        CardRows.trade(app, card, "0", recent.minusDays(2).toString(), "100", "0");
        CardRows.trade(app, card, "0", recent.toString(), "50", "0");
        CardRows.trade(app, card, "0", today.toString(), "80", "0");
        CardRows.trade(app, card, "0", today.toString(), "30", "1");
        // This trade is on the other card and must appear in no group and no count.
        CardRows.trade(app, other, "0", today.toString(), "999", "0");

        final AccountActivity a = start(card);
        waitFor(() -> a.groupList.size() == 3, 5000);
        // The unbilled cycle nets expenses and incomes; the newest bill, not yet due, is the one to repay.
        assertEquals("weichudan 50 2|yinghuan 150 2|check_type 300 1", group(a, 0) + "|" + group(a, 1) + "|" + group(a, 2));
        assertEquals(View.GONE, a.emptyView.getVisibility());

        a.findViewById(R.id.account_tab_trade).performClick();
        waitFor(() -> a.groupList.size() > 0 && ((BillGroup) a.groupList.get(0)).getHeaderDate() != null, 5000);
        int trades = 0;
        for (Object children : a.childList) {
            trades += ((ArrayList) children).size();
        }
        BillGroup month = (BillGroup) a.groupList.get(0);
        // Five trades: the sixth is on the other card. The budget 30 matches the one trade of type
        // 1.
        assertEquals(5, trades);
        assertEquals(today.toString().substring(0, 7) + " 30", month.getHeaderDate() + " " + month.getBudget());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.account_more));
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountSetActivity.class.getName(), settings.getComponent().getClassName());
        // Settings open for the same card id.
        assertEquals(card, settings.getStringExtra("card_id"));
    }

    @Test
    public void repaidCheckMarksThatBillOnly() throws Exception {
        final AccountActivity empty = start(CardRows.card(app, "CCB", "建设银行信用卡", "0", "5", "20", "1", "10000"));
        // A card with no bills or trades shows the empty view.
        waitFor(() -> empty.emptyView.getVisibility() == View.VISIBLE, 5000);

        String card = CardRows.card(app, "CMB", "招商银行信用卡", "0", "10", "5", "0", "10000");
        String newer = CardRows.bill(app, card, "2024-02-10", "2024-03-05", "100", "1");
        String older = CardRows.bill(app, card, "2024-01-10", "2024-02-05", "200", "1");
        // A bill on card 99 shows that toggling leaves other cards' bills alone.
        String otherCard = CardRows.bill(app, "99", "2024-02-10", "2024-03-05", "100", "1");
        final AccountActivity a = start(card);
        waitFor(() -> a.groupList.size() == 2, 5000);
        // getGroupView is called directly to get bound views; the flags below show group 1 is the
        // older bill.
        a.adapter.getGroupView(0, true, null, a.expandableListView);
        View check = a.adapter.getGroupView(1, true, null, a.expandableListView).findViewById(R.id.btnCheck);
        check.performClick();
        String flags = "select group_concat(repayment_flag) from (select repayment_flag from lq_bill where pk_id in (?,?,?) order by pk_id)";
        assertEquals("0,1,0", value(db(), flags, newer, older, otherCard));
        check.performClick();
        // A second click on the same bill clears its flag again.
        assertEquals("0,0,0", value(db(), flags, newer, older, otherCard));
        // one bill marked repaid, then another: both are repaid
        a.adapter.getGroupView(0, true, null, a.expandableListView).findViewById(R.id.btnCheck).performClick();
        check.performClick();
        assertEquals("1,1,0", value(db(), flags, newer, older, otherCard));
    }
}
