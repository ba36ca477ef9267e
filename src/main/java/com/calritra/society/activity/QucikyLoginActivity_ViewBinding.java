/*
 * Wires QucikyLoginActivity's three status labels. The constructor looks up each required view,
 * stores it as a TextView in the activity's field, and routes its clicks to target.onClick through
 * ButterKnife's debouncing listener. unbind reverses this by nulling the activity fields and
 * removing the listeners, and it may run only once.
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

public class QucikyLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null here is how a second unbind call is detected.
   */
  private QucikyLoginActivity target;

  /**
   * Kept so unbind can detach the listeners after the activity's own fields have already been
   * nulled.
   */
  private View qqBindView;
  private View weixinBindView;
  private View alipayBindView;

  @UiThread
  public QucikyLoginActivity_ViewBinding(final QucikyLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the id is missing from the layout,
    // so all three ids must exist.
    view = Utils.findRequiredView(source, R.id.tv_isqqbind, "field 'tv_isqqbind' and method 'onClick'");
    target.tv_isqqbind = Utils.castView(view, R.id.tv_isqqbind, "field 'tv_isqqbind'", TextView.class);
    qqBindView = view;
    // The same View backs both the field and the click target, so onClick can compare v.getId()
    // against the three ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_isweixinbind, "field 'tv_isweixinbind' and method 'onClick'");
    target.tv_isweixinbind = Utils.castView(view, R.id.tv_isweixinbind, "field 'tv_isweixinbind'", TextView.class);
    weixinBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_isalipaybind, "field 'tv_isalipaybind' and method 'onClick'");
    target.tv_isalipaybind = Utils.castView(view, R.id.tv_isalipaybind, "field 'tv_isalipaybind'", TextView.class);
    alipayBindView = view;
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
    QucikyLoginActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_isqqbind = null;
    target.tv_isweixinbind = null;
    target.tv_isalipaybind = null;

    qqBindView.setOnClickListener(null);
    qqBindView = null;
    weixinBindView.setOnClickListener(null);
    weixinBindView = null;
    alipayBindView.setOnClickListener(null);
    alipayBindView = null;
  }
}
