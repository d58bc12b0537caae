/*
 * Receives Mi push callbacks and forwards each one first to a JPush PluginXiaomiPlatformsReceiver,
 * so the JPush Xiaomi plugin also sees it. On a notification click, it opens the launch screen
 * through IAppService when the message has content. Otherwise it serialises the extras map to JSON
 * for PushUtils.goToTarget. A successful register command saves a registration id, with XIAOMI as
 * mobile type and push channel, and uploads it.
 */
package com.valberia.agent.app.service;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.calriria.agent.service.provider.IAppService;
import com.calriria.agent.service.push.MobileTypeEnum;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.rong.push.common.RLog;

import java.util.List;
import java.util.Map;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    public static final String TAG = "XiaomiMessageReceiver";
    /**
     * Each receiver instance has one plugin receiver, shared by every callback that delegates to
     * it.
     */
    final PluginXiaomiPlatformsReceiver receiver = new PluginXiaomiPlatformsReceiver();
    /**
     * This is assigned only on a successful register result and holds the first command argument.
     */
    private String mRegId;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        RLog.v(TAG, "onNotificationMessageArrived is called. " + message.toString());

        receiver.onNotificationMessageArrived(context, message);
    }


    ///小米的推送
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        RLog.v(TAG, "onNotificationMessageClicked is called. " + message.toString());

        receiver.onNotificationMessageClicked(context, message);

        if (!TextUtils.isEmpty(message.getContent())) {
            ARouter.getInstance().navigation(IAppService.class).gotoLanuch(context);
        } else {

            // The target stays empty when the extras map is null or empty, so goToTarget receives
            // "" in that case.
            String target = "";

            Map<String, String> map = message.getExtra();

            if (map != null && map.size() != 0) {

                Gson gson = new Gson();

                // For example, extras {"page":"home"} become the string {"page":"home"}.
                target = gson.toJson(map);
            }

            PushUtils.goToTarget(context, target);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        receiver.onReceiveRegisterResult(context, message);
        RLog.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments yield null rather than an index error; on register, the first argument
        // carries the id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        RLog.d(TAG, "onReceiveRegisterResult. cmdArg1: " + cmdArg1 + "; cmdArg2:" + cmdArg2);

        if ("register".equals(command)) {
            // A result code of 0 marks success; any other code only logs an error and stores
            // nothing.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The id is kept only if it has 9 or 11 characters and starts with 0 or 1, so "1"
                // followed by eight digits passes. Any other id, including null or empty, is
                // replaced by the JPush registration id.
                if (!TextUtils.isEmpty(mRegId) && (mRegId.length() == 9 || mRegId.length() == 11)
                        && (mRegId.startsWith("0") || mRegId.startsWith("1"))) {
                    BaseServiceUtil.save(PushUtils.REGISTER_ID, mRegId);
                } else {
                    BaseServiceUtil.save(PushUtils.REGISTER_ID, JPushInterface.getRegistrationID(context));

                }
                BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.XIAOMI.name());
                BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.XIAOMI.name());

                ServiceComponentUtil.uploadPushRegister(context);
            } else {
                RLog.e(TAG, "Failed to get register id from MI." + message.getResultCode());
            }
        }
    }


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        receiver.onReceivePassThroughMessage(context, message);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        receiver.onCommandResult(context, message);
    }
}
