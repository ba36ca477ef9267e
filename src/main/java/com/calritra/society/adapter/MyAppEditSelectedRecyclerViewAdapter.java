/*
 * Shows the channels already chosen in the channel editor as tiles with an icon and a folder name.
 * It switches every tile between a normal look and an edit look. setEditMode stores the flag and
 * rebinds all rows, and onBindViewHolder reads that flag to either show the delete badge on the
 * parsed background or hide the badge on a transparent one. Taps pass ClickThrottle and then
 * report the current editMode and adapter position to OnItemActionListener. The adapter never
 * changes the list itself, so the listener's owner must edit items and notify.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.SubChannelEntity;

import java.util.List;

import unnamed.ClickThrottle;

/**
 * 编辑频道，已编辑频道
 */
public class MyAppEditSelectedRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller. A null entry is skipped during binding.
     */
    private List<SubChannelEntity> items;
    private Context context;
    private OnItemActionListener listener;

    /**
     * False until setEditMode is called. It is read on every bind and handed to the listener on
     * every tap.
     */
    private boolean editMode;
    private int bgColor;

    public MyAppEditSelectedRecyclerViewAdapter(Context context, List<SubChannelEntity> items
            , OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Parsed once here rather than on each bind; used as the tile background only in edit
        // mode.
        this.bgColor = Color.parseColor("#F5F5F5");
    }

    @NonNull
    @Override
    public EditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editmyapp, null);
        return new EditViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EditViewHolder viewHolder = (EditViewHolder) holder;
        SubChannelEntity entity = items.get(position);
        if (entity != null) {
            viewHolder.titleView.setText(entity.getFolderName());
            // The badge drawable is the same for every row; only its visibility depends on the
            // mode.
            viewHolder.editIconView.setBackgroundResource(R.drawable.ic_channel_edit_del);

            String url = null;

            // Icon choice by state, ignoring case: "A" uses the normal icon URL and "B" the gray
            // one. Any other state, or null, leaves url null, and Glide then shows
            // application_placeholder, because the placeholder and the error drawable are the same
            // image.
            if ("A".equalsIgnoreCase(entity.getState())) {
                url = entity.getIconUrl();
            } else if ("B".equalsIgnoreCase(entity.getState())) {
                url = entity.getGrayIconUrl();
            }
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.application_placeholder)
                    .error(R.drawable.application_placeholder)
                    .dontAnimate()
                    .into(viewHolder.iconView);
            // Both branches set the badge visibility and the background, so a recycled holder
            // never keeps the other mode's look. INVISIBLE, unlike GONE, keeps the badge's space
            // in the layout.
            if (editMode) {
                viewHolder.editIconView.setVisibility(View.VISIBLE);
                viewHolder.containerLayout.setBackgroundColor(bgColor);
            } else {
                viewHolder.editIconView.setVisibility(View.INVISIBLE);
                viewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;
        public ImageView editIconView;
        public RelativeLayout containerLayout;

        public EditViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.edit_myapp_textview);
            iconView = itemView.findViewById(R.id.edit_myapp_img);
            editIconView = itemView.findViewById(R.id.edit_myapp_editicon);
            containerLayout = itemView.findViewById(R.id.edit_myapp_item_container);

            itemView.setOnClickListener(view -> {

                // Repeat taps that ClickThrottle rejects are dropped before the listener sees
                // them.
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }

                // A holder being removed or rebound after a data change has no position until the
                // next layout; a tap on it then does nothing.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemAction(editMode, getAdapterPosition());
                }
            });
        }
    }

    /**
     * The mode changes how every row looks, so the whole data set is rebound instead of single
     * items.
     */
    public void setEditMode(RecyclerView recyclerView, boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Receives the mode in force at tap time, so one handler can react differently in edit mode
     * and in normal mode.
     */
    public interface OnItemActionListener {
        public void onItemAction(boolean editMode, int position);
    }
}
