/*
 * Stores chat messages from the RongCloud IM library in the local im_message table and rebuilds
 * RongCloud Message objects from those rows. insertRCMessage first makes sure a conversation row
 * exists through ConversationSqlManager, then writes the message columns, then calls notifyChanged
 * with the session id so that observers registered through registerMsgObserver can refresh. The
 * query methods read rows back, either for one session, for all sessions, or one page at a time,
 * and map the stored box type and state ordinal back onto direction and send status. The update
 * methods change send state, read flags and resend timestamps by msgid or sid, and every method
 * goes through one lazily created instance whose database handle comes from AbstractSQLManager.
 */
package com.calriria.agent.message.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.utils.LogUtil;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.util.ErrorLogUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

/**
 * Exposes only static methods; each of them reaches the database and the observer list through
 * getInstance, so all callers share one underlying manager until reset clears it.
 */
public class IMessageSqlManager extends AbstractSQLManager {

    /**
     * Created on the first getInstance call and set back to null by release, so the next call
     * after reset builds a fresh manager.
     */
    private static IMessageSqlManager instance;

    private IMessageSqlManager() {

    }

    /** return this single instance . */
    private static IMessageSqlManager getInstance() {
        // Lazy creation: the first caller builds the manager, and later callers get the same
        // object until release clears the field.
        if (instance == null) {
            instance = new IMessageSqlManager();
        }
        return instance;
    }

    /**
     * Values for the isRead column; insertRCMessage writes READ for outgoing and draft messages
     * and UNREAD for all others.
     */
    public static final int IMESSENGER_TYPE_UNREAD = 0;
    public static final int IMESSENGER_TYPE_READ = 1;

    /**
     * Values for the box_type column; getMessageDirect maps only OUTBOX and INBOX to a direction,
     * and the other values give no direction.
     */
    public static final int IMESSENGER_BOX_TYPE_ALL = 0;
    public static final int IMESSENGER_BOX_TYPE_INBOX = 1;
    public static final int IMESSENGER_BOX_TYPE_SENT = 2;
    public static final int IMESSENGER_BOX_TYPE_DRAFT = 3;
    public static final int IMESSENGER_BOX_TYPE_OUTBOX = 4;
    public static final int IMESSENGER_BOX_TYPE_FAILED = 5;
    public static final int IMESSENGER_BOX_TYPE_QUEUED = 6;

    /**
     * Values for the msgType column, set by putValues; the read paths rebuild content only for
     * these three and skip rows with any other value.
     */
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_VOICE = 11;
    public static final int TYPE_IMAGE = 12;



    /**
     * 根据融云返回的消息，存储到本地IM表行
     */
    public static long insertRCMessage(Message rcMessage, int boxType) {
        // Passing a null messageId makes the overload fall back to the RongCloud message id and
        // UId, and passing 0 stores the row as not frozen.
        return insertRCMessage(rcMessage, boxType, null, 0);
    }

