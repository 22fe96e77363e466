// Stand-in for the Umeng analytics agent com.umeng.analytics.MobclickAgent (same agent as com.umeng.a.a_2).
package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.a_2;

public class MobclickAgent {
    public static void onPause(Context context) {
        a_2.a(context);
    }

    public static void onResume(Context context) {
        a_2.b(context);
    }

    public static void onEvent(Context context, String eventId) {
        a_2.a(context, eventId);
    }
}
