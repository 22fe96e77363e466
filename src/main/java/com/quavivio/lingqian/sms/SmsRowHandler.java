/*
 * Adds one result row to the top of the import screen's list for each message handled, taking the
 * row's title from the message's "phone" bundle entry and its second line from "content".
 */
package com.quavivio.lingqian.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivio.lingqian.R;

class SmsRowHandler extends Handler {

    /** The import activity whose result list will be updated */
    final SmsImportActivity activity;

    SmsRowHandler(SmsImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // attachToRoot false gives the row the container's layout params; addView below attaches
        // it at index 0.
        final ViewGroup row = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_sms_import_analysis, activity.container, false);
        final TextView title = (TextView) row.findViewById(R.id.title);
        final TextView dateTime = (TextView) row.findViewById(R.id.datetime);
        final Bundle data = msg.getData();
        // A missing key yields null from getString, which a TextView displays as empty text.
        final String titleText = data.getString("phone");
        final String dateTimeText = data.getString("content");
        title.setText(titleText);
        dateTime.setText(dateTimeText);
        activity.container.addView(row, 0);
        // The empty placeholder is hidden once any row exists.
        activity.title.setVisibility(View.GONE);
    }
}
