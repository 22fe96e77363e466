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

    /**
     * "yyyy-MM-dd HH:mm" of a millisecond time (the SMS import screens cut it by position).
     */
    public String formatTimestamp(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(millis));
    }

    /** The current time as formatTimestamp writes it. */
    public String currentDateTime() {
        return formatTimestamp(System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public String currentDate() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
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

    /** "yyyy-MM" of the month after the given "yyyy-MM", e.g. "2024-12" gives "2025-01". */
    public String getNextMonth(String month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)), 1);
        return calendar.get(java.util.Calendar.YEAR) + "-" + CommonUtils.padTwoDigits(calendar.get(java.util.Calendar.MONTH) + 1);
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
}
