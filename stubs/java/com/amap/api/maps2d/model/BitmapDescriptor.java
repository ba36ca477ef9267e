package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap's marker picture: a bitmap, or an app drawable resource.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
