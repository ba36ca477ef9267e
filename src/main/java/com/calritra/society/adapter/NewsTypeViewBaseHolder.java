/*
 * Empty ViewHolder subclass with no added fields or behavior; it gives several item holders one
 * shared declared type.
 */
package com.calritra.society.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 新闻资讯各类型view的holder的基类
 */
public class NewsTypeViewBaseHolder extends RecyclerView.ViewHolder {
    public NewsTypeViewBaseHolder(View itemView) {
        super(itemView);
    }
}
