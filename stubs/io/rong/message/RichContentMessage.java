// Stand-in for the RongCloud IM client library (not served by any registry): only what the app calls.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    /**
     * This class holds only the content; the library's also carries a title, an image URL and a
     * link.
     */
    private String content;

    public RichContentMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
