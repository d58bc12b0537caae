/*
 * Exposes a React Native module named "DataCallback". Its single getData method hands JavaScript
 * the static bundle2 Bundle held by BrokerOldReactMainActivity, converted to a WritableMap.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.calriria.agent.hybrid.ui.BrokerOldReactMainActivity;

/**
 * 向 react-native 回传页面数据
 */
public class DataCallbackModule extends ReactContextBaseJavaModule {
    public DataCallbackModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DataCallback";
    }

    @ReactMethod
    public void getData(Callback callback) {
        try {

            // The bundle is read from a static field at call time, so JavaScript gets whatever was
            // stored there most recently. If an IllegalViewOperationException is caught, the same
            // callback receives the exception message instead of a map, so each path invokes the
            // callback once.
            WritableMap writableMap = Arguments.fromBundle(BrokerOldReactMainActivity.bundle2);
            callback.invoke(writableMap);
        } catch (IllegalViewOperationException e) {
            callback.invoke(e.getMessage());
        }
    }

}
