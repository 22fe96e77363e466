// Pending (issue 9, job 2): moves to src/test/java when SettingsFragment, TimeClickListener and TimeSetListener
// leave the compiler's excludes (SettingsFragment needs issues 5 and 7) and NewMainActivity's row 2 shows
// SettingsFragment.
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;

import com.quavivio.lingqian.util.AlarmScheduler;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The settings' reminder time: the picker saves and shows it, and the daily alarm moves to it. */
public class ReminderTimeSettingTest extends AppTestBase {

    @Test
    public void pickedTimeIsSavedShownAndMovesTheDailyAlarm() throws Exception {
        // Resets AlarmScheduler's static instance by reflection, so that the single scheduled
        // alarm checked below cannot come from a scheduler built in an earlier test.
        Field f = AlarmScheduler.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Drawer row 2 shows the settings. Idling the main looper runs the fragment transaction
        // before content_frame is searched for the fragment.
        main.selectItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference time = settings.findPreference(CommonUtils.spWriteAlarmTime);
        // With no time saved, the summary shows 09:00.
        assertEquals("提醒时间：09:00", time.getSummary().toString());

        // The target is two minutes ahead with seconds and milliseconds zeroed. For example,
        // 14:58:37 becomes 15:00:00, with the text "15:00". This lets the alarm's trigger time be
        // compared exactly.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        String text = String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // The click listener is called directly. It shows a TimePickerDialog, taken as the latest
        // dialog, and the positive button delivers the set time.
        time.getOnPreferenceClickListener().onPreferenceClick(time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(text, PrefsHelper.getInstance(app).getString(CommonUtils.spWriteAlarmTime, null));
        assertEquals("提醒时间：" + text, time.getSummary().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must be scheduled, so the new time takes the place of the daily alarm
        // instead of adding a second one. Its saved intent carries Operation 1.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        assertEquals(1, shadowOf(daily.operation).getSavedIntent().getIntExtra("Operation", 0));
        // The trigger matches the exact picked instant, even if two minutes ahead crosses midnight
        // into tomorrow.
        assertEquals(at.getTimeInMillis(), daily.triggerAtTime);
    }
}
