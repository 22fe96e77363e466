package com.quavivio.lingqian.sms;

/**
 * Single-method callback. All implementers must keep its five positional arguments in this order.
 */
public abstract interface AmountDisplay
{
  public abstract void show(String paramString1, boolean paramBoolean1, boolean paramBoolean2, int paramInt, String paramString2);
}
