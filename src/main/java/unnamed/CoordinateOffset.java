package unnamed;

/**
 * 坐标偏移转换，返回 {经度, 纬度}
 */
public class CoordinateOffset {
    public static double[] applyOffset(double gdwd_lon, double gdwd_lat) {
        double radius = Math.sqrt(gdwd_lon * gdwd_lon + gdwd_lat * gdwd_lat) + 2e-05 * Math.sin(gdwd_lat * 52.35987755982988);
        double angle = Math.cos(52.35987755982988 * gdwd_lon) * 3e-06 + Math.atan2(gdwd_lat, gdwd_lon);
        double gg_lng = radius * Math.cos(angle) + 0.0065;
        double gg_lat = radius * Math.sin(angle) + 0.006;
        return new double[]{gg_lng, gg_lat};
    }
}
