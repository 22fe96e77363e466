/*
 * Turns a bank statement mail into database rows. importBill finds a bank name from a resource
 * list in the subject or HTML, and parseBill picks a parser for that bank to build a BillInfo.
 * saveBill then writes or updates the card, the bill and its transaction rows in one transaction,
 * classifying each transaction through findTradeType. The single instance keeps the Context given
 * to the first getInstance call. Each database method opens through DatabaseHelper and calls
 * closeDatabase when done, and results are string-valued maps of counts.
 */
package com.quavivio.lingqian.bill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.mail.MailMessageParser;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.MessagingException;

public class BillStore {
    /**
     * Created lazily on the first getInstance call. Later calls ignore their context argument and
     * reuse the first one.
     */
    private static BillStore instance;

    private Context context;

    private BillStore() {
    }

    private BillStore(Context context) {
        this.context = context;
    }

    public static BillStore getInstance(Context context) {
        if (instance == null) {
            instance = new BillStore(context);
        }
        return instance;
    }

    /**
     * 查找交易类型和交易类型ID
     *
     * @param parsedType 解析拿到的交易类型
     * @param szFlag     收支标志
     * @return 交易类型和交易类型ID
     */
    public static HashMap findTradeType(Context context, String parsedType, String szFlag) {
        // The search runs in three stages, and a later stage runs only if the earlier ones set
        // nothing. First come child types (parent id not 0) whose name is a substring of
        // parsedType. Next come top-level types contained in parsedType, each resolved to its
        // child named type + "其他"; a top-level "X" maps to child "X其他". Last is the child "其他"
        // under the top-level "其他". If all three miss, the map stays empty, so get returns null
        // for both keys.
        HashMap map = new HashMap<String, String>();
        boolean findDetailType = false;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor c1 = db
                .query("lq_user_trade_type",
                        new String[]{"TradeType",
                                "SZFlag", "pk_id"}, "TradeType_Parent_ID!=0 and SZFlag=?",
                        new String[]{szFlag}, null, null, null);
        // The first row whose name is contained in parsedType wins, so when names overlap the
        // result depends on row order.
        while (c1.moveToNext()) {
            String tradeType = c1.getString(c1.getColumnIndex("TradeType"));
            if (parsedType.contains(tradeType)) {
                String tradeTypeId = c1.getString(c1.getColumnIndex("pk_id"));
                map.put("trade_type", tradeType);
                map.put("trade_type_id", tradeTypeId);
                findDetailType = true;
                break;
            }
        }
        c1.close();
        if (!findDetailType) {
            Cursor c2 = db
                    .query("lq_user_trade_type",
                            new String[]{"TradeType",
                                    "SZFlag", "pk_id"}, "TradeType_Parent_ID=0 and SZFlag=?",
                            new String[]{szFlag}, null, null, null);
            while (c2.moveToNext()) {
                String tradeType = c2.getString(c2.getColumnIndex("TradeType"));
                if (parsedType.contains(tradeType)) {
                    String pkId = c2.getString(c2.getColumnIndex("pk_id"));
                    // A top-level match counts only if it has this child, so the loop goes on to
                    // the next top-level type when the child is absent.
                    Cursor c3 = db
                            .query("lq_user_trade_type",
                                    new String[]{"TradeType",
                                            "SZFlag", "pk_id"},
                                    "TradeType_Parent_ID=? and SZFlag=? and TradeType=?",
                                    new String[]{pkId, szFlag, tradeType + "其他"}, null,
                                    null, null);
                    if (c3.moveToNext()) {
                        String detailId = c3.getString(c3.getColumnIndex("pk_id"));
                        map.put("trade_type", c3.getString(c3.getColumnIndex("TradeType")));
                        map.put("trade_type_id", detailId);
                        findDetailType = true;
                        c3.close();
                        break;
                    }
                    c3.close();
                }
            }
            c2.close();
        }
        // This is the fallback for any text that matched no type. Both the parent and the child
        // must be named "其他" under the same income/expense flag.
        if (!findDetailType) {
            Cursor cursor = db
                    .query("lq_user_trade_type",
                            new String[]{"TradeType",
                                    "SZFlag", "pk_id"},
                            "TradeType_Parent_ID=0 and SZFlag=? and TradeType=?",
                            new String[]{szFlag, "其他"}, null,
                            null, null);
            if (cursor.moveToNext()) {
                String pkId = cursor.getString(cursor.getColumnIndex("pk_id"));
                Cursor cursor1 = db
                        .query("lq_user_trade_type",
                                new String[]{"TradeType",
                                        "SZFlag", "pk_id"},
                                "TradeType_Parent_ID=? and SZFlag=? and TradeType=?",
                                new String[]{pkId, szFlag, "其他"}, null,
                                null, null);
                if (cursor1.moveToNext()) {
                    String detailId = cursor1.getString(cursor1.getColumnIndex("pk_id"));
                    map.put("trade_type", cursor1.getString(cursor1.getColumnIndex("TradeType")));
                    map.put("trade_type_id", detailId);
                }
                cursor1.close();
            }
            cursor.close();
        }
        // The map holds at most one trade_type and trade_type_id pair, taken from the first stage
        // that matched.
        dbHelper.closeDatabase();
        return map;
    }

