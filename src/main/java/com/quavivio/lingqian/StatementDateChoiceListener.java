/*
 * Stores the statement day picked from dayLabels and shows the picked label.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;

class StatementDateChoiceListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    StatementDateChoiceListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        String tv = this.clickListener.activity.dayLabels[i];
        // The label "月末" is stored as "0". Any other label stores its position plus one, e.g.
        // index 9 gives "10", so dayLabels must list days in order from day 1.
        if (tv.equals("月末")) {
            this.clickListener.activity.statementDate = "0";
        } else {
            this.clickListener.activity.statementDate = (i + 1)+"";
        }
        this.clickListener.activity.statementDateView.setText(tv);
    }
}
