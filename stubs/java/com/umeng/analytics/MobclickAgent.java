package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK: there is no analytics service here, so page and profile
 * events go nowhere; the signed-in profile is kept (profileId) as the SDK keeps it for the events
 * that follow, until the sign-off.
 */
public class MobclickAgent {
    /** The account of the last sign-in, null before one and after the sign-off. */
    public static volatile String profileId;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
        profileId = userId;
    }

    /**
     * The provider is dropped in this stub; Umeng records it with the sign-in.
     */
    public static void onProfileSignIn(String provider, String userId) {
        profileId = userId;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }
}
