package com.quavivio.lingqian;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final AccountSetActivity activity;

    ConfirmExitListener(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the current account fields first; the activity closes after saveAccount returns.
        this.activity.saveAccount(this.activity.accountId, this.activity.accountName, this.activity.cardNumber, this.activity.bankName);
        this.activity.finish();
    }
}
