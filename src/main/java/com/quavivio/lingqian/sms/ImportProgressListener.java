package com.quavivio.lingqian.sms;

import android.os.Bundle;
import android.os.Message;

class ImportProgressListener implements SmsResultListener
{
  final SmsImportActivity activity;

  ImportProgressListener(SmsImportActivity activity)
  {
    this.activity = activity;
  }

  /**
   * smsType 1 counts a success, 2 counts a failure, and any other value counts neither. A true
   * newCard adds one to the total imported.
   */
  @Override
  public void onProgress(int smsType, boolean newCard, String cardName, int cardId)
  {
    boolean alreadyListed = false;
    // Any progress report sets the activity result to 1.
    this.activity.setResult(1);
    // A cardId of 0 names no card. A linear scan keeps importedIds unique, so onDestroy
    // updates each card once.
    if (cardId != 0)
    {
      for (int j = 0; j < this.activity.importedIds.size(); j++)
      {
        if (((Integer)this.activity.importedIds.get(j)).intValue() == cardId)
        {
          alreadyListed = true;
          break;
        }
      }
      if (!alreadyListed)
        this.activity.importedIds.add(Integer.valueOf(cardId));
    }
    switch (smsType)
    {
    case 1:
      this.activity.successCount = (1 + this.activity.successCount);
      this.activity.success_count_text.setText(""+this.activity.successCount);
      break;
    case 2:
      this.activity.failCount = (1 + this.activity.failCount);
      this.activity.fail_count_text.setText(""+this.activity.failCount);
    }

    if (newCard)
    {
      this.activity.totalImportedCount = (1 + this.activity.totalImportedCount);
      this.activity.total_import_count_text.setText(""+this.activity.totalImportedCount);
    }
  }

  @Override
  public void onSmsQueued(String body, String phone)
  {
    // phone is stored as the phone and body as the content, the reverse of the
    // parameter order.
    Message message = new Message();
    Bundle data = new Bundle();
    data.putString("phone", phone);
    data.putString("content", body);
    message.setData(data);
    this.activity.sendHandler.sendMessage(message);
    this.activity.sentCount = (1 + this.activity.sentCount);
  }
}
