/*
 * Connects PrimarySubFragment's view fields to views found by id under a given root view, and
 * clears them again. The constructor fills thirteen fields. Each field goes through
 * Utils.findRequiredViewAsType, which fails with an error naming the field if the id is missing or
 * the view has the wrong type. unbind sets the same thirteen fields and its own target reference
 * to null, and only one unbind call per binding is allowed.
 */
package com.calritra.society.fragment.primary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;
import com.synelio.banner.MZBannerView;
import com.synelio.base.component.HVComponent.view.NBPIHorizontalScrollView;
import com.synelio.pulltorefresh.PullToRefreshLayout;

public class PrimarySubFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private PrimarySubFragment target;

  /**
   * Must run on the UI thread, after the layout containing these ids has been inflated into
   * source.
   */
  @UiThread
  public PrimarySubFragment_ViewBinding(PrimarySubFragment target, View source) {
    this.target = target;

    // The quoted string only labels the field in the error raised when the lookup fails.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshLayout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.mzBannerView = Utils.findRequiredViewAsType(source, R.id.MzBannerView, "field 'mzBannerView'", MZBannerView.class);
    target.bannerArea = Utils.findRequiredViewAsType(source, R.id.bannerArea, "field 'bannerArea'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.HScrollView = Utils.findRequiredViewAsType(source, R.id.HScrollView, "field 'HScrollView'", NBPIHorizontalScrollView.class);
    target.HScrollViewContainer = Utils.findRequiredViewAsType(source, R.id.HScrollViewContainer, "field 'HScrollViewContainer'", LinearLayout.class);
    target.TagClickScrollView = Utils.findRequiredViewAsType(source, R.id.TagClickScrollView, "field 'TagClickScrollView'", NBPIHorizontalScrollView.class);
    target.TagClickScrollViewContainer = Utils.findRequiredViewAsType(source, R.id.TagClickScrollViewContainer, "field 'TagClickScrollViewContainer'", LinearLayout.class);
    target.bannerIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.bannerIndicatorContainer, "field 'bannerIndicatorContainer'", LinearLayout.class);
    target.indictorTip = Utils.findRequiredViewAsType(source, R.id.indictorTip, "field 'indictorTip'", TextView.class);
    target.ll_no_news = Utils.findRequiredViewAsType(source, R.id.ll_no_news, "field 'll_no_news'", LinearLayout.class);
    target.primaryNewsFlagContainer = Utils.findRequiredViewAsType(source, R.id.primary_news_flag_container, "field 'primaryNewsFlagContainer'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrimarySubFragment target = this.target;
    // A second unbind finds target already null and throws, instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be released while the fragment object itself
    // lives on.
    target.pullToRefreshLayout = null;
    target.mzBannerView = null;
    target.bannerArea = null;
    target.recyclerView = null;
    target.HScrollView = null;
    target.HScrollViewContainer = null;
    target.TagClickScrollView = null;
    target.TagClickScrollViewContainer = null;
    target.bannerIndicatorContainer = null;
    target.indictorTip = null;
    target.ll_no_news = null;
    target.primaryNewsFlagContainer = null;
    target.nestedScrollView = null;
  }
}
