// Stand-in for the Umeng update agent (UmengUpdateAgent) under the name the code uses, com.umeng.b.c.
// update() answers, on the main looper, "no update" (status 1) to the listener set at that time.
package com.umeng.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static e listener;

    /** update */
    public static void a(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                e l = listener;
                if (l != null) {
                    l.a(1, null);
                }
            }
        });
    }

    /** setUpdateAutoPopup */
    public static void a(boolean autoPopup) {
    }

    /** setUpdateOnlyWifi */
    public static void b(boolean onlyWifi) {
    }

    /** setUpdateListener */
    public static void a(e updateListener) {
        listener = updateListener;
    }

    /** showUpdateDialog: there is never an update to show */
    public static void a(Context context, f response) {
    }
}
