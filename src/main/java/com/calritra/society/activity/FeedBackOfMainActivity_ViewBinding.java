/*
 * ButterKnife view binding for FeedBackOfMainActivity. The constructor assigns ll_myfeed and
 * rl_myfeed from source and attaches no click listeners. unbind nulls both fields and throws if it
 * is called again.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class FeedBackOfMainActivity_ViewBinding implements Unbinder {
  private FeedBackOfMainActivity target;

  @UiThread
  public FeedBackOfMainActivity_ViewBinding(FeedBackOfMainActivity target, View source) {
    this.target = target;

    target.ll_myfeed = Utils.findRequiredViewAsType(source, R.id.ll_myfeed, "field 'll_myfeed'", LinearLayout.class);
    target.rl_myfeed = Utils.findRequiredViewAsType(source, R.id.rl_myfeed, "field 'rl_myfeed'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackOfMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated unbind fails on the null check.
    this.target = null;

    target.ll_myfeed = null;
    target.rl_myfeed = null;
  }
}
