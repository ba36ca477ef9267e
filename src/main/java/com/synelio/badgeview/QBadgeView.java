/*
 * Builds a pill-shaped TextView badge in code and attaches it over a target view by wrapping the
 * target in a BadgeContainer. The badge starts hidden; setBadgeNumber shows or hides it.
 * setBadgeGravity moves it only once bindTarget has given it FrameLayout params. Every chained
 * call returns the badge itself.
 */
package com.synelio.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red round badge with a white number. bindTarget puts the target in a frame of its own (in the
 * target's place and with its layout) and the badge over it; binding another badge to the same
 * target replaces the one there.
 */
public class QBadgeView extends TextView implements Badge {

    /** The frame bindTarget puts around a target. */
    static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    public QBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // A 9 dp radius on an 18 dp minimum height rounds the ends fully, so a single digit draws
        // as a circle and longer text draws as a pill.
        background.setCornerRadius(9 * density);
        background.setColor(Color.parseColor("#FF3B30"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        // Stays hidden until setBadgeNumber gets a number above 0.
        setVisibility(GONE);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        BadgeContainer container;
        // A target that is already wrapped keeps its frame; old badges are dropped so that only
        // this one shows.
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            // Walks backwards so that removing a child doesn't shift the indexes still to be
            // visited.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            container = new BadgeContainer(getContext());
            // The index and params are read before removeView, so the container can take the
            // target's exact slot and layout in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            // Inside the frame the target keeps only its width and height; the params specific to
            // the parent go to the container.
            container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            parent.addView(container, index, params);
        }
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        // For example, 120 shows "99+" and 7 shows "7"; 0 or a negative number hides the badge.
        setText(badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
        setVisibility(badgeNumber > 0 ? VISIBLE : GONE);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // getLayoutParams is null before bindTarget, and in that case the gravity is not stored,
        // so bindTarget has to come first.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.gravity = gravity;
            setLayoutParams(params);
        }
        return this;
    }
}
