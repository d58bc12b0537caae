/*
 * Reports a client error to the server as a GET request whose details travel as query parameters.
 * Along with the page, url and throwable text, it adds the app version, the device brand and
 * model, and the logged-in user's phone. The call is fire-and-forget: both callbacks are empty, so
 * neither success nor failure is passed back to the caller.
 */
package com.calriria.agent.service.util;

import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;

public class ErrorLogUtil {
    /**
     * If no user is logged in, phoneNumber is sent as an empty string. The throwable text goes
     * into the URL query, so long messages make long URLs.
     */
    public static void SaveErrorLog(String page, String url, String throwable, String throwableMsg) {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        AndroidNetworking.get(UrlConstant.SAVE_ERR_LOG)
                .addQueryParameter("system", "android-" + AppUtils.getAppVersionName())
                .addQueryParameter("brandName", Build.BRAND)
                .addQueryParameter("mobileType", Build.MODEL)
                .addQueryParameter("phoneNumber", loginUser != null ? loginUser.phone : "")
                .addQueryParameter("page", page)
                .addQueryParameter("url", url)
                .addQueryParameter("throwable", throwable)
                .addQueryParameter("throwableMsg", throwableMsg)
                .build()
                .getAsParsed(new TypeToken<CommonModelWrapper.ErrorLog>() {
                             },
                        new ParsedRequestListener<CommonModelWrapper.ErrorLog>() {

                            @Override
                            public void onResponse(CommonModelWrapper.ErrorLog arg) {
                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        }
                );
    }
}
