/*
 * Binds the history number TextView of LoginHistoryAdpter.ViewHolder from an inflated row and
 * clears it on unbind. The constructor looks up R.id.tv_historynum and fails if it is missing or
 * not a TextView; unbind may run only once, since a second call throws IllegalStateException.
 */
package com.calritra.society.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;

public class LoginHistoryAdpter$ViewHolder_ViewBinding implements Unbinder {
    private LoginHistoryAdpter.ViewHolder target;

    @UiThread
    public LoginHistoryAdpter$ViewHolder_ViewBinding(LoginHistoryAdpter.ViewHolder target, View source) {
        this.target = target;

        target.tv_historynum = Utils.findRequiredViewAsType(source, R.id.tv_historynum, "field 'tv_historynum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginHistoryAdpter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_historynum = null;
    }
}
