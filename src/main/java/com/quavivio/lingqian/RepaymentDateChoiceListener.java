/*
 * Stores the tapped item of the repayment day list as a one-based day string, e.g. index 4 gives
 * "5". The flag and the shown text are set later by a dialog button.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class RepaymentDateChoiceListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    RepaymentDateChoiceListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.clickListener.activity.repaymentDate = (which + 1)+"";
    }
}
