/*
 * Connects CommonWebActivity's annotated fields to views in a layout and sends clicks on four
 * views to its onClick. The constructor looks up each required view by id, casts it to the field's
 * type, and keeps the clickable views so unbind can detach their listeners. unbind clears the
 * activity's fields and listeners; a second call throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class CommonWebActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses null as the sign that the bindings were already cleared.
   */
  private CommonWebActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View collectView;
  private View shareView;
  private View tvIntoView;
  private View imgCommonwebView;

  @UiThread
  public CommonWebActivity_ViewBinding(final CommonWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // description string names the field in that error.
    target.edt_into = Utils.findRequiredViewAsType(source, R.id.edt_into, "field 'edt_into'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.web_collect, "field 'web_collect' and method 'onClick'");
    target.web_collect = Utils.castView(view, R.id.web_collect, "field 'web_collect'", TextView.class);
    collectView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before target.onClick runs, in
    // addition to the activity's own MethodFlagCache check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_share, "field 'web_share' and method 'onClick'");
    target.web_share = Utils.castView(view, R.id.web_share, "field 'web_share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shareCommentCollectContainer = Utils.findRequiredViewAsType(source, R.id.shareCommentCollectContainer, "field 'shareCommentCollectContainer'", RelativeLayout.class);
    target.common_webview = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'common_webview'", FrameLayout.class);
    target.emptyPlaceHolder = Utils.findRequiredView(source, R.id.emptyPlaceHolder, "field 'emptyPlaceHolder'");
    // tv_into and img_commonweb have no field in the activity; they are looked up only to attach
    // the click handler.
    view = Utils.findRequiredView(source, R.id.tv_into, "method 'onClick'");
    tvIntoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_commonweb, "method 'onClick'");
    imgCommonwebView = view;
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
    CommonWebActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_into = null;
    target.web_collect = null;
    target.web_share = null;
    target.shareCommentCollectContainer = null;
    target.common_webview = null;
    target.emptyPlaceHolder = null;

    // Removing the listeners drops their reference to the activity captured in the anonymous click
    // classes.
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    tvIntoView.setOnClickListener(null);
    tvIntoView = null;
    imgCommonwebView.setOnClickListener(null);
    imgCommonwebView = null;
  }
}
