/*
 * Checks that exchange rates are downloaded from a stub rate page into the lq_currency table in
 * two cases: when a showing progress dialog forces an update, as the settings do, and when the
 * main screen updates on its own at most once a day. One stub server is shared by every test in
 * the class. Any test that swaps a rate on it puts the old entry back in a finally block, so later
 * tests still see the standard page. The update runs off the test thread, so each test waits on an
 * observable change and then reads the whole table as one string from rates().
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;

import com.quavivio.lingqian.util.ExchangeRateUpdater;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.RatePageServer;

public class ExchangeRateTest extends AppTestBase {
    /**
     * Started by the first test's setup and kept for the rest of the class; it is static so the
     * class-level teardown can stop it.
     */
    private static RatePageServer page;

    @Before
    public void startPage() throws Exception {
        // This runs before every test, but the null check starts the server only once.
        if (page == null) {
            page = new RatePageServer().start();
        }
    }

    @AfterClass
    public static void stopPage() {
        page.stop();
        page = null;
    }

    private String rates() {
        // group_concat over a subquery ordered by pk_id gives the rows in insertion order as "code
        // rate" pairs joined by ", ", so one assertEquals covers the whole table.
        Cursor c = db().rawQuery("select group_concat(code||' '||rate, ', ') from (select code, rate from lq_currency order by pk_id)", null);
        c.moveToNext();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void updateNowReadsThePageEvenAfterTodaysUpdate() throws Exception {
        // as the settings' "update now" (ExchangeUpdateListener) does: a showing dialog forces the download
        PrefsHelper.getInstance(app).putString("UpdataExchangeTime", System.currentTimeMillis() + "");
        // The stamp set just above marks today's update as done, so only the showing dialog makes
        // the updater fetch the page; the dialog being dismissed signals that it finished.
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.show();
        new ExchangeRateUpdater(activity, pd);
        waitFor(() -> !pd.isShowing(), 15000);
        // the middle rate per 100 units; GBP has none and takes the sell rate; CNY is not on the page
        assertEquals("CNY 1.0000, USD 6.4658, HKD 0.8337, EUR 7.0350, JPY 0.0448, GBP 8.1820", rates());
        assertEquals("汇率更新成功。", ShadowToast.getTextOfLatestToast());

        // a page whose rate can't be read is no success
        String[] usd = page.rates.put("USD", new String[] { "", "", "n/a" });
        // The previous USD entry returned by put is restored in finally because the stub page is
        // shared with later tests.
        try {
            final ProgressDialog again = new ProgressDialog(activity);
            again.show();
            new ExchangeRateUpdater(activity, again);
            waitFor(() -> !again.isShowing(), 15000);
            assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        } finally {
            page.rates.put("USD", usd);
        }
    }

    @Test
    public void mainScreenUpdatesOnceADay() throws Exception {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitFor(() -> rates().endsWith("GBP 8.1820"), 15000);
        assertEquals("CNY 1.0000, USD 6.4658, HKD 0.8337, EUR 7.0350, JPY 0.0448, GBP 8.1820", rates());

        // 700.00 per 100 units would show as USD 7.0000, which differs from the page's usual rate,
        // so a refetch is visible.
        String[] usd = page.rates.put("USD", new String[] { "", "", "700.00" });
        try {
            Robolectric.buildActivity(NewMainActivity.class).setup();
            // A second launch on the same day must not refetch: within 2 seconds the changed USD
            // rate never appears.
            assertFalse(waitFor(() -> rates().contains("USD 7.0000"), 2000));
            // 25 hours back makes the last update more than a day old, so the next launch fetches
            // again; the wait then watches for the stamp to be rewritten rather than for the
            // rates.
            final String dayAgo = (System.currentTimeMillis() - 25 * 3600 * 1000L) + "";
            PrefsHelper.getInstance(app).putString("UpdataExchangeTime", dayAgo);
            Robolectric.buildActivity(NewMainActivity.class).setup();
            waitFor(() -> !dayAgo.equals(PrefsHelper.getInstance(app).getString("UpdataExchangeTime", "")), 15000);
            // Index 1 is USD because rows are listed by pk_id and CNY comes first.
            assertEquals("USD 7.0000", rates().split(", ")[1]);
        } finally {
            page.rates.put("USD", usd);
        }
    }
}
