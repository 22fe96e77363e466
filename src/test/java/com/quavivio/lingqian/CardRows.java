/*
 * Builds rows for the card tests from name-value string pairs and writes them through
 * DbUtil.insert, returning its result as a string so callers can pass it on as card_id or bill_id.
 * card, bill and trade fix some columns: card number 1234, a zero USD limit, bills marked unpaid,
 * and each trade with its post date as the trans date and its money as both the pay and trade
 * amount. value reads one cell back.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivio.lingqian.db.DbUtil;


/** Cards, bills and transactions for the card tests, written through DbUtil.insert. */
final class CardRows {
    private CardRows() {
    }

    static String card(Context c, String bank, String name, String type, String zd, String repay, String flag, String limit) {
        return insert(c, "lq_credit_card", "bank_code", bank, "credit_card_name", name, "credit_card_number", "1234", "card_type", type,
                "zd_date", zd, "repayment_date", repay, "repayment_date_flag", flag, "credit_limit_cny", limit, "credit_limit_usd", "0");
    }

    static String bill(Context c, String card, String stateDate, String due, String balance, String fromFlag) {
        return insert(c, "lq_bill", "card_id", card, "state_date", stateDate, "pay_due_date", due, "curr_balance", balance,
                "from_flag", fromFlag, "repayment_flag", "0");
    }

    /** szFlag "0" expense, "1" income; bill "0" for a transaction that came without a bill. */
    static String trade(Context c, String card, String bill, String postDate, String money, String szFlag) {
        return insert(c, "lq_trans_details", "card_id", card, "bill_id", bill, "post_date", postDate, "trans_date", postDate,
                "pay_money", money, "trade_money", money, "sz_flag", szFlag, "store_name", "店" + money, "bank_name", "银行");
    }

    /** The first column of the first row of sql. */
    static String value(SQLiteDatabase db, String sql, String... args) {
        // Precondition: the query returns at least one row, because the result of moveToNext is
        // not checked.
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToNext();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    private static String insert(Context c, String table, String... pairs) {
        ContentValues v = new ContentValues();
        // pairs alternates column name and value, so it must have even length; every value is
        // stored as a string.
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        return String.valueOf(DbUtil.insert(c, table, v));
    }
}
