/*
 * Chat service entry point found by route path. init keeps the application context and sets up the
 * IM event listeners. startService and exitCCPDemo start and stop RongCloudConnectService with
 * that context, so init has to come first. queryQChatInfo fetches the chat account, and only on a
 * good answer saves it and starts the connect service. Contact name updates and receipt uploads
 * are handed to ContactSqlManager and UploadRCReceiveTask.
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.messge.service.RongCloudConnectService;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.callback.QChatConfigListener;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.IRongCloudService;

/**
 * IRongCloudService of the app. The chat account comes from GET_QCHAT_USER and is kept under
 * "qchatAccount", where RongCloudIMUtils.getChatInfo and RongCloudConnectService read it.
 */
@Route(path = "/message/rongCloudService")
public class RongCloudServiceUtils implements IRongCloudService {

    /**
     * Set only by init; startService and exitCCPDemo use it, so they depend on init having run.
     */
    private Context context;

    /**
     * ARouter calls this once, with the application, before the first use: the IM listeners are
     * registered here.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        // RongCloudEvent is initialised before its shared instance is asked to set listeners.
        RongCloudEvent.init(context);
        RongCloudEvent.getInstance().setOtherListener();
    }

    /**
     * The connect service stops itself at once when no chat token is stored.
     */
    @Override
    public void startService() {
        // Started through SystemUtil's foreground-service helper with the stored context.
        SystemUtil.startOForegroundService(context, new Intent(context, RongCloudConnectService.class));
    }

    /**
     * The listener goes on whether or not the account could be fetched.
     */
    @Override
    public void queryQChatInfo(final QChatConfigListener listener) {
        AndroidNetworking.get(UrlConstant.GET_QCHAT_USER)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ServiceModelWrapper.QChatConfig>>() {
                }, new ParsedRequestListener<ReturnResult<ServiceModelWrapper.QChatConfig>>() {
                    @Override
                    public void onResponse(ReturnResult<ServiceModelWrapper.QChatConfig> result) {
                        // Needs both a success flag and a non-null result; a failed or empty reply
                        // saves nothing and starts no service.
                        if (result.isSucceed() && result.result != null) {
                            // Saved before the service is started, so the stored account is in
                            // place when the service starts.
                            SharedPreferencesUtils.saveObject("qchatAccount", result.result);
                            startService();
                        }
                        // On success this runs after the save and the service start, so the caller
                        // carries on with the account already stored.
                        if (listener != null) {
                            listener.onNext();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                });
    }

    /**
     * The chat contact cid is shown under the given name from now on.
     */
    @Override
    public void insertVoipInfo(String cid, String phone) {
        try {
            ContactSqlManager.updateUserName(cid, phone);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the received messages with the given state (e.g. "ONLINE") off the main thread.
     */
    @Override
    public void uploadQChatReceive(String cid) {
        // Each call creates and runs a new task with cid as its one argument.
        new UploadRCReceiveTask().execute(cid);
    }

    @Override
    public void exitCCPDemo() {
        // Stops the connect service that startService started, using the same stored context.
        context.stopService(new Intent(context, RongCloudConnectService.class));
    }
}
