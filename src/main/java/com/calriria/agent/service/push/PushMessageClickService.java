/*
 * Background work for a clicked push notification: enqueueWork schedules an intent, and
 * onHandleWork reads its batch id and push channel, then picks a registration id by channel. The
 * HUAWEI, MEIZU, XIAOMI, OPPO and VIVO channels read the id stored under PushUtils.REGISTER_ID.
 * Any other channel, including JPUSH, HONOR or a missing extra, asks JPush for it. getParams packs
 * a batch id and registration id into a single datas parameter.
 */
package com.calriria.agent.service.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.util.BaseServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageClickService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService expects one fixed job id per service class, so every enqueue uses the
        // same number.
        enqueueWork(context, PushMessageClickService.class, 10073, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        String batchId = intent.getStringExtra(PushUtils.BATCH_ID);
        String pushChannel = intent.getStringExtra(PushUtils.PUSH_CHANNEL);
        String registerId;
        if (TextUtils.equals(PushTypeEnum.HUAWEI.name(), pushChannel)
                || TextUtils.equals(PushTypeEnum.MEIZU.name(), pushChannel)
                || TextUtils.equals(PushTypeEnum.XIAOMI.name(), pushChannel)
                || TextUtils.equals(PushTypeEnum.OPPO.name(), pushChannel)
                || TextUtils.equals(PushTypeEnum.VIVO.name(), pushChannel)
        ) {
            registerId = BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID);
        } else {
            registerId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        if (TextUtils.isEmpty(batchId) && TextUtils.isEmpty(registerId)) {
            return;
        }
    }

    /**
     * 构造推送点击上报的参数，datas 为点击条目列表的 JSON
     */
    private Map<String, String> getParams(String batchId, String registerId) {
        Map<String, String> params = new HashMap<>();
        List<ServiceModelWrapper.PushMsgClickItem> registerItemList = new ArrayList<>();
        // The list always holds exactly one item, whose third field is the fixed string "1".
        registerItemList.add(new ServiceModelWrapper.PushMsgClickItem(batchId, registerId, "1"));
        params.put("datas", new Gson().toJson(registerItemList));
        return params;
    }


}
