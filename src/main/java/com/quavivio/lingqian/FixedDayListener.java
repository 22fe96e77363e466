package com.quavivio.lingqian;

import android.content.DialogInterface;

class FixedDayListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    FixedDayListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Flag "0" shows repaymentDate as a fixed day of the month, e.g. "5号".
        this.clickListener.activity.repaymentDateFlag = "0";
        this.clickListener.activity.repaymentDateView.setText(this.clickListener.activity.repaymentDate + "号");
    }
}
