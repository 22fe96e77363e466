package com.quavivio.lingqian.sms;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SmsRemoteService for a service binder in another process: transaction 1 carries
 * the four strings in the order ServiceBinder.onTransact reads them.
 */
class SmsRemoteServiceProxy implements SmsRemoteService
{
  private final IBinder remote;

  SmsRemoteServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void importSms(String smsId, String address, String body, String date) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
      data.writeString(smsId);
      data.writeString(address);
      data.writeString(body);
      data.writeString(date);
      this.remote.transact(1, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
