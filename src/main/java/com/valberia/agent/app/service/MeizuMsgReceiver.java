/*
 * Receives Flyme push callbacks on top of the RongCloud Meizu receiver. A registration result with
 * a non-empty push id is stored under REGISTER_ID, with MEIZU as mobile type and push channel, and
 * then uploaded through ServiceComponentUtil. Notification clicks are split by content: messages
 * that RongCloudIMUtils recognises go to the superclass handler, and anything else goes to
 * PushUtils.goToTarget. The message, arrival, deletion and status callbacks only log, and the
 * notification-builder hook sets the icons.
 */
package com.valberia.agent.app.service;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.push.MobileTypeEnum;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.valberia.agent.app.R;

import io.rong.push.common.RLog;
import io.rong.push.platform.meizu.MeiZuReceiver;

public class MeizuMsgReceiver extends MeiZuReceiver {
    private static final String TAG = "MeizuMsgReceiver";

    public MeizuMsgReceiver() {
    }

    /**
     * Pass-through messages, in all three onMessage forms, are logged and not acted on.
     */
    @Override
    public void onMessage(Context context, String message) {
        RLog.d("MeizuMsgReceiver", "onMessage " + message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // The message is the text form of the intent's extras bundle and is used only for the log.
        String message = intent.getExtras().toString();
        RLog.d("MeizuMsgReceiver", "flyme3 onMessage " + message);
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        RLog.d("MeizuMsgReceiver", "onMessage " + message + " platformExtra " + platformExtra);
    }

    /**
     * Push switch status changes are ignored, and the superclass method is not called.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The superclass runs before the push id check, so it also sees registrations that yield
        // no id.
        super.onRegisterStatus(context, registerStatus);
        RLog.d("MeizuMsgReceiver", "onRegisterStatus " + registerStatus + " " + context.getPackageName());
        // A failed registration can yield a null or empty push id; such an id is neither saved
        // nor uploaded.
        String mPushId = registerStatus.getPushId();//ID标记
        if (mPushId == null || mPushId.isEmpty()) {
            return;
        }
        BaseServiceUtil.save(PushUtils.REGISTER_ID, mPushId);
        BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.MEIZU.name());
        BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.MEIZU.name());

        ServiceComponentUtil.uploadPushRegister(context);
    }

    /**
     * Sets the large and status-bar icons from app drawables for each notification the SDK builds;
     * the click package is only logged.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        pushNotificationBuilder.setLargeIcon(R.drawable.flyme_status_ic_notification);
        pushNotificationBuilder.setStatusBarIcon(R.drawable.mz_push_notification_small_icon);
        RLog.e("MeizuMsgReceiver", "current clickpacakge " + pushNotificationBuilder.getClickPackageName());
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        RLog.d("MeizuMsgReceiver", "onNotificationArrived " + mzPushMessage.toString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        RLog.d("MeizuMsgReceiver", "onNotificationClicked " + mzPushMessage.toString());
        // The self-defined content string serves both as the routing test and, for messages
        // RongCloud does not recognise, as the target passed to goToTarget.
        String message = mzPushMessage.getSelfDefineContentString();

        if (RongCloudIMUtils.isRongMessage(message)) {
            super.onNotificationClicked(context, mzPushMessage);
        } else {
            PushUtils.goToTarget(context, message);
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        RLog.d("MeizuMsgReceiver", "onNotificationDeleted " + mzPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        RLog.d("MeizuMsgReceiver", "onNotifyMessageArrived messsage " + s);
    }
}
