/*
 * Binds MessageDetailActivity's RecyclerView and PullToRefreshLayout fields from a source view by
 * resource id, and clears them again in unbind.
 */
package com.calritra.society.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calritra.society.R;
import com.synelio.pulltorefresh.PullToRefreshLayout;

public class MessageDetailActivity_ViewBinding implements Unbinder {
    private MessageDetailActivity target;

    @UiThread
    public MessageDetailActivity_ViewBinding(MessageDetailActivity target,View sourceView){
        this.target=target;
        // Looks up each view by id and casts it to the field's type; lookup fails if the view is
        // missing or has another type.
        target.rcl_messagesdetail=Utils.findRequiredViewAsType(sourceView,R.id.rcl_messagesdetail,"field 'rcl_messagesdetail'",RecyclerView.class);
        target.ptrl_messagesdetail=Utils.findRequiredViewAsType(sourceView,R.id.ptrl_messagesdetail,"field 'ptrl_messagesdetail'",PullToRefreshLayout.class);

    }

    @CallSuper
    @Override
    public void unbind(){
        // The target reference is cleared before the fields, so a second unbind call throws
        // instead of running again.
        MessageDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rcl_messagesdetail = null;
        target.ptrl_messagesdetail = null;

    }
}
