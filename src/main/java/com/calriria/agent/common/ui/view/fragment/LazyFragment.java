/*
 * Defers a ViewPager page's data loading until the page both has its view and is visible to the
 * user. The lifecycle callbacks and setUserVisibleHint each set one flag and then call
 * prepareFetchData, so whichever of the two conditions arrives last triggers the load. A third
 * flag stops a repeat load until the view is destroyed or a subclass forces one.
 */
package com.calriria.agent.common.ui.view.fragment;

import android.os.Bundle;

import com.calriria.agent.common.base.BaseVPFragment;

/**
 * ViewPager page that loads its data only once it is both created and visible to the user:
 * fetchData runs the first time both hold. Subclasses can ask for a reload each time they become
 * visible by calling prepareFetchData(true) from onVisible.
 */
public abstract class LazyFragment extends BaseVPFragment {

    private boolean isViewInitiated;
    private boolean isVisibleToUser;
    /**
     * Set after fetchData has run. It is cleared together with the view, so a rebuilt view loads
     * again.
     */
    private boolean isDataInitiated;

    /**
     * Loads the page's data.
     */
    public abstract void fetchData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside a ViewPager the hint is never set and stays at its default, visible.
        isVisibleToUser = getUserVisibleHint();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        // The page may have become visible before its view existed; in that case this call is what
        // loads it.
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        // Both flags are cleared together, so a page whose view is rebuilt fetches again once it
        // is visible.
        isDataInitiated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before onVisible runs, so prepareFetchData sees the new value.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Called each time the page becomes visible; by default loads the data if it has not been
     * loaded yet.
     */
    protected void onVisible() {
        prepareFetchData();
    }

    /**
     * Called each time the page stops being visible.
     */
    protected void onInvisible() {
    }

    /**
     * Loads the data if the page is created and visible and has not loaded it yet.
     *
     * @return whether fetchData ran
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Like prepareFetchData(), but with forceUpdate the data is loaded again even when it already
     * was.
     *
     * @return whether fetchData ran
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        // Example: a page that is visible, has its view and has already loaded returns false,
        // unless forceUpdate is true, in which case fetchData runs again.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            // Set only after fetchData returns. If fetchData throws, the flag stays false and the
            // next attempt retries.
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
