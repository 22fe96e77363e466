/*
 * Tests the scheduler's alarms and the receiver's handling of them under Robolectric. Each test
 * clears the scheduler singleton and has it set alarms on the shadow AlarmManager. Each alarm is
 * found again by the "Operation" extra on its PendingIntent's saved intent: 1 is the daily alarm,
 * 3 the nightly one, 4 the repayment one, and 2 the one that rings for a pushed ad. ring fires one
 * alarm, then drains the main looper so its work is done before the assertions read notifications,
 * started activities or the server's profiles.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavivio.lingqian.util.AlarmScheduler;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;

/** AlarmScheduler's alarms and what CCM_AlarmReceiver does when each rings. */
public class AlarmTest extends AppTestBase {
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;

    @Before
    public void freshScheduler() throws Exception {
        // The scheduler is a static singleton, so clearing its instance field makes getInstance
        // build a scheduler for this test's application instead of returning one made in an
        // earlier test.
        Field f = AlarmScheduler.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose saved intent has an Operation extra equal to
     * operation; an alarm without the extra counts as 0, and null comes back when none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int operation) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("Operation", 0) == operation) {
                return a;
            }
        }
        return null;
    }

    private void ring(int operation) {
        alarms.fireAlarm(alarm(operation));
        // fireAlarm only sends the PendingIntent; idling the main looper runs the receiver and
        // anything it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyAlarmRingsAtTheSettingsTimeTodayWhileAheadElseTomorrow() {
        // A time two minutes ahead rings today, and one two minutes past rings a day later; at
        // 10:30:40, +2 gives 10:32:00 today and -2 gives 10:28:00 plus INTERVAL_DAY.
        for (int minutes : new int[] { 2, -2 }) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, minutes);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            PrefsHelper.getInstance(app).putString(CommonUtils.spWriteAlarmTime,
                    new DateHelper().formatTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            AlarmScheduler.getInstance(app).scheduleDailyAlarm();
            assertEquals(at.getTimeInMillis() + (minutes < 0 ? AlarmManager.INTERVAL_DAY : 0), alarm(1).triggerAtTime);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm(1).interval);
            // Still one alarm after the second pass, so scheduling again replaces the daily alarm
            // rather than adding one.
            assertEquals(1, alarms.getScheduledAlarms().size());
        }
    }

    @Test
    public void repaymentAndNightlyAlarmsRingAheadOfNowOnly() {
        for (int minutes : new int[] { 2, -2 }) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, minutes);
            // Second 3, not 0: the expected repayment trigger falls three seconds into the stored
            // minute.
            at.set(Calendar.SECOND, 3);
            at.set(Calendar.MILLISECOND, 0);
            PrefsHelper.getInstance(app).putString("repayment_time", new DateHelper().formatTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            AlarmScheduler.getInstance(app).scheduleRepaymentAlarm();
            assertEquals(at.getTimeInMillis() + (minutes < 0 ? AlarmManager.INTERVAL_DAY : 0), alarm(4).triggerAtTime);
        }
        AlarmScheduler.getInstance(app).scheduleRandomAlarm();
        assertTrue(alarm(3).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void dailyAlarmRemindsOfUnfinishedApplicationsWhileTheSwitchIsOn() {
        AlarmScheduler.getInstance(app).scheduleDailyAlarm();
        ring(1);
        assertEquals(0, notes.size());

        ContentValues history = new ContentValues();
        history.put("card_id", 1);
        history.put("is_finish", 0);
        // A history row with is_finish 0 counts as unfinished, so the same ring now posts
        // notification 0, and its tap opens NewMainActivity.
        db().insert("lq_history", null, history);
        ring(1);
        Notification n = notes.getNotification(0);
        assertEquals("您有未完成的申请", n.tickerText);
        assertEquals(NewMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Cancelling first makes the zero count below test the switch alone: with the switch off,
        // the ring posts nothing even though the unfinished row remains.
        PrefsHelper.getInstance(app).putBoolean(CommonUtils.spWriteAlarm, false);
        ring(1);
        assertEquals(0, notes.size());
    }

    @Test
    public void pushedAdAndNightlyUploadAlarmsBothStayAndEachDoesItsWork() throws Exception {
        ContentValues uid = new ContentValues();
        uid.put("value", "20909");
        db().update("lq_url_conf", uid, "value_name=?", new String[] { "u_id" });
        AlarmScheduler scheduler = AlarmScheduler.getInstance(app);
        scheduler.scheduleRandomAlarm();
        // the server pushes an ad
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", "{\"ad_title\":\"新卡上线\",\"ad_content\":\"点击查看\",\"ad_type\":\"1\",\"ad_value\":\"http://ads.example/cards/1\"}"));
        // After the push is handled, the nightly alarm must still be there with a trigger hour
        // from 1 to 3, while alarm 2 has been added for the ad.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar night = Calendar.getInstance();
        night.setTimeInMillis(alarm(3).triggerAtTime);
        assertTrue(night.get(Calendar.HOUR_OF_DAY) >= 1 && night.get(Calendar.HOUR_OF_DAY) <= 3);

        ring(2);
        Notification ad = notes.getNotification(1);
        assertEquals("新卡上线 点击查看", shadowOf(ad).getContentTitle() + " " + shadowOf(ad).getContentText());
        ad.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://ads.example/cards/1", open.getAction() + " " + open.getData());

        ring(3);
        // waitFor polls the server for up to 10 s while idling the main looper, and returns null
        // on timeout, which fails the check.
        assertTrue(waitFor(() -> server.profiles.get("20909"), 10000) != null);
    }
}
