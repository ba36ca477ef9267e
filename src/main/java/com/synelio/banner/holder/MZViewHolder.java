/*
 * createView runs first, then onBind with the page's index in the data.
 */
package com.synelio.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes a banner page's view, and fills it with the page's data.
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
