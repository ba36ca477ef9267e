package com.amap.api.maps2d;

/**
 * Stand-in for AMap's map controls; the stand-in draws none.
 */
public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
