package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng's Xiaomi push channel: there is no Xiaomi push service here.
 */
public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
