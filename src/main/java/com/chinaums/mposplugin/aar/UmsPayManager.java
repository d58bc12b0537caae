/*
 * Turns one request bundle into one answer bundle. umspay reads the business_id and the terminal
 * from the request JSON, wraps the listener in an Answer, and then either fails at once when no
 * reader is chosen or installs reader callbacks and starts the Bluetooth connection. From then on
 * the driver's callbacks decide the answer: each calls fail or deviceId on the same Answer, whose
 * sent flag lets only the first through.
 */
package com.chinaums.mposplugin.aar;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceInfo;
import com.chinaums.mposplugin.DriverHelper;
import com.chinaums.mposplugin.DriverManager;
import com.chinaums.mposplugin.LogUtil2;
import com.chinaums.mposplugin.MerchantInfo;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.ResponseBuilder;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the card payment plugin. A request is a bundle with "ums_request", the JSON
 * {"business_id": ..., "data": {...}, "sign": ...}; the answer goes to the listener as a bundle
 * with "ums_response" (see ResponseBuilder) echoing the business_id.
 * <p>
 * Every business (device id, pay, re-sign voucher) needs the card reader: the plugin connects the
 * chosen reader (DriverManager) and answers from what the reader reports. A device-id request is
 * answered with the id the connected reader gives. A trade runs between the reader and the
 * acquirer's platform, which this plugin cannot reach, so a pay or voucher request is never
 * answered as paid: no reader chosen, reader not connected, or trade not completed. The listener
 * gets exactly one answer per request.
 */
public class UmsPayManager {

    private static final String KEY_REQUEST = "ums_request";
    private static final String KEY_RESPONSE = "ums_response";

    private static UmsPayManager instance;

    private UmsPayManager() {
    }

    /**
     * Lazily created singleton; the method is synchronized, so two first calls on different
     * threads cannot each create an instance.
     */
    public static synchronized UmsPayManager getInstance() {
        if (instance == null) {
            instance = new UmsPayManager();
        }
        return instance;
    }

    /**
     * Stores the context before any request, so helpers reading MyApplication.getContext do not
     * fall back to empty values.
     */
    public void init(Application application) {
        MyApplication.init(application);
    }

