/*
 * ARouter provider contract: start the service, query chat configuration through a listener,
 * record debug VOIP info, upload a receipt for an id, and exit.
 */
package com.calriria.agent.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calriria.agent.service.callback.QChatConfigListener;

public interface IRongCloudService extends IProvider {

    void startService();

    void queryQChatInfo(QChatConfigListener listener);

    /**
     * 把当前VOIP的ID和账号显示传过来用于debug
     * @param cid
     * @param phone
     */
    void insertVoipInfo(String cid, String phone);

    void uploadQChatReceive(String cid);

    void exitCCPDemo();

}
