/*
 * Opens a 24-hour time picker preset to the saved reminder time; TimeSetListener handles the
 * chosen time.
 */
package com.quavivio.lingqian;

import android.app.TimePickerDialog;
import android.preference.Preference;

class TimeClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    TimeClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Hour and minute come from characters 0-1 and 3-4 of "HH:mm", so "09:00" gives 9 and 0.
        new TimePickerDialog(this.fragment.getActivity(),
                new TimeSetListener(this),
                Integer.valueOf(this.fragment.reminderTime.substring(0, 2)),
                Integer.valueOf(this.fragment.reminderTime.substring(3, 5)),
                true).show();

        return true;
    }
}
