/*
 * Completion-dialog button that finishes the import activity with result code 2, which the screen
 * that started it receives as its activity result.
 */
package com.quavivio.lingqian.sms;

import android.content.DialogInterface;

class ReturnToHomeListener implements DialogInterface.OnClickListener {

    /** The handler that owns this listener */
    final SmsImportHandler owner;

    ReturnToHomeListener(SmsImportHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.setResult(2);
        owner.activity.finish();
    }
}
