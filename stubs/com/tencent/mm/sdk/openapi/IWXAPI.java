// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.*, not served by any registry): only what the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * The messenger app's API.
 */
public interface IWXAPI {
    /**
     * Hands a request to the messenger app; false when it was not sent.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
