/*
 * Server-side binder base for the single SMS import call: a subclass supplies importSms,
 * asInterface turns any IBinder into an SmsRemoteService, and onTransact unpacks transaction code
 * 1 into that method. The same descriptor string is used by attachInterface, queryLocalInterface,
 * enforceInterface and the INTERFACE_TRANSACTION reply, so all of them must match.
 */
package com.quavivio.lingqian.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceBinder extends Binder
  implements SmsRemoteService
{
  public ServiceBinder()
  {
    // Registering this object under the descriptor lets queryLocalInterface in the same process
    // return it directly instead of a proxy.
    attachInterface(this, "com.quavivio.lingqian.sms.CCM_SMS_AIDL");
  }

  public static SmsRemoteService asInterface(IBinder binder)
  {
    SmsRemoteService service = null;
    if (binder == null)
      return service;
    IInterface localInterface = binder.queryLocalInterface("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
    if ((localInterface != null) && ((localInterface instanceof SmsRemoteService)))
      service = (SmsRemoteService)localInterface;
    else
      service = new SmsRemoteServiceProxy(binder);
    return service;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean handled = true;
    switch (code)
    {
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
      break;
    case 1:
      data.enforceInterface("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
      // Java evaluates arguments left to right, so the strings are read as smsId, address, body,
      // date; the sending side must write them in that order.
      importSms(data.readString(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
    }

    return handled;
  }
}
