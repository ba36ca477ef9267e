package com.amap.api.location;

/**
 * Stand-in for AMap's location options: the device's last known location is all the stand-in
 * reports, whatever the mode.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * The mode is ignored in this stub.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
