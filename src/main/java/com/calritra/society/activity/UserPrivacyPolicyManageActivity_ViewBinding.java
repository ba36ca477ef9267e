/*
 * Connects the privacy-policy page's two buttons to the activity's single onClick, which tells
 * them apart by the view it is given. The constructor finds both views in source and keeps them.
 * unbind must later run exactly once to drop the listeners and the target reference.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

/**
 * Routes the two buttons of UserPrivacyPolicyManageActivity to its onClick. No fields are set.
 */
public class UserPrivacyPolicyManageActivity_ViewBinding implements Unbinder {
  private UserPrivacyPolicyManageActivity target;

  private View cancelUserPrivacyPolicyView;

  private View permissionManageView;

  @UiThread
  public UserPrivacyPolicyManageActivity_ViewBinding(final UserPrivacyPolicyManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming "method 'onClick'" if the layout has no view
    // with this id, so a renamed id fails at bind time rather than at the first tap.
    view = Utils.findRequiredView(source, R.id.cancelUserPrivacyPolicy, "method 'onClick'");
    cancelUserPrivacyPolicyView = view;
    // The debouncing listener drops a tap that comes right after another, so a quick double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permissionManage, "method 'onClick'");
    permissionManageView = view;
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
    UserPrivacyPolicyManageActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cancelUserPrivacyPolicyView.setOnClickListener(null);
    cancelUserPrivacyPolicyView = null;
    permissionManageView.setOnClickListener(null);
    permissionManageView = null;
  }
}
