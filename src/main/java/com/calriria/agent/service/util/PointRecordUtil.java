/*
 * Sends a GET with the point code and the user's id to the tracking endpoint; nothing waits for or
 * acts on the answer.
 */
package com.calriria.agent.service.util;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

/**
 * Reports tracking points (打点) of the home and tool screens to the server.
 */
public class PointRecordUtil {

    /**
     * Sends the point code, for example "10020101001", with the logged-in user's id. Fire and
     * forget: the answer and any error are ignored.
     */
    public static void SaveErrorLog(String pointCode) {
        // With nobody logged in, the point is still sent, with an empty personId.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // The request runs asynchronously, so this returns at once.
        AndroidNetworking.get(UrlConstant.BURYING_POINT_RECORD)
                .addQueryParameter("pointCode", pointCode)
                .addQueryParameter("personId", loginUser != null ? loginUser.id : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Object>>() {
                        },
                        new ParsedRequestListener<ReturnResult<Object>>() {
                            // Both callbacks are left empty, so a failed report is neither retried
                            // nor shown.
                            @Override
                            public void onResponse(ReturnResult<Object> result) {
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        });
    }
}
