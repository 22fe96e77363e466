/*
 * Finishes a form submission on the thread that owns the handler. On success it may mark the
 * history record done, then closes the loading dialog, logs an analytics event, passes the card
 * details to RecommendHelper and closes the form screen. On failure it closes the dialog and shows
 * a toast.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.RecommendHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Handles the result of a form submission. arg1 == 1 means success; any other value closes the
 * loading dialog, shows the failure toast and leaves the activity open.
 */
class WriteFormSubmitHandler extends Handler {
    final WriteFormActivity activity;
    /**
     * Only type 1 updates lq_history on success, and other values skip the database step.
     */
    private final int submitType;

    WriteFormSubmitHandler(WriteFormActivity writeFormActivity, int submitType) {
        this.activity = writeFormActivity;
        this.submitType = submitType;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 1) {
            if (this.submitType == 1) {
                // mark the history record as finished and default
                DatabaseHelper dh = DatabaseHelper.getInstance(this.activity);
                SQLiteDatabase db = dh.openDatabase();
                ContentValues values = new ContentValues();
                values.put("is_finish", "1");
                values.put("is_default", "1");
                db.update("lq_history", values, "pk_id=?", new String[]{this.activity.historyId});
                dh.closeDatabase();
            }
            this.activity.loadingDialog.dismissDialog();
            MobclickAgent.onEvent(this.activity, "lq_write_from_success");
            // The params map carries the card and URL fields from the activity into
            // RecommendHelper, together with recommendType and historyId.
            HashMap params = new HashMap();
            params.put("kk_card_id", this.activity.kkCardId);
            params.put("card_id", this.activity.cardId);
            params.put("card_name", this.activity.cardName);
            params.put("card_content", this.activity.cardContent);
            params.put("card_img", this.activity.cardImg);
            params.put("url", this.activity.url);
            params.put("url_channel", this.activity.urlChannel);
            // The screen is finished after getRecommendIntent returns. activity.context is cast to
            // Activity for that, so it must be one.
            RecommendHelper.getRecommendIntent(this.activity, this.activity.recommendType, this.activity.historyId, params, null, false);
            ((Activity) this.activity.context).finish();
            return;
        }
        this.activity.loadingDialog.dismissDialog();
        Toast.makeText(this.activity.context, "提交失败，请稍候再试！", Toast.LENGTH_SHORT).show();
    }
}
