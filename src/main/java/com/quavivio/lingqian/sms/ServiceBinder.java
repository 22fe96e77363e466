package com.quavivio.lingqian.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side stub for SmsRemoteService. The descriptor string must match the one the proxy
 * writes.
 */
public abstract class ServiceBinder extends Binder
  implements SmsRemoteService
{
  public ServiceBinder()
  {
    attachInterface(this, "com.quavivio.lingqian.sms.CCM_SMS_AIDL");
  }

  /**
   * Returns null for a null binder, the local object within the same process, and a proxy
   * otherwise.
   */
  public static SmsRemoteService asInterface(IBinder paramIBinder)
  {
    SmsRemoteService localObject = null;
    if (paramIBinder == null)
      return localObject;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
    if ((localIInterface != null) && ((localIInterface instanceof SmsRemoteService)))
      localObject = (SmsRemoteService)localIInterface;
    else
      localObject = new SmsRemoteServiceProxy(paramIBinder);
    return localObject;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
    boolean bool = true;
    switch (paramInt1)
    {
    default:
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    // Binder INTERFACE_TRANSACTION: replies with the descriptor.
    case 1598968902:
      paramParcel2.writeString("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
      break;
    case 1:
      // Transaction 1 reads four strings as smsId, address, body, date. The proxy must write them
      // in that same order.
      paramParcel1.enforceInterface("com.quavivio.lingqian.sms.CCM_SMS_AIDL");
      importSms(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
    }

    return bool;
  }
}
