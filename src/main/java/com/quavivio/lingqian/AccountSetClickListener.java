/*
 * Sends clicks on the account settings rows to the matching choice dialog or to the amount
 * keyboard. Each dialog item or button is handled by a separate listener that writes the chosen
 * value back into AccountSetActivity fields and views, so this method only opens the input. Ids
 * not listed here only close the picker.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

class AccountSetClickListener implements View.OnClickListener {
    final AccountSetActivity activity;

    AccountSetClickListener(AccountSetActivity accountSetActivity) {
        this.activity = accountSetActivity;
    }

    @Override
    public void onClick(View v) {
        // Any open amount keyboard is closed before another input opens, so only one input is
        // active at a time.
        if (this.activity.picker.isOpened()) {
            this.activity.picker.close();
        }
        AlertDialog.Builder builder;
        switch (v.getId()) {
            case R.id.card_type_layout:
                AlertDialog.Builder ab = new AlertDialog.Builder(this.activity);
                ab.setTitle("请选择");
                ab.setItems(new String[]{"信用卡", "储蓄卡"}, new CardTypeChoiceListener(this));
                ab.show();
                return;
            case R.id.repayment_date_layout:
                int checkedItem;
                // A stored day of "0" means month end and preselects nothing (-1). Otherwise day N
                // preselects item N-1, e.g. "5" checks the fifth item, index 4. A non-numeric
                // value makes Integer.valueOf throw NumberFormatException.
                if (this.activity.repaymentDate.equals("0")) {
                    checkedItem = -1;
                } else {
                    checkedItem = Integer.valueOf(this.activity.repaymentDate).intValue() - 1;
                }
                AlertDialog.Builder pDialog = new AlertDialog.Builder(this.activity);
                pDialog.setTitle("请选择");
                // Picking a day only stores it in repaymentDate. One of the three buttons then
                // sets repaymentDateFlag and the shown text, and "月末" overwrites the day with "0".
                pDialog.setSingleChoiceItems(this.activity.dayValues, checkedItem, new RepaymentDateChoiceListener(this));
                pDialog.setNegativeButton("每月固定日期", new FixedDayListener(this));
                pDialog.setNeutralButton("账单日之后", new AfterBillDayListener(this));
                pDialog.setPositiveButton("月末", new MonthEndListener(this));
                pDialog.create();
                pDialog.show();
                return;
            case R.id.statement_date_layout:
                builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("请选择");
                // The statement day comes from dayLabels, and the position of the picked label
                // decides the stored day.
                builder.setItems(this.activity.dayLabels, new StatementDateChoiceListener(this));
                builder.show();
                return;
            case R.id.repayment_flag_layout:
                builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("请选择");
                builder.setItems(new String[]{"未还款", "已还款"}, new RepaymentStatusListener(this));
                builder.show();
                return;
            case R.id.credit_limit_cny_layout:
                // selectedIndex tells CreditLimitDisplay which amount receives the keyboard result.
                this.activity.selectedIndex = 0;
                this.activity.picker.open("" + this.activity.creditLimitCny, 0, 0, null, 0, false, false, "CNY");
                return;
            case R.id.credit_limit_usd_layout:
                this.activity.selectedIndex = 1;
                this.activity.picker.open("" + this.activity.creditLimitUsd, 0, 0, null, 0, false, false, "USD");
                return;
            default:
                return;
        }
    }
}
