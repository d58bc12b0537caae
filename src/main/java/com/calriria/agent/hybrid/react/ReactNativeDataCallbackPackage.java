/*
 * Supplies the DataCallback native module to a React Native host. When the host builds its context
 * it calls createNativeModules and gets one new DataCallbackModule bound to that context; no view
 * managers are added.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers DataCallbackModule (NativeModules.DataCallback), which hands the page's start values
 * to the script.
 */
public class ReactNativeDataCallbackPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module is made on every call, so each React context gets its own.
        modules.add(new DataCallbackModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
