package com.quavivio.lingqian;

import android.content.DialogInterface;

class AfterBillDayListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    AfterBillDayListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode "1" shows statementDay as a count of days after the bill, e.g. "5天后".
        this.clickListener.activity.statementDayMode = "1";
        this.clickListener.activity.statementDayText.setText(this.clickListener.activity.statementDay + "天后");
    }
}
