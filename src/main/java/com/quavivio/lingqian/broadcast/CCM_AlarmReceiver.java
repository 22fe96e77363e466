package com.quavivio.lingqian.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivio.lingqian.NewMainActivity;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.NotificationHelper;
import com.quavivio.lingqian.util.PrefsHelper;

/**
 * Receives AlarmScheduler's alarms, told apart by their "Operation" extra: 1 the daily reminder of
 * unfinished card applications, 2 an ad, 3 the nightly upload of the user's data, 4 the reminder of
 * each unpaid bill that falls due within three days.
 */
public class CCM_AlarmReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        switch (intent.getIntExtra("Operation", 0)) {
        case 1:
            remindUnfinishedRequests();
            break;
        case 2:
            // ad_value is the page the ad opens
            new NotificationHelper().showNotification(context, intent.getStringExtra("ad_title"),
                    intent.getStringExtra("ad_content"),
                    new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("ad_value"))));
            break;
        case 3:
            new UserDataSyncTask(this).execute();
            break;
        case 4:
            remindDueBills();
            break;
        }
    }

    /** Only while the settings' reminder switch is on (it is until the user clears it). */
    private void remindUnfinishedRequests() {
        if (!PrefsHelper.getInstance(context).getBoolean(CommonUtils.spWriteAlarm, true)) {
            return;
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        Cursor cursor = helper.openDatabase().query("lq_history", new String[] { "pk_id" },
                "is_finish=0 and flag_del=0", null, null, null, null);
        boolean unfinished = cursor.getCount() > 0;
        cursor.close();
        helper.closeDatabase();
        if (unfinished) {
            new NotificationHelper().showUnfinishedRequestNotification(context,
                    new Intent(context, NewMainActivity.class));
        }
    }

    /** The alarm step is the number of days left, 0 on the due date. */
    private void remindDueBills() {
        DateHelper dateHelper = new DateHelper();
        String today = dateHelper.getToday();
        NotificationHelper notifier = new NotificationHelper();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        Cursor cursor = helper.openDatabase().rawQuery("select b.pk_id, b.pay_due_date, b.bank_name,"
                + " c.credit_card_name from lq_bill b left join lq_credit_card c on c.pk_id=b.card_id"
                + " where b.repayment_flag=0 and b.pay_due_date>=?", new String[] { today });
        while (cursor.moveToNext()) {
            int days = dateHelper.daysBetween(today, cursor.getString(1));
            if (days <= 3) {
                String name = cursor.getString(3);
                notifier.showBillReminderNotification(context,
                        TextUtils.isEmpty(name) ? cursor.getString(2) : name, cursor.getInt(0), days);
            }
        }
        cursor.close();
        helper.closeDatabase();
    }
}
