package org.android.agoo.mezu;

import android.content.Context;

/**
 * Stand-in for Umeng's Meizu push channel: there is no Meizu push service here.
 */
public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
    }
}
