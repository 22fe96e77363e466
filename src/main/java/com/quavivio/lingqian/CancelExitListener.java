/*
 * Closes the account settings screen without calling saveChanges, unlike ConfirmExitListener,
 * which saves before finishing.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    final AccountSetActivity activity;

    CancelExitListener(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
