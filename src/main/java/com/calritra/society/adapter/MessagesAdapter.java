/*
 * Shows one row per message category in a RecyclerView, each with an icon, an unread badge, the
 * category name and its newest message's text and time. Binding reads the entity at the position
 * and attaches a badge to the icon. Tapping a row opens the message detail page for that category,
 * passing its title and categoryId, and zeroes the badge kept by the last bind. The list is held
 * by reference, so changes to it show only after the adapter is notified.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.MessagesEntity;
import com.calritra.society.model.MessagesInEntity;
import com.synelio.badgeview.Badge;
import com.synelio.badgeview.QBadgeView;
import com.synelio.base.manager.NBPIPageManager;

import java.util.List;

import unnamed.StringUtils;

public  class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessagesEntity> messages;
    private Context context;
    public MessagesAdapter(List<MessagesEntity> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_messages, parent, false);

        return new MessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessagesViewHolder messagesHolder = (MessagesViewHolder) holder;
        // Each bind attaches a badge to the icon and stores it in the holder, so the click handler
        // clears the badge from the latest bind.
        Badge badge = messagesHolder.badge = new QBadgeView(context)
                .bindTarget(messagesHolder.iconView);

        MessagesEntity entity = messages.get(position);
        // The icon is loaded only when the entity has a non-empty icon value.
        if (!StringUtils.isEmpty(entity.getCategoryIcon())) {
            Glide.with(context).load(entity.getCategoryIcon())
                    .dontAnimate().into(messagesHolder.iconView);
        }
        // A count of zero leaves the badge number unset.
        if (entity.getUnreadNum() != 0) {
            badge.setBadgeNumber(entity.getUnreadNum());
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        }
        // Only the first entry of getLatestMsg is shown, so every category needs at least one
        // message.
        MessagesInEntity msgInEntity = entity.getLatestMsg().get(0);
        messagesHolder.titleView.setText(entity.getCategoryName());
        messagesHolder.contentView.setText(msgInEntity.getMsgContent());
        messagesHolder.timeView.setText(msgInEntity.getSendTime());

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessagesViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ImageView iconView;
        public Badge badge;

        public MessagesViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_message_title);
            contentView = view.findViewById(R.id.tv_message_contents);
            timeView = view.findViewById(R.id.tv_message_time);
            iconView = view.findViewById(R.id.img_message_icons);

            view.setOnClickListener(v->{
                // Position is read at click time so the bundle carries the row's current category;
                // the title is taken from the text on screen.
                int position =getAdapterPosition();
                Bundle bundle = new Bundle();
                bundle.putString("title",titleView.getText().toString());
                bundle.putString("categoryId", messages.get(position).getCategoryId());
                NBPIPageManager.getInstance().openPage(context, BaseConfig.MessageDetailActivity, bundle);
                // 清空未读
                badge.setBadgeNumber(0);
                badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            });
        }
    }
}
