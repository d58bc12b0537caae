// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A point of a planned route (its start or its end).
 */
public class RouteNode {

    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
