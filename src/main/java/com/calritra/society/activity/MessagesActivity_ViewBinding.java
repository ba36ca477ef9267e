/*
 * Binds MessagesActivity's RecyclerView and empty-state LinearLayout fields from a source view by
 * id, and clears them in unbind.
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

public class MessagesActivity_ViewBinding implements Unbinder {
    private MessagesActivity target;

    @UiThread
    public MessagesActivity_ViewBinding(MessagesActivity target,View sourceView){
        this.target=target;
        // Each lookup fails if the id is absent or the view has a different type.
        target.rl_messages = Utils.findRequiredViewAsType(sourceView, R.id.rl_messages, "field 'rl_messages'", RecyclerView.class);
        target.ll_nomessages = Utils.findRequiredViewAsType(sourceView, R.id.ll_nomessages, "field 'll_nomessages'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind(){
        // The target is cleared before the fields, so calling unbind twice throws "Bindings
        // already cleared."
        MessagesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rl_messages = null;
        target.ll_nomessages = null;
    }
}
