/*
 * Opens the mail login screen for a result when the bound view is clicked, using request code 1,
 * the same code TradeSelectListener uses for trade editing.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

import com.quavivio.lingqian.mail.MailLoginActivity;

class AccountMailLoginClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountMailLoginClickListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, MailLoginActivity.class), 1);
    }
}
