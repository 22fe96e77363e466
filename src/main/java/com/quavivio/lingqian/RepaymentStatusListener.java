/*
 * Applies the repayment status chosen in its dialog. Item 0 stores repayFlag "0" and shows unpaid,
 * and any other item stores "1" and shows paid. CardTypeChoiceListener reads the same flag when it
 * redraws the status.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class RepaymentStatusListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    RepaymentStatusListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.clickListener.activity.repaymentFlagView.setText("未还款");
            this.clickListener.activity.repayFlag = "0";
            return;
        }
        this.clickListener.activity.repaymentFlagView.setText("已还款");
        this.clickListener.activity.repayFlag = "1";
    }
}
