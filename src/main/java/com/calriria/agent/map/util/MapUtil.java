/*
 * Geometry helpers for map points: great-circle distance in kilometres, a nearness test of a point
 * against polygon vertices, and a ray-casting point-in-polygon test. closeTheLine builds on
 * getDistance, while InsidePolygon1 works on raw degrees with no distance calculation.
 */
package com.calriria.agent.map.util;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapUtil {

    private static double EARTH_RADIUS = 6378.137;// 地球半径

    /**
     * The threshold is one eighth of the smaller span of the box given by the top-left and
     * bottom-right corners, in kilometres like the distances. For example, spans of 8 km and 4 km
     * give 0.5 km.
     */
    public static boolean closeTheLine(List<LatLng> polygonPoints, LatLng point, LatLng latLngLt, LatLng latLngRb) {
        double width = Math.min(getDistance(latLngLt.latitude, latLngLt.longitude, latLngLt.latitude, latLngRb.longitude),
                getDistance(latLngLt.latitude, latLngLt.longitude, latLngRb.latitude, latLngLt.longitude)) / 8.0;

        // Returns on the first vertex closer than the threshold; an empty vertex list gives false.
        for (LatLng latLng : polygonPoints) {
            if (MapUtil.getDistance(latLng.latitude, latLng.longitude, point.latitude, point.longitude) < width) {
                return true;
            }
        }
        return false;
    }

    // 纬度1，经度1，纬度2，经度2 （都是角度单位）
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        // Haversine formula: s is the central angle in radians between the two points, scaled to
        // kilometres by the radius next.
        double s = 2 * Math.asin(
                Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b /
                        2), 2)));
        // For example, points one degree of latitude apart on the same meridian give a central
        // angle of about 0.0174533 rad, which becomes 111.3195 km after the rounding below.
        s = s * EARTH_RADIUS;
        // Math.round returns a long, so it is divided by 10000.0 to keep the fraction.
        s = Math.round(s * 10000) / 10000.0;

        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    // true:在多边形区域内||在多边形区域边上

    /**
     * InsidePolygon1: 判断点是否在任意多边形内(过点P画平行于纬线的射线，计算与多边形各边的交点个数，
     * 若交点个数为奇数则点P在多边形内，若为偶数则点P在多边形外)
     *
     * @param polygonPoints 多边形各顶点
     * @param lat           点P的纬度
     * @param lon           点P的经度
     * @return 点P在多边形内或边上时返回true
     */
    public static boolean InsidePolygon1(List<LatLng> polygonPoints, double lat, double lon) {
        int i, j, n;
        boolean inside = false, recheck = true;
        n = polygonPoints.size();

        // 检测是否是多边形边上的顶点
        for (i = 0; i < n; i++) {
            // A point exactly on a vertex counts as inside and skips the ray scan.
            if (polygonPoints.get(i).longitude == lon && polygonPoints.get(i).latitude == lat) {
                inside = true;
                recheck = false;
                break;
            }
        }
        // end：检测是否是多边形边上的顶点

        while (recheck) {
            recheck = false;
            inside = false;
            // j trails i and starts at the last vertex, so each pass visits every edge, including
            // the closing one from the last vertex back to the first.
            for (i = 0, j = n - 1; i < n; j = i++) {
                // Only edges whose endpoint latitudes strictly straddle the point's latitude can
                // cross the eastward ray from the point.
                if ((polygonPoints.get(i).latitude < lat && lat < polygonPoints.get(j).latitude) || (polygonPoints.get(j).latitude <
                        lat && lat < polygonPoints.get(i).latitude)) {
                    // An edge lying wholly west of the point cannot meet the eastward ray.
                    if (lon > polygonPoints.get(i).longitude && lon > polygonPoints.get(j).longitude) {
                        continue;
                    }
                    // crossLng is the longitude where the edge meets the point's latitude; for an
                    // edge from (lat 0, lng 0) to (lat 2, lng 4) and lat 1 it is 4*1/2+0 = 2, so a
                    // point at lon 1 toggles inside.
                    double crossLng = (polygonPoints.get(j).longitude - polygonPoints.get(i).longitude) * (lat - polygonPoints.get(i).latitude)
                            / (polygonPoints.get(j).latitude - polygonPoints.get(i).latitude) +
                            polygonPoints.get(i).longitude;
                    if (lon < crossLng) {
                        inside = !inside;
                    } else if (lon == crossLng) {
                        inside = true;
                        break;
                    }
                } else {

                    // When the ray passes exactly through vertex i to the east, the crossing count
                    // would be ambiguous, so the test latitude is moved one degree, downward when
                    // vertex i lies above vertex j and upward otherwise, and the whole scan
                    // restarts through recheck.
                    if (lat == polygonPoints.get(i).latitude) {
                        if (lon < polygonPoints.get(i).longitude) {
                            if (polygonPoints.get(i).latitude > polygonPoints.get(j).latitude) {
                                lat = lat - 1;
                            } else {
                                lat = lat + 1;
                            }
                            recheck = true;
                            break;
                        }
                    } else if (polygonPoints.get(i).latitude == polygonPoints.get(j).latitude && lat == polygonPoints.get(i).latitude &&
                            ((polygonPoints.get(i).longitude < lon && lon < polygonPoints.get(j).longitude) || (polygonPoints.get
                            (j).longitude < lon && lon < polygonPoints.get(i).longitude))) {
                        inside = true;
                        break;
                    }
                }
            }
        }
        return inside;
    }
}
