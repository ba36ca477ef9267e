/*
 * Lists the user's feedback entries; each row shows the question text, its insert time and a reply
 * status. Status "A" shows 已答复 (replied) in red. Any other value, including null, shows 未答复 (not
 * replied) in gray. Tapping a row copies the entry's reply, question, question time and reply time
 * into a Bundle under the feedback_* keys. It then opens MyFeedDetailActivity through
 * NBPIPageManager, using the context passed to the constructor.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.MyFeedEntity;
import com.synelio.base.manager.NBPIPageManager;

import java.util.List;

/**
 * 我的反馈adapter
 */
public class MyFeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference; row index equals list index.
     */
    private List<MyFeedEntity> feeds;
    private Context context;

    public MyFeedBackAdapter(List<MyFeedEntity> feeds, Context context) {
        this.feeds = feeds;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myfeed, null);
        return new MyFeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyFeedViewHolder viewHolder = (MyFeedViewHolder) holder;
        MyFeedEntity entity = feeds.get(position);
        viewHolder.titleView.setText(entity.getQaContent());
        viewHolder.timeView.setText(entity.getInsertTime());
        // Putting the literal first sends a null status to the else branch instead of throwing.
        if ("A".equals(entity.getQaStatus())) {
            // Color and text are set together in each branch, so a recycled row never keeps the
            // other status's styling.
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.red_text));
            viewHolder.statusView.setText("已答复");
        } else {
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.grey_text));
            viewHolder.statusView.setText("未答复");
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    public class MyFeedViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public TextView statusView;

        public MyFeedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_myfeed_title);
            timeView = itemView.findViewById(R.id.tv_mefeed_time);
            statusView = itemView.findViewById(R.id.tv_mefeed_status);

            itemView.setOnClickListener(v -> {

                // The position is read once and reused for all four fields, so they all come from
                // the same entry.
                int pos = getAdapterPosition();
                Bundle bundle = new Bundle();
                // The keys pair the reply fields (feedback_content, feedback_time) with the user's
                // own fields (feedback_mycontent, feedback_mytime).
                bundle.putString("feedback_content",feeds.get(pos).getQaReply());
                bundle.putString("feedback_mycontent",feeds.get(pos).getQaContent());
                bundle.putString("feedback_mytime",feeds.get(pos).getInsertTime());
                bundle.putString("feedback_time",feeds.get(pos).getReplyTime());
                NBPIPageManager.getInstance().openPage(context,
                        BaseConfig.MyFeedDetailActivity, bundle);
            });
        }
    }
}
