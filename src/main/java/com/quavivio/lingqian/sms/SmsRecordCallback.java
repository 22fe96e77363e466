package com.quavivio.lingqian.sms;

/**
 * Single-method callback. Implementers receive four strings in this fixed order.
 */
public abstract interface SmsRecordCallback
{
  public abstract void onSmsRecord(String paramString1, String paramString2, String paramString3, String paramString4);
}
