package org.android.agoo.mezu;

import android.content.Context;

/**
 * Stand-in for Umeng's Meizu push channel: there is no Meizu push service here; the app id and key
 * of the last registration are kept as the channel holds them.
 */
public class MeizuRegister {
    public static String appId;
    public static String appKey;

    public static void register(Context context, String appId, String appKey) {
        MeizuRegister.appId = appId;
        MeizuRegister.appKey = appKey;
    }
}
