/*
 * Binds fifteen views from an inflated layout into fields of a ServiceNetLocationActivity, and
 * clears them again in unbind. The constructor looks up each view by its resource id and casts it
 * to the field's type. ButterKnife's findRequiredViewAsType fails with an exception if an id is
 * absent or the view has another type, and the quoted description names the field in that message.
 * After unbind, the target no longer references any of these views, and a second unbind throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.calritra.society.R;
import com.synelio.base.component.HVComponent.view.NBPIHorizontalScrollView;

public class ServiceNetLocationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the bindings as already cleared.
   */
  private ServiceNetLocationActivity target;

  @UiThread
  public ServiceNetLocationActivity_ViewBinding(ServiceNetLocationActivity target, View source) {
    this.target = target;

    // Each lookup must succeed for the constructor to finish, so every listed id has to exist in
    // the layout passed as source.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.ll_clickvisible = Utils.findRequiredViewAsType(source, R.id.ll_clickvisible, "field 'll_clickvisible'", LinearLayout.class);
    target.tv_netlotion_title = Utils.findRequiredViewAsType(source, R.id.tv_netlotion_title, "field 'tv_netlotion_title'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_netlotion_address = Utils.findRequiredViewAsType(source, R.id.tv_netlotion_address, "field 'tv_netlotion_address'", TextView.class);
    target.tv_netlotion_time = Utils.findRequiredViewAsType(source, R.id.tv_netlotion_time, "field 'tv_netlotion_time'", TextView.class);
    target.ll_netlotion_click = Utils.findRequiredViewAsType(source, R.id.ll_netlotion_click, "field 'll_netlotion_click'", LinearLayout.class);
    target.searchTitleEditTextView = Utils.findRequiredViewAsType(source, R.id.searchTitleEditTextView, "field 'searchTitleEditTextView'", EditText.class);
    target.HScrollViewContainer = Utils.findRequiredViewAsType(source, R.id.HScrollViewContainer, "field 'HScrollViewContainer'", LinearLayout.class);
    target.HScrollView = Utils.findRequiredViewAsType(source, R.id.HScrollView, "field 'HScrollView'", NBPIHorizontalScrollView.class);
    target.lv_seachview = Utils.findRequiredViewAsType(source, R.id.lv_seachview, "field 'lv_seachview'", RecyclerView.class);
    target.ll_position_service = Utils.findRequiredViewAsType(source, R.id.ll_position_service, "field 'll_position_service'", LinearLayout.class);
    target.ll_netlotion_phone = Utils.findRequiredViewAsType(source, R.id.ll_netlotion_phone, "field 'll_netlotion_phone'", LinearLayout.class);
    target.tv_netlotion_phone1 = Utils.findRequiredViewAsType(source, R.id.tv_netlotion_phone1, "field 'tv_netlotion_phone1'", TextView.class);
    target.tv_netlotion_phone2 = Utils.findRequiredViewAsType(source, R.id.tv_netlotion_phone2, "field 'tv_netlotion_phone2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before clearing views makes a repeated unbind fail
    // at the check instead of clearing twice.
    ServiceNetLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to the layout's views, including the
    // map view.
    target.mMapView = null;
    target.ll_clickvisible = null;
    target.tv_netlotion_title = null;
    target.tv_cancel = null;
    target.tv_netlotion_address = null;
    target.tv_netlotion_time = null;
    target.ll_netlotion_click = null;
    target.searchTitleEditTextView = null;
    target.HScrollViewContainer = null;
    target.HScrollView = null;
    target.lv_seachview = null;
    target.ll_position_service = null;
    target.ll_netlotion_phone = null;
    target.tv_netlotion_phone1 = null;
    target.tv_netlotion_phone2 = null;
  }
}
