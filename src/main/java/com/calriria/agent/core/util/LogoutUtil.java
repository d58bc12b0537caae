/*
 * Logging out may first send a server request, then always leaves the IM service, clears the
 * stored user and chat account and, if asked, opens the login screen. The server call is not
 * awaited, so the local clean-up runs at once whatever the reply. init must run first, because the
 * login intent is built with the stored context.
 */
package com.calriria.agent.core.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.ILogoutService;
import com.calriria.agent.service.provider.IRongCloudService;
import com.calriria.agent.service.util.ServiceComponentUtil;

/**
 * ILogoutService of the app: forgets the signed-in user (and the chat account that came with
 * it), stops the IM connection and opens the login screen as a new task.
 */
@Route(path = "/service/logout")
public class LogoutUtil implements ILogoutService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void logout(boolean needLeanCloudPush) {
        // The one-argument form always goes on to the login screen.
        logout(needLeanCloudPush, true);
    }

    /**
     * needLeanCloudPush also tells the server; the session id is sent along, because the stored
     * user is gone by the time the request leaves.
     */
    @Override
    public void logout(boolean needLeanCloudPush, boolean goToLoginActivity) {
        if (needLeanCloudPush) {
            // Both callbacks are empty, so the reply and any error are ignored.
            AndroidNetworking.post(UrlConstant.LOGOUT)
                    .addBodyParameter("sessionId", ServiceComponentUtil.getSessionId())
                    .build()
                    .getAsParsed(new TypeToken<ReturnResult<String>>() {
                    }, new ParsedRequestListener<ReturnResult<String>>() {
                        @Override
                        public void onResponse(ReturnResult<String> result) {

                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
        ARouter.getInstance().navigation(IRongCloudService.class).exitCCPDemo();
        SharedPreferencesUtils.put("login_user", null);
        SharedPreferencesUtils.put("qchatAccount", null);
        if (goToLoginActivity) {
            Intent intent = new Intent(context, QFCoreLoginActivity.class);
            // CLEAR_TASK removes the other activities of the task the login screen starts in, so
            // back cannot return to a signed-in screen; Android applies it only together with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SystemUtil.gotoActivityForNewTask(context, intent);
        }
    }

    /**
     * Like logout, and the stored password goes too.
     */
    @Override
    public void clearDataGotoActivity() {
        // The password is cleared first; no server request is sent, and the login screen always
        // opens.
        SharedPreferencesUtils.put("login_pwd", null);
        logout(false, true);
    }
}
