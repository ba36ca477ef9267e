/*
 * Lays a content child out at full width with the menu children beside it, and reveals the menu by
 * scrolling the whole layout sideways. dispatchTouchEvent sees every gesture before the children
 * do: on touch down it closes another open row, it turns a mostly sideways move past the touch
 * slop into a drag, and on release it animates the row open or closed. The static viewCache holds
 * the one open row; smoothExpand sets it, and smoothClose or detaching clears it. onMeasure fills
 * in menuWidth, which both clamps the scroll and sets the release threshold.
 */
package com.synelio.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row with a menu behind it: the first child is the row's content (full width), the others
 * are menu items laid beside it, on the right (leftSwipe, the default) or on the left. A sideways
 * drag moves the row; let go past half the menu's width it opens, else it closes. One row is open
 * at a time (getViewCache); with ios (the default), a touch elsewhere while a row is open only
 * closes it, and a tap on an open row's content closes it instead of clicking. swipeEnable=false
 * keeps the row still. Padding is not supported.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Static, so it is shared by every row in the process and points at whichever row expanded
     * last.
     */
    private static SwipeMenuLayout viewCache;

    private final int touchSlop;
    private final boolean swipeEnable;
    private final boolean ios;
    private final boolean leftSwipe;
    /**
     * The sum of the menu children's widths from the last measure; the scroll range is
     * 0..menuWidth, or -menuWidth..0 for a menu on the left.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /** The current gesture only closes the open row. */
    private boolean blocked;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // this module's R gives its attrs as 0x7f02..., the numbers of the build it came from; aapt makes
        // attr the first type (0x7f01...), so they are read by the numbers this build gives them
        TypedArray a = context.obtainStyledAttributes(attrs, com.calritra.society.R.styleable.SwipeMenuLayout);
        swipeEnable = a.getBoolean(com.calritra.society.R.styleable.SwipeMenuLayout_swipeEnable, true);
        ios = a.getBoolean(com.calritra.society.R.styleable.SwipeMenuLayout_ios, true);
        leftSwipe = a.getBoolean(com.calritra.society.R.styleable.SwipeMenuLayout_leftSwipe, true);
        a.recycle();
    }

    /** The open row, or null when none is open. */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the content keeps its own width, and the row takes that width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
        } else {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        }
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A fixed layout width is used exactly, while match_parent or wrap_content lets the
            // menu take the width it wants; every menu is given the content's height.
            int menuSpec = menu.getLayoutParams().width >= 0
                    ? MeasureSpec.makeMeasureSpec(menu.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Menus run rightwards from the content's right edge, or leftwards from 0: with content
        // 1080 and menus of 80 and 120, leftSwipe gives [1080,1160] and [1160,1280], otherwise
        // [-80,0] and [-200,-80].
        int x = leftSwipe ? content.getMeasuredWidth() : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (!leftSwipe) {
                x -= menu.getMeasuredWidth();
            }
            menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
            if (leftSwipe) {
                x += menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                blocked = false;
                downX = lastX = event.getRawX();
                downY = event.getRawY();
                // A touch on another row closes the open one; with ios the whole gesture is then
                // consumed, so this row neither drags nor clicks.
                if (viewCache != null && viewCache != this) {
                    viewCache.smoothClose();
                    blocked = ios;
                }
                if (blocked) {
                    return true;
                }
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                if (swipeEnable && !dragging && Math.abs(event.getRawX() - downX) > touchSlop
                        && Math.abs(event.getRawX() - downX) > Math.abs(event.getRawY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left lowers raw x and raises scrollX: going from lastX 500
                    // to 470 adds 30, which moves the content left to uncover a right-hand menu.
                    scrollTo(clamp(getScrollX() - (int) (event.getRawX() - lastX)), 0);
                    lastX = event.getRawX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    return true;
                }
                if (dragging) {
                    // With menuWidth 200, a release past 100 px opens the row, and anything less
                    // closes it.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragging) {
            return true;
        }
        // a tap on an open row's content closes it instead of clicking the content
        if (event.getActionMasked() == MotionEvent.ACTION_UP && ios && getScrollX() != 0 && onContent(event)) {
            smoothClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every gesture, so that the row still receives the moves and the release when no
        // child takes the touch down.
        return true;
    }

    private boolean onContent(MotionEvent event) {
        // x is made relative to the content by adding the scroll: with the row open by 200 and
        // content width 1080, a tap at 900 gives 1100, which is on the menu, so the menu still
        // gets its click.
        float x = event.getX() + getScrollX();
        return x >= 0 && x < getChildAt(0).getWidth();
    }

    private int clamp(int scrollX) {
        return leftSwipe ? Math.max(0, Math.min(menuWidth, scrollX)) : Math.max(-menuWidth, Math.min(0, scrollX));
    }

    /** Opens the menu, closing any other open row. */
    public void smoothExpand() {
        if (viewCache != null && viewCache != this) {
            viewCache.smoothClose();
        }
        viewCache = this;
        smoothScrollTo(leftSwipe ? menuWidth : -menuWidth);
    }

    /** Closes the menu. */
    public void smoothClose() {
        if (viewCache == this) {
            viewCache = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int scrollX) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current scroll, so a half-dragged row finishes from where the finger
        // left it, taking 250 ms each way.
        animator = ValueAnimator.ofInt(getScrollX(), scrollX).setDuration(250);
        animator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // a row leaving the list (removed or recycled) comes back closed
        if (viewCache == this) {
            viewCache = null;
        }
        // A running animation is stopped first, or its updates would scroll the row away from 0
        // again after the reset below.
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
