// Stand-in for the Xiaomi push SDK (not served by any registry): only what the app calls.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * A plain bean for a pushed message.
 */
public class MiPushMessage {

    private String content;
    private Map<String, String> extra;

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", extra=" + extra + "}";
    }
}
