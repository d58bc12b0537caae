/*
 * Hosts one React Native component inside a support Fragment. onCreateView builds a root view and
 * starts the subclass's component on the host's instance manager, with the optional launch
 * options. onDestroyView unmounts it, so a later onCreateView can start it again on a fresh root
 * view.
 */
package com.calriria.agent.hybrid.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * Base of the React Native pages shown inside a tab: the subclass names the host and the main
 * component. The hosting activity passes its lifecycle on to the instance manager.
 */
public abstract class ReactBaseFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; it is null while no view exists, and the
     * null check in onDestroyView relies on that.
     */
    private ReactRootView mReactRootView;

    public abstract String getMainComponentName();

    public abstract ReactNativeHost getReactNativeHost();

    /**
     * Start values of the component; none unless the subclass gives some.
     */
    public Bundle getLaunchOptions() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mReactRootView = new ReactRootView(getContext());
        // getReactNativeHost and getMainComponentName are called each time the view is created, so
        // both must already return usable values by then.
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), getMainComponentName(),
                getLaunchOptions());
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }
}
