package com.amap.api.maps2d.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for AMap's marker: its title, place and picture, shown by the map view as an icon
 * (named by the title for accessibility). Its info window is never drawn.
 */
public final class Marker {
    /** The marker's icon on the map view. */
    public final ImageView view;
    private final String title;
    private final LatLng position;

    public Marker(Context context, MarkerOptions options) {
        title = options.title;
        position = options.position;
        view = new ImageView(context);
        view.setContentDescription(title);
        setIcon(options.icon);
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            view.setImageDrawable(null);
        } else if (icon.bitmap != null) {
            view.setImageBitmap(icon.bitmap);
        } else {
            view.setImageResource(icon.resourceId);
        }
    }

    public void hideInfoWindow() {
    }
}
