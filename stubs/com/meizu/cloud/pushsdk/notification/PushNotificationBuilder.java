// Stand-in for the Meizu push SDK (not served by any registry): only what the app calls.
package com.meizu.cloud.pushsdk.notification;

/**
 * Holds the icons and click package for a notification.
 */
public class PushNotificationBuilder {

    private int largeIcon;
    private int statusBarIcon;
    private String clickPackageName;

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }

    /**
     * Nothing sets this field here, so it is always null.
     */
    public String getClickPackageName() {
        return clickPackageName;
    }
}
