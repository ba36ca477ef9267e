/*
 * Shows coupons in a RecyclerView with a single row layout: onCreateViewHolder always inflates
 * item_welfarestamps, and onBindViewHolder fills that holder's background image, title,
 * description and validity text from the CouponEntity at the same position.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.CouponEntity;

import java.util.List;

import unnamed.StringUtils;

/**
 * 福券列表适配器
 */

public class WelFareStampsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given, so the count and the binding read the caller's list directly.
     */
    private List<CouponEntity> coupons;
    private Context context;

    public WelFareStampsAdapter(List<CouponEntity> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfarestamps, null);
        return new WelFareStampsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        WelFareStampsViewHolder viewHolder = (WelFareStampsViewHolder) holder;
        CouponEntity coupon = coupons.get(position);

        //设置图标
        String bgurl = coupon.getTicketFront();
        // The background loads only when StringUtils.isEmpty reports the front-image URL as
        // non-empty; otherwise the image view keeps whatever the layout or an earlier bind set.
        if (!StringUtils.isEmpty(bgurl)) {
            Glide.with(context).load(bgurl).dontAnimate().into(viewHolder.background);
        }
        //设置券标题
        viewHolder.title.setText(coupon.getTicketname());
        //设置券描述
        viewHolder.description.setText(coupon.getTicketdiscrible());
        //设置券的有效时间
        viewHolder.time.setText("有效期:" + coupon.getTicketime());
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the coupon list.
        return coupons.size();
    }

    public class WelFareStampsViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView title;
        public TextView time;
        public ImageView background;

        public WelFareStampsViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tv_couponmiaoshu);
            title = itemView.findViewById(R.id.tv_coupontitle);
            time = itemView.findViewById(R.id.tv_coupontime);
            background = itemView.findViewById(R.id.img_coupon_bg);
            itemView.setOnClickListener(view -> {
                int p = getAdapterPosition();
            });
        }
    }
}
