/*
 * Counts a page visit only while the fragment is both resumed and visible. onResume and onPause
 * report unless the fragment is hidden, and onHiddenChanged reports a visibility switch while
 * resumed, so start and end calls stay paired.
 */
package com.calriria.agent.common.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment that is shown and hidden in place (the tabs of the main screen). It reports itself as
 * a page to MobclickAgent while it is resumed and not hidden.
 */
public class BaseHideFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            MobclickAgent.onPageStart(getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While the fragment is not resumed, onResume reports the start later, so reporting here
        // as well would count it twice.
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            MobclickAgent.onPageEnd(getClass().getName());
        } else {
            MobclickAgent.onPageStart(getClass().getName());
        }
    }
}
