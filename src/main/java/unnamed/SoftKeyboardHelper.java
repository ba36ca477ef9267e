/*
 * Detects the soft keyboard by watching the visible window height of an activity's content view.
 * init records the status bar height and hooks a global layout listener. On each layout pass, the
 * visible display frame is compared with the root view height. When the visible height changes,
 * the helper either resizes the content view or tells a KeyboardListener whether the keyboard was
 * shown, with its height, or hidden. init must run before removeViewTreeGlobalLayoutListener,
 * which needs the content view that init finds.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.synelio.base.utils.ScreenUtils;

public class SoftKeyboardHelper {
    private boolean fullScreenMode = false;
    private int statusBarHeight;
    private View contentView;
    private int initialHeight;
    /**
     * Cleared after the first layout pass, which stores the content view's height as initialHeight
     * so it can be restored later.
     */
    private boolean firstLayout=true;
    /**
     * Starts at 0, so the first check always sees a change and is evaluated. Later passes act only
     * when the visible height changes, so repeated layouts at the same height fire no callback.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardListener keyboardListener=null;
    private AppCompatActivity activity=null;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(firstLayout){
                initialHeight =contentView.getHeight();
                firstLayout=false;
            }
            checkKeyboardState();
        }
    };

    public void init(AppCompatActivity activity,KeyboardListener listener) {
        this.statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        this.keyboardListener = listener;
        this.activity = activity;
        attachToActivity(activity);
    }

    private void attachToActivity(AppCompatActivity activity) {
        // The first child of android.R.id.content is the activity's own layout root. Its layout
        // params are cast to FrameLayout.LayoutParams because its parent is that FrameLayout.
        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public void removeViewTreeGlobalLayoutListener() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboardState() {
        int usableHeightNow = getVisibleHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            if (fullScreenMode) {
                // A gap larger than a quarter of the root height counts as a keyboard. Smaller
                // gaps, such as the status and navigation bars, do not.
                if (heightDifference > (rootViewHeight / 4)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // rootViewHeight - heightDifference equals the visible height, so the
                        // content is sized to the area above the keyboard, plus the status bar
                        // height from KitKat on.
                        contentLayoutParams.height = rootViewHeight - heightDifference+statusBarHeight;
                    } else {
                        contentLayoutParams.height = rootViewHeight - heightDifference;
                    }
                } else {
                    contentLayoutParams.height = initialHeight;
                }
                // 重绘layout
                contentView.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }else {
                if (heightDifference > (rootViewHeight / 4)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // For example, a root of 1920 and a visible height of 1000 give a gap of
                        // 920, which is over the 480 threshold. With a 60 px status bar and a 0 px
                        // navigation bar, the listener receives 860.
                        int adjustedHeightDifference = heightDifference - statusBarHeight;
                        if (keyboardListener != null) {
                            // 键盘高度 = adjustedHeightDifference - 虚拟功能键高度(老式虚拟按键栏,NavigationBar)
                            int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(activity);
                            keyboardListener.onKeyboardShown(activity.getCurrentFocus(), adjustedHeightDifference - navigationBarHeight);
                        }
                    } else {
                        int adjustedHeightDifference = heightDifference - statusBarHeight;
                        if (keyboardListener != null) {
                            // 键盘高度 = adjustedHeightDifference - 虚拟功能键高度(老式虚拟按键栏,NavigationBar)
                            int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(activity);
                            keyboardListener.onKeyboardShown(activity.getCurrentFocus(), adjustedHeightDifference - navigationBarHeight);
                        }
                    }
                } else {
                    if (keyboardListener != null) {
                         keyboardListener.onKeyboardHidden();
                    }
                }
                usableHeightPrevious = usableHeightNow;
            }
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame is the part of the window not covered by system bars or the keyboard,
        // so its height shrinks while the keyboard is up.
        return r.bottom-r.top;
    }

    public interface KeyboardListener{
        /**
         * 键盘显示时被触发
         * @param focusView       获取焦点的控件
         * @param keyboardHeight  键盘高度
         */
        void onKeyboardShown(View focusView,int keyboardHeight);

        /**
         * 键盘收起时被触发
         */
        void onKeyboardHidden();
    }
}
