/*
 * Static helpers for screen measures in pixels: the status bar height, dp-to-px conversion, and
 * the display size.
 */
package com.synelio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, and in that case the
        // method returns 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25
        // + 0.5 = 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreentSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
