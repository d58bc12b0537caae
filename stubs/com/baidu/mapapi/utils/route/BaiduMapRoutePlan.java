// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.utils.route;

import android.content.Context;

/**
 * Opening a route needs the map app, which is not installed here: each call throws, as it does
 * on a device without the app.
 */
public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        throw new IllegalStateException("map app not installed");
    }

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        throw new IllegalStateException("map app not installed");
    }

    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context) {
        throw new IllegalStateException("map app not installed");
    }
}
