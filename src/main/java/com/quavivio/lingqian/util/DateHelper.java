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

    /** Days in a month; month counts from 0 (January), as CommonUtils.daysInMonth. */
    public int getDaysInMonth(int year, int month) {
        return CommonUtils.daysInMonth(year, month);
    }

    /** The month after "yyyy-MM" as "yyyy-MM", or after "MM" as "MM" ("12" gives "01"). */
    public String nextMonth(String month) {
        if (month.length() == 2) {
            return CommonUtils.padTwoDigits(Integer.parseInt(month) % 12 + 1);
        }
        return CommonUtils.nextMonth(month);
    }

    /** The month before "yyyy-MM", as "yyyy-MM". */
    public String shiftMonth(String yearMonth) {
        return CommonUtils.previousMonth(yearMonth);
    }

    /** Today as "yyyy-MM-dd". */
    public String getToday() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    /** This month as "yyyy-MM". */
    public String getCurrentMonth() {
        return getToday().substring(0, 7);
    }

    /**
     * Day {@code day} of the month "yyyy-MM" as "yyyy-MM-dd"; day 0, or a day past the month's
     * last, gives the last day.
     */
    public String getDateOfMonth(String yearMonth, int day) {
        int last = getDaysInMonth(Integer.parseInt(yearMonth.substring(0, 4)), Integer.parseInt(yearMonth.substring(5, 7)) - 1);
        if (day <= 0 || day > last) {
            day = last;
        }
        return yearMonth + "-" + CommonUtils.padTwoDigits(day);
    }

    /** This month's statement date for statement day {@code day} (0 is the month end). */
    public String getStatementDate(int day) {
        return getDateOfMonth(getCurrentMonth(), day);
    }

    /** Days from {@code from} to {@code to} (both "yyyy-MM-dd"): positive when {@code to} is later. */
    public int compareDate(String from, String to) {
        return (int) Math.round((toCalendar(to).getTimeInMillis() - toCalendar(from).getTimeInMillis()) / 86400000d);
    }

    /** The date {@code days} days after "yyyy-MM-dd", as "yyyy-MM-dd". */
    public String getDateAfterDays(String date, int days) {
        java.util.Calendar c = toCalendar(date);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    private static java.util.Calendar toCalendar(String date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
        return c;
    }
}
