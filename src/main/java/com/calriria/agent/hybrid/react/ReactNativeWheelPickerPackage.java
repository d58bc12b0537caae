/*
 * Registers nothing with a React Native host: both factory methods return new empty lists, so
 * adding this package gives the script no wheel picker module or view.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker for the old broker pages (see the wheelpicker package). No view manager for it is
 * in the tree, so none is registered here.
 */
public class ReactNativeWheelPickerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
