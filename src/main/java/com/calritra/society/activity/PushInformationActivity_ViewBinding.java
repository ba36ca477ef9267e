/*
 * Binds PushInformationActivity's auto_pay_btn ImageView from the source view and clears it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class PushInformationActivity_ViewBinding implements Unbinder {
  private PushInformationActivity target;

  @UiThread
  public PushInformationActivity_ViewBinding(PushInformationActivity target, View source) {
    this.target = target;

    target.auto_pay_btn = Utils.findRequiredViewAsType(source, R.id.auto_pay_btn, "field 'auto_pay_btn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushInformationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.auto_pay_btn = null;
  }
}
