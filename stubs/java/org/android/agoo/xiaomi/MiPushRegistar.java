package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng's Xiaomi push channel: there is no Xiaomi push service here; the app id and
 * key of the last registration are kept as the channel holds them.
 */
public class MiPushRegistar {
    public static String appId;
    public static String appKey;

    public static void register(Context context, String appId, String appKey) {
        MiPushRegistar.appId = appId;
        MiPushRegistar.appKey = appKey;
    }
}
