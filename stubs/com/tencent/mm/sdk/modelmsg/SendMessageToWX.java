// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.*, not served by any registry): only what the app calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * The request that sends a message to a chat (scene 0) or elsewhere.
 */
public class SendMessageToWX {

    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