    /**
     * 账单保存入库
     *
     * @param defaultDate 默认日期
     * @param bill        要持久化的账单
     * @param bankCode    银行编码
     * @return 入库统计
     */
    private HashMap saveBill(String defaultDate, BillInfo bill, String bankCode,
                             String bankName, String mailBoxId, String mailHasReadId) {
        // 储存成功后，统计入库的交易记录数
        HashMap retMap = new HashMap();
        // Counters start at "0" and become "1" only when a new card or a new bill row is inserted.
        // "transaction" becomes the list size.
        retMap.put("transaction", "0");
        retMap.put("bill", "0");
        retMap.put("account", "0");
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();

        // 开启事务
        db.beginTransaction();
        // Any exception thrown below skips setTransactionSuccessful, so endTransaction rolls back
        // the card, bill and transaction changes together.
        try {
            // 卡号为空时取该银行已有的卡号，没有则用0000
            if (bill.getCardNumber() == null) {
                // Only a null card number triggers this lookup, and it takes the first card row of
                // the bank. An empty string is kept and used as the card number.
                Cursor c = db.query("lq_credit_card",
                        new String[]{"pk_id",
                                "credit_card_number"}, "bank_code=?",
                        new String[]{bankCode}, null, null, null);
                if (c.moveToNext()) {
                    bill.setCardNumber(c.getString(c.getColumnIndex("credit_card_number")));
                } else {
                    bill.setCardNumber("0000");
                }
                c.close();
            }
            // A card is identified by its number together with the bank code. A miss inserts a new
            // card below.
            Cursor cs = db.query("lq_credit_card", new String[]{"pk_id",
                            "card_type"}, "credit_card_number=? and bank_code=?",
                    new String[]{bill.getCardNumber(), bankCode}, null, null, null);

            String cardId;
            if (cs.moveToNext()) {
                cardId = cs.getString(cs.getColumnIndex("pk_id"));
                ContentValues cardUpdate = new ContentValues();
                if (!TextUtils.isEmpty(bill.getPayDueDate())) {
                    // substring(8, 10) keeps the day of the month from a yyyy-MM-dd date, so
                    // "2014-03-25" gives "25". A shorter string throws and rolls back the whole
                    // save.
                    cardUpdate.put("repayment_date", bill.getPayDueDate().substring(8, 10));
                }
                if (!TextUtils.isEmpty(bill.getBillEnd())) {
                    cardUpdate.put("zd_date", bill.getBillEnd().substring(8, 10));
                }
                // Updating an existing card always resets card_type and repayment_date_flag to 0,
                // whatever they held before.
                cardUpdate.put("card_type", 0);
                cardUpdate.put("repayment_date_flag", 0);
                if (!TextUtils.isEmpty(bill.getCreditLimit())) {
                    cardUpdate.put("credit_limit_cny", bill.getCreditLimit());
                }
                cardUpdate.put("date_update", System.currentTimeMillis());
                db.update("lq_credit_card", cardUpdate, "pk_id=?",
                        new String[]{cardId});
            } else {
                ContentValues cardvalues = new ContentValues();
                cardvalues.put("bank_code", bankCode);
                cardvalues.put("credit_card_name", bankName + "信用卡");
                if (!TextUtils.isEmpty(bill.getCardNumber())) {
                    cardvalues.put("credit_card_number", bill.getCardNumber());
                }
                if (!TextUtils.isEmpty(bill.getPayDueDate())) {
                    cardvalues.put("repayment_date", bill.getPayDueDate().substring(8, 10));
                }
                if (!TextUtils.isEmpty(bill.getBillEnd())) {
                    cardvalues.put("zd_date", bill.getBillEnd().substring(8, 10));
                }
                cardvalues.put("card_type", 0);
                cardvalues.put("default_money", 0);
                if (!TextUtils.isEmpty(bill.getCreditLimit())) {
                    cardvalues.put("credit_limit_cny", bill.getCreditLimit());
                }
                cardvalues.put("date_update", System.currentTimeMillis());
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
                // becomes the string card id.
                cardId = db.insert("lq_credit_card", null, cardvalues) + "";

                // For a new card, the earliest finished and undeleted history row of this bank
                // (ascending write_time) is marked deleted. Only that one row is changed.
                Cursor cHistory = db
                        .query("lq_history",
                                new String[]{"pk_id"},
                                "flag_del=0 and bank_code=? and is_finish=1",
                                new String[]{bankCode}, null, null, "write_time");
                if (cHistory.moveToNext()) {
                    String historyId = cHistory.getString(cHistory.getColumnIndex("pk_id"));
                    ContentValues hisvalues = new ContentValues();
                    hisvalues.put("flag_del", "1");
                    db.update("lq_history", hisvalues, "pk_id=?",
                            new String[]{historyId});
                }
                cHistory.close();
                retMap.put("account", "1");
            }
            retMap.put("card_id", cardId);
            cs.close();
            ContentValues values = new ContentValues();
            values.put("card_id", cardId);
            values.put("mail_box_id", mailBoxId);
            values.put("mail_hasread_id", mailHasReadId);
            values.put("bank_code", bankCode);
            values.put("bank_name", bankName);
            values.put("card_number", bill.getCardNumber());
            values.put("owner_name", bill.getOwnerName());
            // An empty parsed statement date falls back to defaultDate, which parseBill derives
            // from the mail's sent date.
            if (TextUtils.isEmpty(bill.getStateDate())) {
                values.put("state_date", defaultDate);
            } else {
                values.put("state_date", bill.getStateDate());
            }
            values.put("pay_due_date", bill.getPayDueDate());
            values.put("bill_start", bill.getBillStart());
            values.put("bill_end", bill.getBillEnd());
            values.put("curr_code", bill.getCurrCode());
            values.put("curr_id", bill.getCurrId());
            values.put("credit_limit", bill.getCreditLimit());
            values.put("cash_adv_limit", bill.getCashAdvLimit());
            values.put("curr_balance", bill.getCurrBalance());// 本期账单金额，当前余额
            values.put("min_payment", bill.getMinPayment());// 最小还款额
            values.put("prev_balance", bill.getPrevBalance());// 上期账单金额
            values.put("curr_income", bill.getCurrIncome());// 本期已还金额，本期收入
            values.put("curr_expenses", bill.getCurrExpenses());// 本期消费，本期支出
            values.put("curr_foreign", bill.getCurrForeign());
            values.put("curr_id_foreign", bill.getCurrIdForeign());
            values.put("curr_bala_foreign", bill.getCurrBalaForeign());
            values.put("min_pay_foreign", bill.getMinPayForeign());
            values.put("prev_bala_foreign", bill.getPrevBalaForeign());
            values.put("curr_income_foreign", bill.getCurrIncomeForeign());
            values.put("curr_expenses_foreign", bill.getCurrExpensesForeign());
            values.put("from_flag", "0");

            String id = null;
            // A bill is identified by card and pay_due_date. A second import of the same statement
            // updates the row and leaves the "bill" counter at "0".
            Cursor cur = db.query("lq_bill", new String[]{"pk_id"},
                    "card_id=? and pay_due_date=?", new String[]{cardId, bill.getPayDueDate()},
                    null, null, null);
            // The old transactions of the matched bill are removed, so that the rows inserted
            // below replace them rather than duplicate them.
            if (cur.moveToNext()) {
                long pkId = cur.getLong(cur.getColumnIndex("pk_id"));
                id = pkId + "";
                // 更新账单
                db.update("lq_bill", values, "pk_id=?", new String[]{pkId + ""});
                // 先删除旧有的交易记录
                db.delete("lq_trans_details", "bill_id=?", new String[]{pkId + ""});
            } else {
                // 插入新账单
                id = db.insert("lq_bill", null, values) + "";
                retMap.put("bill", "1");
            }
            cur.close();

            // 依据账单起止日期，清除账单有效期内的所有交易记录，以免数据缺失夹杂数据
            db.delete("lq_trans_details",
                    "post_date>=? and post_date<=? and card_id=?", new String[]{
                            bill.getBillStart(), bill.getBillEnd(), cardId});
            if (bill.getTransactions() != null) {
                ArrayList<HashMap<String, String>> transactions = bill.getTransactions();
                // Every entry in the list is inserted, so this count equals the number of new
                // transaction rows.
                retMap.put("transaction", transactions.size() + "");
                for (int i = 0; i < transactions.size(); i++) {
                    ContentValues trans = new ContentValues();
                    // Runs of two or more whitespace characters become one space. A missing
                    // shanghumingcheng key throws NullPointerException and rolls back the bill.
                    String shangHuMingCheng = transactions.get(i)
                            .get("shanghumingcheng").replaceAll("[\\s]{2,}", " ");
                    // id comes from either the existing pk_id or insert's return, so it always
                    // parses as a long.
                    trans.put("bill_id", Long.parseLong(id));
                    trans.put("card_id", cardId);
                    trans.put("bank_code", bankCode);
                    trans.put("bank_name", bankName);
                    trans.put("card_number", transactions.get(i).get("kahao"));
                    trans.put("trans_date", transactions.get(i).get("jiaoyiri"));
                    trans.put("post_date", transactions.get(i).get("jizhangri"));
                    trans.put("trans_type", transactions.get(i).get("jiaoyileixing"));
                    trans.put("store_name", shangHuMingCheng);
                    trans.put("trans_money", transactions.get(i).get("jiaoyijine"));
                    trans.put("pay_money", transactions.get(i).get("jizhangjine"));
                    trans.put("sz_flag", transactions.get(i).get("shouzhi"));
                    // The transaction currency is looked up by code. When the code is unknown,
                    // curr_code and curr_id are left unset on the row.
                    Cursor transCurr = db.query("lq_currency",
                            new String[]{"pk_id", "code", "name"}, "code=?",
                            new String[]{transactions.get(i).get("bizhong")}, null, null,
                            null);
                    if (transCurr.moveToNext()) {
                        trans.put("curr_code", transactions.get(i).get("bizhong"));
                        trans.put("curr_id",
                                transCurr.getString(transCurr.getColumnIndex("pk_id")));
                    }
                    transCurr.close();
                    transCurr = db.query("lq_currency", new String[]{"pk_id",
                                    "code", "name", "rate"}, "code=?",
                            new String[]{transactions.get(i).get("jizhangbizhong")}, null,
                            null, null);
                    // With a known posting currency, trade_money is MoneyUtils.multiplyAmounts of
                    // the currency's rate and the posting amount. Otherwise the row defaults to
                    // CNY with id "1" and keeps the posting amount as trade_money.
                    if (transCurr.moveToNext()) {
                        trans.put("pay_curr_code", transactions.get(i).get("jizhangbizhong"));
                        trans.put("pay_curr_id",
                                transCurr.getString(transCurr.getColumnIndex("pk_id")));
                        trans.put(
                                "trade_money",
                                MoneyUtils.multiplyAmounts(transCurr.getString(
                                                transCurr.getColumnIndex("rate")),
                                        transactions.get(i).get("jizhangjine")));
                    } else {
                        trans.put("pay_curr_code", "CNY");
                        trans.put("pay_curr_id", "1");
                        trans.put("trade_money", transactions.get(i).get("jizhangjine"));
                    }
                    transCurr.close();
                    // Classification uses the transaction type text and the income/expense flag.
                    // When no type matches, both columns are stored as null.
                    HashMap tradeTypeMap = BillStore.findTradeType(context, transactions.get(i).get("jiaoyileixing"),
                            transactions.get(i).get("shouzhi"));
                    trans.put("trade_type", (String) tradeTypeMap.get("trade_type"));
                    trans.put("trade_type_id", (String) tradeTypeMap.get("trade_type_id"));
                    // 插入交易记录表
                    db.insert("lq_trans_details", null, trans);
                }
            }
            Log.v("appdev", "存入结束");
            // This is reached only after every card, bill and transaction write has succeeded.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The database is released even when an exception propagates to the caller.
            dbHelper.closeDatabase();
        }
        return retMap;
    }

