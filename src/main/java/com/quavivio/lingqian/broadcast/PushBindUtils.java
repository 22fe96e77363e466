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
     * Returns null for a null context or key, an unknown package, a missing meta-data bundle or a
     * missing key.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            // 128 is PackageManager.GET_META_DATA; without it, ai.metaData is null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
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

    /**
     * Stores "ok" or "not" under bind_flag; commit writes synchronously.
     */
    public static void saveBindFlag(Context paramContext, boolean paramBoolean) {
        String str = "not";
        if (paramBoolean) {
            str = "ok";
        }
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
        localEditor.putString("bind_flag", str);
        localEditor.commit();
    }
}
