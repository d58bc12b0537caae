/*
 * Callback for partial house data loads. One method receives the comment data, and the other
 * receives the entrust info together with its configuration.
 */
package com.calriria.agent.house.callback;

import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.service.bean.ServiceModelWrapper;

/**
 * 加载局部数据请求
 */
public interface IHouseLoader {
    void onLoadComment(ServiceModelWrapper.HouseCommentAll comment);

    void onLoadEntrust(EntrustModuleInfo entrustInfo, EntrustModuleConfigs entrustConfig);
}
