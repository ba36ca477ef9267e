/*
 * Shows one region name per row and reports each tap as the row's index into the caller's regions
 * list. The same index is used for binding and for the tap, so a listener can read the tapped
 * region back from that list.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritra.society.R;
import com.calritra.society.model.AddressInfoEntity;

import java.util.List;

/**
 * The region picker's rows (counties or streets): a tap reports the row's position.
 */
public class AddressInfoNewAdapter extends RecyclerView.Adapter<AddressInfoNewAdapter.AddressViewHolder> {

    /**
     * Held by reference, so changes to this list reach the adapter only after a notify call.
     */
    private List<AddressInfoEntity> regions;
    private Context context;
    private OnItemClickListener clickListener;

    public AddressInfoNewAdapter(List<AddressInfoEntity> regions, Context context) {
        this.regions = regions;
        this.context = context;
    }

    /**
     * This can be called after rows already exist, because each row's click handler reads the
     * field only when the tap happens.
     */
    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView attaches the row itself.
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        holder.nameView.setText(regions.get(position).getRegionName());
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    /**
     * The class is not static, so its click handler can reach the adapter's clickListener.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_address_name);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back when the row was removed or the data changed and no
                // layout has run yet. Such taps are dropped, as are taps made before a listener is
                // set.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
