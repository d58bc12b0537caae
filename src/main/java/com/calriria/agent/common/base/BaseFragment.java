/*
 * Reports page start in onResume and page end in onPause under the runtime class name, so each
 * subclass shows under its own name and every start has its end.
 */
package com.calriria.agent.common.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment that reports itself as a page to MobclickAgent while it is resumed (activities holding
 * fragments leave page reporting to them).
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
