// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {

    BitmapDescriptor image;
    LatLngBounds bounds;
    float transparency;

    GroundOverlay() {
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
