package com.quavivio.lingqian.sms;

/**
 * Single-method callback. Implementers receive one int and three strings in this order.
 */
public abstract interface SmsListener
{
  public abstract void onSmsEvent(int paramInt, String paramString1, String paramString2, String paramString3);
}
