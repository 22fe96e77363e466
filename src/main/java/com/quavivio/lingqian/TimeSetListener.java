/*
 * Applies a picked reminder time. It formats it into the fragment's reminderTime, saves it under
 * the alarm-time preference key, reschedules the daily alarm and updates the setting's summary.
 */
package com.quavivio.lingqian;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.quavivio.lingqian.util.AlarmScheduler;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.PrefsHelper;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final TimeClickListener parentListener;

    TimeSetListener(TimeClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // formatTime must keep two-digit "HH:mm", e.g. 7:05 as
        // "07:05", for the next picker parse.
        this.parentListener.fragment.reminderTime =
                this.parentListener.fragment.timeHelper.formatTime(hourOfDay, minute);

        /* 保存选择的时间 */
        PrefsHelper ph = PrefsHelper.getInstance(this.parentListener.fragment.getActivity());
        // Saving comes before scheduleDailyAlarm, which takes no time argument, so any time it
        // uses must come from state outside this call.
        ph.putString(CommonUtils.spWriteAlarmTime,
                this.parentListener.fragment.reminderTime);
        // The daily reminder moves to the new time.
        AlarmScheduler.getInstance(this.parentListener.fragment.getActivity()).scheduleDailyAlarm();
        // The summary uses the same "提醒时间：" prefix as buildScreen, so it reads the same after the
        // screen is rebuilt.
        this.parentListener.fragment.timePreference
                .setSummary("提醒时间：" + this.parentListener.fragment.reminderTime);
    }
}
