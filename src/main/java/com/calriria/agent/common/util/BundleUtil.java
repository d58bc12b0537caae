/*
 * Converts a string-keyed map into a Bundle by recursion. covertMap2Bundle stores each value
 * according to its type, sending nested maps back through itself and lists through putList.
 * putList in turn converts lists made only of maps element by element.
 */
package com.calriria.agent.common.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a map read from JSON (strings, numbers, booleans, lists and nested maps) into a Bundle.
 */
public class BundleUtil {

    /**
     * Nested maps become nested bundles; a list of maps becomes a list of bundles; null gives null.
     */
    public static Bundle covertMap2Bundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value still creates the key, stored as a null string.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                // The unchecked cast assumes string keys. A key of another type fails with
                // ClassCastException when its entry is read.
                bundle.putBundle(key, covertMap2Bundle(asStringMap((Map<?, ?>) value)));
            } else if (value instanceof List) {
                putList(bundle, key, (List<?>) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    private static void putList(Bundle bundle, String key, List<?> list) {
        // An empty list does not count as a list of maps, so it is stored as an empty serializable
        // list.
        boolean allMaps = !list.isEmpty();
        for (Object item : list) {
            if (!(item instanceof Map)) {
                allMaps = false;
                break;
            }
        }
        if (allMaps) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            for (Object item : list) {
                bundles.add(covertMap2Bundle(asStringMap((Map<?, ?>) item)));
            }
            bundle.putParcelableArrayList(key, bundles);
        } else {
            // Mixed or plain lists are copied into an ArrayList, which is serializable, so any
            // list type can be stored. Maps inside a mixed list stay maps.
            bundle.putSerializable(key, new ArrayList<Object>(list));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asStringMap(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }
}
