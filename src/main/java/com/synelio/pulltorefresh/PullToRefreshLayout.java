/*
 * Wraps one scrolling child and turns an overscroll drag at its top or bottom into a refresh or
 * load-more call. onInterceptTouchEvent takes the gesture once the finger has moved past the touch
 * slop in a direction where the child cannot scroll further, and onTouchEvent then slides the
 * child by half the drag, capped at the threshold. A release past the threshold shows the header
 * or footer, sets busy and calls the listener. busy blocks every new pull until finishRefresh or
 * finishLoadMore hides the hint and puts the child back.
 */
package com.synelio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view: pulled down at its top past the header's height it refreshes, pulled up
 * at its bottom (when allowed) it loads more; the header or footer says so until the listener's
 * work is finished.
 */
public class PullToRefreshLayout extends FrameLayout {
    private final TextView header;
    private final TextView footer;
    /**
     * Serves both as the hint height and as the pull distance needed: 60 dp, which is 120 px at
     * density 2.
     */
    private final int threshold;
    private final int touchSlop;
    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;
    private float downY;
    /**
     * True from a triggered refresh or load-more until its finish call; while it is set, moves and
     * releases are ignored and the child stays shifted.
     */
    private boolean busy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The hints are added in the constructor, before the layout's XML children, so they are
        // drawn beneath the content and show only where it has moved away.
        header = hint(Gravity.TOP);
        footer = hint(Gravity.BOTTOM);
    }

    private TextView hint(int gravity) {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(GONE);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return hint;
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        finish(header);
    }

    public void finishLoadMore() {
        finish(footer);
    }

    private void finish(TextView hint) {
        hint.setVisibility(GONE);
        content().setTranslationY(0);
        busy = false;
    }

    /** The scrolling view this layout wraps: the one child it did not add itself. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                return getChildAt(i);
            }
        }
        return header;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !busy) {
            // A positive dy is a pull down and is taken only when the child is already at its top;
            // a pull up is taken only when loading more is allowed and the child is at its bottom.
            float dy = event.getY() - downY;
            return dy > touchSlop && !content().canScrollVertically(-1)
                    || canLoadMore && dy < -touchSlop && !content().canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_MOVE && !busy) {
            // Half the drag, clamped: with a threshold of 120, a 300 px pull gives 150, which is
            // shown as 120.
            content().setTranslationY(Math.max(-threshold, Math.min(threshold, dy / 2)));
        } else if (event.getAction() == MotionEvent.ACTION_UP && !busy) {
            // Tested on the unclamped half drag, so a 240 px pull down (120 ≥ 120) refreshes and
            // leaves the child shifted by the threshold, which uncovers the header.
            if (dy / 2 >= threshold && refreshListener != null) {
                busy = true;
                header.setText("正在刷新...");
                header.setVisibility(VISIBLE);
                refreshListener.refresh();
            } else if (canLoadMore && -dy / 2 >= threshold && refreshListener != null) {
                busy = true;
                footer.setText("正在加载...");
                footer.setVisibility(VISIBLE);
                refreshListener.loadMore();
            } else {
                content().setTranslationY(0);
            }
        }
        return true;
    }
}
