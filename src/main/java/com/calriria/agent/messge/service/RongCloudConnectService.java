/*
 * Runs as a short-lived service that connects RongIMClient using the token from
 * RongCloudIMUtils.getChatInfo and then stops itself. On Android O and later it first goes to the
 * foreground with a low-importance ongoing notification, which onDestroy cancels. Each outcome
 * (missing token, connect success, connect error or a thrown exception) logs a message, passes it
 * to saveServiceState and calls stopSelf. The service therefore ends once the connect attempt
 * settles.
 */
package com.calriria.agent.messge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NotificationUtils;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.ServiceModelWrapper;

import io.rong.imlib.RongIMClient;

public class RongCloudConnectService extends Service {

    /**
     * The same id is used by startForeground in onCreate and by cancelNotification in onDestroy,
     * so both act on one notification.
     */
    final int NOTIFICATION_ID = 103;
    /**
     * Created only on Android O and later and null before that, which is why onDestroy checks it
     * before cancelling.
     */
    NotificationUtils notificationUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "qchat";
            String CHANNEL_NAME = "Q聊消息";
            notificationUtils = new NotificationUtils(this, CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationUtils.setOngoing(true);
            // The notification title is the app label, read from the application's labelRes.
            String name = getString(getApplicationInfo().labelRes);
            Notification notification = notificationUtils.getNotification(name, "Q聊连接...", R.mipmap.ic_launcher);
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start commands.
        return null;
    }

    protected final void saveServiceState(String str){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String log = "QChatService start";
        MyLogger.getLogger().d("QChatService start !!!");
        ServiceModelWrapper.QChatConfig chatConfig = RongCloudIMUtils.getChatInfo();
        String token = "";
        if (chatConfig != null) {
            token = chatConfig.rcToken;
        }
        // An empty token, including the case where chatConfig is null, means there is no chat
        // login. The service then stops at once without trying to connect.
        if (TextUtils.isEmpty(token)) {
            log += " but not login !!! ";
            log += "(token null)";
            MyLogger.getLogger().d(  "------ " + log+" ---------------");
            saveServiceState(log);
            stopSelf();
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        try {
            // connect returns before the outcome is known, and the callbacks below report it
            // later. Both onSuccess and onError end the service.
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userid) {
                    String str = "连接融云成功!";
                    MyLogger.getLogger().d(  "------ " + str+" ---------------");
                    saveServiceState(str);
                    stopSelf();
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode code) {
                    String str = "";
                    // A wrong token gets its own message. Any other code is logged with its
                    // numeric value and enum name.
                    if (code.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                        str = "连接融云失败 token不正确!";
                    } else {
                        str = "连接融云失败! code:" + code.getValue() + " msg:" + code.name();
                    }
                    MyLogger.getLogger().d(  "------ " + str+" ---------------");
                    saveServiceState(str);
                    stopSelf();
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            String str = "rongcloud im connect error!";
            str+=e.getMessage()+"\n";
            str+=e.getStackTrace();
            saveServiceState(str);
            stopSelf();
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Every stop path above ends here, logging and cancelling the foreground notification when
        // one was created.
        String log = "QChatService destory !!!";
        MyLogger.getLogger().d(  "------ " + log+" ---------------");
        saveServiceState(log);
        if (notificationUtils != null)
            notificationUtils.cancelNotification(NOTIFICATION_ID);
        super.onDestroy();
    }
}
