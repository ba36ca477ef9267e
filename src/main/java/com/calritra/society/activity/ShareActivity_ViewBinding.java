/*
 * Attaches a debounced click listener on the activity's share_btn view that forwards clicks to
 * ShareActivity.onClick. unbind detaches it exactly once and throws if called again.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View shareBtnView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    View view;
    // Throws if share_btn is absent from source; the reference is kept so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    shareBtnView = view;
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
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener releases the target captured by the anonymous listener class.
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
  }
}
