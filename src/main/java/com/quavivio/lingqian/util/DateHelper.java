package com.quavivio.lingqian.util;

/**
 * Date and time text helpers shared by the screens.
 */
public class DateHelper {
    /**
     * "HH:mm" with two digits each, e.g. 7, 5 gives "07:05".
     */
    public String formatTime(int hour, int minute) {
        return CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute);
    }

    /** This year, e.g. 2024. */
    public int getYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** This month, 1 to 12. */
    public int getMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** Today's day of the month. */
    public int getDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public String currentTime() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
