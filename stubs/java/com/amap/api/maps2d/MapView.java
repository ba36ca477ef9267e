package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * Stand-in for AMap's 2D map view, a map renderer: it draws no tiles, only each marker of its map
 * as the marker's icon at the marker's place around the camera (Web Mercator, 256 px tiles); a tap
 * on a marker's icon is a click on that marker. Its lifecycle calls keep nothing.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    /**
     * Only the layout constructor exists in this stub; AMap's MapView can also be built from a
     * Context alone.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    /** As AMap does, a resumed map with its location layer on asks its source for locations. */
    public void onResume() {
        map.activateLocationSource();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng centre = map.getCameraPosition().target;
        if (centre == null) {
            return;
        }
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        for (Marker marker : map.getMapScreenMarkers()) {
            double x = getWidth() / 2.0 + (marker.getPosition().longitude - centre.longitude) / 360 * scale;
            double y = getHeight() / 2.0 - (mercator(marker.getPosition().latitude) - mercator(centre.latitude)) * scale;
            int width = marker.view.getMeasuredWidth(), height = marker.view.getMeasuredHeight();
            // the icon's bottom centre is the marker's place
            marker.view.layout((int) x - width / 2, (int) y - height, (int) x - width / 2 + width, (int) y);
        }
    }

    /** The latitude's place on the Mercator map, as a fraction of its width. */
    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
