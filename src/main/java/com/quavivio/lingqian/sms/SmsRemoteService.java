/*
 * Binder interface whose one call passes an SMS row's id, address, body and date.
 */
package com.quavivio.lingqian.sms;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface SmsRemoteService extends IInterface
{
  public abstract void importSms(String smsId, String address, String body, String date)
    throws RemoteException;
}
