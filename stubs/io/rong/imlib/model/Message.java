// Stand-in for the RongCloud IM client library (not served by any registry): only what the app calls.
package io.rong.imlib.model;

/**
 * A plain bean: it holds what is set on it.
 */
public class Message {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus;
    private SentStatus sentStatus;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String uId;

    public Message() {
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    @Override
    public String toString() {
        return "Message{conversationType=" + conversationType + ", targetId=" + targetId
                + ", messageId=" + messageId + ", messageDirection=" + messageDirection
                + ", senderUserId=" + senderUserId + ", sentStatus=" + sentStatus
                + ", sentTime=" + sentTime + ", objectName=" + objectName + ", uId=" + uId
                + ", content=" + content + "}";
    }

    public enum MessageDirection {
        SEND,
        RECEIVE
    }

    /**
     * This enum lacks the library's later states, such as READ and CANCELED, and their numeric
     * values.
     */
    public enum SentStatus {
        SENDING,
        FAILED,
        SENT,
        RECEIVED
    }

    /**
     * Flags of a received message: bit 1 read, bit 8 retrieved (fetched by another client).
     */
    public static class ReceivedStatus {
        private static final int READ = 0x1;
        private static final int RETRIEVED = 0x8;

        /**
         * Only the read and retrieved bits are decoded here, and the flag cannot change after
         * construction; the library's class also reports listened and downloaded bits and has
         * setters.
         */
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & READ) == READ;
        }

        public boolean isRetrieved() {
            return (flag & RETRIEVED) == RETRIEVED;
        }
    }
}
