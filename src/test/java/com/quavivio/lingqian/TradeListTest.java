/*
 * Robolectric tests for the trade list screen. The static trade helper seeds lq_trans_details
 * rows, and TradeSetTest reuses it. Each test opens the list through the main drawer and waits for
 * its background load. It then checks the month groups built from the rows, paging when the end is
 * scrolled into view, the effect of the edit screen's result codes, and the empty state.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.quavivio.lingqian.form.BillGroup;
import com.quavivio.lingqian.sms.SmsImportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class TradeListTest extends AppTestBase {

    /** Inserts one lq_trans_details row; sz_flag 1 is income, 0 expense. Returns its pk_id. */
    static long trade(android.database.sqlite.SQLiteDatabase db, String postDate, int szFlag, String currCode, String money, String cny) {
        // Pay currency and amount copy the transaction's; cny goes to trade_money, which is the
        // figure the month totals add up.
        ContentValues v = new ContentValues();
        v.put("bank_name", "招商银行");
        v.put("card_number", "6225****1234");
        v.put("post_date", postDate);
        v.put("sz_flag", szFlag);
        v.put("curr_code", currCode);
        v.put("trans_money", money);
        v.put("pay_curr_code", currCode);
        v.put("pay_money", money);
        v.put("trade_money", cny);
        v.put("trade_type", "餐饮其他");
        v.put("sms", "");
        return db.insert("lq_trans_details", null, v);
    }

    private TradeListActivity openFromDrawer() throws Exception {
        // setup() runs create, start and resume, so the drawer exists before an item is selected;
        // item 9 is checked only by the activity it starts.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.selectItem(9);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TradeListActivity.class, intent).setup().get();
    }

    private static String group(TradeListActivity list, int i) {
        // monthSummaries holds untyped entries, so each is cast before its year, unpadded month,
        // range and in/out totals are joined into one string for a single assertion.
        BillGroup g = (BillGroup) list.monthSummaries.get(i);
        return g.getYear() + "-" + g.getMonth() + " " + g.getDateRange() + " in " + g.getSavingTotal() + " out " + g.getWastingTotal();
    }

    @Test
    public void monthsNewestFirstInPagesOfThreeWithTotalsAcrossTheYearAndRowResults() throws Exception {
        android.database.sqlite.SQLiteDatabase db = db();
        trade(db, "2015-11-20 10:00:00", 0, "CNY", "30", "30");
        trade(db, "2015-12-31 23:00:00", 0, "USD", "10", "61.5");
        trade(db, "2015-12-02 09:00:00", 1, "CNY", "200", "200");
        long jan = trade(db, "2016-01-01 08:00:00", 0, "CNY", "12.5", "12.5");
        trade(db, "2016-01-15 12:00:00", 0, "CNY", "7.5", "7.5");
        trade(db, "2016-02-29 12:00:00", 1, "CNY", "5", "5");
        final TradeListActivity list = openFromDrawer();
        // Six rows span four months and loading stops after three, so the first page holds the
        // three newest months.
        waitFor(() -> list.monthSummaries.size() >= 3 && !list.isLoading, 10000);
        assertEquals("2016-2 2月1日~29日 in 5 out 0", group(list, 0));
        // January's out is 12.5 + 7.5 = 20; December's out is the USD row's 61.5 CNY figure, not
        // its 10, and its in is the one 200 income row.
        assertEquals("2016-1 1月1日~31日 in 0 out 20", group(list, 1));
        assertEquals("2015-12 12月1日~31日 in 200 out 61.5", group(list, 2));
        assertEquals(2, list.adapter.getChildrenCount(1));

        // the list's end reached: the next page of months comes, and it is the last; the adapter's
        // lists take it on the UI thread, with the notification, not in the background
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // First visible 0, visible count 3 and total 3 put the last item on screen, which starts
        // the next page; the size stays 3 until the UI-thread step runs.
        new TradeListScrollListener(list).onScroll(list.listView, 0, 3, 3);
        assertEquals(3, list.monthSummaries.size());
        ShadowPausedAsyncTask.reset();
        waitFor(() -> list.monthSummaries.size() == 4 && !list.isLoading, 10000);
        assertEquals("2015-11 11月1日~30日 in 0 out 30", group(list, 3));
        // Only the oldest month was left to load, so hasMore turns false.
        assertFalse(list.hasMore);

        // a row opens TradeSetActivity; its results 1 (saved) and 2 (deleted) update that month
        list.listView.performItemClick(null, list.listView.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        // Child 1 of group 1 is the earlier January row, so rows within a month run newest first
        // like the months; its pk_id travels as a string extra.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(TradeSetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(jan), edit.getStringExtra("trade_id"));
        ContentValues v = new ContentValues();
        v.put("trade_money", "20.5");
        // The CNY amount is changed directly in the table, then result 1 makes the list pick it up
        // for that month: 20.5 + 7.5 = 28.
        db().update("lq_trans_details", v, "pk_id=?", new String[] { String.valueOf(jan) });
        shadowOf(list).receiveResult(edit, 1, null);
        assertEquals("2016-1 1月1日~31日 in 0 out 28", group(list, 1));
        // The row is still in the table, so the drop to 7.5 and to one child comes from result 2
        // alone.
        shadowOf(list).receiveResult(edit, 2, null);
        assertEquals("2016-1 1月1日~31日 in 0 out 7.5", group(list, 1));
        assertEquals(1, list.adapter.getChildrenCount(1));
    }

    @Test
    public void emptyListOffersTheSmsImport() throws Exception {
        final TradeListActivity list = openFromDrawer();
        // With no rows the progress layout shows and the list view is gone.
        waitFor(() -> list.progressLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, list.listView.getVisibility());
        list.findViewById(R.id.trade_list_import).performClick();
        assertEquals(SmsImportActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
