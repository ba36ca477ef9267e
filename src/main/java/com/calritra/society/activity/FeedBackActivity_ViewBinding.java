/*
 * ButterKnife view binding for FeedBackActivity. The constructor looks up views by id in source,
 * assigns feedback_content and gives both buttons a DebouncingOnClickListener that forwards to
 * target.onClick. unbind reverses each step and clears the target, and calling it a second time
 * throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Both buttons are kept so unbind can detach their listeners.
   */
  private View viewFeedbackBtn;

  private View viewFeedOfMain;

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired* helpers throw if the layout lacks the id, so binding fails early
    // instead of leaving a null field.
    target.feedback_content = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedback_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_btn, "method 'onClick'");
    viewFeedbackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedofmain, "method 'onClick'");
    viewFeedOfMain = view;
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
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call hits the null check above.
    this.target = null;

    target.feedback_content = null;

    viewFeedbackBtn.setOnClickListener(null);
    viewFeedbackBtn = null;
    viewFeedOfMain.setOnClickListener(null);
    viewFeedOfMain = null;
  }
}
