package com.quavivio.lingqian;

import android.webkit.JavascriptInterface;

/**
 * JS调用类
 */
class Call_Back_Js {

    final TianBiaoActivity activity;

    Call_Back_Js(TianBiaoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Called by the page's form on submit (window.andler.show_value) with each filled value: it
     * becomes the user's last value in lq_url_conf and, while an application is recorded, its
     * value in lq_history_data.
     */
    @JavascriptInterface
    public void show_value(String valueName, String value) {
        WriteFormActivity.saveValue(activity.dbManager.openDatabase(), activity.historyId, valueName, value);
        activity.dbManager.closeDatabase();
    }
}
