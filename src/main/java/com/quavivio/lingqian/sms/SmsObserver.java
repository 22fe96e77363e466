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

/**
 * Watches the SMS provider and forwards the newest inbox message dated after sms_last_date to the
 * import service.
 */
public class SmsObserver extends ContentObserver
{
  private Context context;
  private String mLatestDate;
  private String mLastDate;

  public SmsObserver(Context paramContext, Handler paramHandler)
  {
    super(paramHandler);
    this.context = paramContext;
  }

  @Override
  public void onChange(boolean paramBoolean)
  {
    super.onChange(paramBoolean);
    ContentResolver localContentResolver = this.context.getContentResolver();
    String str1 = PrefsHelper.getInstance(this.context).getString("sms_last_date", "0");
    // Descending date order puts the newest row first. Only that row is handled per change, so
    // several arrivals at once forward one message.
    Cursor localCursor = localContentResolver.query(Uri.parse("content://sms/inbox"), null, "type=1 and date>?", new String[] { str1 }, "date desc");
    if ((localCursor != null) && (localCursor.moveToNext()))
    {
      String str2 = localCursor.getString(localCursor.getColumnIndex("_id"));
      String str3 = localCursor.getString(localCursor.getColumnIndex("address"));
      String str4 = localCursor.getString(localCursor.getColumnIndex("body"));
      String str5 = localCursor.getString(localCursor.getColumnIndex("date"));
      localCursor.close();
      this.mLatestDate = str5;
      // skip a second change notification for the same message
      if (!this.mLatestDate.equals(this.mLastDate))
      {
        this.mLastDate = this.mLatestDate;
        // Each message gets its own connection, which holds its fields until the service binds.
        ServiceConnection localServiceConnection = new SmsServiceConnection(this, str2, str3, str4, str5);
        Intent localIntent = new Intent();
        // setPackage keeps the implicit service intent inside this app. Flag 1 is
        // BIND_AUTO_CREATE.
        localIntent.setAction("lingqian.action.CCM_SMS_Service");
        localIntent.setPackage(this.context.getPackageName());
        this.context.bindService(localIntent, localServiceConnection, 1);
      }
    }
    else if (localCursor != null)
    {
      localCursor.close();
    }
  }
}
