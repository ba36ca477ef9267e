/*
 * Binds a list of MessagesInEntity to message-detail rows that show the title, content and send
 * time. A row shows its go button only when the message type is "D", the category id is "2" and
 * jumpSpace is non-empty. Tapping that button reads the holder's current adapter position and puts
 * that message's jumpSpace into a Bundle under originalUrl. It then asks NBPIPageManager to open
 * CommonWebActivity with that Bundle. The list is stored by reference, so callers that change it
 * must notify the adapter before rows are rebound.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.MessagesInEntity;
import com.synelio.base.manager.NBPIPageManager;

import java.util.List;

/**
 * 消息详情adapter
 */
public class MessagesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by adapter position on every bind and every tap, so its order is the display order.
     */
    private List<MessagesInEntity> messages;
    private Context context;

    public MessagesDetailAdapter(List<MessagesInEntity> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item root keep the layout
        // params declared in XML without being added twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messagedetail1, parent, false);
        return new MessagesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessagesViewHolder viewHolder = (MessagesViewHolder) holder;
        MessagesInEntity entity = messages.get(position);
        viewHolder.titleView.setText(entity.getMsgTitle());
        viewHolder.contentView.setText(entity.getMsgContent());
        viewHolder.timeView.setText(entity.getSendTime());
        // Holders are recycled, so the button is hidden first on every bind. Without this, a row
        // that once qualified would keep showing it after being rebound to a message that doesn't.
        viewHolder.goLayout.setVisibility(View.GONE);
        // All three conditions must hold. Putting the literals first lets a null msgType or
        // category id simply fail the test, and TextUtils.isEmpty treats null and "" alike.
        if("D".equals(entity.msgType) && "2".equals(entity.getCategoryId())&& !TextUtils.isEmpty(entity.jumpSpace)) {
            viewHolder.goLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessagesViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public RelativeLayout goLayout;
        public TextView timeView;

        public MessagesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_messagedetail_title);
            contentView = itemView.findViewById(R.id.tv_messagedetail_content);
            goLayout = itemView.findViewById(R.id.rl_messages_go);
            timeView = itemView.findViewById(R.id.item_messagedetail_time);

            goLayout.setOnClickListener(v -> {

                int pos = getAdapterPosition();

                MessagesInEntity message = messages.get(pos);

                Bundle bundle = new Bundle();
                // The web page gets the jump target under originalUrl, and
                // shareCommentCollectContainerVisible is stored as false alongside it.
                bundle.putString("originalUrl", message.jumpSpace);
                bundle.putBoolean("shareCommentCollectContainerVisible", false);
                NBPIPageManager.getInstance().openPage(context,
                        BaseConfig.CommonWebActivity, bundle);
            });
        }
    }
}
