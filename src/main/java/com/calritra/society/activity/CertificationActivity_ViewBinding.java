/*
 * Connects CertificationActivity to its layout through ButterKnife. The constructor finds the
 * name, ID card, mobile, certification and verification-code views and stores them in the
 * activity's fields. It also attaches debounced click listeners to the verification-code view and
 * to the certification button, and both listeners forward to the activity's one onClick. unbind
 * must run once after the constructor, and it clears those fields and both listeners.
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
import com.calritra.society.widget.edittext.EditTextBlueWithDel;

public class CertificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null value means the bindings are already
   * cleared.
   */
  private CertificationActivity target;

  /**
   * Kept only so unbind can detach its click listener; viewCertificationBtn below is kept for the
   * same reason.
   */
  private View viewTvVericationcode;

  private View viewCertificationBtn;

  @UiThread
  public CertificationActivity_ViewBinding(final CertificationActivity target, View source) {
    this.target = target;

    View view;
    target.edt_username = Utils.findRequiredViewAsType(source, R.id.edt_username, "field 'edt_username'", EditTextBlueWithDel.class);
    target.edt_idcard = Utils.findRequiredViewAsType(source, R.id.edt_idcard, "field 'edt_idcard'", EditTextBlueWithDel.class);
    target.edt_mobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edt_mobile'", EditTextBlueWithDel.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.edt_certification = Utils.findRequiredViewAsType(source, R.id.edt_certification, "field 'edt_certification'", EditTextBlueWithDel.class);
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_vericationcode, "field 'tv_vericationcode' and method 'onClick'");
    target.tv_vericationcode = Utils.castView(view, R.id.tv_vericationcode, "field 'tv_vericationcode'", TextView.class);
    viewTvVericationcode = view;
    // The debouncing listener ignores a tap that follows too closely on one already being handled,
    // so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The button gets no field on the activity and is bound only for its click; onClick receives
    // the clicked view, which is how it can tell this button from the verification-code view.
    view = Utils.findRequiredView(source, R.id.certification_btn, "method 'onClick'");
    viewCertificationBtn = view;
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
    CertificationActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_username = null;
    target.edt_idcard = null;
    target.edt_mobile = null;
    target.tv_mobile = null;
    target.edt_certification = null;
    target.tv_vericationcode = null;

    viewTvVericationcode.setOnClickListener(null);
    viewTvVericationcode = null;
    viewCertificationBtn.setOnClickListener(null);
    viewCertificationBtn = null;
  }
}
