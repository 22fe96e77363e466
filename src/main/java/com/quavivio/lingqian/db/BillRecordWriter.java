/*
 * Writes bank transaction, bill and credit card rows through DbUtil, which opens the shared
 * database for each call and releases it afterwards.
 */
package com.quavivio.lingqian.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavivio.lingqian.bill.BillStore;

import java.util.HashMap;

public class BillRecordWriter {
    /**
     * The single amount fills trans_money, pay_money and trade_money, and transDate fills both
     * trans_date and post_date. The trade type columns come from BillStore.findTradeType, given an
     * empty string and szFlag as text, so 1 is looked up as "1". Returns the new row id, which
     * SQLiteDatabase.insert gives as -1 on failure.
     */
    public long insertTransactionDetail(Context context, String bankCode, String bankName, String cardNumber, String amount, int szFlag, String transDate, String cardId, String currId, String currCode, String payCurrId, String payCurrCode, String sms) {
        ContentValues values = new ContentValues();
        values.put("bank_code", bankCode);
        values.put("bank_name", bankName);
        values.put("sms", sms);
        values.put("card_number", cardNumber);
        values.put("card_id", cardId);
        values.put("trans_date", transDate);
        values.put("post_date", transDate);
        values.put("trans_money", amount);
        values.put("pay_money", amount);
        values.put("sz_flag", Integer.valueOf(szFlag));
        values.put("curr_id", currId);
        values.put("curr_code", currCode);
        values.put("pay_curr_id", payCurrId);
        values.put("pay_curr_code", payCurrCode);
        values.put("trade_money", amount);
        HashMap<String, String> cat = BillStore.findTradeType(context, "", szFlag + "");
        values.put("trade_type", cat.get("trade_type"));
        values.put("trade_type_id", cat.get("trade_type_id"));
        return DbUtil.insert(context, "lq_trans_details", values);
    }

    public void updateBill(Context context, int billId, int creditCardId, String payDueDate, String currBalance, String currId) {
        ContentValues values = new ContentValues();
        values.put("card_id", Integer.valueOf(creditCardId));
        values.put("pay_due_date", payDueDate);
        values.put("curr_balance", currBalance);
        values.put("curr_id", currId);
        // billId is turned into text for the pk_id=? argument, so bill 42 matches "42"; no row
        // changes if none has that key.
        DbUtil.update(context, "lq_bill", values, "pk_id=?", new String[]{"" + billId});
    }

    public void insertCreditCard(Context context, String bankCode, String name, String number, String current_due_date, String paidAmount, String creditLimitCny, String creditLimitUsd, String cardType) {
        ContentValues values = new ContentValues();
        values.put("bank_code", bankCode);
        values.put("credit_card_name", name);
        values.put("credit_card_number", number);
        values.put("repayment_date", current_due_date);
        values.put("credit_limit_cny", creditLimitCny);
        values.put("credit_limit_usd", creditLimitUsd);
        values.put("card_type", Integer.valueOf(1));
        values.put("default_money", Integer.valueOf(0));
        // The new row id is not passed back to the caller.
        DbUtil.insert(context, "lq_credit_card", values);
    }
}
