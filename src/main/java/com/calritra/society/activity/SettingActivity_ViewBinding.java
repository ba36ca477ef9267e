/*
 * Connects a SettingActivity to the views of its layout: the constructor looks up eight views that
 * it stores into the activity's fields and attaches click listeners to nine views. Every one of
 * those listeners forwards to the single target.onClick, which has to tell the views apart by id.
 * The constructor must run on the UI thread with the activity's view hierarchy as source. unbind
 * then undoes both kinds of binding, and it may be called only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here is how unbind detects that the bindings were already
   * cleared.
   */
  private SettingActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can detach its listener, even for views
   * that have no matching field in the activity.
   */
  private View safesetView;

  private View msgtipView;

  private View pushInfomationView;

  private View unsubscribeView;

  private View logOutView;

  private View aboutUsView;

  private View clearCacheView;

  private View quickLoginView;

  private View agreementManagerView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, using the description string in
    // the message; castView then checks that the found view is a RelativeLayout before storing it.
    view = Utils.findRequiredView(source, R.id.setting_layout_msgtip, "field 'RL_msgtip' and method 'onClick'");
    target.RL_msgtip = Utils.castView(view, R.id.setting_layout_msgtip, "field 'RL_msgtip'", RelativeLayout.class);
    msgtipView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // released, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor's target parameter rather than the field, so it
        // keeps the activity reachable until the listener itself is removed.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_safeset, "field 'RL_safeset' and method 'onClick'");
    target.RL_safeset = Utils.castView(view, R.id.setting_layout_safeset, "field 'RL_safeset'", RelativeLayout.class);
    safesetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_quicklogin, "field 'RL_quicklogin' and method 'onClick'");
    target.RL_quicklogin = Utils.castView(view, R.id.setting_layout_quicklogin, "field 'RL_quicklogin'", RelativeLayout.class);
    quickLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Stored only as a field; no click listener is attached here, so any handling for this view
    // must be set up by the activity itself.
    target.RL_feedback = Utils.findRequiredViewAsType(source, R.id.setting_layout_feedback, "field 'RL_feedback'", RelativeLayout.class);
    target.tv_setting_clear = Utils.findRequiredViewAsType(source, R.id.tv_setting_clear, "field 'tv_setting_clear'", TextView.class);
    target.tv_quicktip = Utils.findRequiredViewAsType(source, R.id.tv_quicktip, "field 'tv_quicktip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.log_out_btn, "field 'tv_log_out_btn' and method 'onClick'");
    target.tv_log_out_btn = Utils.castView(view, R.id.log_out_btn, "field 'tv_log_out_btn'", TextView.class);
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Also field-only; pushBtn clicks are not routed through onClick by this binding.
    target.pushBtn = Utils.findRequiredViewAsType(source, R.id.setting_push_btn, "field 'pushBtn'", Button.class);
    // From here the views are bound for clicks only, so the activity gets no field for them and
    // only this class keeps the reference.
    view = Utils.findRequiredView(source, R.id.setting_layout_pushinfomation, "method 'onClick'");
    pushInfomationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_clearcache, "method 'onClick'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_aboutus, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_unsubscribe, "method 'onClick'");
    unsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_agreementmananager, "method 'onClick'");
    agreementManagerView = view;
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
    // Copied into a local so the field can be cleared first and the activity's fields still reset
    // through the local.
    SettingActivity target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields stops it from holding views after unbinding.
    target.RL_msgtip = null;
    target.RL_safeset = null;
    target.RL_quicklogin = null;
    target.RL_feedback = null;
    target.tv_setting_clear = null;
    target.tv_quicktip = null;
    target.tv_log_out_btn = null;
    target.pushBtn = null;

    // Removing each listener drops the captured target reference; without this the views would
    // keep the activity alive.
    msgtipView.setOnClickListener(null);
    msgtipView = null;
    safesetView.setOnClickListener(null);
    safesetView = null;
    quickLoginView.setOnClickListener(null);
    quickLoginView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    pushInfomationView.setOnClickListener(null);
    pushInfomationView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    unsubscribeView.setOnClickListener(null);
    unsubscribeView = null;
    agreementManagerView.setOnClickListener(null);
    agreementManagerView = null;
  }
}
