// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapView. Nothing is drawn: it keeps the overlays added, the camera (centre and
 * zoom) and the location point set, tells the status listener when the camera is changed, and
 * hands taps from its view to the marker and map click listeners.
 */
public class BaiduMap {

    static final float DEFAULT_ZOOM = 12f;
    /** Half the size of the box a tap must hit when a marker has no bitmap to measure. */
    private static final int DEFAULT_MARKER_HALF_SIZE = 24;

    private final View host;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
    private float maxZoomLevel = 21f;
    private float minZoomLevel = 3f;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    /**
     * These flags and the location data and configuration are only stored; unlike the SDK map,
     * nothing is drawn from them.
     */
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private boolean buildingsEnabled = true;

    BaiduMap(View host) {
        this.host = host;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    public final void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Jumps at once and calls the status listener synchronously, unlike the SDK, which moves the
     * camera over time.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        maxZoomLevel = max;
        minZoomLevel = min;
        mapStatus = new MapStatus(mapStatus.target, clampZoom(mapStatus.zoom));
    }

    public final Projection getProjection() {
        return new Projection(mapStatus, host.getWidth(), host.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public final void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /**
     * No info window is ever shown here, so there is nothing to hide.
     */
    public final void hideInfoWindow() {
    }

    /** Called by the view once it has first been laid out. */
    void dispatchLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    /**
     * A tap on the view: the topmost marker under it gets the marker listeners (until one answers
     * true); a tap on no marker goes to the map click listener.
     */
    void dispatchTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && hits((Marker) overlay, projection, x, y)) {
                for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) {
                    if (listener.onMarkerClick((Marker) overlay)) {
                        break;
                    }
                }
                return;
            }
        }
        // onMapPoiClick is never called here, unlike the SDK, which calls it when a point of
        // interest on the map is tapped.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** The marker's picture stands centred above its point. */
    private boolean hits(Marker marker, Projection projection, int x, int y) {
        if (marker.position == null) {
            return false;
        }
        Point p = projection.toScreenLocation(marker.position);
        int halfWidth = DEFAULT_MARKER_HALF_SIZE;
        int height = DEFAULT_MARKER_HALF_SIZE * 2;
        // A marker whose icon came from fromResource has no bitmap, so it is hit in a fixed 48 by
        // 48 box above its point, not at its picture's size as in the SDK.
        if (marker.icon != null && marker.icon.bitmap != null && !marker.icon.bitmap.isRecycled()) {
            halfWidth = marker.icon.bitmap.getWidth() / 2;
            height = marker.icon.bitmap.getHeight();
        }
        return x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y;
    }

    private void apply(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : mapStatus.target;
        float zoom = update.zoom != null ? update.zoom : mapStatus.zoom;
        if (update.bounds != null) {
            target = center(update.bounds);
            zoom = fitZoom(update.bounds, update.width, update.height, zoom);
        }
        MapStatus status = new MapStatus(target, clampZoom(zoom));
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = status;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoomLevel, Math.min(maxZoomLevel, zoom));
    }

    private static LatLng center(LatLngBounds bounds) {
        double world = Projection.worldSize(0);
        double x = (Projection.worldX(bounds.northeast.longitude, world)
                + Projection.worldX(bounds.southwest.longitude, world)) / 2;
        double y = (Projection.worldY(bounds.northeast.latitude, world)
                + Projection.worldY(bounds.southwest.latitude, world)) / 2;
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
        return new LatLng(latitude, longitude);
    }

    /**
     * The largest zoom at which the box fits in width x height (the view when 0); the given zoom
     * when it cannot tell.
     */
    private float fitZoom(LatLngBounds bounds, int width, int height, float zoom) {
        double world = Projection.worldSize(0);
        double dx = Projection.worldX(bounds.northeast.longitude, world)
                - Projection.worldX(bounds.southwest.longitude, world);
        double dy = Projection.worldY(bounds.southwest.latitude, world)
                - Projection.worldY(bounds.northeast.latitude, world);
        if (width <= 0 || height <= 0) {
            width = host.getWidth();
            height = host.getHeight();
        }
        if (width <= 0 || height <= 0 || (dx <= 0 && dy <= 0)) {
            return zoom;
        }
        double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE, dy > 0 ? height / dy : Double.MAX_VALUE);
        return (float) (Math.log(scale) / Math.log(2));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
