/*
 * Runs one React Native component as an activity's whole content and keeps the host's
 * ReactInstanceManager in step with the activity. onCreate starts the component in a new
 * ReactRootView. Resume, pause, destroy, activity results and the back key are all forwarded to
 * the manager, which returns the back key through invokeDefaultOnBackPressed when the script
 * leaves it.
 */
package com.calriria.agent.hybrid.ui;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.calriria.agent.service.base.BaseActivity;

/**
 * Base of the full-screen React Native pages: the subclass names the host (bundle and packages)
 * and the main component; the start values are the bundle extra "map_data".
 */
public abstract class BaseReactFragmentActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * 获取 ReactNativeHost 对象
     */
    public abstract ReactNativeHost genBrokerNativeHost();

    /**
     * 获取 React 主组件名
     */
    public abstract String genBrokertMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReactNativeHost keeps one manager, created on first request, so every page using the
        // same host shares it.
        mReactInstanceManager = genBrokerNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, genBrokertMainComponentName(),
                getIntent().getBundleExtra("map_data"));
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // This activity is the back handler, so JS can fall back to invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            // The component is unmounted before the manager is told the host is gone.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            // Passes results on so native modules that started an activity receive them.
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * React Native takes the back key first; when JS does not handle it, it calls
     * invokeDefaultOnBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super, not this.onBackPressed, since the override would hand the key back to React
        // Native again in a loop.
        super.onBackPressed();
    }
}
