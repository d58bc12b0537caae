/*
 * Registers nothing with a React Native host: both factory methods return new empty lists, so
 * adding this package changes nothing for the script side.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics and share for the script side. The script's analytics and share calls go through
 * QFReactHelperModule (statistical, share...), so no module of its own is registered here.
 */
public class UmengReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
