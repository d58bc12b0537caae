/*
 * Pairs a Fragment with its tab title. Both fields are public and can be reassigned after
 * construction.
 */
package com.calriria.agent.house.bean;

import android.support.v4.app.Fragment;

/**
 * Description: 二手房详情 tab下的fragment
 */

public class FragmentTitle {

    public Fragment fragment;
    public String title;

    public FragmentTitle(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
