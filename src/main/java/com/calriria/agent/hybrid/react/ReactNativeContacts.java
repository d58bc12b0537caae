/*
 * Plugs into a React Native host as a package but contributes nothing. Both factory methods return
 * new empty lists, so listing this package in a host adds no native module and no view manager.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts for the script side. The contact list reaches the script through
 * QFReactHelperModule.contactsList, so no module of its own is registered here.
 */
public class ReactNativeContacts implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
