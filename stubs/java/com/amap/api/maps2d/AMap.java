package com.amap.api.maps2d;

import android.location.Location;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's 2D map: it keeps the camera, the markers (shown by its MapView), the
 * listeners and the location layer the app sets. With the layer on, its location source is asked
 * for locations, and the first one centres the camera, as AMap's default "locate" mode does.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    /** AMap's start: Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        view.requestLayout();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view.getContext(), options);
        // AMap runs its own marker-click behaviour when the listener returns false; this stub
        // ignores the return value.
        marker.view.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        view.addView(marker.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Every marker on the map, in the order added: the stand-in does not tell which are on screen. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : markers) {
            view.removeView(marker.view);
        }
        markers.clear();
    }

    public void invalidate() {
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocationSource();
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    /** The stand-in draws no my-location dot. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    void activateLocationSource() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(location -> {
                if (myLocation == null) {
                    moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.tilt, camera.bearing)));
                }
                myLocation = location;
            });
        }
    }
}
