/*
 * Binds ServiceProductActivity's protocol TextView and routes clicks on the next button to the
 * activity's onClick. unbind clears the field and detaches the listener, and a second call throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class ServiceProductActivity_ViewBinding implements Unbinder {
  private ServiceProductActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View gotoNextView;

  @UiThread
  public ServiceProductActivity_ViewBinding(final ServiceProductActivity target, View source) {
    this.target = target;

    View view;
    target.service_protocol = Utils.findRequiredViewAsType(source, R.id.service_protocol, "field 'service_protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gotonext, "method 'onClick'");
    gotoNextView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so one fast
    // double tap triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_protocol = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    gotoNextView.setOnClickListener(null);
    gotoNextView = null;
  }
}
