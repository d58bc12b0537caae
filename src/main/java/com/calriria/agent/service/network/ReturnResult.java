/*
 * Holds one server answer: a string status, a message, a numeric code, a generic result payload
 * and a CSRF token field. Its helpers classify the status and show the matching toast or log the
 * user out: isSucceed tests for C0000, isSessionExpire groups three statuses, and showError
 * dispatches to onSessionExpire or to a toast.
 */
package com.calriria.agent.service.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.R;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.provider.ILogoutService;

public class ReturnResult<T> {

    public static final String ERROR_CHANGE_DEVICE = "8001";

    /**
     * A new instance starts at E0000, so isSucceed is false until a status is set.
     */
    public String status = "E0000";//未登陆是E0008

    public String message = "";

    /**
     * Numeric result code that some answers carry besides status; 0 means success. An answer
     * without it reads as 0.
     */
    public int code;

    public T result;
    /**
     * 防止csrf头
     */
    public String CSRF_TOKEN_INTE;

    public boolean isSucceed() {
        // 状态码为C0000的时候是表示成功
        return TextUtils.equals(status, "C0000");
    }

    public boolean isSessionExpire() {
        return TextUtils.equals(status, "E0008") || TextUtils.equals(status, "FIMEIBIND_0001") || TextUtils.equals(status, "FLOGIN_0001");
    }

    /**
     * context is never read, because the toasts use the application object, which is why showError
     * can pass null. FIMEIBIND_0001 shows the server message and calls clearDataGotoActivity.
     * FLOGIN_0001 shows the message and E0008 shows a fixed text, and both then call
     * logout(false).
     */
    public void onSessionExpire(Context context) {
        if (TextUtils.equals(status, "FIMEIBIND_0001")) {
            ToastHelper.ToastSht(message, SaasApplicationContext.application);
            ARouter.getInstance().navigation(ILogoutService.class).clearDataGotoActivity();
        } else {
            if (TextUtils.equals(status, "FLOGIN_0001")) {
                ToastHelper.ToastSht(message, SaasApplicationContext.application);
            } else {
                ToastHelper.ToastSht("由于长时间未登录，已退出系统，请重新登录", SaasApplicationContext.application);
            }
            ARouter.getInstance().navigation(ILogoutService.class).logout(false);
        }
    }

    /**
     * Session statuses are checked first and E0021 second. Any other status shows the server
     * message, or the common_data_exception string when the message is empty.
     */
    public void showError() {
        if (isSessionExpire()) {
            onSessionExpire(null);
        } else if (TextUtils.equals("E0021", status)) {
            ToastHelper.ToastSht("您手机当前的时间和北京时间不一致，请调整后再试一次", SaasApplicationContext.application);
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.ToastSht(message, SaasApplicationContext.application);
            } else {
                ToastHelper.ToastSht(SaasApplicationContext.application.getResources().getString(R.string.common_data_exception), SaasApplicationContext.application);
            }
        }
    }
}
