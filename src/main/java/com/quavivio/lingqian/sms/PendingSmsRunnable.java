package com.quavivio.lingqian.sms;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.db.DbUtil;

/**
 * After a fixed wait, processes the sender's parts that are still in lq_sms_temp, one processSms
 * call per part, then deletes them.
 */
class PendingSmsRunnable implements Runnable {

    /** The CCM_SMS_Service instance that owns this task */
    final CCM_SMS_Service service;

    PendingSmsRunnable(CCM_SMS_Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Wait before processing the stored parts of this sender
        String senderNumber = service.senderNumber;
        // senderNumber is captured before the wait, so the query, the processing and the delete use
        // the number current when the task started.
        try {
            // 180000 ms is 3 minutes. An interrupt only cuts the wait short; processing still
            // follows.
            Thread.sleep(180000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(service.context).openDatabase();
        // Ordered by No, so stored parts are processed in part order.
        Cursor cursor = db.query("lq_sms_temp", new String[]{"No", "Total", "Body", "Timestamp"}, "Tel=?", new String[]{senderNumber}, null, null, "No");
        while (cursor.moveToNext()) {
            String body = cursor.getString(cursor.getColumnIndex("Body"));
            Long timestamp = cursor.getLong(cursor.getColumnIndex("Timestamp"));
            service.processSms(body, senderNumber, timestamp, service.deleteFromInbox);
        }
        cursor.close();
        db.close();
        DbUtil.delete(service.context, "lq_sms_temp", "Tel=?", new String[]{senderNumber});
    }
}
