/*
 * Callbacks an importer uses to report each parsed message and each queued body and phone.
 */
package com.quavivio.lingqian.sms;

public abstract interface SmsResultListener
{
  public abstract void onProgress(int smsType, boolean newCard, String cardName, int cardId);

  public abstract void onSmsQueued(String body, String phone);
}
