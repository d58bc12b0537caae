/*
 * Fragment base whose visibility is reported through setUserVisibleHint. It sends page start and
 * end events to the analytics agent under the concrete class name. Events come from both the
 * visibility hint and the resume/pause lifecycle, with the two flags tracking visibility and
 * whether a start came from the hint.
 */
package com.calriria.agent.common.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseVPFragment  extends Fragment {
    private boolean hasStarted;
    private boolean mVisiable;
    @Override
    public void onPause() {
        super.onPause();
        if(mVisiable){
            hasStarted = false;
            // Pausing a visible page ends it and clears hasStarted, so the next resume can start
            // it again.
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts a visible page after a pause. hasStarted is not set here, so a later hide sends
        // no end unless the hint path started it.
        if(mVisiable && !hasStarted){
            MobclickAgent.onPageStart(getClass().getName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisiable = isVisibleToUser;
        if (isVisibleToUser) {
            hasStarted = true;
            MobclickAgent.onPageStart(getClass().getName());
        } else {
            // Only sends an end while hasStarted is set, so hiding a page that was never hinted
            // visible sends nothing.
            if(hasStarted){
                hasStarted = false;
                MobclickAgent.onPageEnd(getClass().getName());
            }
        }
    }
}
