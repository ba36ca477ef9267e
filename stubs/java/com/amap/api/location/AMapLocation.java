package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location: a platform Location.
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