    /**
     * 根据融云返回的消息，存储到本地IM表行
     */
    public static long insertRCMessage(Message rcMessage, int boxType,String messageId,int frozen) {
        // Stays 0 when the target id is empty, when no conversation row can be found or created,
        // or when the insert fails, so callers can treat 0 as "nothing stored".
        long insert = 0;
        // A message sent by the current user is always filed as OUTBOX, whatever boxType the
        // caller passed, so the value passed for an own draft is overwritten here.
        if(TextUtils.equals(rcMessage.getSenderUserId(),RongCloudIMUtils.getQChatCurrentUserId())){
            boxType = IMESSENGER_BOX_TYPE_OUTBOX;
        }
        try {
            // Messages with an empty target id are skipped and give 0, because the target id
            // doubles as the session key for both tables.
            if (!TextUtils.isEmpty(rcMessage.getTargetId())) {
                String sendSessionId = rcMessage.getTargetId();
                /*
                 * 先查询聊天列表是否存在 如果不存在先插入
                 */
                long sid = ConversationSqlManager.querySessionIdForBySessionId(sendSessionId);

                // A sid of 0 means no conversation row was found for this session, so one is
                // created from the message before the message row is written.
                if (sid == 0) {
                    try {
                        sid = ConversationSqlManager.insertSessionRecord(rcMessage);
                    } catch (Exception e) {
                        LogUtil.e(TAG + " " + e.toString(), e);
                    }
                }

                // Only continues with a positive conversation row id; a failed insertSessionRecord
                // leaves sid at 0 and the method returns 0 without notifying.
                if (sid > 0) { // 存在创建成功
                    // 插入IM Message数据库
                    int readState =(boxType== IMESSENGER_BOX_TYPE_OUTBOX ||boxType== IMESSENGER_BOX_TYPE_DRAFT )?IMESSENGER_TYPE_READ:IMESSENGER_TYPE_UNREAD;
                    ContentValues values = new ContentValues();
                    // Drafts take a separate path that writes the text column directly and skips
                    // putValues, so msgType and extra stay unset for draft rows.
                    if(boxType== IMESSENGER_BOX_TYPE_DRAFT){
                        try {
                            values.put("sid", sid);
                            values.put("sessionid", sendSessionId);
                            values.put("sender", rcMessage.getSenderUserId());
                            // When the caller supplies a messageId, it fills both msgid and UID.
                            // Otherwise msgid takes the RongCloud numeric id as text and UID takes
                            // the RongCloud UId.
                            values.put("msgid", TextUtils.isEmpty(messageId)?""+rcMessage.getMessageId():messageId);
                            values.put("UID", TextUtils.isEmpty(messageId)?""+rcMessage.getUId():messageId);
                            // Stores the ordinal of the RongCloud SentStatus; the query methods
                            // compare against the same ordinals to rebuild the status.
                            values.put("state", rcMessage.getSentStatus().ordinal());
                            values.put("isRead", readState);
                            values.put("box_type", boxType);
                            // The draft path casts the content to TextMessage; other content types
                            // throw ClassCastException, which is not caught by the SQLException
                            // handler here, so it reaches the outer catch, the method returns 0
                            // and no notification is sent.
                            values.put("text", ((TextMessage)rcMessage.getContent()).getContent());
                            values.put("createdTime", System.currentTimeMillis());
                            values.put("serverTime", rcMessage.getSentTime());
                            values.put("isForzen",frozen);
                            // Gives the new row id; insertOrThrow raises SQLException instead of
                            // returning -1, so the catch below turns a failure into a logged error
                            // and a result of 0.
                            insert = getInstance().sqliteDB().insertOrThrow("im_message", null, values);

                            // Records the stored draft through ErrorLogUtil with the message id,
                            // text, sender and target for later tracing.
                            ErrorLogUtil.SaveErrorLog("IMChatActivity","insertRCMessage","messageId:"+messageId+" message:"+((TextMessage)rcMessage.getContent()).getContent(),"senderUserId:"+ rcMessage.getSenderUserId()+" targetId:"+ rcMessage.getTargetId());
                        } catch (SQLException e) {
                            LogUtil.e(TAG + " " + e.toString(), e);
                        } finally {
                            // Empties the reused ContentValues whether or not the insert
                            // succeeded.
                            values.clear();
                        }
                    }else {
                        try {
                            values.put("sid", sid);
                            values.put("sessionid", sendSessionId);
                            values.put("msgid", TextUtils.isEmpty(messageId)?""+rcMessage.getMessageId():messageId);
                            values.put("UID", TextUtils.isEmpty(messageId)?""+rcMessage.getUId():messageId);
                            values.put("state", rcMessage.getSentStatus().ordinal());
                            values.put("isRead", readState);
                            values.put("box_type", boxType);
                            values.put("createdTime", System.currentTimeMillis());
                            values.put("serverTime", rcMessage.getSentTime());
                            values.put("sender", rcMessage.getSenderUserId());
                            values.put("isForzen",frozen);
                            // Adds msgType, text, extra and the media paths for the content type;
                            // this call must come after the shared columns because it fills in
                            // what differs per type.
                            putValues(rcMessage, values, boxType);
                            insert = getInstance().sqliteDB().insertOrThrow("im_message", null, values);

                            // 语音、图片消息没有文本内容
                            String logText = rcMessage.getContent() instanceof TextMessage
                                    ? ((TextMessage)rcMessage.getContent()).getContent() : "";
                            ErrorLogUtil.SaveErrorLog("IMChatActivity","insertRCMessage","messageId:"+messageId+" message:"+logText,"senderUserId:"+ rcMessage.getSenderUserId()+" targetId:"+ rcMessage.getTargetId());
                        } catch (SQLException e) {
                            e.printStackTrace();
                            LogUtil.e(TAG + " " + e.toString(), e);
                        } finally {
                            values.clear();
                        }
                    }
                    // Runs after either branch, even when the insert threw a caught SQLException,
                    // so observers of this session are told to reload.
                    getInstance().notifyChanged(sendSessionId);
                    //刷新聊天列表
                    return insert;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage(), e);
        }
        return insert;
    }


    /**
     * 根据服务器返回的状态码修改IM状态
     */
    public static int setIMessageSendStatus(String messageId, int SendStaus) {
        // Same as the three-argument form with duration 0, which leaves the duration column
        // unchanged.
        return setIMessageSendStatus(messageId, SendStaus, 0);
    }

    /**
     * 根据服务器返回的状态码修改IM状态
     */
    public static int setIMessageSendStatus(String messageId, int SendStaus, int duration) {
        int rows = 0;
        ContentValues values = new ContentValues();
        try {
            // The state != clause means rows already in the requested state are not rewritten, so
            // a repeated call with the same status returns 0 rows.
            String whereClause = "msgid = ? and state!=" + SendStaus;
            values.put("state", SendStaus);
            // Only a positive duration is written, so callers can pass 0 to leave a stored voice
            // length untouched.
            if (duration > 0)
                values.put("duration", duration);
            // Returns the number of rows changed; every row sharing this msgid is updated, and any
            // exception is logged and gives 0.
            rows = getInstance().sqliteDB().update("im_message", values, whereClause, new String[]{String.valueOf(messageId)});
            return rows;
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
            e.getStackTrace();
        } finally {
            if(values!=null)
                values.clear();
        }
        return rows;
    }



    /**
     * 根据不同的消息类型，将消息的实体放入到ContentValues
     */
    private static void putValues(Message rcMessage, ContentValues values, int box) {

        // For any content that is not text, voice or image, nothing is added here, so msgType
        // stays unset and the read paths later skip the row.
        if (rcMessage.getContent() instanceof TextMessage) {
            values.put("msgType", TYPE_TEXT);
            values.put("text", ((TextMessage) rcMessage.getContent()).getContent());
            values.put("extra",((TextMessage) rcMessage.getContent()).getExtra());
        } else if (rcMessage.getContent() instanceof VoiceMessage) {
            values.put("msgType", TYPE_VOICE);
            // Voice and image rows get a fixed placeholder in text, so a text-based preview of the
            // last message still shows something.
            values.put("text", "[语音]");
            VoiceMessage vm = (VoiceMessage)rcMessage.getContent();
            values.put("extra",vm.getExtra());
            // Both localPath and url take the path of the voice file URI, so the read paths
            // rebuild the voice message from a local path.
            values.put("localPath",vm.getUri().getPath());
            values.put("url",vm.getUri().getPath());
            values.put("duration",vm.getDuration());

        } else if (rcMessage.getContent() instanceof ImageMessage) {
            values.put("msgType", TYPE_IMAGE);
            values.put("text", "[图片]");
            values.put("extra",((ImageMessage)rcMessage.getContent()).getExtra());
            // Received images store the thumbnail URI as the local path; sent images store the
            // full local file URI.
            if(box == IMESSENGER_BOX_TYPE_INBOX) {
                values.put("localPath",((ImageMessage)rcMessage.getContent()).getThumUri().toString());
            }else {
                values.put("localPath",((ImageMessage)rcMessage.getContent()).getLocalUri().toString());
            }
            Uri remoteUri = ((ImageMessage) rcMessage.getContent()).getRemoteUri();
            // url is only written when the image has a non-empty remote URI, so rows for images
            // not yet uploaded leave it unset.
            if(remoteUri != null&& !TextUtils.isEmpty(remoteUri.toString())) {
                values.put("url",remoteUri.toString());
            }
        }

    }


	/* start *****************查询以及状态处理 */

    /**
     * 根据唯一标识符查询列表
     */
    public static ArrayList<Message> queryIMMessagesListBySessionId(String sId) throws RuntimeException {
        // An empty or null session id is rejected with a RuntimeException before any query runs.
        if (TextUtils.isEmpty(sId))
            throw new RuntimeException("Error , sessionId is " + sId);

        Cursor cursor = null;
        // Stays null when the session has no rows or when any exception occurs, so callers must
        // handle null here; queryAllIMMessages gives an empty list in the same cases.
        ArrayList<Message> messages = null;
        try {
            String where = "sessionid =?";
            // Oldest first by local creation time, so the list is in the order messages were
            // stored on this device.
            cursor = getInstance().sqliteDB().query("im_message", null, where,
                    new String[]{sId}, null, null, "createdTime ASC");

            if (cursor != null && cursor.getCount() > 0) {
                messages = new ArrayList<Message>();
                while (cursor.moveToNext()) {
                    String sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                    String messageId = cursor.getString(cursor.getColumnIndexOrThrow("msgid"));
                    String msgUid = cursor.getString(cursor.getColumnIndexOrThrow("UID"));
                    String extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("sid"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("serverTime"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("createdTime"));
                    cursor.getString(cursor.getColumnIndexOrThrow("userData"));
                    cursor.getInt(cursor.getColumnIndexOrThrow("isRead"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("box_type"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    // The send_is_read flag that updateSendIsRead sets to 1; it becomes the
                    // message's ReceivedStatus below.
                    int send_isRead = cursor.getInt(cursor.getColumnIndexOrThrow("send_is_read"));
                    cursor.getInt(cursor.getColumnIndexOrThrow("isForzen"));

                    Message rcMessage = new Message();

                    // Text rows rebuild a TextMessage from the text column; voice and image rows
                    // read url and localPath instead.
                    if(type == TYPE_TEXT) {

                        String message = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                        rcMessage.setContent(TextMessage.obtain(message));
                    } else {
                        String imageFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        String imageLocalUrl = cursor.getString(cursor.getColumnIndexOrThrow("localPath"));

                        if(type == TYPE_VOICE) {
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                            // The voice message is rebuilt from the stored local path, which
                            // putValues also wrote for voice rows.
                            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.parse(imageLocalUrl),duration);
                            rcMessage.setContent(voiceMessage);
                        }else if(type == TYPE_IMAGE){
                            ImageMessage img = ImageMessage.obtain();
                            img.setLocalUri(Uri.parse(imageLocalUrl));
                            // Local and thumbnail URIs are both set from the one stored path,
                            // since only one local path is kept per row.
                            img.setThumUri(Uri.parse(imageLocalUrl));
                            if(!TextUtils.isEmpty(imageFileUrl))
                                img.setRemoteUri(Uri.parse(imageFileUrl));
                            rcMessage.setContent(img);
                        } else {
                            // Rows whose msgType is not one of the three known types, such as
                            // draft rows with no msgType, are left out of the result.
                            continue;
                        }
                    }

                    rcMessage.setConversationType(Conversation.ConversationType.PRIVATE);
                    rcMessage.setSenderUserId(sender);
                    // The target id is set to the requested session id, and the conversation type
                    // is always PRIVATE.
                    rcMessage.setTargetId(sId);
                    rcMessage.setUId(msgUid);
                    rcMessage.setExtra(extra);
                    rcMessage.setSentTime(date);
                    // Maps the stored ordinal back to one of four statuses; any other ordinal
                    // leaves the status the new Message started with.
                    if(status ==  Message.SentStatus.SENDING.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENDING);
                    }else if(status == Message.SentStatus.RECEIVED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.RECEIVED);
                    }else if(status == Message.SentStatus.SENT.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENT);
                    }else if(status == Message.SentStatus.FAILED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.FAILED);
                    }
                    // OUTBOX rows become SEND, INBOX rows RECEIVE, and other box types get a null
                    // direction.
                    rcMessage.setMessageDirection(getMessageDirect(boxType));
                    rcMessage.setReceivedStatus(new Message.ReceivedStatus(send_isRead));
                    // The local msgid is carried in the object name field so that callers can find
                    // the row again, for example for status updates or deletion.
                    rcMessage.setObjectName(messageId);

                    messages.add(rcMessage);
                }
                return messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messages;
    }

    /**
     * 获取所有接收消息的ID以及发送人ID，用于上传接口
     */
    public static ArrayList<MessageModelWrapper.UploadReceiveMsg> queryAllReceiveMessages(String filterType) {
        // Always returns a list, possibly empty; unlike the other queries, any failure is rethrown
        // as an SQLException.
        Cursor cursor = null;
        ArrayList<MessageModelWrapper.UploadReceiveMsg> messages = new ArrayList<>();
        try {
            // Only received messages (box 1) are listed; sent and draft rows are never included.
            String where = "box_type = " + IMESSENGER_BOX_TYPE_INBOX;
            cursor = getInstance().sqliteDB().query("im_message",
                    new String[]{"UID", "sender"}, where,
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String UID = cursor.getString(cursor.getColumnIndexOrThrow("UID"));
                    String sendCromm = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                    // Each entry pairs the stored sender and UID with the current user id and the
                    // caller's filterType.
                    MessageModelWrapper.UploadReceiveMsg msg = new MessageModelWrapper.UploadReceiveMsg(sendCromm,RongCloudIMUtils.getQChatCurrentUserId(),UID,filterType);
                    messages.add(msg);
                }
            }
            return messages;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 查询所有IM聊天记录
     */
    public static ArrayList<Message> queryAllIMMessages() {
        // Returns an empty list, never null, when the table is empty or the query fails.
        ArrayList<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getInstance().sqliteDB().
                    query("im_message", null, null, null, null, null, "createdTime ASC");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Uses getColumnIndex instead of the throwing variant, so a missing ID column
                    // gives index -1 instead of an IllegalArgumentException.
                    cursor.getLong(cursor.getColumnIndex("ID"));
                    String sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                    String sessionId = cursor.getString(cursor.getColumnIndexOrThrow("sessionid"));
                    String messageId = cursor.getString(cursor.getColumnIndexOrThrow("msgid"));
                    String msgUid = cursor.getString(cursor.getColumnIndexOrThrow("UID"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("sid"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("serverTime"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("createdTime"));
                    cursor.getString(cursor.getColumnIndexOrThrow("userData"));
                    cursor.getInt(cursor.getColumnIndexOrThrow("isRead"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("box_type"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    Message rcMessage = new Message();

                    if(type == TYPE_TEXT) {
                        String message = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                        rcMessage.setContent(TextMessage.obtain(message));
                    } else {
                        String imageFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        String imageLocalUrl = cursor.getString(cursor.getColumnIndexOrThrow("localPath"));

                        if(type == TYPE_VOICE) {
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.parse(imageLocalUrl),duration);
                            // The voice message's extra is set to the stored local path, instead
                            // of the extra column that the per-session query uses.
                            voiceMessage.setExtra(imageLocalUrl);
                            rcMessage.setContent(voiceMessage);
                        }else if(type == TYPE_IMAGE){
                            ImageMessage img = ImageMessage.obtain();
                            img.setLocalUri(Uri.parse(imageLocalUrl));
                            img.setThumUri(Uri.parse(imageLocalUrl));
                            if(!TextUtils.isEmpty(imageFileUrl))
                                img.setRemoteUri(Uri.parse(imageFileUrl));
                            rcMessage.setContent(img);
                        } else {
                            continue;
                        }
                    }

                    rcMessage.setConversationType(Conversation.ConversationType.PRIVATE);
                    rcMessage.setSenderUserId(sender);
                    // Each message takes its own sessionid column as target id, since this query
                    // spans every session.
                    rcMessage.setTargetId(sessionId);
                    rcMessage.setUId(msgUid);
                    rcMessage.setSentTime(date);
                    if(status ==  Message.SentStatus.SENDING.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENDING);
                    }else if(status == Message.SentStatus.RECEIVED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.RECEIVED);
                    }else if(status == Message.SentStatus.SENT.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENT);
                    }else if(status == Message.SentStatus.FAILED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.FAILED);
                    }
                    rcMessage.setMessageDirection(getMessageDirect(boxType));
                    rcMessage.setObjectName(messageId);

                    messages.add(rcMessage);
                }

                return messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return messages;

    }
    /**
     * Needs a non-empty session id; pagePosi is a row offset, not a page number.
     */
    public static ArrayList<Message> queryPageIMMessagesBySessionId(String sId, int pageSize,int pagePosi) throws RuntimeException {
        if (TextUtils.isEmpty(sId))
            throw new RuntimeException("Error , sessionId is " + sId);

        Cursor cursor = null;
        ArrayList<Message> messages = null;
        try {
            String where = "sessionid =?";
            // SQLite reads "a,b" as offset a and count b: with pagePosi 20 and pageSize 20 this
            // returns rows 21 to 40 counted from the newest.
            String limit = pagePosi+","+pageSize;
            // Newest first, the reverse of queryIMMessagesListBySessionId, so callers that show
            // oldest at the top must reverse each page.
            cursor = getInstance().sqliteDB().query("im_message", null, where,
                    new String[]{sId}, null, null, "createdTime DESC",limit);

            if (cursor != null && cursor.getCount() > 0) {
                messages = new ArrayList<Message>();
                while (cursor.moveToNext()) {
                    String sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                    String messageId = cursor.getString(cursor.getColumnIndexOrThrow("msgid"));
                    String msgUid = cursor.getString(cursor.getColumnIndexOrThrow("UID"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("sid"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("serverTime"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("createdTime"));
                    cursor.getString(cursor.getColumnIndexOrThrow("userData"));
                    cursor.getInt(cursor.getColumnIndexOrThrow("isRead"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("box_type"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("state"));

                    Message rcMessage = new Message();

                    if(type == TYPE_TEXT) {

                        String message = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                        rcMessage.setContent(TextMessage.obtain(message));
                    } else {
                        String imageFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        String imageLocalUrl = cursor.getString(cursor.getColumnIndexOrThrow("localPath"));

                        if(type == TYPE_VOICE) {
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.parse(imageLocalUrl),duration);
                            // As in queryAllIMMessages, the voice extra holds the local path.
                            voiceMessage.setExtra(imageLocalUrl);
                            rcMessage.setContent(voiceMessage);
                        }else if(type == TYPE_IMAGE){
                            ImageMessage img = ImageMessage.obtain();
                            img.setLocalUri(Uri.parse(imageLocalUrl));
                            img.setThumUri(Uri.parse(imageLocalUrl));
                            if(!TextUtils.isEmpty(imageFileUrl))
                                img.setRemoteUri(Uri.parse(imageFileUrl));
                            rcMessage.setContent(img);
                        } else {
                            continue;
                        }
                    }

                    // Unlike the other two readers, this one sets no conversation type, target id
                    // or extra, so those keep the defaults of a new Message.
                    rcMessage.setSenderUserId(sender);
                    rcMessage.setUId(msgUid);
                    rcMessage.setSentTime(date);
                    if(status ==  Message.SentStatus.SENDING.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENDING);
                    }else if(status == Message.SentStatus.RECEIVED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.RECEIVED);
                    }else if(status == Message.SentStatus.SENT.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.SENT);
                    }else if(status == Message.SentStatus.FAILED.ordinal()){
                        rcMessage.setSentStatus(Message.SentStatus.FAILED);
                    }
                    rcMessage.setMessageDirection(getMessageDirect(boxType));
                    rcMessage.setObjectName(messageId);

                    messages.add(rcMessage);
                }

                return messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return messages;

    }

    /**
     * Only OUTBOX (4) gives SEND and only INBOX (1) gives RECEIVE; every other box value, drafts
     * included, returns null.
     */
    public static Message.MessageDirection getMessageDirect(int index) {
        if(index == IMESSENGER_BOX_TYPE_OUTBOX){
            return Message.MessageDirection.SEND;
        }else if(index == IMESSENGER_BOX_TYPE_INBOX){
            return Message.MessageDirection.RECEIVE;
        }else{
            return null;
        }
    }

    /**
     * 获取Message总数
     */
    public static int getTotalCount(long tid) {

        // Counts by the numeric conversation row id sid, not by the session id string.
        String sql = "SELECT COUNT(*) FROM im_message WHERE sid=" + tid;
        Cursor result = getInstance().sqliteDB().rawQuery(sql, null);
        int count = 0;
        // COUNT(*) always yields exactly one row, so moveToLast lands on it; count stays 0 only if
        // the cursor is empty.
        if (result.moveToLast()) {

            count = result.getInt(0);
        }
        result.close();
        return count;

    }

    /**
     * 获取一个空的Cursor
     */
    public static Cursor getNullCursor() {
        // Gives a cursor with the table's columns and no rows, as long as no stored message has
        // msgid -1; the caller must close it.
        return getInstance().sqliteDB().query("im_message", null, "msgid=?", new String[]{"-1"}, null, null, null);
    }

    /**
     * 获取聊天消息记录(倒序limit取数据)
     */
    public static Cursor getCursor(long tid, int limit) {
        // Takes the last limit rows by serverTime and keeps them ascending: with 30 rows and limit
        // 20 the offset is 10, so rows 11 to 30 come back. With fewer rows than limit the offset
        // is negative, which SQLite treats as 0.
        String sql = "SELECT * FROM im_message WHERE sid= " + tid + " ORDER BY serverTime ASC" + " LIMIT " + limit + " offset (SELECT count(*) FROM im_message WHERE sid= " + tid + " ) -" + limit;
        LogUtil.d(TAG, "getCursor sid:" + tid + " limit:" + limit + " " + "[" + sql + "]");
        // The caller owns the returned cursor and must close it.
        return getInstance().sqliteDB().rawQuery(sql, null);
    }

    /**
     * 设置对方会话已读
     */
    public static void updateSendIsRead(String sessionRowId,long ntfTime) {

        int rows = 0;
        ContentValues values = new ContentValues();
        long sysTime = System.currentTimeMillis();
        try {
            // Marks only sent messages (box 4) in the session whose serverTime is not later than
            // the current time when the call runs.
            String whereClause = "sessionid =?"
                    + " and box_type"
                    + " = " + IMESSENGER_BOX_TYPE_OUTBOX + " and cast(serverTime"
                    + " as int) <= " + sysTime ;
            // Sets the flag that the read paths turn into the message's ReceivedStatus.
            values.put("send_is_read",1);
            // sessionRowId is matched against the sessionid text column, the same key that
            // insertRCMessage stores from the target id.
            rows = getInstance().sqliteDB().update("im_message", values, whereClause, new String[]{String.valueOf(sessionRowId)});
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
            e.getStackTrace();
        } finally {
            if(values!=null)
                values.clear();
        }
        LogUtil.d(TAG, " setIMessageNomalThreadRead rows :" + rows);
    }

    /**
     * update IMessage table to set is read
     */
    public static int setIMessageNomalThreadRead(long sid) {
        int rows = 0;
        ContentValues values = new ContentValues();
        try {
            // Selects by conversation row id sid and touches only UNREAD rows, so the returned
            // count is the number of messages that just changed to read.
            String whereClause = "sid = " + sid +
                    " and isRead = " + IMESSENGER_TYPE_UNREAD;
            values.put("isRead", IMESSENGER_TYPE_READ);
            rows = getInstance().sqliteDB().update("im_message", values, whereClause, null);

        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
            e.getStackTrace();
        } finally {
            if(values!=null)
                values.clear();
        }
        LogUtil.d(TAG, " setIMessageNomalThreadRead rows :" + rows);
        return rows;
    }

    /**
     * 查询所有会话未读消息数量
     */
    public static int qureyAllSessionUnreadCount() {
        // Sums unreadCount over the im_thread table, not im_message; the aggregate gives one row
        // for the whole table.
        String[] columnsList = { "sum(unreadCount)" };
        Cursor cursor = null;
        int count = 0;

        try {

            cursor = getInstance().sqliteDB().query("im_thread", columnsList, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The column is looked up by the literal expression text, which must match the
                    // string in columnsList exactly.
                    count = cursor.getInt(cursor.getColumnIndex("sum(unreadCount)"));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stays 0 if the query fails or returns no row.
        return count;
    }

    /**
     * 重发的消息
     *
     * @throws SQLException
     */
    public static int changeResendMsg(Message detail) {

        // Gives -1 for a null message, so a negative result means nothing was attempted, while 0
        // means no failed row matched.
        if (detail == null || TextUtils.isEmpty(detail.getMessageId()+""))
            return -1;

        String msgID = detail.getMessageId()+"";
        long resendTime = System.currentTimeMillis();
        // Matches only rows for this msgid that are still in FAILED state, so a message that is
        // not marked failed is left alone.
        String whereClause = "msgid = '"
                + msgID
                + "'" + " and state = "
                + Message.SentStatus.FAILED.ordinal();
        ContentValues imValues = null;
        try {
            imValues = new ContentValues();
            imValues.put("msgid", msgID);
            // Writes the message's current status, which the caller is expected to have set before
            // resending.
            imValues.put("state", detail.getSentStatus().ordinal());
            // Both timestamps move to the resend time, so the message sorts to the end in both the
            // createdTime and serverTime orderings.
            imValues.put("createdTime", resendTime);
            imValues.put("serverTime", resendTime);
            // Returns the number of rows updated; any exception is wrapped and rethrown as an
            // SQLException.
            return getInstance().sqliteDB().update("im_message", imValues, whereClause, null);

        }  catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (null != imValues)
                imValues.clear();
        }
    }

    /**
     * 删除消息
     *
     * @throws SQLException
     */
    public static void deleteIMMessageByMsgId(String messageId) throws SQLException {

        try {
            String whereCase = "msgid=?";
            // Removes every row with this msgid and then records the deletion through
            // ErrorLogUtil; any failure is rethrown as an SQLException.
            getInstance().sqliteDB().delete("im_message", whereCase, new String[]{String.valueOf(messageId)});
            ErrorLogUtil.SaveErrorLog("IMChatActivity","deleteIMMessageByMsgId",messageId,messageId);
        } catch (Exception e) {

            throw new SQLException(e.getMessage());
        }
    }

    /* end *****************查询以及状态处理 */



	/* start *****************Notify发送广播 ************************************/

    /**
     * 注册消息改表监听
     */
    public static void registerMsgObserver(OnMessageChange change) {
        // Adds the listener to the shared manager's observer list; insertRCMessage and
        // notifyMsgChanged both reach these listeners.
        getInstance().registerObserver(change);
    }

    /**
     * 取消注册消息改变监听
     */
    public static void unregisterMsgObserver(OnMessageChange change) {
        // Removes a listener added through registerMsgObserver on the same instance; a reset in
        // between creates a new instance.
        getInstance().unregisterObserver(change);
    }

    public static void notifyMsgChanged(String session) {
        // Lets other code signal a change for a session without writing a row, using the same path
        // as insertRCMessage.
        getInstance().notifyChanged(session);
    }


	/* end *****************Notify发送广播 ************************************/

    public static void reset() {
        // Releases the current manager and clears the singleton, so the next call of any static
        // method starts from a new instance.
        getInstance().release();
    }

    @Override
    protected void release() {
        // The base class cleanup runs before the field is cleared, so it still acts on this
        // instance.
        super.release();
        instance = null;
    }
}
