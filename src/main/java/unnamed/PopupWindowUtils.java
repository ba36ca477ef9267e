/*
 * Builds a full-width, content-height PopupWindow around the given view; callers position and show
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup windows over the page: focusable, closed by a tap outside or the back key, on a dimmed
 * background.
 */
public class PopupWindowUtils {

    public static PopupWindow createPopupWindow(Context context, View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0x66 is the alpha, so this is black at about 40% opacity.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
