/*
 * Binds AllSearchActivity's ten @BindView fields to the views in the given source with
 * ButterKnife. Clicks on the clear-history row go through a debouncing listener to the activity's
 * onClick. Every lookup is required, so the source tree must hold all these ids. unbind then nulls
 * each field and detaches the listener, and calling it a second time throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;
import com.calritra.society.widget.FlowViewGroup;
import com.synelio.pulltorefresh.PullToRefreshLayout;

public class AllSearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks the bindings as already cleared.
   */
  private AllSearchActivity target;

  /**
   * Only the clear-history row gets a listener here; the hot and recent chips get their own
   * listeners in the activity.
   */
  private View viewLlClearHistory;

  @UiThread
  public AllSearchActivity_ViewBinding(final AllSearchActivity target, View source) {
    this.target = target;

    View view;
    target.ll_nosearch = Utils.findRequiredViewAsType(source, R.id.ll_nosearch, "field 'll_nosearch'", LinearLayout.class);
    target.tv_search_what = Utils.findRequiredViewAsType(source, R.id.tv_search_what, "field 'tv_search_what'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.ptrl_search = Utils.findRequiredViewAsType(source, R.id.ptrl_search, "field 'ptrl_search'", PullToRefreshLayout.class);
    target.rcl_search = Utils.findRequiredViewAsType(source, R.id.rcl_search, "field 'rcl_search'", RecyclerView.class);
    target.ll_hot_block = Utils.findRequiredViewAsType(source, R.id.ll_hot_block, "field 'll_hot_block'", LinearLayout.class);
    target.flow_hot_block = Utils.findRequiredViewAsType(source, R.id.flow_hot_block, "field 'flow_hot_block'", FlowViewGroup.class);
    target.ll_nearly_search = Utils.findRequiredViewAsType(source, R.id.ll_nearly_search, "field 'll_nearly_search'", LinearLayout.class);
    target.flow_nearly_search = Utils.findRequiredViewAsType(source, R.id.flow_nearly_search, "field 'flow_nearly_search'", FlowViewGroup.class);
    // Looked up once as a plain View and then cast, so one reference is both the field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.ll_clear_history, "field 'll_clear_history' and method 'onClick'");
    target.ll_clear_history = Utils.castView(view, R.id.ll_clear_history, "field 'll_clear_history'", LinearLayout.class);
    viewLlClearHistory = view;
    // This listener filters repeated clicks, and the activity's onClick also checks
    // MethodFlagCache before acting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSearchActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_nosearch = null;
    target.tv_search_what = null;
    target.nestedScrollView = null;
    target.ptrl_search = null;
    target.rcl_search = null;
    target.ll_hot_block = null;
    target.flow_hot_block = null;
    target.ll_nearly_search = null;
    target.flow_nearly_search = null;
    target.ll_clear_history = null;

    // Removing the listener releases the callback that holds the activity.
    viewLlClearHistory.setOnClickListener(null);
    viewLlClearHistory = null;
  }
}
