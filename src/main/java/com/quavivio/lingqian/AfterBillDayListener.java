package com.quavivio.lingqian;

import android.content.DialogInterface;

class AfterBillDayListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    AfterBillDayListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Flag "1" shows repaymentDate as a count of days after the bill, e.g. "5天后".
        this.clickListener.activity.repaymentDateFlag = "1";
        this.clickListener.activity.repaymentDateView.setText(this.clickListener.activity.repaymentDate + "天后");
    }
}
