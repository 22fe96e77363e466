/*
 * Opens MailLoginActivity from the mail account setting, with action "1".
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.preference.Preference;

import com.quavivio.lingqian.mail.MailLoginActivity;

class MailLoginClickListener implements Preference.OnPreferenceClickListener{

    final SettingsFragment fragment;

    MailLoginClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.fragment.getActivity(),
                MailLoginActivity.class);
        intent.putExtra("action", "1");
        // SettingsFragment.onActivityResult checks for request code 1, and a result of 1 there
        // refreshes the account summary.
        this.fragment.startActivityForResult(intent, 1);
        return true;
    }
}