    /**
     * @param bankName 银行简称
     * @return 银行编码
     */
    public String findBankCode(String bankName) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.openDatabase();
        Log.v("appdev", "bank name  " + bankName);
        Cursor cursor = db.query("lq_bank", new String[]{"bank_code"},
                "name_short=?", new String[]{bankName}, null, null, null);
        // The method returns an empty string, not null, when no bank has this short name, and
        // saveBill then stores that empty code.
        String bankCode = "";
        if (cursor.moveToNext()) {
            bankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
        }
        cursor.close();
        dbHelper.closeDatabase();
        return bankCode;
    }

    /**
     * @param subject 邮件主题
     * @param html    网页正文
     * @return 匹配到的银行简称，没有则为null
     */
    public String matchBankKeyword(String subject,
                                   String html) {
        String keyword = null;
        // The first name in the resource array that appears in either text wins, so the array
        // order settles which bank is chosen when several names appear.
        String[] bankName = context.getResources().getStringArray(R.array.banks);
        for (String item : bankName) {
            if (html.contains(item) || subject.contains(item)) {
                keyword = item;
                break;
            }
        }
        return keyword;
    }

    /**
     * @param mail        邮件
     * @param subject     主题
     * @param receiverDate 日期
     * @param html        网页正文
     * @param mailBoxId   邮箱ID
     * @param mailHasReadId   解析过邮件的ID
     * @return 入库统计，无法解析时为null
     */
    public HashMap importBill(MailMessageParser mail, String subject,
                              String receiverDate, String html, String mailBoxId, String mailHasReadId)
            throws MessagingException {
        // keyword is null when no bank name matches; such a mail gives null.
        String keyword = matchBankKeyword(subject, html);
        return keyword == null ? null : parseBill(mail, subject, receiverDate, html, keyword, mailBoxId, mailHasReadId);
    }

    /**
     * 分析账单并保存入库
     *
     * @param mail        要分析的邮件
     * @param subject     邮件主题
     * @param receiverDate 邮件日期
     * @param html        网页正文
     * @param bankName    银行简称
     * @param mailBoxId   邮箱ID
     * @param mailHasReadId   读取过的邮件ID
     * @return 入库统计，无法解析时为null
     */
    public HashMap parseBill(MailMessageParser mail, String subject,
                             String receiverDate,
                             String html, String bankName, String mailBoxId, String mailHasReadId)
            throws MessagingException {
        // The parsers below are chosen by the short name itself; the code found here is used only
        // for storage.
        String bankCode = findBankCode(bankName);
        DateHelper dh = new DateHelper();
        BillInfo bill = null;
        // Only four bank names have parsers. The sign of DateHelper.compareDates for the first 10
        // characters of receiverDate against the fixed date decides which of the two parsers is
        // tried first.
        if (bankName.equals("中信银行")) {
            try {
                if (dh.compareDates("2013-12-01",
                        receiverDate.substring(0, 10)) < 0) {
                    bill = new BillPageParser(html).fetchBill(context);
                } else {
                    bill = new ReportPageParser(html).fetchBill(context);
                }
            } catch (Exception ex) {

                // Any exception from the first parser makes the other one run. If that one throws
                // too, the exception leaves parseBill.
                ex.printStackTrace();
                if (dh.compareDates("2013-12-01",
                        receiverDate.substring(0, 10)) < 0) {
                    bill = new ReportPageParser(html).fetchBill(context);
                } else {
                    bill = new BillPageParser(html).fetchBill(context);
                }

            }
        } else if (bankName.equals("工商银行")) {
            bill = new BillParser(html).parse(context);
        } else if (bankName.equals("中国银行")) {
            bill = new TableBillParser(html).buildBill(context);
        } else if (bankName.equals("招商银行")) {
            // 依次尝试各种账单邮件格式
            try {
                // The formats are tried in a fixed order, and each failure moves on to the next.
                // FixBandBillParser is the last one and is not caught.
                bill = new StatementParserOne(html).loadStatement(context);
            } catch (Exception ex) {
                try {
                    bill = new CustomerInfoParser(html).loadStatement(context);
                } catch (Exception e) {
                    try {
                        bill = new StatementParserThree(html)
                                .loadStatement(context);
                    } catch (Exception e1) {
                        try {
                            bill = new StatementParserTwo(html)
                                    .loadStatement(context);
                        } catch (Exception e3) {
                            bill = new FixBandBillParser(html)
                                    .buildBill(context);
                        }
                    }
                }
            }
        }
        // bill stays null for any bank without a branch above, and the method then returns null
        // without touching the database.
        if (bill != null) {
            String state_date = bill.getStateDate();
            // 解析后的日期为空时，用邮件自带的日期
            if (TextUtils.isEmpty(state_date)) {
                // The sent date is used only when it has at least 10 characters, which are kept as
                // the date. Otherwise state_date stays empty.
                String sentDate = mail.getSentDateString();
                if (!TextUtils.isEmpty(mail.getSentDateString())
                        && sentDate.length() > 9) {
                    state_date = sentDate.substring(0, 10);
                }
            }

            HashMap map = saveBill(state_date, bill, bankCode, bankName, mailBoxId, mailHasReadId);
            // "zdr" records the date handed to saveBill, which may differ from the state_date
            // saveBill stored when the parsed date was present.
            map.put("zdr", state_date);
            return map;
        } else {
            return null;
        }
    }
}
