package com.quavivio.lingqian;

import android.content.DialogInterface;

class FixedDayListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    FixedDayListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode "0" shows statementDay as a fixed day of the month, e.g. "5号".
        this.clickListener.activity.statementDayMode = "0";
        this.clickListener.activity.statementDayText.setText(this.clickListener.activity.statementDay + "号");
    }
}
