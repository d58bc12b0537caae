// Stand-in for the Baidu location SDK (not served by any registry): only what the app calls.
package com.baidu.location;

/**
 * A plain bean for a location fix.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    /**
     * Nothing here sets city, cityCode or addrStr, so they are always null, unlike fixes from the
     * Baidu location client, which can carry an address.
     */
    private String city;
    private String cityCode;
    private String addrStr;

    public BDLocation() {
    }

    /** A fix at a position, with its accuracy radius and heading. */
    BDLocation(double latitude, double longitude, float radius, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
