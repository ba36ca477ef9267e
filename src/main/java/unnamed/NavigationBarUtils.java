/*
 * Looks up the platform's navigation_bar_height dimension by name and returns it in pixels, or 0
 * when the resource is absent.
 */
package unnamed;

import android.app.Activity;

public class NavigationBarUtils {

    public static int getNavigationBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
