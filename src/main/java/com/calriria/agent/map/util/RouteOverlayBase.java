/*
 * Holds the geometry of one route and the map overlays drawn from it. setLine replaces the stored
 * start, terminal and way points. addToMap removes any earlier overlays, then adds a polyline and
 * up to two markers, recording each in overlays. removeFromMap takes them off again, and
 * zoomToSpan fits the camera to the stored points. onMarkerClick uses the overlays list to tell
 * this route's markers apart from all others.
 */
package com.calriria.agent.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * What the walking, transit and driving route overlays share: a line through the way points of the
 * route's steps in the colour getLineColor gives, a marker at the start and one at the end. Set as
 * the map's marker listener, it hands taps on its own markers to routeNodeClick.
 */
abstract class RouteOverlayBase implements BaiduMap.OnMarkerClickListener {

    private static final int LINE_WIDTH = 10;

    protected final BaiduMap baiduMap;
    /**
     * Everything addToMap put on the map, so that removeFromMap and onMarkerClick can find it;
     * empty before the first addToMap.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    /**
     * The way points of all steps, joined in step order and refilled by every setLine.
     */
    private final List<LatLng> points = new ArrayList<>();
    private LatLng start;
    private LatLng terminal;

    RouteOverlayBase(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setLine(RouteLine line) {
        // Clearing first means a null line, or a line without steps, leaves nothing of the
        // previous route behind.
        points.clear();
        start = null;
        terminal = null;
        if (line == null) {
            return;
        }
        if (line.getStarting() != null) {
            start = line.getStarting().getLocation();
        }
        if (line.getTerminal() != null) {
            terminal = line.getTerminal().getLocation();
        }
        List<? extends RouteStep> steps = line.getAllStep();
        // A null step list, or a step with no way points, is skipped.
        if (steps != null) {
            for (RouteStep step : steps) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getTerminalMarker();

    public abstract int getLineColor();

    /**
     * A marker of this route was tapped.
     */
    public abstract void routeNodeClick(Marker marker);

    /**
     * Draws the route; a route drawn before by this overlay is taken away first.
     */
    public void addToMap() {
        // Calling addToMap twice never leaves two copies on the map. After a new setLine, the new
        // route replaces the old drawing.
        removeFromMap();
        // A polyline needs at least two points, so a route with 0 or 1 way points draws only its
        // markers.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(getLineColor()).width(LINE_WIDTH)));
        }
        BitmapDescriptor startIcon = getStartMarker();
        // Each marker is skipped when either its location or its icon is null.
        if (start != null && startIcon != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(start).icon(startIcon)));
        }
        BitmapDescriptor terminalIcon = getTerminalMarker();
        if (terminal != null && terminalIcon != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(terminal).icon(terminalIcon)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * Moves the camera so the whole route shows.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        // The bounds cover the way points and both ends. With nothing stored, the camera is left
        // unchanged.
        for (LatLng point : points) {
            builder.include(point);
            any = true;
        }
        if (start != null) {
            builder.include(start);
            any = true;
        }
        if (terminal != null) {
            builder.include(terminal);
            any = true;
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers this overlay added count as route nodes; for any other marker the method
        // returns false.
        if (overlays.contains(marker)) {
            routeNodeClick(marker);
            return true;
        }
        return false;
    }
}
