/*
 * Binds the advertising page's views to fields of AdvertsingPageActivity with ButterKnife. Clicks
 * on the image and on the ll_advetsingpage container both go to the activity's OnClik through
 * debouncing listeners. The constructor does every lookup and wires every listener at once. unbind
 * undoes this and may run only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class AdvertsingPageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks the bindings as already cleared.
   */
  private AdvertsingPageActivity target;

  /**
   * Kept only so unbind can detach the click listener from the image view.
   */
  private View viewImgAdvetsingpage;

  private View viewLlAdvetsingpage;

  @UiThread
  public AdvertsingPageActivity_ViewBinding(final AdvertsingPageActivity target, View source) {
    this.target = target;

    View view;
    target.tv_advetsingpage = Utils.findRequiredViewAsType(source, R.id.tv_advetsingpage, "field 'tv_advetsingpage'", TextView.class);
    // The view is found once and then cast, so one reference serves as both the field value and
    // the click source.
    view = Utils.findRequiredView(source, R.id.img_advetsingpage, "field 'img_adversingpage' and method 'OnClik'");
    target.img_adversingpage = Utils.castView(view, R.id.img_advetsingpage, "field 'img_adversingpage'", ImageView.class);
    viewImgAdvetsingpage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClik(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_advetsingpage, "method 'OnClik'");
    viewLlAdvetsingpage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClik(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertsingPageActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_advetsingpage = null;
    target.img_adversingpage = null;

    // Removing the listeners stops the views from holding callbacks that reference the activity.
    viewImgAdvetsingpage.setOnClickListener(null);
    viewImgAdvetsingpage = null;
    viewLlAdvetsingpage.setOnClickListener(null);
    viewLlAdvetsingpage = null;
  }
}
