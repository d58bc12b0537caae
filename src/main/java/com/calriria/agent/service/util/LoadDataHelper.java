/*
 * Looks up a pushed appointment by its allot id and opens one of two router pages depending on its
 * status. A RECEIVED allot status leads to the lead-appointment page, keyed by reservationId. Any
 * other status leads to the message appointment page, keyed by allotId and createTime. Failures
 * end in a toast or in the reply's own showError.
 */
package com.calriria.agent.service.util;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.bean.ValtavanAppointmentBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataHelper {
    /**
     * Each of the three parameters is used on only one branch: reservationId on the RECEIVED
     * branch, and allotId and createTime on the other. allotId is also sent in the request.
     */
    public static void getReservationStatus(final String allotId, final long createTime, final String reservationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The caught JSONException is ignored, so the request is posted with whatever the
            // object holds.
            jsonObject.put("id", allotId);
        } catch (JSONException e) {

        }
        AndroidNetworking.post(UrlConstant.GET_ONLINE_BYPUSHID)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ValtavanAppointmentBean>>() {
                             },
                        new ParsedRequestListener<ReturnResult<ValtavanAppointmentBean>>() {
                            @Override
                            public void onResponse(ReturnResult<ValtavanAppointmentBean> arg) {
                                // A successful reply with a null result shows a toast and
                                // navigates nowhere.
                                if (arg.isSucceed()) {
                                    ValtavanAppointmentBean valtavanAppointmentBean = arg.result;
                                    if (valtavanAppointmentBean == null) {
                                        ToastHelper.ToastSht("获取预约信息失败", SaasApplicationContext.application);
                                        return;
                                    }
                                    // A null allotStatus counts as not RECEIVED. For example,
                                    // allotStatus.id "PENDING" opens /message/qfangdAppointment
                                    // with allotId and createTime.
                                    if (valtavanAppointmentBean.allotStatus != null && TextUtils.equals("RECEIVED", valtavanAppointmentBean.allotStatus.id)) {
                                        ARouter.getInstance().build("/house/leadAppointment")
                                                .withString(ExtraConstant.STRING_KEY, reservationId)
                                                .navigation();
                                    } else {
                                        ARouter.getInstance().build("/message/qfangdAppointment")
                                                .withString(ExtraConstant.STRING_KEY, allotId)
                                                .withLong(ExtraConstant.LONG_KEY, createTime)
                                                .navigation();
                                    }
                                } else {
                                    // A failed reply shows its error through ReturnResult's own
                                    // showError.
                                    arg.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network or parse failure shows the same toast as a missing
                                // result.
                                ToastHelper.ToastSht("获取预约信息失败", SaasApplicationContext.application);
                            }
                        }
                );
    }

}
