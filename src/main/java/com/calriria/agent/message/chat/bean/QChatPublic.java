/*
 * Serializable card with type, title, summary, picture, content and link; the fixed
 * serialVersionUID keeps its serialized form matching.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;

public class QChatPublic implements Serializable {
    public String type;
    public String title;
    public String summary;
    public String picture;
    public String content;
    public String url;
    private static final long serialVersionUID = 224375059450272076L;
}
