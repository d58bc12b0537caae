/*
 * Holds the animation choice for page switches; only NONE is defined.
 */
package com.chinaums.dnyfrgm.fw;

/**
 * Constants of the page switcher (BaseFragment.switchPage).
 */
public class PageSwitcherConst {

    /**
     * Transition shown when a page replaces another.
     */
    public enum AnimType {
        NONE
    }
}
