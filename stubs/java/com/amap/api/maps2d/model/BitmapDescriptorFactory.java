/*
 * Wraps a bitmap or resource id for Marker.setIcon.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap's marker pictures.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
