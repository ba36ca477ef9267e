/*
 * Reads the stored device id and, when it is empty, makes a random UUID and stores it, so every
 * later call returns that same id.
 */
package unnamed;

import android.content.Context;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import java.util.UUID;

/**
 * The install's device id: made once and kept under BaseConfig.DeviceId.
 */
public class DeviceIdHelper {

    public DeviceIdHelper(Context context) {
    }

    public String getDeviceId() {
        String deviceId = AppConfig.getInstance().getStringConfig(BaseConfig.DeviceId);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            AppConfig.getInstance().setStringConfig(BaseConfig.DeviceId, deviceId);
        }
        return deviceId;
    }
}
