/*
 * Handles the month-end button of the repayment date dialog. It stores day "0", which the other
 * settings code reads as month end, resets repaymentDateFlag to "0" and shows "月末".
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class MonthEndListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    MonthEndListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.clickListener.activity.repaymentDateFlag = "0";
        this.clickListener.activity.repaymentDate = "0";
        this.clickListener.activity.repaymentDateView.setText("月末");
    }
}
