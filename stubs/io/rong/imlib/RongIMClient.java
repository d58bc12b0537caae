// Stand-in for the RongCloud IM client library (not served by any registry): only what the app calls.
// There is no IM server here: connect and every send or blacklist call answer through the
// caller's callback with an error; the listeners the app registers are kept.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    /**
     * These are stored but never called here, since nothing arrives; in the library they fire on
     * incoming messages, connection changes and receipts.
     */
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static ReadReceiptListener readReceiptListener;

    /**
     * Ids count up from 1 in memory and restart with the process; the library takes them from its
     * local message database.
     */
    private final AtomicInteger nextMessageId = new AtomicInteger(1);

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * No IM server is reachable here, so the callback always gets a network error.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (callback != null) {
            callback.onError(ConnectionErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    /**
     * The message gets a local id and is handed to onAttached; with no connection it then fails.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        attach(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 SendImageMessageCallback callback) {
        attach(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    /**
     * Nothing can be sent without a connection; the receipt is dropped.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        if (callback != null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        if (callback != null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    private void attach(Message message) {
        if (message.getMessageId() == 0) {
            message.setMessageId(nextMessageId.getAndIncrement());
        }
        message.setSentStatus(Message.SentStatus.SENDING);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED,
            UNCONNECTED,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIdList);
    }

    public enum ConnectionErrorCode {
        RC_NET_UNAVAILABLE(-1),
        RC_CONN_TOKEN_INCORRECT(-2);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This enum has no constants here, so onDatabaseOpened can never be called; the library's enum
     * reports whether the local database opened.
     */
    public enum DatabaseOpenStatus {
    }

    /**
     * There is only one code here and it has no numeric value, unlike the library's long list of
     * error codes.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE
    }
}
