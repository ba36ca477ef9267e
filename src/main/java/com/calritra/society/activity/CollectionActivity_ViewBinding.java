/*
 * Binds CollectionActivity's RecyclerView and its empty-state LinearLayout from the inflated
 * layout through ButterKnife, and sets both fields back to null in unbind.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view found has a different
    // type.
    target.rcl_collection = Utils.findRequiredViewAsType(source, R.id.rcl_collection, "field 'rcl_collection'", RecyclerView.class);
    target.ll_nocollection = Utils.findRequiredViewAsType(source, R.id.ll_nocollection, "field 'll_nocollection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcl_collection = null;
    target.ll_nocollection = null;
  }
}
