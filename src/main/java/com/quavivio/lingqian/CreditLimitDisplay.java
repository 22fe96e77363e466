package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;
import com.quavivio.lingqian.util.MoneyUtils;

class CreditLimitDisplay implements AmountDisplay {
    final AccountSetActivity activity;

    CreditLimitDisplay(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void show(String str, boolean isUserPersonInfo, boolean hasUserInfo, int type, String amount) {
        // selectedIndex is set when the keyboard opens: 0 writes the result to CNY, anything else
        // to USD. Only str is used.
        if (this.activity.selectedIndex == 0) {
            this.activity.creditLimitCny = str;
            this.activity.creditLimitCnyView.setText(MoneyUtils.formatAmount(this.activity.creditLimitCny));
            return;
        }
        this.activity.creditLimitUsd = str;
        this.activity.creditLimitUsdView.setText(MoneyUtils.formatAmount(this.activity.creditLimitUsd));
    }
}
