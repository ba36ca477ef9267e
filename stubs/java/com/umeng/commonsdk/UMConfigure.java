package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK: init only records that it ran.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean isInit = false;

    /**
     * Every argument is ignored in this stub, while Umeng's init starts its SDK with the app key
     * and channel.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        isInit = true;
    }
}
