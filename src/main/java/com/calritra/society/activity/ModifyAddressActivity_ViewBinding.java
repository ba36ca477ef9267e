/*
 * Connects ModifyAddressActivity's view fields to views found under the given source view and
 * routes clicks on five views to its onClick. The constructor must run before the activity touches
 * those fields. unbind reverses the wiring, nulling the fields and removing the listeners, and may
 * run only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class ModifyAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a second call.
   */
  private ModifyAddressActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewCity;

  private View viewAddressBtn;

  private View viewJiedao;

  private View viewQuxian;

  private View viewCloseDialog;

  @UiThread
  public ModifyAddressActivity_ViewBinding(final ModifyAddressActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing from the source view, with the quoted
    // description in the message.
    target.edt_modifyaddress = Utils.findRequiredViewAsType(source, R.id.edt_modifyaddress, "field 'edt_modifyaddress'", EditText.class);
    target.tv_textlength = Utils.findRequiredViewAsType(source, R.id.tv_textlength, "field 'tv_textlength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_city, "field 'rl_city' and method 'onClick'");
    target.rl_city = Utils.castView(view, R.id.rl_city, "field 'rl_city'", RelativeLayout.class);
    viewCity = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread
    // re-enables clicks, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.address_choose = Utils.findRequiredViewAsType(source, R.id.address_choose, "field 'address_choose'", LinearLayout.class);
    target.tv_address_quxian = Utils.findRequiredViewAsType(source, R.id.tv_address_quxian, "field 'tv_address_quxian'", TextView.class);
    target.vv_address_quxian = Utils.findRequiredView(source, R.id.vv_address_quxian, "field 'vv_address_quxian'");
    view = Utils.findRequiredView(source, R.id.rl_address_jiedao, "field 'rl_address_jiedao' and method 'onClick'");
    target.rl_address_jiedao = Utils.castView(view, R.id.rl_address_jiedao, "field 'rl_address_jiedao'", RelativeLayout.class);
    viewJiedao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_address_jiedao = Utils.findRequiredViewAsType(source, R.id.tv_address_jiedao, "field 'tv_address_jiedao'", TextView.class);
    target.vv_address_jiedao = Utils.findRequiredView(source, R.id.vv_address_jiedao, "field 'vv_address_jiedao'");
    target.rv_address_list = Utils.findRequiredViewAsType(source, R.id.rv_address_list, "field 'rv_address_list'", RecyclerView.class);
    // address_btn, img_close_dialog and rl_address_quxian get no field in the activity, only a
    // click route.
    view = Utils.findRequiredView(source, R.id.address_btn, "method 'onClick'");
    viewAddressBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_dialog, "method 'onClick'");
    viewCloseDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_address_quxian, "method 'onClick'");
    viewQuxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyAddressActivity target = this.target;
    // A second unbind throws here instead of running on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_modifyaddress = null;
    target.tv_textlength = null;
    target.rl_city = null;
    target.tv_city = null;
    target.address_choose = null;
    target.tv_address_quxian = null;
    target.vv_address_quxian = null;
    target.rl_address_jiedao = null;
    target.tv_address_jiedao = null;
    target.vv_address_jiedao = null;
    target.rv_address_list = null;

    // Removing the listeners drops their references to the activity.
    viewCity.setOnClickListener(null);
    viewCity = null;
    viewJiedao.setOnClickListener(null);
    viewJiedao = null;
    viewAddressBtn.setOnClickListener(null);
    viewAddressBtn = null;
    viewCloseDialog.setOnClickListener(null);
    viewCloseDialog = null;
    viewQuxian.setOnClickListener(null);
    viewQuxian = null;
  }
}
