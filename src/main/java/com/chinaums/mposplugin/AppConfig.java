package com.chinaums.mposplugin;

/**
 * Switches of the payment plugin.
 */
public class AppConfig {

    /**
     * When set, requests carry empty location fields instead of the device's position.
     */
    public static boolean locationDisabled = false;
}
