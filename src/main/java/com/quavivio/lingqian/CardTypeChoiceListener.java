/*
 * Applies the card type picked in the type dialog. Item 0 marks a credit card with cardType "0",
 * shows the bottom credit-card section, reloads the current bill and redraws the repayment status
 * and both dates from the activity's fields. Any other item marks a savings card with "1" and
 * hides that section.
 */
package com.quavivio.lingqian;

import android.content.DialogInterface;
import android.view.View;

class CardTypeChoiceListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    CardTypeChoiceListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.clickListener.activity.cardTypeView.setText("信用卡");
            this.clickListener.activity.cardType = "0";
            this.clickListener.activity.bottomLayout.setVisibility(View.VISIBLE);
            // loadCurrentBill runs before the views are filled, so the redraw below uses whatever
            // repayFlag, repaymentDate and statementDate hold after it returns.
            this.clickListener.activity.loadCurrentBill();
            // repayFlag "0" shows unpaid and any other value shows paid, the same mapping
            // RepaymentStatusListener writes.
            if (this.clickListener.activity.repayFlag.equals("0")) {
                this.clickListener.activity.repaymentFlagView.setText("未还款");
            } else {
                this.clickListener.activity.repaymentFlagView.setText("已还款");
            }
            // A day of "0" in either field means month end. repaymentDateFlag "0" shows a fixed
            // date, e.g. "5号"; any other value shows days after the bill, e.g. "5天后".
            if (this.clickListener.activity.repaymentDate.equals("0")) {
                this.clickListener.activity.repaymentDateView.setText("月末");
            } else if (this.clickListener.activity.repaymentDateFlag.equals("0")) {
                this.clickListener.activity.repaymentDateView.setText(this.clickListener.activity.repaymentDate + "号");
            } else {
                this.clickListener.activity.repaymentDateView.setText(this.clickListener.activity.repaymentDate + "天后");
            }
            if (this.clickListener.activity.statementDate.equals("0")) {
                this.clickListener.activity.statementDateView.setText("月末");
            } else {
                this.clickListener.activity.statementDateView.setText(this.clickListener.activity.statementDate + "号");
            }
        } else {
            this.clickListener.activity.cardTypeView.setText("储蓄卡");
            this.clickListener.activity.cardType = "1";
            this.clickListener.activity.bottomLayout.setVisibility(View.GONE);
        }
    }
}
