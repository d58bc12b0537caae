/*
 * Receives push tokens from the HMS push service, stores the token through BaseServiceUtil with
 * HUAWEI as both mobile type and push channel, and then asks ServiceComponentUtil to upload the
 * registration.
 */
package com.valberia.agent.app.service;

import com.calriria.agent.service.push.MobileTypeEnum;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import io.rong.push.common.RLog;
import io.rong.push.platform.hms.HMSPushService;

public class HuaweiPushRevicer extends HMSPushService {

  public static final String TAG = "HuaweiPushRevicer";

  public HuaweiPushRevicer() {
  }

  @Override
  public void onNewToken(String token) {
    // The superclass call runs first, so the base push service sees the token before it is stored
    // here.
    super.onNewToken(token);
    RLog.d("HuaweiPushRevicer", "get token succsessful, token = " + token);

    BaseServiceUtil.save(PushUtils.REGISTER_ID, token);
    BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.HUAWEI.name());
    BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.HUAWEI.name());

    ServiceComponentUtil.uploadPushRegister(this);
  }
}
