/*
 * Static helpers around RongCloud IM messages for the agent chat. They parse message JSON and its
 * extra field, keep the chat account as JSON in SharedPreferences under "qchatAccount", and build
 * or post JSON payloads with AndroidNetworking. getChatInfo re-reads that stored account on every
 * call, so getQChatCurrentUserId, isQChatForzen, genPushData, handleDatabase and the insert
 * methods all see whatever insertChatInfo last wrote. calcNeedPhone uses isUserPhoneAgree and
 * isHostMsg on a conversation's message list to decide whether a hot message is due. insertHotMsg,
 * insertPhoneMark and insertPhoneMsg then write local outgoing text messages whose content is
 * IMMessage JSON of type 688, 5 or 1.
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.bean.MessagExtra;
import com.calriria.agent.message.chat.bean.VoipInfo;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.QChatOrignEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RongCloudIMUtils {

    /**
     * 6 * 60 * 60 * 1000 * 2 = 43,200,000 ms, which is 12 hours. The product fits in an int, so it
     * does not overflow before widening to long. calcNeedPhone compares it with the gap between
     * neighbouring messages.
     */
    public static final long MAX_HOT_INTERVAL = 6 * 60 * 60 * 1000 * 2;//小于该时间间隔连续2条相同方向就算hot
    /**
     * calcNeedPhone asks for a hot insert only when exactly this many received messages fall in
     * one run, not when there are at least this many.
     */
    public static final int MAX_HOT_COUNT = 2;


    /**
     * True only for text that parses as a JSON object with an "rc" or "objectName" key. Empty
     * input returns false, and malformed JSON prints a stack trace and returns false.
     */
    public static boolean isRongMessage(String mesage) {
        if (TextUtils.isEmpty(mesage)) {
            return false;
        }

        boolean ret = false;
        try {
            JSONObject json = new JSONObject(mesage);
            if (json.has("rc") || json.has("objectName")) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the extra string of text, image or voice content. Any other content type yields "",
     * and whatever the content's getExtra returns is passed through as is.
     */
    public static String getContentExtra(Message message) {
        MessageContent messageContent = message.getContent();
        String extra = "";
        if (messageContent instanceof TextMessage) {
            extra = ((TextMessage) messageContent).getExtra();
        } else if (messageContent instanceof ImageMessage) {
            extra = ((ImageMessage) messageContent).getExtra();
        } else if (messageContent instanceof VoiceMessage) {
            extra = ((VoiceMessage) messageContent).getExtra();
        }
        return extra;
    }

    /**
     * Parses extra as MessagExtra JSON. A top-level fromPlatform wins; otherwise the one inside
     * getUserInfo is used. Empty or unparseable extra, or neither field set, returns null.
     */
    public static String getFromPlatform(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        MessagExtra msgExtra = null;
        try {
            msgExtra = new Gson().fromJson(extra, MessagExtra.class);
        } catch (Exception e) {
        }

        if (msgExtra != null) {
            if (!TextUtils.isEmpty(msgExtra.fromPlatform)) {
                return msgExtra.fromPlatform;
            } else if (msgExtra.getUserInfo() != null) {
                return msgExtra.getUserInfo().fromPlatform;
            }
        }

        return null;
    }

    public static QChatOrignEnum getOrgin(String fromPlatform) {
        return QChatOrignEnum.getEnumById(fromPlatform);
    }

    /**
     * 获取账号信息
     */
    public static ServiceModelWrapper.QChatConfig getChatInfo() {
        // Parsed again from SharedPreferences on each call. Returns null when nothing was stored
        // or the stored JSON does not parse.
        String rcInfo = SharedPreferencesUtils.get("qchatAccount", "");
        ServiceModelWrapper.QChatConfig chatConfig = null;
        if (!TextUtils.isEmpty(rcInfo)) {
            try {
                chatConfig = new Gson().fromJson(rcInfo, ServiceModelWrapper.QChatConfig.class);
            } catch (Exception e) {
            }
        }

        return chatConfig;
    }

    /**
     * 保存账号信息：keeps the chat account for getChatInfo. With clearOld the local chat database of
     * the account used before is closed first, so the next use opens the one of this account.
     */
    public static void insertChatInfo(ServiceModelWrapper.QChatConfig chatConfig, boolean clearOld) {
        // A null config is ignored, leaving the stored account untouched.
        if (chatConfig == null) {
            return;
        }
        if (clearOld) {
            RongCloudEvent.release();
        }
        SharedPreferencesUtils.put("qchatAccount", new Gson().toJson(chatConfig));
    }

    /**
     * 获取当前用户的user id
     *
     */
    public static String getQChatCurrentUserId() {
        ServiceModelWrapper.QChatConfig chatConfig = getChatInfo();
        return chatConfig != null ? chatConfig.rcUserId : null;
    }

    /**
     * 当前账号是否已被冻结
     *
     */
    public static boolean isQChatForzen() {
        ServiceModelWrapper.QChatConfig chatConfig = getChatInfo();
        // False when no account is stored. Frozen means the stored status equals "FROZEN" exactly.
        return chatConfig != null && TextUtils.equals("FROZEN", chatConfig.status);
    }

    /**
     * 生成ECAgentInfo
     */
    public static String genAgentInfo(LoginUser user) {
        // Coordinates fall back to 0 when no location was stored. user must be non-null, since its
        // fields are read directly.
        double latitude = SharedPreferencesUtils.get("locate_latitude", (double) 0);
        double longitude = SharedPreferencesUtils.get("locate_longitude", (double) 0);
        VoipInfo voipInfo = new VoipInfo(user.name, latitude, longitude, user.numberId == null ? "" : String.valueOf(user.numberId));
        voipInfo.picurl = user.photoUrl;
        IMMessage message = new IMMessage();
        // Type 3 marks this JSON as agent info carrying the VoipInfo, in which a null numberId was
        // turned into "".
        message.setType(3);
        message.setUserInfo(voipInfo);
        return new Gson().toJson(message);
    }

    public static String genPushData() {
        ServiceModelWrapper.QChatConfig chatConfig = getChatInfo();
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // A missing account or login user gives "" for their fields. A JSONException is ignored,
        // so the returned JSON may lack the later keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("voipAccount", chatConfig != null ? chatConfig.rcUserId : "");
            jsonObject.put("source", "SAAS");
            jsonObject.put("userId", loginUser != null ? loginUser.id : "");
            jsonObject.put("userAvator", loginUser != null ? loginUser.photoUrl : "");
            jsonObject.put("userName", loginUser != null ? loginUser.name : "");
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static void postQChatDebugInfo(Context context) {
        long lastPostTime = SharedPreferencesUtils.get("last_qchat_debug_info", -1L);
        long nowTime = new Date().getTime();
        // Two hours in ms (7,200,000). With no stored time, the default of -1 makes the difference
        // exceed this, so a first call passes the check.
        long checkCycle = 2 * 1000 * 60 * 60;
        if (nowTime - lastPostTime <= checkCycle) {
            return;
        }
        ServiceModelWrapper.QChatConfig qChatConfig = getChatInfo();
        //未登录
        if (qChatConfig == null) {
            return;
        }
    }

    public static void uploadQChatData(List<MessageModelWrapper.UploadReceiveMsg> dataList) {
        MessageModelWrapper.UploadMsgForm form = new MessageModelWrapper.UploadMsgForm(dataList);
        try {
            // Sends the whole list wrapped in UploadMsgForm as a JSON body. Results and errors are
            // ignored and build exceptions are swallowed, so callers get no feedback.
            AndroidNetworking.post(UrlConstant.SAVE_QCHAT_RECEIVE)
                    .addApplicationJsonBody(form)
                    .build()
                    .getAsParsed(new TypeToken<ReturnResult<String>>() {
                    }, new ParsedRequestListener<ReturnResult<String>>() {
                        @Override
                        public void onResponse(ReturnResult<String> result) {
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 调用原先的数据库
     * @param context
     * @throws IOException
     */
    public static void handleDatabase(Context context) throws IOException
    {
        String rcId = getQChatCurrentUserId();
        if (TextUtils.isEmpty(rcId))
        {
            return;
        }
        // Per-account database name; for example, id u1 gives u1_ECSDK_Msg.db. The file named
        // null_ECSDK_Msg.db is the copy source.
        String newDataBaseName = rcId+"_ECSDK_Msg.db";
        File oldDbFile = context.getDatabasePath("null_ECSDK_Msg.db");
        File newDbFile = context.getDatabasePath(newDataBaseName);
        // 旧数据库存在且新数据库不存在时，将旧数据库复制为新数据库
        if (oldDbFile.exists() && !newDbFile.exists()) {
            // Opening and closing creates the databases directory and an empty file, so the
            // FileOutputStream below has a directory to write into. The copy then overwrites that
            // file. Because the new file exists afterwards, the copy runs at most once per
            // account.
            SQLiteDatabase db = context.openOrCreateDatabase(newDataBaseName, Context.MODE_PRIVATE, null);
            db.close();
            // 欲导入的数据库
            InputStream is = new FileInputStream(oldDbFile);

            FileOutputStream fos = new FileOutputStream(newDbFile);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
        }

    }

    /**
     * 判断用户是否有同意过
     * @param msgList
     * @return
     */
    public static boolean isUserPhoneAgree(ArrayList<Message> msgList) {
        // Returns true at the first text message whose content parses as an IMMessage of type 6
        // with replyPhone.state 1. Non-JSON text is skipped by the catch and other content by the
        // instanceof check. A null or empty list gives false.
        if (msgList != null && msgList.size() > 0) {
            for (Message message : msgList) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    String msgContent = textMessage.getContent();
                    try {
                        IMMessage result = new Gson().fromJson(msgContent, IMMessage.class);
                        if (result.getType() == 6) {
                            if (result.replyPhone != null && result.replyPhone.state == 1) {
                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return false;

    }

    /**
     * 判断是否为强制发送的消息
     *
     * @param message
     * @return
     */
    public static boolean isHostMsg(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            String msgContent = textMessage.getContent();

            try {
                IMMessage result = new Gson().fromJson(msgContent, IMMessage.class);
                // Type 688 is the type insertHotMsg writes, so this detects hot messages already
                // in the list. Content that does not parse returns false.
                return result.getType() == 688;
            } catch (Exception e) {
                return false;
            }

        }

        return false;
    }

    /**
     * 判断是否需要插入手机消息
     * @param targetId
     * @param userAgreePhone
     * @param msgList
     * @return 热度消息时间，如果为-1表示不需要；needInsert为true表示需要强制插入热度消息
     */
    public static MessageModelWrapper.HotCalc calcNeedPhone(String targetId, MessageModelWrapper.QFUserPhone userAgreePhone, ArrayList<Message> msgList) {
        MessageModelWrapper.HotCalc hotCalc = new MessageModelWrapper.HotCalc();
        // The early returns set hotTime to -1 when the user already agreed (in the messages or by
        // userAgreePhone.agree "YES") or the contact has no phone. A list of 0 or 1 message
        // returns the HotCalc unchanged.
        if(isUserPhoneAgree(msgList)) {
            hotCalc.hotTime = -1; return hotCalc;

        }
        if (userAgreePhone != null && TextUtils.equals(userAgreePhone.agree, "YES")) {
            hotCalc.hotTime = -1; return hotCalc;

        }

        ECContacts contacts = ContactSqlManager.getContact(targetId);
        //么有手机号 直接在不进行热度更新
        if (contacts == null || TextUtils.isEmpty(contacts.getFullPhone())) {
            hotCalc.hotTime = -1; return hotCalc;
        }

        if(msgList == null || msgList.size() <= 1) {
            return hotCalc;
        }

        //手机热度计算
        //判断最新一条消息是否强制插入的 手机
        Message lastItem = msgList.get(msgList.size() -1);
        // The list is read oldest first, so the last element is the newest. If the newest is
        // already a hot message, hotTime is the sent time of the message before it.
        if (isHostMsg(lastItem)) {
            //取前一个发送时间
            long time = msgList.get(msgList.size()-2) != null ? msgList.get(msgList.size() -2).getSentTime() : 0;
            hotCalc.hotTime = time;
            return hotCalc;
        }

        // The newest message counts as one if it was received.
        int count = lastItem.getMessageDirection() == Message.MessageDirection.RECEIVE ? 1 : 0;
        long hot_interval = MAX_HOT_INTERVAL;
        if (hot_interval == 0) {
            hot_interval = MAX_HOT_INTERVAL; //默认12小时
        }
        // Walks backwards, and lastItem moves with the walk, so the 12-hour test applies to each
        // gap between neighbours, not to the distance from the newest message. Example, oldest
        // first: A received at 0h, B sent at 1h, C received at 2h. count starts at 1 for C, B adds
        // nothing and A makes 2, so hotTime is A's 0h and needInsert is true.
        for (int i = msgList.size() -2; i >= 0; i--) {
            Message item = msgList.get(i);
            //超过12小时连续
            if (lastItem.getSentTime() - item.getSentTime() > hot_interval) {
                break;
            }

            //之前已经发送过
            if (isHostMsg(item)) {

                // An earlier hot message ends the search. hotTime is the time of the message
                // before it, or 0 when the hot message is the first element.
                long time = i > 0 && msgList.get(i-1) != null ? msgList.get(i-1).getSentTime() : 0;
                hotCalc.hotTime = time;
                return hotCalc;
            }

            //统计接收方向的消息数
            if (item.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                count++;
            }

            lastItem = item;

        }

        // This is an exact match, so three received messages in one run give no insert. After the
        // loop, lastItem is the oldest message of the run, and its time becomes hotTime.
        if (count == MAX_HOT_COUNT) {
            hotCalc.hotTime = lastItem.getSentTime();
            hotCalc.needInsert = true;
            return hotCalc;
        }

        return hotCalc;
    }

    /**
     * Builds a type 688 IMMessage as the text of an outgoing private message marked sent at the
     * current time, with a random UUID and the current account id as sender. It stores it in the
     * outbox through IMessageSqlManager; nothing here sends it over the network.
     */
    public static void insertHotMsg(String targetId, String extra) {
        IMMessage imMessage = new IMMessage();
        imMessage.setType(688);
        imMessage.setMessage("这是一条热度消息");
        String uniqueID = UUID.randomUUID().toString();

        Message message = new Message();

        TextMessage textMessage = TextMessage.obtain(new Gson().toJson(imMessage));
        textMessage.setExtra(extra);
        message.setContent(textMessage);
        message.setSenderUserId(getQChatCurrentUserId());
        message.setTargetId(targetId);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX, uniqueID, 0);
    }

    /**
     * 插入提示经纪人已经请求过手机号
     * @param targetId
     * @param extra
     */
    public static void insertPhoneMark(String targetId, String extra) {
        // Same local outbox insert as insertHotMsg, but with type 5.
        IMMessage imMessage = new IMMessage();
        imMessage.setType(5);
        imMessage.setMessage("这是一条提示经纪人已经请求过用户手机号消息");
        String uniqueID = UUID.randomUUID().toString();

        Message message = new Message();

        TextMessage textMessage = TextMessage.obtain(new Gson().toJson(imMessage));
        textMessage.setExtra(extra);
        message.setContent(textMessage);
        message.setSenderUserId(getQChatCurrentUserId());
        message.setTargetId(targetId);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX, uniqueID, 0);
    }

    /**
     * 插入手机号消息
     *
     * @param targetId
     * @param phone
     * @param extra
     */
    public static void insertPhoneMsg(String targetId, String phone, String extra) {
        // Same local outbox insert with type 1. The phone is appended after the #phone# marker in
        // the text.
        IMMessage imMessage = new IMMessage();
        imMessage.setType(1);
        imMessage.setMessage("识别到号码,可以将用户转私哦~#phone#" + phone);
        String uniqueID = UUID.randomUUID().toString();

        Message message = new Message();

        TextMessage textMessage = TextMessage.obtain(new Gson().toJson(imMessage));
        textMessage.setExtra(extra);
        message.setContent(textMessage);
        message.setSenderUserId(getQChatCurrentUserId());
        message.setTargetId(targetId);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX, uniqueID, 0);

    }

    /**
     * 同步用户是否同意
     * @param userRCId
     * @param agree
     * @param phone
     */
    public static void updateUserAgree(String userRCId, boolean agree,String phone){
        // agree is sent as "YES" or "NO", the same strings calcNeedPhone compares against
        // QFUserPhone.agree. The response and any error are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userRCId", userRCId);
            jsonObject.put("userPhone",phone);
            jsonObject.put("agree", agree ?"YES":"NO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.QCHAT_PHONE_AGREE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>(){}, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }
}
