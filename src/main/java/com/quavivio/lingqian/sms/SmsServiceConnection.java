package com.quavivio.lingqian.sms;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Holds one message and forwards it as soon as the service binds.
 */
class SmsServiceConnection implements ServiceConnection
{
  final SmsObserver observer;
  private final String date;
  private final String body;
  private final String address;
  private final String smsId;

  SmsServiceConnection(SmsObserver paramSmsObserver, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.observer = paramSmsObserver;
    this.smsId = paramString1;
    this.address = paramString2;
    this.body = paramString3;
    this.date = paramString4;
  }

  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    SmsRemoteService localSmsRemoteService = ServiceBinder.asInterface(paramIBinder);
    try
    {
      // A RemoteException is only logged, and the message is not retried.
      localSmsRemoteService.importSms(this.smsId, this.address, this.body, this.date);
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  /**
   * Nothing held here needs releasing on disconnect.
   */
  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
  }
}
