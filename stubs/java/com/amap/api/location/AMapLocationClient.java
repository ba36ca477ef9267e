package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for AMap's location client, a device service: it reports the platform's last known
 * location (GPS first, then network), and nothing when the device has none.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, which by default keeps reporting fixes until stopped, this stub reports at most
     * once, at once, and ignores the option.
     */
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null && listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
