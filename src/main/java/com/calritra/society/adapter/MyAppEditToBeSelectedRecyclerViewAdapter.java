/*
 * Shows the channels that can still be picked in the channel editor, using the same tile layout as
 * the selected-channels list. In edit mode each tile shows a badge whose drawable depends on the
 * entity's isSelected flag, on the parsed background. Outside edit mode the badge is hidden. A tap
 * passes ClickThrottle and looks up the entity at the current adapter position. It sends editMode,
 * the position and the badge ImageView to removeListener when the entity is already selected, or
 * to addListener when it isn't. setEditMode flips the mode and rebinds all rows; the adapter never
 * edits the list itself.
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
 * 编辑频道，待选频道
 */
public class MyAppEditToBeSelectedRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller. Each entity's isSelected is read at bind time and at tap time, so
     * callers that flip it must notify the adapter to refresh the badge.
     */
    private List<SubChannelEntity> items;
    private Context context;
    /**
     * Either listener may be null; a tap routed to a null listener is ignored.
     */
    private OnToBeSelectedActionListener removeListener;
    private OnToBeSelectedActionListener addListener;

    private boolean editMode;
    private int bgColor;

    public MyAppEditToBeSelectedRecyclerViewAdapter(Context context, List<SubChannelEntity> items
            , OnToBeSelectedActionListener addListener, OnToBeSelectedActionListener removeListener) {
        this.context = context;
        this.items = items;
        this.addListener = addListener;
        this.removeListener = removeListener;
        // Parsed once; used as the tile background only while editMode is true.
        this.bgColor = Color.parseColor("#F5F5F5");
    }

    @NonNull
    @Override
    public ToBeSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editmyapp, null);
        return new ToBeSelectedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToBeSelectedViewHolder viewHolder = (ToBeSelectedViewHolder) holder;
        SubChannelEntity entity = items.get(position);
        if (entity != null) {
            viewHolder.titleView.setText(entity.getFolderName());

            String url = null;

            // Same icon rule as the selected list. Ignoring case, "A" gives iconUrl, "B" gives
            // grayIconUrl, and anything else gives null, so Glide shows the placeholder drawable.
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
            if (editMode) {
                viewHolder.selectIconView.setVisibility(View.VISIBLE);
                viewHolder.containerLayout.setBackgroundColor(bgColor);
                // Selected entities get the disabled add badge and the others get the enabled one.
                // The badge is set on every edit-mode bind because holders move between entities.
                if (entity.isSelected) {
                    viewHolder.selectIconView.setBackgroundResource(R.drawable.ic_channel_edit_add_disenable);
                } else {
                    viewHolder.selectIconView.setBackgroundResource(R.drawable.ic_channel_edit_add_enable);
                }
            } else {
                // Only visibility and background are reset here. The badge keeps its last
                // drawable, which doesn't show while it is invisible.
                viewHolder.selectIconView.setVisibility(View.INVISIBLE);
                viewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ToBeSelectedViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;
        public ImageView selectIconView;
        public RelativeLayout containerLayout;

        public ToBeSelectedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.edit_myapp_textview);
            iconView = itemView.findViewById(R.id.edit_myapp_img);
            selectIconView = itemView.findViewById(R.id.edit_myapp_editicon);
            containerLayout = itemView.findViewById(R.id.edit_myapp_item_container);

            itemView.setOnClickListener(view -> {

                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }

                int position = getAdapterPosition();
                // A holder being removed or rebound after a data change has no position until the
                // next layout; a tap on it then does nothing.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Routing follows the entity's flag at tap time, not the drawable on screen. For
                // example, a tap on an entity whose isSelected is true goes to removeListener even
                // if the row hasn't been rebound since the flag changed.
                if (items.get(position).isSelected) {
                    if (removeListener != null) {
                        // The badge view is passed with the position, giving the listener direct
                        // access to the tapped row's badge.
                        removeListener.onItemAction(editMode, getAdapterPosition(), selectIconView);
                    }
                } else {
                    if (addListener != null) {
                        addListener.onItemAction(editMode, getAdapterPosition(), selectIconView);
                    }
                }
            });
        }
    }

    /**
     * Every row's badge and background depend on the mode, so the whole data set is rebound.
     */
    public void setEditMode(RecyclerView recyclerView, boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Used for both the add path and the remove path; which listener fires tells the receiver the
     * entity's selection state.
     */
    public interface OnToBeSelectedActionListener {
        public void onItemAction(boolean editMode, int position, ImageView view);
    }
}
