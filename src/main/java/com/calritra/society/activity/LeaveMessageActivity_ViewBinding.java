/*
 * Connects views from the inflated layout to the activity's fields and wires the send button and
 * the emoji icon to its onClick. The constructor looks up each id in source and assigns it; unbind
 * reverses every step. unbind must be called at most once, because a second call throws.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class LeaveMessageActivity_ViewBinding implements Unbinder {
  private LeaveMessageActivity target;

  /**
   * Kept so unbind can remove the listeners set on these two views.
   */
  private View leavemessageBtnView;

  private View emojiIconView;

  @UiThread
  public LeaveMessageActivity_ViewBinding(final LeaveMessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so layout
    // and field types must stay in step.
    target.tv_leavemessage = Utils.findRequiredViewAsType(source, R.id.tv_leavemessage, "field 'tv_leavemessage'", TextView.class);
    target.edt_leavemessage = Utils.findRequiredViewAsType(source, R.id.edt_leavemessage, "field 'edt_leavemessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.leavemessage_btn, "field 'leavemessage_btn' and method 'onClick'");
    target.leavemessage_btn = Utils.castView(view, R.id.leavemessage_btn, "field 'leavemessage_btn'", TextView.class);
    leavemessageBtnView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onClick, which applies
    // its own throttle as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.emojiIcon, "field 'emojiIcon' and method 'onClick'");
    target.emojiIcon = Utils.castView(view, R.id.emojiIcon, "field 'emojiIcon'", ImageView.class);
    emojiIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.whole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'whole'", LinearLayout.class);
    target.ll_edt_leavemessage = Utils.findRequiredViewAsType(source, R.id.ll_edt_leavemessage, "field 'll_edt_leavemessage'", LinearLayout.class);
    target.emojiContentContainer = Utils.findRequiredViewAsType(source, R.id.emojiContentContainer, "field 'emojiContentContainer'", LinearLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveMessageActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_leavemessage = null;
    target.edt_leavemessage = null;
    target.leavemessage_btn = null;
    target.emojiIcon = null;
    target.whole = null;
    target.ll_edt_leavemessage = null;
    target.emojiContentContainer = null;
    target.gridview = null;

    // Removing the listeners drops their references to the activity held by these views.
    leavemessageBtnView.setOnClickListener(null);
    leavemessageBtnView = null;
    emojiIconView.setOnClickListener(null);
    emojiIconView = null;
  }
}
