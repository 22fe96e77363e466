/*
 * Arithmetic on amounts held as strings: each operation turns null or empty input into "0" through
 * orZero, computes with BigDecimal and formats the double result. The arithmetic results use
 * "#.##", which drops trailing zeros and keeps at most two decimals, while formatAmount always
 * shows two. The sign checks look for a minus sign in subtractAmounts' text.
 */
package com.quavivio.lingqian.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyUtils {

    //格式化金额字符串
    public static String formatAmount (String sourceAmount) {
        double amount = -1;
        try {
            // Rounds half-up to two places, e.g. "3.145" becomes "3.15" and "" becomes "0.00".
            // Text that cannot be parsed is logged and returned unchanged.
            amount = new BigDecimal(orZero(sourceAmount))
                    .divide(new BigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            return new DecimalFormat("#0.00").format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceAmount;
    }

    public static String addAmounts(String leftA, String rightB) {
        BigDecimal a = new BigDecimal(orZero(leftA));
        BigDecimal b = new BigDecimal(orZero(rightB));
        // "#.##" keeps up to two decimals, e.g. "1.5" plus "2.25" gives "3.75", and "1" plus "2"
        // gives "3". Text that is not a number throws NumberFormatException.
        return new DecimalFormat("#.##").format(a.add(b).doubleValue());
    }

    public static String subtractAmounts(String leftA, String rightB) {
        BigDecimal a = new BigDecimal(orZero(leftA));
        BigDecimal b = new BigDecimal(orZero(rightB));
        return new DecimalFormat("#.##").format(a.subtract(b).doubleValue());
    }

    public static String multiplyAmounts(String leftA, String rightB) {
        BigDecimal a = new BigDecimal(orZero(leftA));
        BigDecimal b = new BigDecimal(orZero(rightB));
        return new DecimalFormat("#.##").format(a.multiply(b).doubleValue());
    }

    public static String divideAmounts(String leftA, String rightB) {
        BigDecimal a = new BigDecimal(orZero(leftA));
        BigDecimal b = new BigDecimal(orZero(rightB));
        DecimalFormat df = new DecimalFormat("#.##");
        // 除数不能为零
        if (b.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        return df.format(a.divide(b, 2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static String formatNumber(String leftA) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Parses through Double rather than BigDecimal before formatting.
        return df.format(Double.valueOf(orZero(leftA)));
    }

    public static String orZero(String amount) {
        return TextUtils.isEmpty(amount) ? "0" : amount;
    }

    public static boolean isNotNegative(String leftA, String rightB) {
        // For example, "5" minus "3" formats as "2", which has no minus sign, so the result is
        // true.
        return subtractAmounts(leftA, rightB).indexOf("-") == -1 ? true : false;
    }

    public static boolean isNegative(String leftA, String rightB) {
        return subtractAmounts(leftA, rightB).indexOf("-") != -1 ? true : false;
    }

    public static String readDoubleColumn(Cursor cursor, String columnName) {
        // The double is turned into text with Java's default conversion, so a stored 5 reads back
        // as "5.0".
        return "" + cursor.getDouble(cursor.getColumnIndex(columnName));
    }
}
