// Stand-in for the React Native runtime (its JavaScript engine is native and the JS bundles are not in the tree, so it is not served in a form that runs here): only what the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its items in a list. Numbers are kept as doubles, as they cross the bridge.
 */
public class WritableNativeArray implements WritableArray {

    private final List<Object> mValues = new ArrayList<>();

    public WritableNativeArray() {
    }

    void pushValue(Object value) {
        mValues.add(value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        // Any ReadableMap is kept by reference, so later writes to that map show up here. React
        // Native accepts only a WritableNativeMap and consumes it, so it cannot be reused after
        // the push.
        mValues.add(map);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return mValues.get(index) == null;
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mValues.get(index)).doubleValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(unwrap(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }

    static Object unwrap(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
