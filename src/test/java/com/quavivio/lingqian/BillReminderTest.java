/*
 * Puts one card with bills and transactions into the database, then checks three things. First,
 * the start screen schedules alarms 1, 3 and 4, and firing the repayment alarm posts one
 * notification per unpaid bill due soon, using the bill's row id as the notification id. Second,
 * CCM_BillReminder built from such a notification shows the bill's figures, and each button starts
 * a screen that carries them. Third, the draw button fills the reels with numbers that the buy
 * link repeats. openReminder skips the alarm and posts the notification directly.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavivio.lingqian.form.LoopPagerAdapter;
import com.quavivio.lingqian.util.AlarmScheduler;
import com.quavivio.lingqian.util.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The repayment alarm that the app's start sets, its bill notifications, and CCM_BillReminder opened from one:
 * a CMB card whose bill (statement 17 days ago, 1200.50) is due in two days, with two purchases in the
 * bill's period and a 200 repayment since.
 */
public class BillReminderTest extends AppTestBase {
    private final LocalDate today = LocalDate.now();
    private long cardId;
    private long dueBill;

    @Before
    public void addCardAndBills() throws Exception {
        // Cleared so that getInstance builds a scheduler for the current test's application.
        Field f = AlarmScheduler.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ContentValues card = new ContentValues();
        card.put("bank_code", "CMB");
        card.put("credit_card_name", "招行金卡");
        cardId = db().insert("lq_credit_card", null, card);
        // The bill every test opens: unpaid and due in two days.
        dueBill = bill(2, 0);
        // Days count from the statement date. The purchases 20 and 5 days before it give 700.50 +
        // 500 = 1200.50, and the 200 income 3 days after leaves 1200.50 - 200 = 1000.50 unpaid.
        // The 999 purchase 40 days before falls outside this bill, so 2 transactions count.
        trade(-20, 0, "700.50");
        trade(-5, 0, "500");
        trade(-40, 0, "999"); // the bill before
        trade(3, 1, "200");
    }

    private long bill(int dueInDays, int repaid) {
        ContentValues v = new ContentValues();
        v.put("card_id", cardId);
        v.put("bank_code", "CMB");
        v.put("bank_name", "招商银行");
        // Dates are stored in LocalDate.toString form, yyyy-MM-dd, and every bill shares the
        // statement date 17 days ago.
        v.put("state_date", today.minusDays(17).toString());
        v.put("pay_due_date", today.plusDays(dueInDays).toString());
        v.put("curr_balance", "1200.50");
        v.put("repayment_flag", repaid);
        return db().insert("lq_bill", null, v);
    }

    /** posted days after the statement day (17 days ago); szFlag 1 is income */
    private void trade(int days, int szFlag, String money) {
        ContentValues v = new ContentValues();
        v.put("card_id", cardId);
        v.put("trade_money", money);
        v.put("post_date", today.minusDays(17).plusDays(days).toString());
        v.put("sz_flag", szFlag);
        db().insert("lq_trans_details", null, v);
    }

