/*
 * Looks up img_scancode in the given view, casts it to ImageView and stores it in the activity
 * field; unbind nulls that field and can run only once, throwing IllegalStateException on a second
 * call.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity target;

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView.
    target.img_scancode = Utils.findRequiredViewAsType(source, R.id.img_scancode, "field 'img_scancode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_scancode = null;
  }
}
