/*
 * Enumerates the server base addresses, test, second test, pre-release and release, and exposes
 * each through IDisplay.getDisplayName, which returns the address string itself.
 */
package com.calriria.agent.core.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum UrlBase implements IDisplay {

    TEST("http://test.agency.example/"),

    TESTV2("http://testv2.agency.example/"),

    PREV("https://pre.agency.example/"),

    RELEASE("https://www.agency.example/");

    /**
     * Each address ends with a slash.
     */
    private String desc;

    UrlBase(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return this.desc;
    }
}
