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
