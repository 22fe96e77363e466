package com.quavivio.lingqian;

import com.quavivio.lingqian.sms.AmountDisplay;
import com.quavivio.lingqian.util.MoneyUtils;

class SmsResultCallback implements AmountDisplay {
    final AccountSetActivity activity;

    SmsResultCallback(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void onSmsResult(String str, boolean isUserPersonInfo, boolean hasUserInfo, int type, String amount) {
        // currencyIndex is set when the keyboard opens: 0 writes the result to CNY, anything else
        // to USD. Only str is used.
        if (this.activity.currencyIndex == 0) {
            this.activity.cnyAmount = str;
            this.activity.cnyText.setText(MoneyUtils.formatAmount(this.activity.cnyAmount));
            return;
        }
        this.activity.usdAmount = str;
        this.activity.usdText.setText(MoneyUtils.formatAmount(this.activity.usdAmount));
    }
}
