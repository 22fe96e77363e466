/*
 * Reads string meta-data from the app's manifest and stores the push binding result in the default
 * shared preferences, under bind_flag as "ok" or "not".
 */
package com.quavivio.lingqian.broadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class PushBindUtils {
    public static String lastValue = "";

    /**
     * Returns null in any of these cases: a null context or key, an unknown package, no meta-data
     * block, an absent key, or a value that is not a string. Bundle.getString yields null for a
     * value such as a number declared with android:value.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            // Without GET_META_DATA, ai.metaData is null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (ai != null) {
                bundle = ai.metaData;
            }
            if (bundle != null) {
                return bundle.getString(key);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveBindFlag(Context context, boolean bound) {
        String flag = "not";
        if (bound) {
            flag = "ok";
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("bind_flag", flag);
        // commit writes synchronously, so the flag is stored when this returns.
        editor.commit();
    }
}
