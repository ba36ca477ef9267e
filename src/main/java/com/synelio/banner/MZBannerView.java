/*
 * A FrameLayout that holds a ViewPager and a row of dots. setPages copies the data, rebuilds the
 * dots, and installs an adapter that, when looping, reports a thousand copies of the data and maps
 * each position back with modulo. start and pause drive a main-thread Handler that moves on one
 * page every DELAY ms. The pager's page-change hook turns raw positions into data indexes for the
 * dots and for the registered listeners.
 */
package com.synelio.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synelio.banner.holder.MZHolderCreator;
import com.synelio.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages made by a holder, turned every few seconds while started, looping past the last
 * page when it may, with a dot a page unless the caller draws its own. Listeners get the page's
 * index in the data.
 */
public class MZBannerView<T> extends FrameLayout {
    private static final int DELAY = 3000;
    /**
     * How many times the data repeats when looping. The pager starts in the middle, so swiping
     * either way has room.
     */
    private static final int LOOP_PAGES = 1000;

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private MZHolderCreator creator;
    private BannerPageClickListener clickListener;
    private boolean canLoop = true;
    private boolean playing;

    /**
     * A self-reposting runnable: each run moves on one page and posts itself again, so it keeps
     * ticking until pause removes it or playing turns false.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn, so the chain stops without
            // reposting, and start has to be called again to resume.
            if (playing && data.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps to item 0 at the adapter's end. With 3 pages and no looping, item 2 goes
                // back to 0. With looping there are 3000 items, so the end is rarely reached.
                viewPager.setCurrentItem(next < viewPager.getAdapter().getCount() ? next : 0, true);
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    // Position 1501 with 3 pages is data index 1501 % 3 = 1, so the second dot
                    // lights.
                    indicator.getChildAt(i).setAlpha(i == position % data.size() ? 1f : 0.4f);
                }
                for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
                    listener.onPageSelected(position % data.size());
                }
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setPages(List<T> pages, MZHolderCreator creator) {
        // a copy: the caller refills its list off the main thread before it calls here again
        this.data = new ArrayList<>(pages);
        this.creator = creator;
        indicator.removeAllViews();
        // Dots are 6 dp squares with half a dot's gap on either side and one dot's space below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(Color.WHITE);
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, size);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Looping needs at least two pages. Three pages give 3000 items, while a single
                // page gives one item and no swiping past it.
                return canLoop && data.size() > 1 ? data.size() * LOOP_PAGES : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps the virtual position to the data index. A new holder and view are made for
                // each page instantiated, and nothing is recycled.
                final int index = position % data.size();
                MZViewHolder holder = MZBannerView.this.creator.createViewHolder();
                View view = holder.createView(getContext());
                holder.onBind(getContext(), index, data.get(index));
                // The click reports the data index captured when the page was made.
                view.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onPageClick(v, index);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts in the middle of the virtual range, for example 3 × 1000 / 2 = 1500. Since size ×
        // 500 is always a multiple of size, this is data index 0. Without looping it starts at 0.
        // The jump is not animated.
        viewPager.setCurrentItem(canLoop && pages.size() > 1 ? pages.size() * LOOP_PAGES / 2 : 0, false);
    }

    public void start() {
        // pause first clears any posted turn, so calling start twice never leaves two chains
        // running.
        pause();
        playing = true;
        // The first turn waits a full DELAY.
        handler.postDelayed(turn, DELAY);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(turn);
    }
}
