/*
 * Receives RongCloud push notifications and rebuilds an incoming Message from the push payload. It
 * then asks the IRongCloudService obtained through ARouter to start its service and shows a custom
 * chat notification when local settings allow it. Push fields fill the Message's conversation
 * type, target, sender, object name and extra. The content object is chosen by object name so
 * later checks can tell text from image or voice. checkNeedNotification decides from two
 * SharedPreferences flags and the parsed text type, and showNotification resolves the sender's
 * display name through ContactSqlManager.
 */
package com.calriria.agent.messge.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.utils.ECNotificationManager;
import com.calriria.agent.service.provider.IRongCloudService;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.PushType;
import io.rong.push.common.RLog;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.Date;

public class RongCloudPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = RongCloudPushMessageReceiver.class.getSimpleName();
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // The full push payload is logged as JSON with a timestamp before any other work is done.
        String log = DateTimeUtils.date2StrDetail(new Date()) + " onNotificationMessageArrived " + new Gson().toJson(pushNotificationMessage, PushNotificationMessage.class);
        RLog.d(TAG, log);
       Message message=new Message();
       // The push conversation type is carried over to the imlib ConversationType through its
       // integer value.
       message.setConversationType(Conversation.ConversationType.setValue(pushNotificationMessage.getConversationType().getValue()));
       message.setTargetId(pushNotificationMessage.getTargetId());
       // Every push handled here is treated as a message received from another user.
       message.setMessageDirection(Message.MessageDirection.RECEIVE);
       message.setSenderUserId(pushNotificationMessage.getSenderId());
       message.setObjectName(pushNotificationMessage.getObjectName());
       message.setExtra(pushNotificationMessage.getExtra());


        // Image and voice pushes get empty placeholder contents. Any other object name is wrapped
        // as a TextMessage holding the push text, and only that case has text for the notification
        // and the type check.
        if(TextUtils.equals("RC:ImgMsg",message.getObjectName())) {
            message.setContent(ImageMessage.obtain());
        }else if(TextUtils.equals("RC:VcMsg",message.getObjectName())){
            message.setContent(VoiceMessage.obtain(null,0));
        }else{
            message.setContent(TextMessage.obtain(pushNotificationMessage.getPushContent()));
        }


        // Asks the IRongCloudService provider to start its service before the notification is
        // shown.
        ARouter.getInstance().navigation(IRongCloudService.class).startService();
        showNotification(message);

        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        String log = DateTimeUtils.date2StrDetail(new Date()) + " onNotificationMessageClicked " + new Gson().toJson(pushNotificationMessage, PushNotificationMessage.class);
        RLog.d(  TAG, log);
        return true;
    }

    /**
     * When allowed, it first calls forceCancelNotification and then shows the new notification.
     * The content text is filled only for text messages, so image and voice messages pass an empty
     * string.
     */
    private static void showNotification(Message message) {
        if (checkNeedNotification(message)) {
            ECNotificationManager.getInstance().forceCancelNotification();
            String content = "";
            if (message.getContent() instanceof TextMessage)
                content = ((TextMessage) message.getContent()).getContent();
            ECContacts contact = ContactSqlManager.getContact(message.getSenderUserId());
            String name = null;
            // Without a matching contact the name passed on is null. Otherwise genChatNick builds
            // it from the contact id, phone and nickname.
            if (contact == null) {
                name=null;
            }else{
                name = ContactSqlManager.genChatNick(contact.getContactid(), contact.getPhone(), contact.getNickname());
            }
            ECNotificationManager.getInstance()
                    .showCustomNewMessageNotification(SaasApplicationContext.application, content, contact == null ? null : name, message);
        }
    }

    /**
     * 是否需要通知
     *
     */
    public static boolean checkNeedNotification(final Message ecMessage) {
        // Checks run in this order, and the first match wins: an open chat window suppresses, chat
        // notifications turned off suppresses, the exact text "推送消息" notifies, and a text parsed
        // as IMMessage with type 3 suppresses.
        boolean isShowingChat = SharedPreferencesUtils.get("chat_widow", false);
        if (isShowingChat) {//不提醒
            return false;
        }
        // The default is false, so a user who never set this preference gets no notifications.
        boolean canNotification = SharedPreferencesUtils.get("chat_notification",   false);
        if (!canNotification) {//不接受聊天提醒
            return false;
        }

        if (ecMessage.getContent() instanceof TextMessage) {
            if(TextUtils.equals("推送消息",((TextMessage)ecMessage.getContent()).getContent())){
                return true;
            }

          // Plain text such as "hello" is not an IMMessage JSON object, so parsing throws inside
          // the try and the method returns true. Non-text content skips this block and also
          // returns true.
          int type=0;
            try {
                type = new Gson().fromJson((((TextMessage)ecMessage.getContent()).getContent()), IMMessage.class).getType();
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (3 == type) {
                return false;
            }
        }


        return true;
    }


}
