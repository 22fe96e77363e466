package com.quavivio.lingqian.sms;

import android.os.Bundle;
import android.os.Message;

class ImportProgressListener implements SmsResultListener
{
  final SmsImportActivity activity;

  ImportProgressListener(SmsImportActivity paramSmsImportActivity)
  {
    this.activity = paramSmsImportActivity;
  }

  /**
   * paramInt1 1 counts a success, 2 counts a failure, and any other value counts neither. A true
   * paramBoolean adds one to the total imported.
   */
  @Override
  public void onProgress(int paramInt1, boolean paramBoolean, String paramString, int paramInt2)
  {
    boolean bool = false;
    // Any progress report sets the activity result to 1.
    this.activity.setResult(1);
    // A nonzero paramInt2 is a card id. A linear scan keeps importedIds unique, so onDestroy
    // updates each card once.
    if (paramInt2 != 0)
    {
      for (int j = 0; j < this.activity.importedIds.size(); j++)
      {
        if (((Integer)this.activity.importedIds.get(j)).intValue() == paramInt2)
        {
          bool = true;
          break;
        }
      }
      if (!bool)
        this.activity.importedIds.add(Integer.valueOf(paramInt2));
    }
    switch (paramInt1)
    {
    case 1:
      SmsImportActivity localSmsImportActivity2 = this.activity;
      localSmsImportActivity2.successCount = (1 + localSmsImportActivity2.successCount);
      this.activity.success_count_text.setText(""+this.activity.successCount);
      break;
    case 2:
      SmsImportActivity localSmsImportActivity1 = this.activity;
      localSmsImportActivity1.failCount = (1 + localSmsImportActivity1.failCount);
      this.activity.fail_count_text.setText(""+this.activity.failCount);
    }

    if (paramBoolean)
    {
      this.activity.totalImportedCount = (1 + this.activity.totalImportedCount);
      this.activity.total_import_count_text.setText(""+this.activity.totalImportedCount);
    }
  }

  @Override
  public void onSmsQueued(String paramString1, String paramString2)
  {
    // paramString2 is stored as the phone and paramString1 as the content, the reverse of the
    // parameter order.
    Message localMessage = new Message();
    Bundle localBundle = new Bundle();
    localBundle.putString("phone", paramString2);
    localBundle.putString("content", paramString1);
    localMessage.setData(localBundle);
    this.activity.sendHandler.sendMessage(localMessage);
    SmsImportActivity localSmsImportActivity = this.activity;
    localSmsImportActivity.sentCount = (1 + localSmsImportActivity.sentCount);
  }
}
