/*
 * Collects this device's push registration ids and posts them as a JSON form to the upload URL.
 * onHandleWork reads the JPush id and the stored native id, mobile type and channel. On Meizu
 * devices it puts the Meizu push id in place of the stored values. It stops when both ids are
 * empty, and otherwise builds the body with getParams. The response is only logged, and nothing is
 * retried or saved.
 */
package com.calriria.agent.service.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.BaseServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadPushRegisterService extends JobIntentService {


    /**
     * Queues work for this service; JobIntentService needs the same job id, 10072, on every
     * enqueue for this class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UploadPushRegisterService.class, 10072, work);
    }


    @Override
    protected void onHandleWork(final Intent intent) {
        String jPushRegisterId = JPushInterface.getRegistrationID(getApplicationContext());
        String mRegisterId = BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID);
        String mMobileType = BaseServiceUtil.getValueForKey(PushUtils.MOBILE_TYPE);
        String mPushChannel = BaseServiceUtil.getValueForKey(PushUtils.PUSH_CHANNEL);
        // On a Meizu device, a non-empty Meizu push id replaces all three stored values, so the
        // native entry is reported with MEIZU as both type and channel. An empty Meizu id leaves
        // the stored values as they were.
        if (MzSystemUtils.isBrandMeizu(getApplicationContext())) {
            String meizuRegisterId = PushManager.getPushId(getApplicationContext());
            if (!TextUtils.isEmpty(meizuRegisterId)) {
                mRegisterId = meizuRegisterId;
                mMobileType = MobileTypeEnum.MEIZU.name();
                mPushChannel = PushTypeEnum.MEIZU.name();
            }
        }
        // One non-empty id is enough to go on; only when both are empty is nothing sent.
        if (TextUtils.isEmpty(mRegisterId)&&TextUtils.isEmpty(jPushRegisterId)) {
            return;
        }
        // Declared final because the anonymous listener below logs it after this method has
        // returned.
        final ServiceModelWrapper.RegistConfigForm parmas = getParams(jPushRegisterId, mRegisterId, mMobileType, mPushChannel);
        // The request runs asynchronously, so onHandleWork returns before any response arrives.
        AndroidNetworking.post(UrlConstant.UPLOAD_PUSH_REGID)
                .addApplicationJsonBody(parmas)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                // A parsed reply with isSucceed false is logged as a failure, just as a network
                // error is in onError.
                if (response.isSucceed()) {
                    MyLogger.getLogger().d("UploadPushRegisterService sucess: ", parmas.toString());
                } else {
                    MyLogger.getLogger().d("UploadPushRegisterService falil: ", parmas.toString());
                }
            }

            @Override
            public void onError(ANError anError) {
                MyLogger.getLogger().d("UploadPushRegisterService falil: ", parmas.toString());
            }
        });

    }

    /**
     * Builds a form holding zero to two items: the JPush item first, tagged with the ROM type from
     * OSUtils and the JPUSH channel, then the native item. Example: JPush id "a", stored id "b",
     * channel VIVO gives one item, the JPush one only.
     */
    private ServiceModelWrapper.RegistConfigForm getParams(String
                                                                   jPushRegisterId, String
                                                                   mRegisterId, String
                                                                   mMobileType, String mPushChannel) {
        List<ServiceModelWrapper.PushRegisterItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(jPushRegisterId)) {
            ServiceModelWrapper.PushRegisterItem pushRegisterItem = new ServiceModelWrapper.PushRegisterItem(jPushRegisterId, OSUtils.getRomType().name(), PushTypeEnum.JPUSH.name());
            list.add(pushRegisterItem);
        }
        // A native id whose channel is VIVO is always left out of the list.
        if (!TextUtils.isEmpty(mRegisterId)&&!TextUtils.equals(PushTypeEnum.VIVO.name(),mPushChannel)) {
            ServiceModelWrapper.PushRegisterItem nativeRegisterItem = new ServiceModelWrapper.PushRegisterItem(mRegisterId, mMobileType, mPushChannel);
            list.add(nativeRegisterItem);
        }
        // The list can be empty, for example with no JPush id and a stored id on the VIVO channel.
        // The empty form is still posted.
        ServiceModelWrapper.RegistConfigForm ret = new ServiceModelWrapper.RegistConfigForm();
        ret.registConfigForms = list;
        return ret;
    }
}
