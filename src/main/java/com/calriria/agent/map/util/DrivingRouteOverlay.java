/*
 * Passes a driving route line to the shared base through setData, which stores its ends and way
 * points; addToMap then draws them.
 */
package com.calriria.agent.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线：draws a driving route on the map (see RouteOverlayBase); subclasses give the markers, the
 * line colour and what a tap on a marker does.
 */
public abstract class DrivingRouteOverlay extends RouteOverlayBase {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setLine(line);
    }
}
