// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;

/**
 * A plain bean for a pushed IM notification.
 */
public class PushNotificationMessage {

    /**
     * There are no setters, so every getter gives null; the library fills these fields from each
     * push.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderId;
    private String objectName;
    private String pushContent;
    private String extra;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getExtra() {
        return extra;
    }
}
