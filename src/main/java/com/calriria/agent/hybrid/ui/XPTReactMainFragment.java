/*
 * React fragment that renders the "XinFang" component, with launch options read from the "args"
 * bundle in its arguments. The bundle gets there in one of two ways. newInstance wraps it
 * directly, and onCreate rewraps a bundle found under ExtraConstant.OBJECT_KEY for instances
 * created through the route. The ReactNativeHost is borrowed from the hosting activity.
 */
package com.calriria.agent.hybrid.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.ReactNativeHost;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.hybrid.react.IReactNativeHostGenerator;

@Route(path = "/hybrid/xpt/mainfragment")
public class XPTReactMainFragment extends ReactBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. An instance built by newInstance has no OBJECT_KEY
        // entry, so its arguments are left untouched.
        Bundle bundle = getArguments().getBundle(ExtraConstant.OBJECT_KEY);
        if(bundle != null){
            Bundle extras = new Bundle();
            extras.putBundle("args",bundle);
            // Replaces the whole arguments bundle and drops every other key, so that
            // getLaunchOptions finds the bundle under "args".
            setArguments(extras);
        }

    }

    public static Fragment newInstance(Bundle bundle){
        Fragment fragment = new XPTReactMainFragment();
        Bundle extras = new Bundle();
        extras.putBundle("args",bundle);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override public String getMainComponentName() {
        return "XinFang";
    }

    @Override public Bundle getLaunchOptions() {
        // Null when neither path stored an "args" bundle.
        return getArguments().getBundle("args");
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns null when the fragment is detached or its activity does not implement
        // IReactNativeHostGenerator.
        if (getActivity() != null && getActivity() instanceof IReactNativeHostGenerator)
            return ((IReactNativeHostGenerator) getActivity()).getReactNativeHost();
        return null;
    }
}
