package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's geographic point, in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored as given in this stub, while AMap clamps latitude to ±90 and wraps longitude into
     * -180 to 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
