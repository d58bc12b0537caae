/*
 * Passes a walking route line to the shared base through setData, which stores its ends and way
 * points; addToMap then draws them.
 */
package com.calriria.agent.map.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线：draws a walking route on the map (see RouteOverlayBase); subclasses give the markers, the
 * line colour and what a tap on a marker does.
 */
public abstract class WalkingRouteOverlay extends RouteOverlayBase {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setLine(line);
    }
}
