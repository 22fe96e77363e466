package com.quavivio.lingqian;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final AccountSetActivity activity;

    ConfirmExitListener(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the changes confirmChanges collected first; the activity closes after saveChanges returns.
        this.activity.saveChanges(this.activity.cardChanged, this.activity.billChanged, this.activity.cardValues, this.activity.billValues);
        this.activity.finish();
    }
}
