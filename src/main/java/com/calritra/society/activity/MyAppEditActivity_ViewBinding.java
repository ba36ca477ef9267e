/*
 * Binds the two grid fields of MyAppEditActivity from a view tree and clears them again. The
 * constructor looks up each required view by id and casts it to RecyclerView, while unbind sets
 * both fields to null.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class MyAppEditActivity_ViewBinding implements Unbinder {
  private MyAppEditActivity target;

  @UiThread
  public MyAppEditActivity_ViewBinding(MyAppEditActivity target, View source) {
    this.target = target;

    target.toBeSelectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.toBeSelectedRecyclerView, "field 'toBeSelectedRecyclerView'", RecyclerView.class);
    target.selectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectedRecyclerView, "field 'selectedRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAppEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.toBeSelectedRecyclerView = null;
    target.selectedRecyclerView = null;
  }
}
