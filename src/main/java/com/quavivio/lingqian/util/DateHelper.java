package com.quavivio.lingqian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

    /** Today's date unless initCalendar resets it; the base of getYear/getMonth/getDay and buildDate. */
    private java.util.Calendar calendar = java.util.Calendar.getInstance();

    /** Sets the calendar to now. */
    public void initCalendar() {
        calendar = java.util.Calendar.getInstance();
    }

    public int getYear() {
        return calendar.get(java.util.Calendar.YEAR);
    }

    /** Zero-based, as DatePickerDialog takes it. */
    public int getMonth() {
        return calendar.get(java.util.Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd" of the given day of the calendar's month; 0 or a day past the month's end gives
     * the month's last day (e.g. 31 in February 2014 gives "2014-02-28").
     */
    public String buildDate(int day) {
        return getDateOfMonth(CommonUtils.formatYearMonth(getYear(), getMonth()), day);
    }

    /**
     * The repayment date of the statement of year-month-day (month 1-12), "yyyy-MM-dd". With flag 1,
     * repaymentDay counts days after the statement; otherwise it is a day of the month (0 = month
     * end), the first one after the statement: 2014-05-10 with day 28 gives 2014-05-28, with day 5
     * gives 2014-06-05.
     */
    public String computeRepaymentDate(int year, int month, int day, int repaymentDay, int flag) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        if (flag == 1) {
            c.add(java.util.Calendar.DAY_OF_MONTH, repaymentDay);
        } else {
            int last = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            if (repaymentDay <= 0 || repaymentDay > last) {
                repaymentDay = last;
            }
            if (repaymentDay <= day) {
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add(java.util.Calendar.MONTH, 1);
                last = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                if (repaymentDay > last) {
                    repaymentDay = last;
                }
            }
            c.set(java.util.Calendar.DAY_OF_MONTH, repaymentDay);
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Days from one "yyyy-MM-dd" date to another, negative when to is earlier. */
    public int daysBetween(String from, String to) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            long ms = f.parse(to).getTime() - f.parse(from).getTime();
            return (int) (ms / 86400000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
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

    /** Today as "yyyy-MM-dd". */
    public String currentDate() {
        return getToday();
    }

    private static String ymd(String year, String month, String day) {
        return Integer.parseInt(year) + "-" + CommonUtils.padTwoDigits(Integer.parseInt(month)) + "-"
                + CommonUtils.padTwoDigits(Integer.parseInt(day));
    }

    /** "2024年3月5日" as "2024-03-05". */
    public String parseFullDate(String text) {
        String[] parts = text.split("[年月日]");
        return ymd(parts[0], parts[1], parts[2]);
    }

    /** "2024/03/05" as "2024-03-05". */
    public String parseSlashDate(String text) {
        String[] parts = text.split("/");
        return ymd(parts[0], parts[1], parts[2]);
    }

    /** "20240305" as "2024-03-05". */
    public String parseCompactDate(String text) {
        return ymd(text.substring(0, 4), text.substring(4, 6), text.substring(6, 8));
    }

    /**
     * "3月5日" in an SMS sent at smsTime as "yyyy-MM-dd": the year of the SMS, or the next one when
     * the month is already past (a due date follows its notice).
     */
    public String parseMonthDayDate(String text, long smsTime) {
        String[] parts = text.split("[月日]");
        return dueDate(parts[0], parts[1], smsTime);
    }

    private static String dueDate(String month, String day, long smsTime) {
        java.util.Calendar sent = java.util.Calendar.getInstance();
        sent.setTimeInMillis(smsTime);
        int year = sent.get(java.util.Calendar.YEAR);
        if (Integer.parseInt(month) < sent.get(java.util.Calendar.MONTH) + 1) {
            year++;
        }
        return ymd(year + "", month, day);
    }

    /**
     * A due date with or without its year ("2024年3月5日", "2024-03-05", "3月5日", "03/05") as
     * "yyyy-MM-dd"; without a year as parseMonthDayDate takes it.
     */
    public String parseRepaymentDate(String text, long smsTime) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            parts.add(matcher.group());
        }
        if (parts.size() >= 3) {
            return ymd(parts.get(0), parts.get(1), parts.get(2));
        }
        return dueDate(parts.get(0), parts.get(1), smsTime);
    }

    /**
     * The statement date ("yyyy-MM-dd") of the bill due on dueDate, for a card whose statement day
     * is statementDay (0 = month end): the last such day before the due date.
     */
    public String getStatementDate(String dueDate, int statementDay) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(dueDate.substring(0, 4)), Integer.parseInt(dueDate.substring(5, 7)) - 1, 1);
        if (statementDay == 0 || statementDay >= Integer.parseInt(dueDate.substring(8, 10))) {
            calendar.add(java.util.Calendar.MONTH, -1);
        }
        int lastDay = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int day = statementDay == 0 ? lastDay : Math.min(statementDay, lastDay);
        return ymd(calendar.get(java.util.Calendar.YEAR) + "", (calendar.get(java.util.Calendar.MONTH) + 1) + "", day + "");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in milliseconds.
     */
    public String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public String currentDateTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text, 0 for text of another form.
     */
    public long parseToMillis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Compares two "yyyy-MM-dd" dates: below 0 when the first is earlier, 0 when equal.
     */
    public int compareDates(String first, String second) {
        return first.compareTo(second);
    }
}