    private Intent notificationIntent(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private CCM_BillReminder openReminder() {
        // Posts the notification with the bill's row id as its id and 2 days to go, then starts
        // the activity from its saved intent, as a tap would.
        new NotificationHelper().showBillReminderNotification(app, "招行金卡", (int) dueBill, 2);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) dueBill);
        return Robolectric.buildActivity(CCM_BillReminder.class, notificationIntent(n)).setup().get();
    }

    @Test
    public void startSetsTheAlarmsAndTheRepaymentAlarmRemindsOfEachBillDueSoon() throws Exception {
        // Besides dueBill: one unpaid but due in ten days, one due tomorrow but already repaid,
        // and one unpaid and due today.
        bill(10, 0);
        bill(1, 1);
        long dueToday = bill(0, 0);
        ScreenActivity splash = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        HashSet<Integer> operations = new HashSet<Integer>();
        ShadowAlarmManager.ScheduledAlarm repayment = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            int op = shadowOf(a.operation).getSavedIntent().getIntExtra("Operation", 0);
            operations.add(op);
            if (op == 4) {
                repayment = a;
            }
        }
        assertEquals(new HashSet<Integer>(List.of(1, 3, 4)), operations);
        // 11:00:03 today if that is still ahead, else tomorrow: at 10:00 the trigger is today at
        // 11:00:03, and at 12:00 it is tomorrow at 11:00:03.
        LocalDateTime ring = today.atTime(11, 0, 3); // tomorrow once it is past
        ring = ring.isAfter(LocalDateTime.now()) ? ring : ring.plusDays(1);
        assertEquals(ring.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), repayment.triggerAtTime);
        waitFor(() -> shadowOf(splash).getNextStartedActivity(), 20000); // the start's own work done

        alarms.fireAlarm(repayment);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the bills due today and in two days get a notification, and the one due today
        // carries alarm_step "0".
        assertEquals(2, notes.size()); // not the repaid one nor the one due in ten days
        assertEquals("0", notificationIntent(notes.getNotification((int) dueToday)).getStringExtra("alarm_step"));
        Notification due = notes.getNotification((int) dueBill);
        assertEquals("招行金卡账单提醒", shadowOf(due).getContentText().toString());
        Intent open = notificationIntent(due);

        CCM_BillReminder r = Robolectric.buildActivity(CCM_BillReminder.class, open).setup().get();
        assertEquals("招行金卡", ((TextView) r.findViewById(R.id.reminder_title)).getText().toString());
        assertEquals("距还款日还有2天", ((TextView) r.findViewById(R.id.reminder_due_text)).getText().toString());
        // Net, expenses, income and count match the setup's trace: 1000.50, 1200.50, 200.00 and 2.
        assertEquals("1000.50 1200.50 200.00 2", r.netAmountText.getText() + " " + r.expensesText.getText() + " "
                + r.incomeText.getText() + " " + r.transactionCount);
    }

    private Intent click(CCM_BillReminder r, int button) {
        r.findViewById(button).performClick();
        return shadowOf(r).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenWithTheBillsValues() {
        // The loan button's link is this value with lingqian appended; the property is cleared at
        // the end so that other tests see it unset.
        System.setProperty("stub.umeng.ad_daikuan_url", "http://loans.example/apply?utm_campaign=lq_");
        CCM_BillReminder r = openReminder();
        Intent i = click(r, R.id.reminder_fenqi_button);
        assertEquals(CCM_FinQiCalculator.class.getName(), i.getComponent().getClassName());
        assertEquals("1000.50 招商银行 CMB", i.getStringExtra("weihuan_money") + " " + i.getStringExtra("bankname") + " " + i.getStringExtra("BankCode"));

        i = click(r, R.id.reminder_xunhuan_button);
        assertEquals(CCM_XunHuanLiXi.class.getName(), i.getComponent().getClassName());
        assertEquals(String.valueOf(cardId), i.getStringExtra("accountId"));
        // zdr_date is the statement date and hkr_date is the due date.
        assertEquals(today.minusDays(17) + " " + today.plusDays(2), i.getStringExtra("zdr_date") + " " + i.getStringExtra("hkr_date"));
        assertEquals("1000.50 1200.50 200.00 2 招商银行", i.getStringExtra("weihuan_money") + " " + i.getStringExtra("zd_money") + " "
                + i.getStringExtra("huankuan_money") + " " + i.getStringExtra("shuaka_number") + " " + i.getStringExtra("bankName"));

        i = click(r, R.id.reminder_zhinajin_button);
        assertEquals(CCM_ZhiNaJin_Calculate.class.getName(), i.getComponent().getClassName());
        assertEquals("1200.50 招商银行 200.00", i.getStringExtra("zd_money") + " " + i.getStringExtra("bankname") + " " + i.getStringExtra("huankuan_money"));

        i = click(r, R.id.reminder_dial_button);
        assertEquals(Intent.ACTION_DIAL + " tel:4008205555", i.getAction() + " " + i.getData());
        i = click(r, R.id.reminder_loan_button);
        assertEquals(Intent.ACTION_VIEW + " http://loans.example/apply?utm_campaign=lq_lingqian", i.getAction() + " " + i.getData());

        ViewPager pager = (ViewPager) r.findViewById(R.id.reminder_viewpager);
        pager.setCurrentItem(1);
        // Turning the pager updates the activity's current tab.
        assertEquals(1, r.currentTab);

        // a looping pager goes on past its last page, to the first page again
        ArrayList<View> pages = new ArrayList<View>(List.of(new TextView(r), new TextView(r)));
        // With two pages and looping on, moving to items 0 to 3, with a second of looper time
        // each, leaves the pager on item 3, past the second page, so the adapter offers more
        // positions than it has pages.
        pager.setAdapter(new LoopPagerAdapter(pages, true));
        for (int item = 0; item < 4; item++) {
            pager.setCurrentItem(item);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(3, pager.getCurrentItem());
        System.clearProperty("stub.umeng.ad_daikuan_url");
    }

    @Test
    public void newDrawSpinsTheReelsToDistinctNumbersInRangeThatTheBuyLinkCarries() throws Exception {
        CCM_BillReminder r = openReminder();
        assertEquals(2, r.flipText1.getText().length());
        r.findViewById(R.id.reminder_reset_button).performClick();
        // Ten seconds of looper time let the spinning reels settle before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Types 0, 2 and 4 draw six numbers from 1 to 33 plus one from 1 to 16; the other types
        // draw five from 1 to 35 plus two from 1 to 12.
        boolean six = r.lotteryType == 0 || r.lotteryType == 2 || r.lotteryType == 4;
        List<Integer> numbers = new ArrayList<Integer>(r.drawNumbers1);
        numbers.addAll(r.drawNumbers2);
        TextView[] reels = { r.drawText1, r.drawText2, r.drawText3, r.drawText4, r.drawText5, r.drawText6, r.drawText7 };
        StringBuilder shown = new StringBuilder();
        for (int k = 0; k < 7; k++) {
            int n = numbers.get(k);
            // The limit depends on position: for a six-number type, k 0 to 5 allow 33 and k 6
            // allows 16; otherwise k 0 to 4 allow 35 and k 5 and 6 allow 12.
            int max = k < (six ? 6 : 5) ? (six ? 33 : 35) : (six ? 16 : 12);
            assertTrue(n + " of " + numbers, n >= 1 && n <= max);
            assertEquals(String.format("%02d", n), reels[k].getText().toString());
            // Builds the expected lottery text: two-digit numbers joined by commas, with # before
            // the second group, e.g. 03,07,12,19,25,31#08 for a six-number type.
            shown.append(k == 0 ? "" : k == (six ? 6 : 5) ? "#" : ",").append(reels[k].getText());
        }
        assertEquals(six ? 6 : 5, new HashSet<Integer>(r.drawNumbers1).size());
        // Numbers within each group are distinct.
        assertEquals(six ? 1 : 2, new HashSet<Integer>(r.drawNumbers2).size());

        Intent buy = click(r, R.id.reminder_buy_button);
        assertTrue(URLDecoder.decode(buy.getDataString(), "UTF-8").endsWith("&lottery=" + shown));
    }
}
