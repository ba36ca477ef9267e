package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's look of the my-location dot; the stand-in draws no dot, so it keeps nothing.
 */
public final class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
