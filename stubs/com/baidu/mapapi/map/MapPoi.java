// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

/**
 * Empty here, unlike the SDK class, which carries the point's name and position.
 */
public final class MapPoi {
}
