package com.quavivio.lingqian.sms;

/**
 * Callbacks that ImportProgressListener implements for progress counts and queued outgoing
 * messages.
 */
public abstract interface SmsResultListener
{
  public abstract void onProgress(int paramInt1, boolean paramBoolean, String paramString, int paramInt2);

  public abstract void onSmsQueued(String paramString1, String paramString2);
}
