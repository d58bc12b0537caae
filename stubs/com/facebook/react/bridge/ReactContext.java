// Stand-in for the React Native runtime (its JavaScript engine is native and the JS bundles are not in the tree, so it is not served in a form that runs here): only what the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Context, holds the current activity and the native modules once the instance manager
 * has built them. The only script module is a device event emitter that records what is sent.
 */
public class ReactContext extends ContextWrapper {

    private final DeviceEventManagerModule.RecordingEmitter mDeviceEventEmitter = new DeviceEventManagerModule.RecordingEmitter();
    private List<NativeModule> mNativeModules;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by the instance manager with the modules of its packages; from then on the instance
     * counts as active.
     */
    public void setNativeModules(List<NativeModule> nativeModules) {
        mNativeModules = new ArrayList<>(nativeModules);
    }

    public boolean hasActiveCatalystInstance() {
        return mNativeModules != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mNativeModules != null) {
            for (NativeModule module : mNativeModules) {
                if (nativeModuleInterface.isInstance(module)) {
                    return nativeModuleInterface.cast(module);
                }
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Only the device event emitter interface can be requested; any other class fails the cast
        // here, while React Native returns a proxy for any script module interface.
        return jsInterface.cast(mDeviceEventEmitter);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
