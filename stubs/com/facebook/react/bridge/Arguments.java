// Stand-in for the React Native runtime (its JavaScript engine is native and the JS bundles are not in the tree, so it is not served in a form that runs here): only what the app calls.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Strings, booleans and null are kept, numbers become doubles, nested bundles become maps and
     * lists become arrays; any other value is refused.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.putValue(key, convert(bundle.get(key)));
        }
        return map;
    }

    public static WritableArray fromList(List list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object item : list) {
            array.pushValue(convert(item));
        }
        return array;
    }

    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        } else if (value instanceof List) {
            return fromList((List) value);
        }
        // Arrays reach this throw in this stub, while React Native's Arguments also converts
        // arrays.
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
