// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.*, not served by any registry): only what the app calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: its title and its content object.
 */
public class WXMediaMessage {

    /**
     * The content of a message (e.g. a file).
     */
    public interface IMediaObject {
    }

    public String title;
    public IMediaObject mediaObject;
}
