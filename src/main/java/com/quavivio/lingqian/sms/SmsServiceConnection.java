/*
 * Carries one SMS row from SmsObserver to the bound import service. The four values are fixed at
 * construction and sent in a single importSms call once the service connects. asInterface gives
 * the local object in-process, or a proxy otherwise. A RemoteException is only printed, and a
 * disconnect does nothing.
 */
package com.quavivio.lingqian.sms;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class SmsServiceConnection implements ServiceConnection
{
  final SmsObserver observer;
  private final String date;
  private final String body;
  private final String address;
  private final String smsId;

  SmsServiceConnection(SmsObserver observer, String smsId, String address, String body, String date)
  {
    this.observer = observer;
    this.smsId = smsId;
    this.address = address;
    this.body = body;
    this.date = date;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    SmsRemoteService service = ServiceBinder.asInterface(binder);
    try
    {
      service.importSms(this.smsId, this.address, this.body, this.date);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
  }
}
