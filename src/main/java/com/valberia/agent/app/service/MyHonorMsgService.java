/*
 * Declares a Honor push message service whose token and data-message callbacks have empty bodies,
 * so new tokens and data messages are neither stored nor acted on.
 */
package com.valberia.agent.app.service;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class MyHonorMsgService extends HonorMessageService {

    public MyHonorMsgService() {
        super();
    }

    @Override
    public void onNewToken(String s) {

    }

    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {

    }
}
