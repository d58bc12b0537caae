// Stand-in for the Meizu push SDK (not served by any registry): only what the app calls.
package com.meizu.cloud.pushsdk.handler;

/**
 * A plain bean for a pushed notification.
 */
public class MzPushMessage {

    private String selfDefineContentString;

    /**
     * Nothing here sets this field, so the getter always returns null.
     */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{selfDefineContentString=" + selfDefineContentString + "}";
    }
}
