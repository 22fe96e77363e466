/*
 * Contract for displaying an amount string with commit, closing, precision and currency details.
 */
package com.quavivio.lingqian.sms;

public abstract interface AmountDisplay
{
  public abstract void show(String value, boolean committed, boolean closing, int precision, String currencyCode);
}
