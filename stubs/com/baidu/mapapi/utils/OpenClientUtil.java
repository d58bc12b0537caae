// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {

    /**
     * Would send the user to get the map app; there is nowhere to get it from here.
     */
    public static void getLatestBaiduMapApp(Context context) {
    }
}
