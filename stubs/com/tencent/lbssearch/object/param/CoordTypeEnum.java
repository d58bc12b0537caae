// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch.object.param;

/**
 * Coordinate systems a translation can start from.
 */
public enum CoordTypeEnum {
    BAIDU
}
