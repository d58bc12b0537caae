/*
 * Receives RongCloud IM callbacks for incoming messages, connection changes and read receipts, and
 * turns them into local database rows, app broadcasts, notifications and uploads. init creates one
 * shared instance, and setOtherListener, reached through getInstance, registers that instance with
 * RongIMClient. onReceived picks a branch by content type. Text bodies are parsed as JSON
 * IMMessage and branched by their type, while images and voice are stored directly. Each handled
 * message then goes through handleReceiveMsg, which runs auto-reply, hot calculation, a broadcast,
 * a notification and an upload in that order. release resets the five SQL managers.
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.bean.IMTransferResource;
import com.calriria.agent.message.chat.bean.ImgInfo;
import com.calriria.agent.message.chat.bean.VoipInfo;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.db.ConversationSqlManager;
import com.calriria.agent.message.chat.db.GroupNoticeSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.db.ImgInfoSqlManager;
import com.calriria.agent.service.bean.AutoReplyBean;
import com.calriria.agent.service.bean.ReplyPhone;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.ErrorLogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 融云事件监听器
 */
public final class RongCloudEvent implements
        RongIMClient.OnReceiveMessageListener,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.ReadReceiptListener {

    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;
    private final static String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    private RongCloudEvent(Context context) {
    }

    private void initDefaultListener() {

    }

    /**
     * Registers this instance for message, connection-status and read-receipt callbacks. Call it
     * after init, through getInstance.
     */
    public void setOtherListener() {
        RongIMClient.setOnReceiveMessageListener(this);//设置消息接收监听器。
        RongIMClient.setConnectionStatusListener(this);//设置连接状态变化的监听器
        RongIMClient.setReadReceiptListener(this);
    }

    /**
     * 获取RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    @Override
    public void onReadReceiptReceived(Message message) {
        // The cast assumes the content is a ReadReceiptMessage. Sent messages to targetId are
        // marked read up to the receipt's last send time, and then an intent with no extras is
        // broadcast.
        ReadReceiptMessage readReceiptMessage = (ReadReceiptMessage) message.getContent();
        IMessageSqlManager.updateSendIsRead(message.getTargetId(), readReceiptMessage.getLastMessageSendTime());
        Intent in = new Intent("com.valtavan.agent.INTENT_IM_READ_RECEIPT");
        SaasApplicationContext.application.sendBroadcast(in);
    }

    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {

    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId, String messageUId,
                                         HashMap<String, Long> respondUserIdList) {

    }

    /**
     * 消息到达的监听
     *
     * @param message 到达的消息
     * @param left    剩余未拉取消息数目。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Every arrival is logged with a timestamp to both the logger and the error log, before
        // any branching.
        String str = DateTimeUtils.date2StrDetail(new Date())
                + " receive message: " + message.toString();

        MyLogger.getLogger().d(TAG, str);
        ErrorLogUtil.SaveErrorLog("RongCloudEvent", "onReceived()", str, "");
        MessageContent messageContent = message.getContent();
        String senderUserId = message.getSenderUserId();
        String targetId = message.getTargetId();
        // Runs for every content type, so contact info carried in the extra is saved even when the
        // content itself is later ignored.
        saveUserInfo(message);
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            String msgContent = textMessage.getContent();
            MyLogger.getLogger().d("receive message: " + msgContent
                    + " , senderUserId:  " + senderUserId
                    + ", targetId: " + targetId);

            try {
                Gson gson = new Gson();
                // If Gson yields null, the message is neither stored nor broadcast.
                IMMessage imMessage = gson.fromJson(msgContent, IMMessage.class);
                if (imMessage != null) {
                    // Type 3 is neither stored nor broadcast and produces no notification.
                    if (imMessage.getType() == 3) {
                        // 类型3的消息不处理
                    } else if (imMessage.getType() == 9972) {
                        // Type 9972 is not inserted into the message table; it only goes through
                        // handleReceiveMsg with a fixed preview text.
                        IMTransferResource transferResource = imMessage.transferResource;
                        handleReceiveMsg(message, senderUserId, "你有一个新的离职转让消息");
                    } else if (imMessage.getType() == 6) {
                        // 房源干扰弹号码
                        ReplyPhone phone = imMessage.replyPhone;
                        // A type 6 message without replyPhone is dropped entirely. Otherwise it is
                        // stored, broadcast with an empty preview, and its phone is posted on the
                        // EventBus.
                        if (phone != null) {
                            IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_INBOX);
                            handleReceiveMsg(message, senderUserId, "");
                            EventBus.getDefault().post(new EventMessage.ReqPhoneResonse(phone));
                        }
                    } else {
                        // Other types are stored with the preview defaulting to the fixed label.
                        // For type 1 the preview becomes the message text, and when the whole text
                        // is an exact mobile number an extra phone message is inserted for the
                        // target.
                        IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_INBOX);
                        String contentStr = "[房源信息]";
                        // 判断是否包含手机号码
                        if (imMessage.getType() == 1) {
                            contentStr = imMessage.getMessage();
                            if (RegexUtil.isMobileExact(contentStr)) {
                                RongCloudIMUtils.insertPhoneMsg(message.getTargetId(), contentStr, textMessage.getExtra());
                            }
                        }
                        handleReceiveMsg(message, senderUserId, contentStr);
                    }
                }

            } catch (JsonSyntaxException e) {
                // Only JsonSyntaxException is caught, so a plain non-JSON text is stored and its
                // raw body becomes the preview. Other exceptions propagate out of onReceived.
                e.printStackTrace();
                IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_INBOX);
                handleReceiveMsg(message, senderUserId, msgContent);
            }
            Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            // An insert result of -1 means no row was written, and the thumbnail info is then
            // skipped. The broadcast below still runs in either case.
            long id = IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_INBOX);
            if (id != -1) {
                // 插入图片信息
                ImgInfo imgInfo = ImgInfoSqlManager.getInstance().getThumbImgInfo(message);
                ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);

            }
            handleReceiveMsg(message, senderUserId, "[图片]");
        } else if (messageContent instanceof VoiceMessage) {
            IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_INBOX);
            handleReceiveMsg(message, senderUserId, "语音");
        } else if (messageContent instanceof RichContentMessage) {
            // Rich-content, information and contact notifications are only cast or logged. They
            // are not stored, broadcast or notified.
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onReceived-RichContentMessage:" + richContentMessage.getContent());

        } else if (messageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            Log.d(TAG, "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());

        } else if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;

        }

        // Returns true for every content type, including those that were ignored.
        return true;
    }

    /**
     * Reads the extra from text, image or voice content and parses it as an IMMessage. If it
     * carries userInfo, that info is saved under the sender's id with a blank name. Any failure,
     * including a null parse result, is swallowed.
     */
    private void saveUserInfo(Message message) {
        String fromId = message.getSenderUserId();
        MessageContent messageContent = message.getContent();
        String extra = null;
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            extra = textMessage.getExtra();
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            extra = imageMessage.getExtra();
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            extra = voiceMessage.getExtra();
        }
        if (!TextUtils.isEmpty(extra)) {
            try {
                Gson gson = new Gson();
                IMMessage imMessage = gson.fromJson(extra, IMMessage.class);
                VoipInfo voipInfo = imMessage.getUserInfo();
                if (voipInfo != null) {
                    voipInfo.setName("");
                    voipInfo.setVoipId(fromId);
                    ContactSqlManager.insertVoipInfo(voipInfo, false);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * 接收完消息后
     */
    private void handleReceiveMsg(Message message, final String senderUserId, String contentStr) {
        // 自动回复
        autoReplay(message);

        // 计算hot
        calcHot(message);

        // Auto-reply and hot rows are inserted before this broadcast. The intent is limited to
        // this app's package and carries the sender id and the preview text.
        Intent in = new Intent("com.valtavan.agent.INTENT_IM_RECIVE");
        in.putExtra("VoipId", senderUserId);
        in.putExtra("im_content", contentStr);
        in.setPackage(SaasApplicationContext.application.getPackageName());
        SaasApplicationContext.application.sendBroadcast(in);
        showNotification(message);
        // A null received status counts as not retrieved. Non-retrieved messages are uploaded as a
        // one-item list marked "ONLINE".
        boolean isRetrieved = message.getReceivedStatus() != null
                && message.getReceivedStatus().isRetrieved();
        if (!isRetrieved) {
            RongCloudIMUtils.uploadQChatData(new ArrayList<>(
                    Arrays.asList(new MessageModelWrapper.UploadReceiveMsg(message.getSenderUserId(),
                            RongCloudIMUtils.getQChatCurrentUserId(), message.getUId(), "ONLINE"))));
        }
    }

    /**
     * Passes the full stored history for targetId. For stored types this already includes the
     * current message, but a 9972 message is not in it. A hot row is inserted only when needInsert
     * is set.
     */
    private void calcHot(Message message) {
        // 获取叫热策略
        MessageModelWrapper.HotCalc hotCalc = RongCloudIMUtils.calcNeedPhone(message.getTargetId(), null,
                IMessageSqlManager.queryIMMessagesListBySessionId(message.getTargetId()));
        if (hotCalc.needInsert) {
            RongCloudIMUtils.insertHotMsg(message.getTargetId(), RongCloudIMUtils.getContentExtra(message));
        }
    }

    /**
     * 判断自动回复
     * <1>没开启自动回复直接return
     * <2>检查自动回复的时间段是否符合要求
     * <3>如果符合要求把自动回复插入数据库
     */
    private void autoReplay(Message orginMessage) {
        // An empty preference disables the reply. Malformed JSON leaves the bean null, which also
        // returns.
        String autoStr = SharedPreferencesUtils.get("auto_reply", "");
        if (TextUtils.isEmpty(autoStr)) {
            return;
        }

        AutoReplyBean autoReplyBean = null;
        try {
            Gson gson = new Gson();
            autoReplyBean = gson.fromJson(autoStr, AutoReplyBean.class);
        } catch (Exception e) {
        }
        // Only the exact value "NO" disables the reply. A null or any other isActive value counts
        // as active.
        if (autoReplyBean == null
                || TextUtils.equals("NO", autoReplyBean.isActive)
                || TextUtils.isEmpty(autoReplyBean.content)) {
            return;
        }

        // The window is inclusive at both ends. For example, with begin 1000 and end 2000, a
        // current time of 2000 replies and 2001 does not.
        Date beginDate = new Date(autoReplyBean.beginTime);
        Date endDate = new Date(autoReplyBean.endTime);

        long currentTime = System.currentTimeMillis();
        if (currentTime < beginDate.getTime() || currentTime > endDate.getTime()) {//不在自动回复时间
            return;
        }

        // Built as a type 1 JSON body carrying the configured content, matching how received type
        // 1 messages are parsed.
        IMMessage imMessage = new IMMessage();
        imMessage.setType(1);
        imMessage.setMessage(autoReplyBean.content);
        String msgId = UUID.randomUUID().toString();

        Message message = new Message();
        TextMessage textMessage = TextMessage.obtain(new Gson().toJson(imMessage));
        // Copies the original's extra and swaps direction, so the reply goes from the current user
        // to the original sender as a sent private message.
        textMessage.setExtra(RongCloudIMUtils.getContentExtra(orginMessage));
        message.setContent(textMessage);
        message.setSenderUserId(RongCloudIMUtils.getQChatCurrentUserId());
        message.setTargetId(orginMessage.getSenderUserId());
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);

        // Written to the outbox with a fresh random UUID as its message id.
        IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX, msgId, 0);

    }

    /**
     * 显示通知消息
     */
    private static void showNotification(Message msg) {
        // Clears the existing notification before posting a new one. Only text content fills the
        // preview, and for JSON bodies that preview is the raw JSON string.
        if (!checkNeedNotification(msg)) {
            return;
        }
        ECNotificationManager.getInstance().forceCancelNotification();
        String lastMsg = "";
        if (msg.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) msg.getContent();
            lastMsg = textMessage.getContent();
        }

        // An unknown sender gives a null nickname.
        ECContacts contact = ContactSqlManager.getContact(msg.getSenderUserId());
        String nickName = contact == null ? null :
                ContactSqlManager.genChatNick(contact.getContactid(), contact.getPhone(), contact.getNickname());
        ECNotificationManager.getInstance().showCustomNewMessageNotification(
                SaasApplicationContext.application, lastMsg,
                contact == null ? null : nickName, msg);
    }


    /**
     * Checks run in a fixed order: an open chat window suppresses, the notification switch
     * (default on) suppresses, and then text content is examined.
     */
    public static boolean checkNeedNotification(Message ecMessage) {
        boolean chatWindowShow = SharedPreferencesUtils.get("chat_widow", false);
        // 判断是否在聊天面板, 给出是否可以提示
        if (chatWindowShow) {
            return false;
        }

        boolean chatNofification = SharedPreferencesUtils.get("chat_notification", true);
        // 判断系统开关, 如果关掉就不提示
        if (!chatNofification) {
            return false;
        }

        // 判断是否属于'推送消息'
        if (ecMessage.getContent() instanceof TextMessage) {
            TextMessage message = (TextMessage) ecMessage.getContent();
            // The literal text "推送消息" always notifies, before any JSON parsing.
            if (TextUtils.equals("推送消息", message.getContent())) {
                return true;
            }
            // Type 3 is suppressed. A parse failure or a null parse result is caught here and
            // falls through to true, and all non-text content returns true.
            try {
                IMMessage imMessage = new Gson().fromJson(message.getContent(), IMMessage.class);
                if (3 == imMessage.getType()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        LogUtil.d(TAG, "onChanged:" + connectionStatus);

        // UNCONNECTED and NETWORK_UNAVAILABLE share the disconnect broadcast. All other statuses
        // send nothing.
        switch (connectionStatus) {
            case CONNECTED://连接成功。
                SaasApplicationContext.application.sendBroadcast(new Intent("com.valtavan.agent.INTENT_CONNECT_CCP"));
                break;
            case UNCONNECTED://连接不上消息服务器
            case NETWORK_UNAVAILABLE://网络不可用
                SaasApplicationContext.application.sendBroadcast(new Intent("com.valtavan.agent.INTENT_DISCONNECT_CCP"));
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                SaasApplicationContext.application.sendBroadcast(new Intent("com.valtavan.agent.INTENT_KICKEDOFF"));
                break;
            default:
                break;
        }

    }


    /**
     * Resets the five SQL managers but leaves the shared instance and its listener registrations
     * in place.
     */
    public static void release() {
        ContactSqlManager.reset();
        ConversationSqlManager.reset();
        GroupNoticeSqlManager.reset();
        IMessageSqlManager.reset();
        ImgInfoSqlManager.reset();
    }

}
