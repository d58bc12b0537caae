/*
 * Runs a collection screen that loads a payment code's bill, and on the POS button takes a card
 * payment through the UMS pay SDK, then records the result on the server. The steps must run in
 * order: getPayCodeDetail fills payCodeDetailBean, and a POS click asks the SDK for the device id.
 * getUmsPosConfig then fetches that device's config, payRequest starts the trade only when the
 * config account matches the bill's account, and onHandleUmspayResult hands the SDK's fields to
 * createUmsIncome. SDK callbacks are moved to the UI thread before any handler runs, and
 * payCodeDetailBean, payCode and payType carry state between the steps. The QR button opens
 * ConfirmPayActivity instead, and a QrcodePaySuccessEvent on the bus finishes this screen.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PayCodeDetailBean;
import com.calriria.agent.house.bean.ServiceManager;
import com.calriria.agent.house.bean.UmsPosConfig;
import com.calriria.agent.house.util.SignExample;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayUnionActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHouseName;
    private TextView tvType;
    private TextView tvOwnerName;
    private TextView tvTotalAmount;
    private TextView tvAmountDetail;
    private TextView tvPayAccountMame;
    private TextView tvAccountName;
    private TextView tvAccountNo;
    private TextView tvReceiptName;

    /**
     * Bill returned by getPayCodeDetail, null until that request succeeds; setData, both request
     * builders, getUmsPosConfig and createUmsIncome check it before reading its fields or its POS
     * config.
     */
    PayCodeDetailBean payCodeDetailBean;
    /**
     * Starts as the intent extra and is overwritten by the server's payCode in setData; it is then
     * forwarded to the QR screen and to the bill detail screen.
     */
    String payCode;
    /**
     * Set by onClick to BANKCARD or CSCANB; it picks which merchant and terminal id pair goes into
     * the SDK requests and how createUmsIncome maps the pay type.
     */
    String payType;
    /**
     * Device config from getUmsPosConfig, whose account is compared with the bill's account before
     * paying.
     */
    UmsPosConfig umspayConfig;
    /**
     * Static and shared by every instance of this screen; getDeviceIdRequest and payRequest both
     * check and set it, so the SDK init runs on whichever of them is called first.
     */
    private static boolean umsPayManagerInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_union);

        // initData must run before getPayCodeDetail because the request body reads payCode.
        initData();
        initView();
        getPayCodeDetail();
    }

    private void initData() {
        payCode = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        // Paired with the unregister in onDestroy; initView runs once per onCreate, so EventBus
        // never sees this instance registered twice, which it would reject.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("确认收款");
        tvHouseName = (TextView) findViewById(R.id.tv_house_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvAmountDetail = (TextView) findViewById(R.id.tv_amount_detail);
        tvPayAccountMame = (TextView) findViewById(R.id.tv_pay_account_mame);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvAccountNo = (TextView) findViewById(R.id.tv_account_no);
        tvReceiptName = (TextView) findViewById(R.id.tv_receipt_name);

        findViewById(R.id.tv_pos).setOnClickListener(this);
        findViewById(R.id.tv_qr_code).setOnClickListener(this);
    }

    private void getPayCodeDetail() {
        QFBaseOkhttpRequest<PayCodeDetailBean> request = new QFBaseOkhttpRequest<PayCodeDetailBean>(this, UrlConstant.PAY_CODE_DETAIL) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<PayCodeDetailBean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<>();
                params.put("sessionId", ServiceComponentUtil.getSessionId());
                params.put("payCode", payCode);
                params.put("isRefresh", 2);
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<PayCodeDetailBean> result) {
                canceRequestDialog();
                if (result.isSucceed()) {
                    payCodeDetailBean = result.result;
                    setData();
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    private void setData() {
        if (payCodeDetailBean == null) {
            return;
        }
        // Replaces the intent value with the server's code, so later navigation passes the server
        // value.
        payCode = payCodeDetailBean.payCode;
        tvType.setText(payCodeDetailBean.payerType);
        tvHouseName.setText(payCodeDetailBean.tenementDetail);
        tvOwnerName.setText(payCodeDetailBean.payerName);
        tvTotalAmount.setText(payCodeDetailBean.total + "元");
        tvAmountDetail.setText(payCodeDetailBean.amountDetail);
        tvPayAccountMame.setText(payCodeDetailBean.payAccountName);
        tvAccountName.setText(payCodeDetailBean.accountName);
        tvReceiptName.setText(payCodeDetailBean.receiptName);
        // With accountNo 6222 and bankName Bank A this shows "(6222 Bank A)".
        tvAccountNo.setText("(" + payCodeDetailBean.accountNo + " " + payCodeDetailBean.bankName + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.tv_pos) {
            // Only when isClickable allows it does the POS path record BANKCARD and start the
            // device id lookup.
            if (isClickable()) {
                payType = "BANKCARD";
                resetClickable();
                getDeviceIdRequest();
            }
        } else if (v.getId() == R.id.tv_qr_code) {
            if (isClickable()) {
                // The QR path records CSCANB and opens ConfirmPayActivity with payCode; it makes
                // no SDK call on this screen.
                payType = "CSCANB";
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.STRING_KEY, payCode);
                SystemUtil.gotoActivity(this, ConfirmPayActivity.class, false, parameters);
            }
        }
    }

    /**
     * pos获取银联机具id
     */
    protected void getDeviceIdRequest() {
        // The request is built before init so it carries the bill's merchant and terminal ids for
        // the current payType.
        Bundle requestBudle = combineParamsGetDeviceId();
        IUmsPayListener aarGetDeviceIdCallback = new AarGetDeviceIdCallback();

        // The static flag lets init run once per process, so a restarted process initialises
        // the SDK again.
        if (!umsPayManagerInited) {
            umsPayManagerInited = true;
            SharedPreferencesUtils.put("UmsPayManagerInit", true);

            UmsPayManager.getInstance().init(this.getApplication());
        }

        // The SDK may answer off the UI thread; AarGetDeviceIdCallback moves the result onto it
        // before handling.
        UmsPayManager.getInstance().umspay(this, requestBudle, aarGetDeviceIdCallback);
    }

    /**
     * Forwards the device id response to onHandleGetDeviceIdResult on the UI thread, since that
     * handler shows toasts and starts a network request.
     */
    class AarGetDeviceIdCallback implements IUmsPayListener {
        public void onReturnResult(final Bundle result) {
            // 注意aar宿主可能不在UI主线程,因此如果需要更新显示UI，需要跑到主线程操作。
            runOnUiThread(new Runnable() {
                public void run() {
                    onHandleGetDeviceIdResult(result);
                }
            });
        }
    }

    /**
     * Same move to the UI thread for the trade response, which ends in onHandleUmspayResult.
     */
    class AarUmsPayCallback implements IUmsPayListener {
        public void onReturnResult(final Bundle result) {
            // 注意aar宿主可能不在UI主线程,因此如果需要更新显示UI，需要跑到主线程操作。
            runOnUiThread(new Runnable() {
                public void run() {
                    onHandleUmspayResult(result);
                }
            });
        }
    }

    /**
     * 发起支付请求
     */
    protected void payRequest() {
        // Only called from getUmsPosConfig after the device's account matched the bill, so
        // payCodeDetailBean is set when this runs.
        Bundle requestBudle = combineParamsPay();
        IUmsPayListener aarUmsPayCallback = new AarUmsPayCallback();

        if (!umsPayManagerInited) {
            umsPayManagerInited = true;
            SharedPreferencesUtils.put("UmsPayManagerInit", true);

            UmsPayManager.getInstance().init(this.getApplication());
        }
        UmsPayManager.getInstance().umspay(this, requestBudle, aarUmsPayCallback);
    }

    /**
     * Builds a bundle whose ums_request entry is JSON holding business_id, a data object and a
     * sign over data. BANKCARD picks the T merchant and terminal pair and CSCANB the U pair; with
     * no bill, no config or another payType, data stays empty. A JSONException leaves the bundle
     * without ums_request.
     */
    public Bundle combineParamsGetDeviceId() {
        Bundle requestBudle = new Bundle();

        try {
            JSONObject params = new JSONObject();
            params.put("business_id", "ums.device.get.id.ounr0y6g");
            JSONObject data = new JSONObject();
            if (payCodeDetailBean != null && payCodeDetailBean.umsPosConfig != null) {
                if (TextUtils.equals("BANKCARD", payType)) {
                    data.put("billsMID", payCodeDetailBean.umsPosConfig.merchantIdT);
                    data.put("billsTID", payCodeDetailBean.umsPosConfig.termIdT);
                } else if (TextUtils.equals("CSCANB", payType)) {
                    data.put("billsMID", payCodeDetailBean.umsPosConfig.merchantIdU);
                    data.put("billsTID", payCodeDetailBean.umsPosConfig.termIdU);
                }
            }
            params.put("data", data);

            // Must follow params.put("data"), because calculateSign reads data back from params
            // and would fail without adding a sign.
            putSignWhenNecessary(params);
            requestBudle.putString("ums_request", params.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return requestBudle;
    }

    /**
     * Same shape as the device id request, plus the order id, the amount in cents and two display
     * flags.
     */
    public Bundle combineParamsPay() {
        Bundle requestBudle = new Bundle();

        try {
            JSONObject params = new JSONObject();
            params.put("business_id", "ums.trade.pay.wo8y2lsu");
            JSONObject data = new JSONObject();

            if (payCodeDetailBean != null && payCodeDetailBean.umsPosConfig != null) {
                if (TextUtils.equals("BANKCARD", payType)) {
                    data.put("billsMID", payCodeDetailBean.umsPosConfig.merchantIdT);
                    data.put("billsTID", payCodeDetailBean.umsPosConfig.termIdT);
                } else if (TextUtils.equals("CSCANB", payType)) {
                    data.put("billsMID", payCodeDetailBean.umsPosConfig.merchantIdU);
                    data.put("billsTID", payCodeDetailBean.umsPosConfig.termIdU);
                }

                data.put("merOrderId", payCodeDetailBean.payCode); //订单号
                // Sends the amount in cents as an integer string: a total of 12.5 gives
                // Math.round(1250.0), so "1250"; a null, zero or negative total sends an empty
                // string.
                data.put("amount", payCodeDetailBean.total != null && payCodeDetailBean.total.doubleValue() > 0 ? String.valueOf(Math.round(payCodeDetailBean.total * 100)) : ""); //订单金额
            }
            // payType and the flags go in even when there is no bill, so the request still names
            // the payment method.
            data.put("payType", payType);
            data.put("isShowOrderInfo", "false"); //隐藏机具的 确认订单 页面

            data.put("isShowPrintButton", "false"); //是否出现打印按钮

            params.put("data", data);
            putSignWhenNecessary(params);

            requestBudle.putString("ums_request", params.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return requestBudle;
    }

    /**
     * Accepts the response only when business_id matches the device id request and main_code is
     * MC_110001; data.deviceId then drives getUmsPosConfig. Otherwise sub_msg is toasted. A
     * missing sub_msg or data object, or text that is not JSON, lands in the catch with a generic
     * toast.
     */
    public void onHandleGetDeviceIdResult(Bundle bundle) {
        String jsStr = bundle.getString("ums_response");

        if (jsStr == null || "".equals(jsStr)) {
            Toast.makeText(this, "发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject json = new JSONObject(jsStr);
            String bizId = json.optString("business_id");
            if ("ums.device.get.id.ounr0y6g".equals(bizId)) {
                String mainCode = json.optString("main_code");
                if ("MC_110001".equals(mainCode)) {
                    // optString yields an empty string if deviceId is absent, and that empty id is
                    // still sent to the server.
                    String deviceId = json.getJSONObject("data").optString("deviceId");
                    getUmsPosConfig(deviceId);
                } else {
                    String sub_msg = json.getString("sub_msg");
                    Toast.makeText(this, sub_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                String sub_msg = json.getString("sub_msg");
                Toast.makeText(this, sub_msg, Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(this, "发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a loading dialog that both onNormalResult and handleException dismiss, so it closes on
     * success, server error and exception.
     */
    private void getUmsPosConfig(final String deviceId) {
        showRequestDialog("加载中...");
        QFBaseOkhttpRequest<UmsPosConfig> request = new QFBaseOkhttpRequest<UmsPosConfig>(this, UrlConstant.GET_UMS_POS_CONFIG) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<UmsPosConfig>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", deviceId);
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<UmsPosConfig> result) {
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    umspayConfig = result.result;
                    // Payment starts only when the bill's receiving account equals the device's
                    // configured account; TextUtils.equals also counts two nulls as equal.
                    if (payCodeDetailBean != null && TextUtils.equals(payCodeDetailBean.accountNo, umspayConfig.account)) {
                        // 调用 收款
                        payRequest();
                    } else {
                        ToastHelper.ToastLg("该pos机设备id未配置，请配置后再使用", ConfirmPayUnionActivity.this);
                    }
                } else {
                    result.showError();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }
        };
        request.execute();
    }

    /**
     * Parses the trade response with the same business_id and main_code checks as
     * onHandleGetDeviceIdResult. On success it stores orderId in ServiceManager and passes the
     * data fields to createUmsIncome; fields read with optString become empty strings when
     * missing.
     */
    public void onHandleUmspayResult(Bundle bundle) {
        String jsStr = bundle.getString("ums_response");

        if (jsStr == null || "".equals(jsStr)) {
            Toast.makeText(this, "发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Never changed below, so createUmsIncome always receives YES from this handler.
        String pyaStatus = "YES";
        try {
            JSONObject json = new JSONObject(jsStr);
            String bizId = json.optString("business_id");
            if ("ums.trade.pay.wo8y2lsu".equals(bizId)) {
                String mainCode = json.optString("main_code");
                if ("MC_110001".equals(mainCode)) {
                    String orderId = json.getJSONObject("data").optString("orderId");
                    ServiceManager.getInstance().setOrderID(orderId);
                    String targetSys = json.getJSONObject("data").optString("targetSys");
                    String payTime = json.getJSONObject("data").optString("dealDate");
                    String receiptUrl = json.getJSONObject("data").optString("elcvoucherPictureUrl");
                    String merchantId = json.getJSONObject("data").optString("merchantId");
                    String merchantName = json.getJSONObject("data").optString("billsMercName");
                    String account = json.getJSONObject("data").optString("pAccount");//付款账号;
                    String issBankName = json.getJSONObject("data").optString("issBankName");//发卡行名称;
                    String refId = json.getJSONObject("data").optString("refId");//参考号;

                    createUmsIncome(targetSys, payTime, receiptUrl, orderId, merchantId, merchantName, account, issBankName, refId, pyaStatus);
                } else {
                    String sub_msg = json.getString("sub_msg");
                    Toast.makeText(this, sub_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                String sub_msg = json.getString("sub_msg");
                Toast.makeText(this, sub_msg, Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(this, "发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the finished SDK payment to the server. The body combines payCodeDetailBean with the
     * SDK fields and is an empty JSON object when there is no bill.
     */
    private void createUmsIncome(final String targetSys, final String payTime, final String receiptUrl, final String orderId, final String merchantId, final String merchantName, final String account, final String issBankName, final String refId, final String payStatus) {
        showRequestDialog("加载中...");
        new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CREATE_UMS_INCOME) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<>();
                if (payCodeDetailBean != null) {
                    params.put("amount", MathUtils.removeTrailingZeros(payCodeDetailBean.total));
                    params.put("merchantOrderId", payCodeDetailBean.payCode);
                    params.put("payStatus", payStatus);
                    // Card payments map to CARD. Otherwise targetSys decides: a value containing
                    // Alipay gives ALIPAY, exactly ACP gives UNION_PAY, and anything else,
                    // including an empty targetSys, gives WECHAT.
                    if (TextUtils.equals("BANKCARD", payType)) {
                        params.put("payType", "CARD");
                    } else {
                        if (targetSys.contains("Alipay")) {
                            params.put("payType", "ALIPAY");
                        } else if (TextUtils.equals("ACP", targetSys)) {
                            params.put("payType", "UNION_PAY");
                        } else {
                            params.put("payType", "WECHAT");
                        }
                    }
                    params.put("payTime", payTime);
                    params.put("receiptUrl", receiptUrl);
                    params.put("merchantId", merchantId);
                    params.put("merchantName", merchantName);
                    params.put("orderId", orderId);
                    params.put("remark",payCodeDetailBean.remarks);
                    params.put("tenementDetail",payCodeDetailBean.tenementDetail);
                    params.put("account",account);
                    params.put("issBankName",issBankName);
                    params.put("refId",refId);
                }
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // On success with status YES, opens PayBillDetailActivity with payCode and posts
                // AddIntentionBillSuccessEvent; any other status is recorded without navigating.
                if (result.isSucceed()) {
                    if(TextUtils.equals("YES", payStatus)){
                        Map<String, Serializable> parameters = new HashMap<>();
                        parameters.put(ExtraConstant.STRING_KEY, payCode);
                        SystemUtil.gotoActivity(ConfirmPayUnionActivity.this, PayBillDetailActivity.class, true, parameters);
                        EventBus.getDefault().post(new EventMessage.AddIntentionBillSuccessEvent());
                    }
                } else {
                    result.showError();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }
        }.execute();
    }


    /**
     * Holds the data object from the most recent calculateSign call.
     */
    protected JSONObject signTarget = null;

    /**
     * 关于交易签名
     *
     * @param paramsJson
     */
    public void putSignWhenNecessary(JSONObject paramsJson) {

        // If building or signing fails, the error is printed and the params go out without a sign
        // field.
        try {

            String signstr = calculateSign(paramsJson);
            paramsJson.put("sign", signstr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算签名的过程
     */
    private String calculateSign(JSONObject args) throws Exception {

        // Only the data object is signed, not business_id; the signature is stored at the top
        // level beside it.
        signTarget = args.getJSONObject("data");
        String signTargetString = SignExample.buildSignStringFromJson(signTarget);
        String privateKeyString = "YOUR_PRIVATE_KEY";

        String signstr = SignExample.doSign(signTargetString, privateKeyString);
        return signstr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.QrcodePaySuccessEvent event) {
        finish();
    }
}
