package com.calriria.agent.service.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * APP自身提供的一些能力
 *
 */
public interface IAppService extends IProvider {


    /**
     * 是否是打包机
     * @return
     */
    boolean isDebug();

    /**
     * 打包机是否允许进行RN开发
     * @return
     */
    boolean isSupportReactNativeDev();

    /**
     * 获取当前的补丁版本
     * @return
     */
    String getCurrentPatchVersion();

    /**
     * 前往启动页
     */
    void gotoLanuch(Context context);

}
