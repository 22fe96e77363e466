/*
 * Reads the SMS inbox rows matching the activity's sms_selection in date order and passes each one
 * to the activity's importTask, reporting to rcvHandler as it goes. It first sends a zero-progress
 * message, then one per SMS with the running count in arg2, and finally arg1 1 with the last SMS
 * date as obj. Clearing the activity's running flag stops the loop between messages and suppresses
 * the final message.
 */
package com.quavivio.lingqian.sms;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

class SmsInboxReader implements Runnable {

    /** The SmsImportActivity instance to read from */
    final SmsImportActivity activity;

    SmsInboxReader(SmsImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ascending date order leaves lastDate holding the newest timestamp read.
        Cursor smsCursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body", "address", "date"}, activity.sms_selection, null, "date");
        activity.totalCount = smsCursor.getCount();
        Message countMsg = new Message();
        countMsg.arg1 = 0;
        countMsg.arg2 = 0;
        activity.rcvHandler.sendMessage(countMsg);
        int processedCount = 0;
        long lastDate = 0;
        while (smsCursor.moveToNext()) {
            if (!activity.running) {
                return;
            }
            String address = smsCursor.getString(smsCursor.getColumnIndex("address"));
            String body = smsCursor.getString(smsCursor.getColumnIndex("body"));
            try {
                lastDate = smsCursor.getLong(smsCursor.getColumnIndex("date"));
                activity.importTask.handleIncomingSms(address, body, lastDate);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is printed, and the import goes on with the next SMS.
            }
            processedCount++;
            Message msg = new Message();
            msg.arg1 = 0;
            msg.arg2 = processedCount;
            activity.rcvHandler.sendMessage(msg);
        }
        smsCursor.close();
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (activity.running) {
            Message doneMsg = new Message();
            doneMsg.arg1 = 1;
            // lastDate stays 0 when the query returned no rows.
            doneMsg.obj = lastDate;
            activity.rcvHandler.sendMessage(doneMsg);
        }
    }
}
