package com.quavivio.lingqian.util;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * The served-people counter: base people on the start time, then on average (minStep + maxStep)
 * / 2 more each day; when live, the view gains a random minStep..maxStep every interval ms.
 */
public class TimeCounter {
    private long count;
    private long increment;

    public void updateCounter(final TextView view, Context context, final int interval, String startTime, final int minStep, final int maxStep, int base, boolean live) {
        long start = 0;
        try {
            start = new SimpleDateFormat("yyyyMMddHHmmss").parse(startTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long days = Math.max(0, (System.currentTimeMillis() - start) / 86400000L);
        count = base + days * (minStep + maxStep) / 2;
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        long last = Long.parseLong(prefs.getString("time_counter_last", "" + count));
        increment = count - last;
        prefs.putString("time_counter_last", "" + count);
        view.setText("" + count);
        if (live) {
            final Handler handler = new Handler();
            final Random random = new Random();
            handler.postDelayed(new Runnable() {
                public void run() {
                    count += minStep + random.nextInt(maxStep - minStep + 1);
                    view.setText("" + count);
                    handler.postDelayed(this, interval);
                }
            }, interval);
        }
    }

    /**
     * How many people were added since the counter was last shown.
     */
    public Long getIncrement() {
        return increment;
    }
}
