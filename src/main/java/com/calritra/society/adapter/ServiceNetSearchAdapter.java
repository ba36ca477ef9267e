/*
 * Shows location search results as rows with a name and an address, and reports the tapped
 * LocationEntity to an optional listener. The listener is set after construction through
 * setClickListener and read at tap time, so it can be set or replaced at any point; while it is
 * null, taps do nothing. The list is stored by reference and indexed by adapter position.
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
import com.calritra.society.model.LocationEntity;

import java.util.List;

public class ServiceNetSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocationEntity> locations;
    private Context context;
    private OnLocationClickListener clickListener = null;

    public ServiceNetSearchAdapter(List<LocationEntity> locations, Context context) {
        this.locations = locations;
        this.context = context;
    }

    public void setClickListener(OnLocationClickListener l){
        this.clickListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicenetsearch, null);
        return new SerViceNetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SerViceNetViewHolder viewHolder = (SerViceNetViewHolder) holder;
        LocationEntity entity = locations.get(position);
        // Only the name and address are bound; both are set on every bind, so recycled rows show
        // the current entity.
        viewHolder.titleView.setText(entity.getName());
        viewHolder.addressView.setText(entity.getAddress());
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class SerViceNetViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView addressView;

        public SerViceNetViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            addressView = itemView.findViewById(R.id.tv_address);

            itemView.setOnClickListener(v -> {

                // The entity is looked up at tap time from the current adapter position. The
                // listener therefore gets the entity now at that row, not one captured at bind
                // time.
                int pos = getAdapterPosition();
                if(clickListener !=null) {
                    clickListener.onLocationClick(locations.get(pos));
                }
            });
        }
    }

    public interface OnLocationClickListener{
        /**
         * Receives the whole entity, so the caller has every field, not just the name and address
         * shown in the row.
         */
        void onLocationClick(LocationEntity entity);
    }
}
