/*
 * Supplies the QFReactHelper native module to a React Native host. The host calls
 * createNativeModules when it builds its context; no view managers are added.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers QFReactHelperModule (NativeModules.QFReactHelper); creating it also makes its context
 * the one RNEventListener sends events through.
 */
public class ReactNativeHelperPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // One new module per React context, so building a new context replaces the one that events
        // go through.
        modules.add(new QFReactHelperModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
