/*
 * Creates a new client on the application context for each request and starts it.
 */
package unnamed;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.synelio.base.widget.NBPIBaseApplication;

/**
 * One location fix from AMap's location client, handed to the callback.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationResult(AMapLocation location);
    }

    public static void requestLocation(final LocationCallback callback) {
        final AMapLocationClient client = new AMapLocationClient(NBPIBaseApplication.getInstance());
        client.setLocationListener(location -> {
            // Stopped before the callback so the listener reports one fix per request; further
            // updates are not delivered.
            client.stopLocation();
            callback.onLocationResult(location);
        });
        client.startLocation();
    }
}
