package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location: a platform Location, always a successful fix (error code 0).
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * Always 0 in this stub, while AMap reports nonzero codes for failed fixes.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
