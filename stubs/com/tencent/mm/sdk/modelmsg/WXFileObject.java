// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.*, not served by any registry): only what the app calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * A file to share, by path.
 */
public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
}
