/*
 * Horizontal scroll view that passes each scroll position change on to at most one optional
 * listener, after the superclass has handled it. The cascade fragment registers a listener that
 * logs the horizontal offset, and passes null on destroy to remove it.
 */
package com.synelio.base.component.HVComponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class NBPIHorizontalScrollView extends HorizontalScrollView {

    /**
     * Null means changes are not forwarded; setting a new listener replaces the old one.
     */
    private ScrollListener scrollListener = null;

    public NBPIHorizontalScrollView(Context context) {
        super(context);
    }

    public NBPIHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取 HScroll scrollView 的位置
     *
     * @param scrollListener
     */
    public void setScrollListener(ScrollListener scrollListener) {

        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // The view's own scroll listeners hear each change; this listener only once it is set.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * Receives the new and previous scroll offsets in pixels.
     */
    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
