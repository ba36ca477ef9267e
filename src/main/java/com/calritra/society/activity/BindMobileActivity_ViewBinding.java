/*
 * Connects BindMobileActivity's annotated fields to views in the given source view and routes four
 * click targets to its onClick. Each clickable view gets a DebouncingOnClickListener that forwards
 * to target.onClick. Its reference is kept so unbind can detach the listener. unbind clears the
 * target's fields and may run only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;
import com.calritra.society.widget.edittext.EditTextBlueWithDel;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  /**
   * These four references exist so unbind can remove the click listeners; ll_login_protocol and
   * login_protocol have no field on the target, so these are their only references here.
   */
  private View viewVerificationCode;

  private View viewBindMobileBtn;

  private View viewLoginProtocolLayout;

  private View viewLoginProtocol;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when the id is missing from source or the view has the wrong
    // type, so a layout mismatch fails at bind time rather than on first use.
    target.edt_mobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edt_mobile'", EditTextBlueWithDel.class);
    target.edt_certification = Utils.findRequiredViewAsType(source, R.id.edt_certification, "field 'edt_certification'", EditTextBlueWithDel.class);
    // The description names both the field and the method so the error message identifies either
    // use if the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_vericationcode, "field 'tv_vericationcode' and method 'onClick'");
    target.tv_vericationcode = Utils.castView(view, R.id.tv_vericationcode, "field 'tv_vericationcode'", TextView.class);
    viewVerificationCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_mobile_btn, "field 'bind_mobile_btn' and method 'onClick'");
    target.bind_mobile_btn = Utils.castView(view, R.id.bind_mobile_btn, "field 'bind_mobile_btn'", TextView.class);
    viewBindMobileBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.login_protocol_check = Utils.findRequiredViewAsType(source, R.id.login_protocol_check, "field 'login_protocol_check'", CheckBox.class);
    // This row and login_protocol are bound for clicks only, without a target field.
    view = Utils.findRequiredView(source, R.id.ll_login_protocol, "method 'onClick'");
    viewLoginProtocolLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_protocol, "method 'onClick'");
    viewLoginProtocol = view;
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
    BindMobileActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_mobile = null;
    target.edt_certification = null;
    target.tv_vericationcode = null;
    target.bind_mobile_btn = null;
    target.login_protocol_check = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target.
    viewVerificationCode.setOnClickListener(null);
    viewVerificationCode = null;
    viewBindMobileBtn.setOnClickListener(null);
    viewBindMobileBtn = null;
    viewLoginProtocolLayout.setOnClickListener(null);
    viewLoginProtocolLayout = null;
    viewLoginProtocol.setOnClickListener(null);
    viewLoginProtocol = null;
  }
}
