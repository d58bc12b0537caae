/*
 * Activity reached at route /hybrid/xpt that renders the "XinFang" React component on the host
 * from XPTReactNativeHost.getXPTNativeHost. Its onCreate and showTabBar add nothing to the base
 * behaviour.
 */
package com.calriria.agent.hybrid.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.facebook.react.ReactNativeHost;
import com.calriria.agent.hybrid.react.XPTReactNativeHost;

@Route(path = "/hybrid/xpt")
public class XPTReactMainActivity extends BaseReactFragmentActivity {

    public void showTabBar(boolean isShow) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取 React 主组件名
     *
     * @return
     */
    @Override
    public String genBrokertMainComponentName() {
        return "XinFang";
    }


    /**
     * Assigned at construction, before onCreate, and returned as-is by genBrokerNativeHost.
     */
    ReactNativeHost reactNativeHost = XPTReactNativeHost.getXPTNativeHost();
    /**
     * 获取 ReactNativeHost 对象
     *
     * @return
     */
    @Override
    public ReactNativeHost genBrokerNativeHost() {
        return reactNativeHost;
    }
}
