package com.calriria.agent.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 退出登录的流程
 *
 *
 */
public interface ILogoutService extends IProvider {

    /**
     * 正常退出
     * @param needLeanCloudPush 是否需要向leanCould发送消息
     */
    void logout(boolean needLeanCloudPush);


    /**
     * 退出登陆前置操作，是否直接跳转到登录页面
     * @param needLeanCloudPush
     * @param goToLoginActivity
     */
    void logout(boolean needLeanCloudPush, boolean goToLoginActivity);


    /**
     * 退出登录并清楚缓存的数据，并回到登录界面
     */
    void clearDataGotoActivity();

}
