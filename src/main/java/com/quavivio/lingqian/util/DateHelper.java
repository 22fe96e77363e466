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
}
