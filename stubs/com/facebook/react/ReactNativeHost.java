// Stand-in for the React Native runtime (its JavaScript engine is native and the JS bundles are not in the tree, so it is not served in a form that runs here): only what the app calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Builds one ReactInstanceManager on first request, from the packages the subclass lists. No
 * JavaScript is loaded, so the bundle names are only answered, never read.
 */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public abstract boolean getUseDeveloperSupport();

    /**
     * No bundle file by default: the asset named by getBundleAssetName is the one meant.
     */
    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        // This stub returns null, while React Native's host defaults to the asset
        // index.android.bundle.
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
