/*
 * Passes a transit route line to the shared base through setData, which stores its ends and way
 * points; addToMap then draws them.
 */
package com.calriria.agent.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线：draws a transit route on the map (see RouteOverlayBase); subclasses give the markers, the
 * line colour and what a tap on a marker does.
 */
public abstract class TransitRouteOverlay extends RouteOverlayBase {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        setLine(line);
    }
}
