/*
 * Handles the settings item that refreshes exchange rates. With a network it shows a cancelable
 * spinner dialog and hands it to a new ExchangeRateUpdater; without one it shows a long toast
 * instead.
 */
package com.quavivio.lingqian;

import android.app.ProgressDialog;
import android.preference.Preference;
import android.widget.Toast;

import com.quavivio.lingqian.util.ExchangeRateUpdater;
import com.quavivio.lingqian.util.NetworkUtil;

class ExchangeUpdateListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    ExchangeUpdateListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (NetworkUtil.isNetworkAvailable(this.fragment.getActivity())) {
            ProgressDialog pd = new ProgressDialog(
                    this.fragment.getActivity());
            pd.setCancelable(true);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("正在更新汇率");
            pd.setMessage("请稍候...");
            pd.show();

            // The updater is built with the dialog it shows; nothing in this class dismisses the
            // dialog.
            new ExchangeRateUpdater(this.fragment.getActivity(), pd);
        } else {
            Toast.makeText(this.fragment.getActivity(),
                    "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();
        }
        // Returning true tells the preference framework the click was handled, in both branches.
        return true;
    }
}
