// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {

    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float transparency = 1f;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    @Override
    Overlay newOverlay() {
        GroundOverlay overlay = new GroundOverlay();
        overlay.image = image;
        overlay.bounds = bounds;
        overlay.transparency = transparency;
        return overlay;
    }
}
