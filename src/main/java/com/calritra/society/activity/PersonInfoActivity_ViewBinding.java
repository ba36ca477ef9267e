/*
 * Wires PersonInfoActivity's views. The constructor looks up the five value TextViews in the
 * source view and attaches a click listener on the address row that forwards to target.onClick;
 * unbind clears those references and the listener. A lookup fails for a missing id or a wrong view
 * type, and the error names the field.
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

public class PersonInfoActivity_ViewBinding implements Unbinder {
  private PersonInfoActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View modifyAddressView;

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_modify_name_value = Utils.findRequiredViewAsType(source, R.id.tv_modify_name_value, "field 'tv_modify_name_value'", TextView.class);
    target.tv_modify_company_value = Utils.findRequiredViewAsType(source, R.id.tv_modify_company_value, "field 'tv_modify_company_value'", TextView.class);
    target.tv_modify_mobile_value = Utils.findRequiredViewAsType(source, R.id.tv_modify_mobile_value, "field 'tv_modify_mobile_value'", TextView.class);
    target.tv_modify_idcode_value = Utils.findRequiredViewAsType(source, R.id.tv_modify_idcode_value, "field 'tv_modify_idcode_value'", TextView.class);
    target.tv_modify_address_value = Utils.findRequiredViewAsType(source, R.id.tv_modify_address_value, "field 'tv_modify_address_value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_modify_address, "method 'onClick'");
    modifyAddressView = view;
    // DebouncingOnClickListener drops further clicks until its re-enable step runs on the main
    // thread, so a quick double tap reaches onClick only once.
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
    PersonInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_modify_name_value = null;
    target.tv_modify_company_value = null;
    target.tv_modify_mobile_value = null;
    target.tv_modify_idcode_value = null;
    target.tv_modify_address_value = null;

    modifyAddressView.setOnClickListener(null);
    modifyAddressView = null;
  }
}
