// Stand-in for the Umeng analytics agent (MobclickAgent) under the name the code uses, com.umeng.a.a_2.
// Reporting does nothing; online config parameters come from system properties "stub.umeng.<key>" (default "").
package com.umeng.a;

import android.content.Context;

public class a_2 {
    /** onPause */
    public static void a(Context context) {
    }

    /** onResume */
    public static void b(Context context) {
    }

    /** updateOnlineConfig */
    public static void c(Context context) {
    }

    /** onEvent */
    public static void a(Context context, String eventId) {
    }

    /** getConfigParams */
    public static String b(Context context, String key) {
        return System.getProperty("stub.umeng." + key, "");
    }
}
