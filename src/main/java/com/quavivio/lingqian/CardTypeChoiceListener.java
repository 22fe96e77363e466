package com.quavivio.lingqian;

import android.content.DialogInterface;

class CardTypeChoiceListener implements DialogInterface.OnClickListener {
    final AccountSetClickListener clickListener;

    CardTypeChoiceListener(AccountSetClickListener accountSetClickListener) {
        this.clickListener = accountSetClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 is credit card, stored as "0". Any other item is debit card, "1", and hides the
        // credit card fields.
        if (which == 0) {
            this.clickListener.activity.cardTypeText.setText("信用卡");
            this.clickListener.activity.cardType = "0";
            this.clickListener.activity.creditCardLayout.setVisibility(0);
            // Refreshes the credit fields from the stored values.
            this.clickListener.activity.refreshCreditCardInfo();
            if (this.clickListener.activity.repayStatus.equals("0")) {
                this.clickListener.activity.repayStatusText.setText("未还款");
            } else {
                this.clickListener.activity.repayStatusText.setText("已还款");
            }
            // A day of "0" in either field means month end. statementDayType "0" shows a fixed
            // date, e.g. "5号"; any other value shows days after the bill, e.g. "5天后".
            if (this.clickListener.activity.statementDay.equals("0")) {
                this.clickListener.activity.statementDayText.setText("月末");
            } else if (this.clickListener.activity.statementDayType.equals("0")) {
                this.clickListener.activity.statementDayText.setText(this.clickListener.activity.statementDay + "号");
            } else {
                this.clickListener.activity.statementDayText.setText(this.clickListener.activity.statementDay + "天后");
            }
            if (this.clickListener.activity.paymentDay.equals("0")) {
                this.clickListener.activity.paymentDayText.setText("月末");
            } else {
                this.clickListener.activity.paymentDayText.setText(this.clickListener.activity.paymentDay + "号");
            }
        } else {
            this.clickListener.activity.cardTypeText.setText("储蓄卡");
            this.clickListener.activity.cardType = "1";
            this.clickListener.activity.creditCardLayout.setVisibility(8);
        }
    }
}
