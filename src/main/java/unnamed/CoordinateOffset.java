/*
 * Shifts an Amap longitude/latitude pair into Baidu coordinates. It takes the point's polar radius
 * and angle, adds small sine and cosine terms to each, converts back, and adds fixed offsets. The
 * result is returned as {longitude, latitude}.
 */
package unnamed;

/**
 * 坐标偏移转换，返回 {经度, 纬度}
 */
public class CoordinateOffset {
    public static double[] amapToBaidu(double amapLon, double amapLat) {
        double radius = Math.sqrt(amapLon * amapLon + amapLat * amapLat) + 2e-05 * Math.sin(amapLat * 52.35987755982988);
        double angle = Math.cos(52.35987755982988 * amapLon) * 3e-06 + Math.atan2(amapLat, amapLon);
        double baiduLng = radius * Math.cos(angle) + 0.0065;
        double baiduLat = radius * Math.sin(angle) + 0.006;
        return new double[]{baiduLng, baiduLat};
    }
}
