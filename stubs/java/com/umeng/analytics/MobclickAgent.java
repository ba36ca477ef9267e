package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK: there is no analytics service here, so page and profile
 * events go nowhere.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }
}
