/*
 * Watches SMS inbox changes and forwards the newest incoming message to the import service. Each
 * onChange queries rows newer than the stored sms_last_date and takes only the first row of the
 * date-descending result. Unless that row's date equals the last forwarded one, it binds the
 * service with an SmsServiceConnection that carries the row. mLastDate is the only state kept
 * between notifications and starts null, so the first match always goes through.
 */
package com.quavivio.lingqian.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.quavivio.lingqian.util.PrefsHelper;

public class SmsObserver extends ContentObserver
{
  private Context context;
  private String mLatestDate;
  private String mLastDate;

  public SmsObserver(Context context, Handler handler)
  {
    super(handler);
    this.context = context;
  }

  @Override
  public void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    ContentResolver resolver = this.context.getContentResolver();
    String sinceDate = PrefsHelper.getInstance(this.context).getString("sms_last_date", "0");
    // Sorting by date desc puts the newest message first. Only that row is read, so other new rows
    // in the same change are not forwarded.
    Cursor cursor = resolver.query(Uri.parse("content://sms/inbox"), null, "type=1 and date>?", new String[] { sinceDate }, "date desc");
    if ((cursor != null) && (cursor.moveToNext()))
    {
      String smsId = cursor.getString(cursor.getColumnIndex("_id"));
      String address = cursor.getString(cursor.getColumnIndex("address"));
      String body = cursor.getString(cursor.getColumnIndex("body"));
      String date = cursor.getString(cursor.getColumnIndex("date"));
      cursor.close();
      this.mLatestDate = date;
      // skip a second change notification for the same message
      if (!this.mLatestDate.equals(this.mLastDate))
      {
        this.mLastDate = this.mLatestDate;
        ServiceConnection connection = new SmsServiceConnection(this, smsId, address, body, date);
        Intent intent = new Intent();
        // setPackage keeps the implicit service intent inside this app.
        intent.setAction("lingqian.action.CCM_SMS_Service");
        intent.setPackage(this.context.getPackageName());
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      }
    }
    else if (cursor != null)
    {
      cursor.close();
    }
  }
}
