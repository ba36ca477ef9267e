package com.amap.api.maps2d;

import android.location.Location;

/**
 * Stand-in for AMap's location source: what the map asks for locations when its location layer is
 * on.
 */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
