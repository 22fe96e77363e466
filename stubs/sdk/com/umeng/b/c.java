// Stand-in for the Umeng update agent (UmengUpdateAgent) under the name the code uses, com.umeng.b.c.
// The newest version on offer is the versionCode in the system property "stub.umeng.update.version" (none by
// default). update() answers, on the main looper, to the listener set at that time: status 0 with a response
// holding that version when it is above the app's own versionCode, else "no update" (status 1).
// showUpdateDialog shows a plain dialog naming the version on offer.
package com.umeng.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static e listener;

    /** update */
    public static void a(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                e l = listener;
                if (l == null) {
                    return;
                }
                f response = new f();
                response.version = Integer.getInteger("stub.umeng.update.version", 0);
                l.a(response.version > ownVersion(context) ? 0 : 1, response);
            }
        });
    }

    private static int ownVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

    /** showUpdateDialog */
    public static void a(Context context, f response) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("版本 " + response.version)
                .setPositiveButton("确定", null).show();
    }
}
