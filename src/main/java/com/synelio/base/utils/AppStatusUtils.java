/*
 * Decides whether an activity may keep a fixed orientation. When it may not, fixOrientation clears
 * the orientation stored in the activity's ActivityInfo through reflection.
 * isEnableFixedScreenOrientation is the check and fixOrientation is the change.
 */
package com.synelio.base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" when a translucent
 * activity asks for a fixed orientation. Such an activity gets no fixed orientation there.
 */
public class AppStatusUtils {

    public static boolean isEnableFixedScreenOrientation(Activity activity) {
        // True on every release except 8.0 (API 26); on 8.0, true only when the theme is not
        // translucent.
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity);
    }

    /**
     * Clears the orientation the manifest asks for, so creating the activity does not throw.
     */
    public static void fixOrientation(Activity activity) {
        try {
            // Reaches Activity's private mActivityInfo field. Any failure, such as the field being
            // absent, is caught and only logged, and the orientation stays as it was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogUtils.d("AppStatusUtils", "fixOrientation", e);
        }
    }

    private static boolean isTranslucent(Activity activity) {
        // Reads windowIsTranslucent from the activity's theme, using false when it is unset; the
        // TypedArray is recycled after the single read.
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = array.getBoolean(0, false);
        array.recycle();
        return translucent;
    }
}
