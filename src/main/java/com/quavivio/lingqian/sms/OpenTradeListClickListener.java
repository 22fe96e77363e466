/*
 * Dialog button handler that leaves the SMS import screen: it starts TradeListActivity from the
 * handler's activity, then finishes that activity so Back does not return to it.
 */
package com.quavivio.lingqian.sms;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavivio.lingqian.TradeListActivity;

class OpenTradeListClickListener implements DialogInterface.OnClickListener
{
  final SmsImportHandler handler;

  OpenTradeListClickListener(SmsImportHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.handler.activity.startActivity(new Intent(this.handler.activity, TradeListActivity.class));
    this.handler.activity.finish();
  }
}
