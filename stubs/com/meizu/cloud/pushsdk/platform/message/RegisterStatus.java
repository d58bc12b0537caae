// Stand-in for the Meizu push SDK (not served by any registry): only what the app calls.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * A plain bean for a registration answer.
 */
public class RegisterStatus {

    private String pushId;

    /**
     * Nothing sets this field, so it is always null.
     */
    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{pushId=" + pushId + "}";
    }
}
