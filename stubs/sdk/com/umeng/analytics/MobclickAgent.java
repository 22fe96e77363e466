// Stand-in for the Umeng analytics agent com.umeng.analytics.MobclickAgent. c and b(context, key) keep the
// short names the code calls them by.
// Reporting does nothing; online config parameters come from system properties "stub.umeng.<key>" (default "").
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /** asks for the online config parameters */
    public static void c(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** the online config parameter under key */
    public static String b(Context context, String key) {
        return System.getProperty("stub.umeng." + key, "");
    }
}
