/*
 * Looks up the four feedback text views by id in the given view tree and assigns them to the
 * fields of MyFeedDetailActivity. unbind sets the fields back to null and may run only once.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class MyFeedDetailActivity_ViewBinding implements Unbinder {
  private MyFeedDetailActivity target;

  @UiThread
  public MyFeedDetailActivity_ViewBinding(MyFeedDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails here instead of leaving
    // a null field.
    target.feedback_content = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedback_content'", TextView.class);
    target.feedback_mytime = Utils.findRequiredViewAsType(source, R.id.feedback_mytime, "field 'feedback_mytime'", TextView.class);
    target.feedback_mycontent = Utils.findRequiredViewAsType(source, R.id.feedback_mycontent, "field 'feedback_mycontent'", TextView.class);
    target.feedback_time = Utils.findRequiredViewAsType(source, R.id.feedback_time, "field 'feedback_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so a second unbind throws at
    // the check above.
    this.target = null;

    target.feedback_content = null;
    target.feedback_mytime = null;
    target.feedback_mycontent = null;
    target.feedback_time = null;
  }
}
