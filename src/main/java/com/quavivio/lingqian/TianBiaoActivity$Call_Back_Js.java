package com.quavivio.lingqian;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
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
        SQLiteDatabase db = activity.dbManager.openDatabase();
        ContentValues conf = new ContentValues();
        conf.put("value", value);
        db.update("lq_url_conf", conf, "value_name=?", new String[]{valueName});
        if (!TextUtils.isEmpty(activity.historyId)) {
            ContentValues data = new ContentValues();
            data.put("value", value);
            data.put("sync_flag", "0");
            if (db.update("lq_history_data", data, "history_id=? and value_name=?",
                    new String[]{activity.historyId, valueName}) == 0) {
                data.put("history_id", activity.historyId);
                data.put("value_name", valueName);
                db.insert("lq_history_data", null, data);
            }
        }
        activity.dbManager.closeDatabase();
    }
}
