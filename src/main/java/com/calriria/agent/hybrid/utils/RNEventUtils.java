/*
 * Routed service at /hybrid/rnEvent that implements IRNEventListenerService. It forwards each call
 * unchanged to the matching static method of RNEventListener. init does nothing.
 */
package com.calriria.agent.hybrid.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.hybrid.react.RNEventListener;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.provider.IRNEventListenerService;

@Route(path = "/hybrid/rnEvent")
public class RNEventUtils implements IRNEventListenerService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void setConfigChange(boolean commissionState) {
        RNEventListener.setConfigChange(commissionState);
    }

    @Override
    public void changeCompanyPosition(LoginUser loginUser) {
        RNEventListener.changeCompanyPosition(loginUser);
    }

    @Override
    public void callNewHouse() {
        RNEventListener.callNewHouse();
    }
}
