/*
 * Extends the RongCloud vivo receiver. A clicked notification is handled by the superclass, and
 * then IRongCloudService, looked up through ARouter, is started. A new registration id is stored
 * with VIVO as mobile type and push channel, and then uploaded.
 */
package com.valberia.agent.app.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.service.provider.IRongCloudService;
import com.calriria.agent.service.push.MobileTypeEnum;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.vivo.push.model.UPSNotificationMessage;

import io.rong.push.platform.vivo.VivoPushMessageReceiver;

public class VIVOPushMessageReceiver extends VivoPushMessageReceiver {
    public static final String TAG = VIVOPushMessageReceiver.class.getSimpleName();
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
        super.onNotificationMessageClicked(context, notificationMessage);
        Log.d(TAG, "VIVO onNotificationMessageClicked");
        // The service is fetched by its interface through ARouter on each click rather than held
        // in a field.
        ARouter.getInstance().navigation(IRongCloudService.class).startService();

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        String responseString = "onReceiveRegId regId = " + regId;
        Log.d(TAG, responseString);
        BaseServiceUtil.save(PushUtils.REGISTER_ID,regId);
        BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.VIVO.name());
        BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.VIVO.name());

        // The application context, not the receiver's own context, is passed for the upload.
        ServiceComponentUtil.uploadPushRegister(context.getApplicationContext());

    }

}
