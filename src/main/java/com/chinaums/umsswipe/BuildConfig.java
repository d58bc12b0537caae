package com.chinaums.umsswipe;

/**
 * Build constants of the card-reader driver library (release build: its Log wrapper stays
 * silent).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.chinaums.umsswipe";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
