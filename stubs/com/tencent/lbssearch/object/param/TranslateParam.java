// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a coordinate translation and the system they are in.
 */
public class TranslateParam {
    private final List<Location> mLocations = new ArrayList<>();
    private CoordTypeEnum mCoordType;

    public TranslateParam addLocation(Location location) {
        mLocations.add(location);
        return this;
    }

    public TranslateParam coord_type(CoordTypeEnum coordType) {
        mCoordType = coordType;
        return this;
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public CoordTypeEnum getCoordType() {
        return mCoordType;
    }
}