    /**
     * Returns right after starting the connection, and the answer arrives later from a driver
     * callback; only a request with no reader chosen is answered before returning. context must be
     * non-null when init has not run.
     */
    public void umspay(Context context, Bundle request, final IUmsPayListener listener) {
        if (MyApplication.getContext() == null) {
            MyApplication.init(context);
        }
        // Stays empty when the bundle, its ums_request or the JSON is missing or broken; the
        // answer still goes out and echoes the empty business_id.
        String businessId = "";
        String requestJson = request == null ? null : request.getString(KEY_REQUEST);
        if (requestJson != null) {
            try {
                JSONObject json = new JSONObject(requestJson);
                businessId = json.optString("business_id");
                JSONObject data = json.optJSONObject("data");
                // Only a request carrying billsMID updates the terminal; otherwise the previous
                // request's terminal stays. A missing billsTID is stored as the empty string that
                // optString returns.
                if (data != null && data.has("billsMID")) {
                    MerchantInfo.setTerminal(data.optString("billsMID"), data.optString("billsTID"));
                }
            } catch (JSONException e) {
                LogUtil2.error("ums_request is not JSON", e);
            }
        }

        // A fresh Answer per call, so the sent flag of an earlier request cannot block this one.
        final Answer answer = new Answer(businessId, listener);
        final DriverInfo driverInfo = DriverManager.getDriverInfo();
        // Example: before any selectDriver, driverId is -1, so the request is answered here with
        // CANCEL_BACK from APP and no reader is contacted.
        if (driverInfo.driverId < 0 || driverInfo.driver == null) {
            answer.fail(Const.SUB_CODE_PLATFORM.APP, Const.SUB.CANCEL_BACK.getCode(),
                    MyApplication.getString(R.string.umsmpospi_selectMachineType));
            return;
        }

        // Exact string comparison; every other id, including pay, voucher and print, takes the
        // trade path in onDeviceConnected.
        final boolean deviceIdRequest = Const.Transaction.UMS_DEVICE_GET_ID.getBusinessId().equals(businessId);
        // The delegate captures this request's Answer and is installed before startBluetooth, so
        // this attempt's connection callbacks reach it.
        driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
            @Override
            public void onDeviceConnected() {
                if (deviceIdRequest) {
                    // The reader's id comes with its key serial numbers.
                    driverInfo.driver.getKsn();
                    // No answer is sent here; the id arrives in onReturnKsn.
                    return;
                }
                // The reader is there, but the trade cannot go on without the acquirer's
                // platform: the reader is reset and the trade reported as not done.
                DriverHelper.reset(driverInfo);
                // The platform is APP because the plugin, not the reader, stops the trade.
                answer.fail(Const.SUB_CODE_PLATFORM.APP, Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getString(R.string.umsmpospi_oper_cancel));
            }

            @Override
            public void onReturnKsn(Hashtable<String, String> ksn) {
                // A null table or a missing or empty deviceId counts as a reader failure, answered
                // with FAIL_POS_N from DEVICE.
                String deviceId = ksn == null ? null : ksn.get("deviceId");
                if (deviceId == null || deviceId.length() == 0) {
                    answer.fail(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                            MyApplication.getString(R.string.umsmpospi_connectedSwipeMachineFail));
                } else {
                    // The id is stored before the answer goes out, so it is kept even when this
                    // request was already answered.
                    DeviceInfo.save(deviceId);
                    answer.deviceId(deviceId);
                }
            }

            @Override
            public void onDeviceDisconnected() {
                // Any disconnect after an answer has gone out is dropped by the Answer's sent
                // flag.
                answer.fail(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                        MyApplication.getString(R.string.umsmpospi_connectedSwipeMachineFail));
            }

            @Override
            public void onNoDeviceDetected() {
                // A reader that cannot be found is answered the same way as a lost connection.
                onDeviceDisconnected();
            }

            @Override
            public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
                // The driver's message is preferred; without one the enum name, e.g. TIMEOUT,
                // becomes sub_msg.
                answer.fail(Const.SUB_CODE_PLATFORM.DEVICE, Const.SUB.FAIL_POS_N.getCode(),
                        message == null ? String.valueOf(errorCode) : message);
            }
        });
        // Connects to the reader chosen in DriverManager; the outcome comes back only through the
        // delegate above.
        driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
    }

    /**
     * Sends the one answer of a request; later calls are ignored.
     */
    private static class Answer {
        private final String businessId;
        private final IUmsPayListener listener;
        /**
         * Once true, every later fail or deviceId call returns without notifying the listener.
         */
        private boolean sent;

        Answer(String businessId, IUmsPayListener listener) {
            this.businessId = businessId;
            this.listener = listener;
        }

        /**
         * Every failure shares main code MC_110002 and an empty data object; only the sub code,
         * its message and its platform vary.
         */
        void fail(Const.SUB_CODE_PLATFORM platform, String subCode, String subMsg) {
            ResponseParam param = new ResponseParam();
            param.sub_code_platform = platform.getCode();
            send("fail", subMsg, ResponseBuilder.build(businessId, param, null,
                    Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), subCode, subMsg));
        }

        /**
         * The reader's id, the one answer that is not a failure (it is no payment).
         */
        void deviceId(String deviceId) {
            ResponseParam param = new ResponseParam();
            param.data.deviceId = deviceId;
            param.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
            send("success", Const.SUB.SUCCESS.getMsg(), ResponseBuilder.build(businessId, param, null,
                    Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(),
                    Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
        }

        /**
         * synchronized, so two callbacks on different threads cannot both pass the sent check.
         * status and info go into resultStatus and resultInfo next to the JSON.
         */
        private synchronized void send(String status, String info, String response) {
            if (sent) {
                return;
            }
            sent = true;
            LogUtil2.log("umspay answer: " + response);
            // With a null listener the request is still marked answered and is only logged.
            if (listener != null) {
                Bundle result = new Bundle();
                result.putString("resultStatus", status);
                result.putString("resultInfo", info);
                result.putString(KEY_RESPONSE, response);
                listener.onReturnResult(result);
            }
        }
    }
}
