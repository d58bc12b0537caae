// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch.object;

/**
 * A latitude/longitude pair.
 */
public class Location {
    public float lat;
    public float lng;

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }
}
