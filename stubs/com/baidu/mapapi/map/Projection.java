// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen to map and back for the current camera, on a Web Mercator plane whose world is
 * 256 * 2^zoom pixels wide, with the camera target at the centre of the map view.
 */
public final class Projection {

    private static final double EQUATOR_METERS = 40075016.686;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    static double worldY(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize(status.zoom);
        double x = worldX(latLng.longitude, world) - worldX(status.target.longitude, world) + width / 2.0;
        double y = worldY(latLng.latitude, world) - worldY(status.target.latitude, world) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(status.zoom);
        double x = point.x - width / 2.0 + worldX(status.target.longitude, world);
        double y = point.y - height / 2.0 + worldY(status.target.latitude, world);
        double longitude = x / world * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / world;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * worldSize(status.zoom) / EQUATOR_METERS);
    }
}
