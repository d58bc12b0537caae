package com.calriria.agent.message.chat.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.db.ConversationSqlManager;
import com.calriria.agent.service.base.TransferActivity;
import com.calriria.agent.service.base.TransterResourceMiddleActivity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ECNotificationManager {

    public static final int CCP_NOTIFICATOIN_ID_CALLING = 0x1;
    public static final int NOTIFY_ID_PUSHCONTENT = 0x23;
    public static final String PUSH_CONTENT = "推送消息";
    public static ECNotificationManager mInstance;
    private static NotificationManager mNotificationManager;
    private android.content.Context mContext;

    public static ECNotificationManager getInstance() {

        if (mInstance == null) {
            mInstance = new ECNotificationManager(SaasApplicationContext.application);
        }
        return mInstance;
    }

    private ECNotificationManager(android.content.Context context) {
        mContext = context;
    }



    /**
     * 收到一条推送消息时用来显示消息内容在通知栏
     *
     * @param pushContent
     *            消息内容
     * @param fromUser
     *            消息发送人名字
     * @param msg
     *            推送对象
     */
    public final void showCustomNewMessageNotification(Context context,
                                                       String pushContent, String fromUser, Message msg) {
        // An empty sender falls back to the label "经纪人". msg must not be null because its content
        // is logged and checked for its type.
        String fromUserName = TextUtils.isEmpty(fromUser) ? "经纪人" : fromUser;
        LogUtil.w(LogUtil.getLogUtilsTag(this.getClass()), "showCustomNewMessageNotification pushContent： " + pushContent+", fromUserName: "+fromUserName+" ,msgType: "+msg.getContent().toString());
        Intent intent = null;
        try {
            Gson gson = new Gson();
            // When pushContent is not JSON, or its type is not 9972, intent stays null and the
            // TransferActivity fallback below is used. Parse errors are swallowed on purpose.
            IMMessage imMessage = gson.fromJson(pushContent, IMMessage.class);
            // 离职转让消息
            if (imMessage.getType() == 9972) {
                intent = new Intent(SaasApplicationContext.application, TransterResourceMiddleActivity.class);
                intent.putExtra(ExtraConstant.STRING_KEY, imMessage.transferResource != null ? imMessage.transferResource.transferId : "" );
            }
        } catch (Exception e){
        }
        if (intent == null) {
            intent = new Intent(SaasApplicationContext.application, TransferActivity.class);
            intent.putExtra(ExtraConstant.BOOLEAN_KEY,true);
        }
        // A fixed request code and FLAG_ONE_SHOT mean each new notification reuses the same
        // PendingIntent slot, and a tap works only once.
        PendingIntent contentIntent = PendingIntent.getActivity(
                SaasApplicationContext.application, NOTIFY_ID_PUSHCONTENT, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String tickerText = getTickerText(mContext, fromUserName, msg, pushContent);
        // More than one unread session switches the title to the app name and the text to a
        // multi-session summary.
        int sessionUnreadCount = ConversationSqlManager.getInstance().qureySessionUnreadCount();
        int allSessionUnreadCount = ConversationSqlManager.getInstance()
                .qureyAllSessionUnreadCount();
        String contentTitle = getContentTitle(context, sessionUnreadCount, fromUserName);
        String contentText = getContentText(context, sessionUnreadCount, allSessionUnreadCount, pushContent, msg);

        Notification	notification = new NotificationCompat.Builder(context, "qchat")
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setTicker(tickerText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.res_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .build();


        // Send the notification to the system.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each push replaces the previous notification instead of stacking up.
        manager.notify(NOTIFY_ID_PUSHCONTENT, notification);
    }

    public final String getTickerText(Context contex, String fromUser, Message msg, String pushContent) {
        if (msg.getContent() instanceof TextMessage) {
            // The literal PUSH_CONTENT marks a generic offline push that carries no JSON payload.
            if(TextUtils.equals(PUSH_CONTENT, pushContent)){
                return "您有新的离线消息!";
            }
            try {
                Gson gson = new Gson();
                IMMessage imMessage = gson.fromJson(pushContent, IMMessage.class);
                if(imMessage.getType() == 1){
                    return contex.getResources().getString(R.string.message_notification_fmt_one_txttype, fromUser);
                }else if(imMessage.getType() == 2){
                    return contex.getResources().getString(R.string.message_notification_fmt_one_house, fromUser);
                }else if(imMessage.getType() == 9972){
                    return "您有一条离职转让!";
                }else {
                    // An unknown type shows the raw payload. A parse failure falls back to the
                    // plain text-message ticker.
                    return  pushContent;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return contex.getResources().getString(R.string.message_notification_fmt_one_txttype,fromUser);
            }
        } else if (msg.getContent() instanceof ImageMessage) {
            return contex.getResources().getString(
                    R.string.message_notification_fmt_one_imgtype, fromUser);
        } else if (msg.getContent() instanceof VoiceMessage) {
            return contex.getResources().getString(
                    R.string.message_notification_fmt_one_voicetype, fromUser);
        }

        return contex.getResources().getString(R.string.app_name);
    }

    public final String getContentTitle(Context context, int sessionUnreadCount, String fromUser) {
        if (sessionUnreadCount > 1) {
            return context.getString(R.string.app_name);
        }
        return fromUser;
    }

    public final String getContentText(Context context, int sessionCount, int sessionUnreadCount, String pushContent, Message msg) {
        // The positional order is (sessionCount, sessionUnreadCount), but the caller passes the
        // session unread count first and the total unread count second. The names here do not
        // match what the caller passes.
        if (sessionCount > 1) {
            // A quantity of 1 always selects the same plural form. For example, 3 sessions and 7
            // messages go into that form's placeholders.
            return context.getResources().getQuantityString(R.plurals.message_notification_fmt_multi_msg_and_talker, 1,
                    sessionCount, sessionUnreadCount);
        }
        if (sessionUnreadCount > 1) {
            return context.getResources().getQuantityString(R.plurals.message_notification_fmt_multi_msg_and_one_talker,
                    sessionUnreadCount, sessionUnreadCount);
        }

        if (msg.getContent() instanceof TextMessage) {
            if(TextUtils.equals(PUSH_CONTENT, pushContent)){
                return "您有新的离线消息!";
            }
            String msgType;
            try {
                Gson gson = new Gson();
                IMMessage imMessage = gson.fromJson(pushContent, IMMessage.class);
                if(imMessage.getType() == 1){
                    msgType = imMessage.getMessage();
                }else if(imMessage.getType() == 2){
                    msgType = context.getResources().getString(R.string.message_app_house);
                }else if(imMessage.getType() == 9972){
                    msgType = "您有一条离职转让!";
                }else {
                    // An unknown type with valid JSON returns null, so the notification shows no
                    // content text.
                    msgType = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgType = pushContent;
            }

            return msgType;
        } else if (msg.getContent() instanceof VoiceMessage) {
            return context.getResources().getString(R.string.message_app_voice);
        } else if (msg.getContent() instanceof ImageMessage) {
            return context.getResources().getString(R.string.message_app_pic);
        }

        return pushContent;
    }

    private void cancel() {
        NotificationManager mng = (NotificationManager) SaasApplicationContext.application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mng == null)
            return;
        // Id 0 is cleared as well as NOTIFY_ID_PUSHCONTENT, so any notification posted with id 0
        // is also dismissed.
        mng.cancel(0);
    }
    public final void forceCancelNotification() {
        cancel();
        NotificationManager mng = (NotificationManager) SaasApplicationContext.application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mng == null)
            return;
        mng.cancel(NOTIFY_ID_PUSHCONTENT);
    }

    public final Looper getLooper() {
        return Looper.getMainLooper();
    }
}
