/*
 * ARouter provider contract that takes a configuration-change flag, a LoginUser after company or
 * position changes, and a new-house call.
 */
package com.calriria.agent.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calriria.agent.service.bean.LoginUser;

public interface IRNEventListenerService extends IProvider {

    //设置排盘配置的时候是否需要在onPause函数中通知RN公司身份已经发生变化了
    void setConfigChange(boolean configChange);

    //切换公司或者GPS变化导致职位变化的通知
    void changeCompanyPosition(LoginUser user);

    //调用新房
    void callNewHouse();

}
