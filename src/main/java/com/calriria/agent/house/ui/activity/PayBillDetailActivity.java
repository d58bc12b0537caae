/*
 * Shows one pay bill fetched by its pay code and offers follow-up actions: resend its electronic
 * receipts by WeChat or mail, open a new bill from it, view the bank receipt, or re-sign a POS
 * payment. onCreate reads the pay code from the intent, binds the views and requests the detail.
 * The response is stored in payBillDetailBean, which every later action reads, and setData redraws
 * the screen from it. WeChat sharing takes a receipt request that returns a PDF URL, then an
 * okdownload task that saves the file under parentPath, then the download listener, which hands
 * the saved file to UMShareHelper. Re-signing sends a signed JSON request through UmsPayManager,
 * and a successful reply posts an income record and then reloads the detail.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.PayBillWechatAdapter;
import com.calriria.agent.house.bean.BillReceiptBean;
import com.calriria.agent.house.bean.ServiceManager;
import com.calriria.agent.house.qenum.PayMethodEnum;
import com.calriria.agent.house.util.SignExample;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.PayBillDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method, switching on view id, handles the page
 * buttons, the share sheet buttons and the re-sign button.
 */
public class PayBillDetailActivity extends BaseActivity implements OnClickListener {

    private TextView tvTenementDetail;
    private TextView tvBillNo;
    private TextView tvPayerName;
    private LinearLayout llAccount;
    private TextView tvTotal;
    private TextView tvCreateDate;
    private TextView tvPayCode;
    private TextView tvPayMethod;
    private TextView tvPayAccountNo;
    private TextView tvAccountName;
    private TextView tvAccountNo;
    private TextView tvReferNo;
    private TextView tvTotal1;
    private TextView tvRemarks;
    private LinearLayout llBill;
    private TextView tvReceiveAgain;
    private TextView tvSendBill;

    /**
     * Null until the first successful detail response, then replaced on each reload; click
     * handlers, the signed request and the income body all read from it.
     */
    PayBillDetailBean payBillDetailBean;
    private BottomView shareView;
    private Dialog mailDialog;
    private BottomView shareWechatPopupView;
    private ListView lv;
    /**
     * Taken from the intent's string extra and sent as the only query parameter of the detail
     * request.
     */
    String payCode;

    /**
     * Created in initData and used by the download listener to pass the saved PDF to WeChat.
     */
    UMShareHelper umSharehelper;

    /**
     * Reads the url, parentPath and filename fields when called, so download() must set them
     * first. setFilenameFromResponse(false) keeps the local name, and callbacks are posted to the
     * UI thread.
     */
    private DownloadTask createDownloadTask() {
        return new DownloadTask.Builder(url, new File(parentPath))
                .setFilename(filename)
                .setFilenameFromResponse(false)
                // do re-download even if the task has already been completed in the past.
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1).setPreAllocateLength(false)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(100)
                .setWifiRequired(false).setAutoCallbackToUIThread(true)
                .setPriority(0).setReadBufferSize(4096).setFlushBufferSize(16384).setSyncBufferSize(65536)
                .setSyncBufferIntervalMillis(2000).build();
    }

    /**
     * 下载监听
     */
    DownloadListener listener = new DownloadListener3() {

        @Override
        protected void started(DownloadTask task) {
        }

        @Override
        protected void completed(DownloadTask task) {
            // Rebuilds the same path the task wrote to, from the fields current when the callback
            // runs.
            String path = parentPath + File.separator + filename;
            File file = new File(path);
            // Shares only if the file is really on disk.
            if (file.exists()) {
                umSharehelper.shareFileToWechat(path, filename);
            }
        }

        @Override
        protected void canceled(DownloadTask task) {
        }

        // On a download error, a file that already sits at this path is still shared. Names repeat
        // per tenement, so this can be a PDF saved by an earlier download with the same name.
        @Override
        protected void error(DownloadTask task, Exception e) {
            String path = parentPath + File.separator + filename;
            File file = new File(path);
            if (file.exists()) {
                umSharehelper.shareFileToWechat(path, filename);
            }
        }

        @Override
        protected void warn(DownloadTask task) {
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill_detail);
        // The order matters: initData sets payCode, which getBillDetail sends, and initView binds
        // the views, which setData fills when the response arrives.
        initData();
        initView();
        getBillDetail();
    }

    private void initData() {
        payCode = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        umSharehelper = new UMShareHelper(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("收款单详情");
        tvTenementDetail = findViewById(R.id.tv_tenement_detail);
        tvBillNo = findViewById(R.id.tv_bill_no);
        tvPayerName = findViewById(R.id.tv_payer_name);
        llAccount = findViewById(R.id.ll_account);
        tvTotal = findViewById(R.id.tv_total);
        tvCreateDate = findViewById(R.id.tv_create_date);
        tvPayCode = findViewById(R.id.tv_pay_code);
        tvPayMethod = findViewById(R.id.tv_pay_method);
        tvPayAccountNo = findViewById(R.id.tv_pay_account_no);
        tvAccountName = findViewById(R.id.tv_account_name);
        tvAccountNo = findViewById(R.id.tv_account_no);
        tvReferNo = findViewById(R.id.tv_refer_no);
        tvTotal1 = findViewById(R.id.tv_total1);
        tvRemarks = findViewById(R.id.tv_remarks);
        llBill = findViewById(R.id.ll_bill);
        // llBankReceipt is declared further down the class, but it is bound here with the other
        // views.
        llBankReceipt = findViewById(R.id.ll_bank_receipt);
        tvReceiveAgain = findViewById(R.id.tv_receive_again);
        tvSendBill = findViewById(R.id.tv_send_bill);

        findViewById(R.id.tv_send_bill).setOnClickListener(this);
        // The re-send listener on tv_receive_again is set only in setData, so that button does
        // nothing until a detail has loaded.
        findViewById(R.id.ll_bank_receipt).setOnClickListener(this);
    }

    private void getBillDetail() {
        // Sends a GET to the detail URL with payCode as the only parameter. It is also called
        // again after a send attempt finds no note ids and after a successful re-sign.
        QFBaseOkhttpRequest<PayBillDetailBean> request = new QFBaseOkhttpRequest<PayBillDetailBean>(this, UrlConstant.BILL_DETAIL_QUERY) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<PayBillDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("payCode", payCode);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<PayBillDetailBean> result) {
                canceRequestDialog();
                // The bean is replaced and the screen redrawn only when the call succeeded and
                // returned a body. Otherwise the error is shown and the previous bean, if any,
                // stays.
                if (result.isSucceed() && result.result != null) {
                    payBillDetailBean = result.result;
                    setData();
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    private void setData() {
        // The WeChat picker is built only when there is more than one receipt, and only once. Its
        // adapter is given the current receipt list on every load.
        if (!ArrayUtils.isEmpty(payBillDetailBean.receiptInfos) && payBillDetailBean.receiptInfos.size() > 1) {
            initShareWechatPopupView();
        }
        // Writes the loaded fields straight into the bound views; 元 is appended to both total
        // labels.
        tvTenementDetail.setText(payBillDetailBean.tenementDetail);
        tvBillNo.setText(payBillDetailBean.payBillNo);
        tvPayerName.setText(payBillDetailBean.payerName);
        tvTotal.setText(payBillDetailBean.total + "元");
        tvCreateDate.setText(DateTimeUtils.toDateAndTime(payBillDetailBean.createDate, "yyyy-MM-dd"));
        tvPayCode.setText(payBillDetailBean.payCode);
        // For UMS_POS bills the label comes from payType. ALIPAY, UNION_PAY and WECHAT get their
        // own names, while CARD, any other value and an empty value all show 刷卡. For example,
        // payType "WECHAT" shows 微信 and a null payType shows 刷卡.
        if (TextUtils.equals("UMS_POS", payBillDetailBean.qrCodeSource)) {
            if (!TextUtils.isEmpty(payBillDetailBean.payType)) {
                if (TextUtils.equals("ALIPAY", payBillDetailBean.payType)) {
                    tvPayMethod.setText("支付宝");
                } else if (TextUtils.equals("UNION_PAY", payBillDetailBean.payType)) {
                    tvPayMethod.setText("云闪付");
                } else if (TextUtils.equals("WECHAT", payBillDetailBean.payType)) {
                    tvPayMethod.setText("微信");
                } else if (TextUtils.equals("CARD", payBillDetailBean.payType)) {
                    tvPayMethod.setText("刷卡");
                } else {
                    tvPayMethod.setText("刷卡");
                }
            } else {
                tvPayMethod.setText("刷卡");
            }
        } else {
            // Bills from other sources look up payMethod in PayMethodEnum. An id the enum does not
            // know is shown as the raw payMethod string.
            PayMethodEnum payMethodEnum = PayMethodEnum.getEnumById(payBillDetailBean.payMethod);
            if (payMethodEnum != null) {
                tvPayMethod.setText(payMethodEnum.getDisplayName());
            } else {
                tvPayMethod.setText(payBillDetailBean.payMethod);
            }
        }
        // When bank and account number are both empty, only the payer account name is shown.
        // Otherwise the bank and number follow in parentheses: name "A", bank "X银行" and number
        // "6222" give "A(X银行6222)".
        if (TextUtils.isEmpty(payBillDetailBean.payAccountBank) && TextUtils.isEmpty(payBillDetailBean.payAccountNo)) {
            tvPayAccountNo.setText(payBillDetailBean.payAccountName);
        } else {
            tvPayAccountNo.setText(payBillDetailBean.payAccountName + "(" + payBillDetailBean.payAccountBank + payBillDetailBean.payAccountNo + ")");
        }

        tvAccountName.setText(payBillDetailBean.accountName);
        tvAccountNo.setText("(" + payBillDetailBean.accountNo + ")");
        tvReferNo.setText(payBillDetailBean.referNo);
        tvTotal1.setText(payBillDetailBean.total + "元");
        tvRemarks.setText(payBillDetailBean.remarks);
        // 发票及收据
        llAccount.removeAllViews();
        // Both lists are cleared before rebuilding, so that a reload after re-signing or after a
        // failed send does not duplicate rows.
        llBill.removeAllViews();
        if (!ArrayUtils.isEmpty(payBillDetailBean.receiptInfos)) {
            // Each receipt adds one row to the account list (name and amount in 元) and one to the
            // bill list. An empty receiptNo or receiptName prints as blank, so receiptNo "R01"
            // with no name gives "R01 ".
            for (PayBillDetailBean.ReceiptInfosBean receiptInfo : payBillDetailBean.receiptInfos) {
                // 账目
                View view = View.inflate(this, R.layout.item_pay_bill_account, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(receiptInfo.name);
                ((TextView) view.findViewById(R.id.tv_account)).setText(receiptInfo.amount + "元");
                llAccount.addView(view);
                // 票据
                View view1 = View.inflate(this, R.layout.item_pay_bill_bill, null);
                ((TextView) view1.findViewById(R.id.tv_name)).setText(receiptInfo.name);
                ((TextView) view1.findViewById(R.id.tv_account))
                        .setText((TextUtils.isEmpty(receiptInfo.receiptNo) ? "" : receiptInfo.receiptNo) + " " + (TextUtils.isEmpty(receiptInfo.receiptName) ? "" : receiptInfo.receiptName));
                llBill.addView(view1);
            }
        }
        // 补签的条件判断
        if (TextUtils.equals("UMS_POS", payBillDetailBean.qrCodeSource)) {
            // Re-signing is offered only for UMS_POS bills that have no receiptUrls yet; the
            // button shows 补签 and the bank receipt entry is hidden. Once receiptUrls exist, the
            // entry is shown and the button hidden. Bills from other sources show neither.
            if (TextUtils.isEmpty(payBillDetailBean.receiptUrls)) {
                llBankReceipt.setVisibility(View.GONE);
                findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvSubmit)).setText("补签");
                findViewById(R.id.tvSubmit).setOnClickListener(this);
            } else {
                llBankReceipt.setVisibility(View.VISIBLE);
                findViewById(R.id.tvSubmit).setVisibility(View.GONE);
            }
        } else {
            llBankReceipt.setVisibility(View.GONE);
            findViewById(R.id.tvSubmit).setVisibility(View.GONE);
        }
        // 再次开单
        tvReceiveAgain.setOnClickListener(this);
        // 发送电子收据
        tvSendBill.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. tv_wechat, tv_mail and btn_cancel live in the share sheet built
        // by showShareView, and tvSubmit is the re-sign button enabled in setData.
        if (v.getId() == R.id.btn_back) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.tv_receive_again) {
            Map<String, Serializable> parameters = new HashMap<>();
            // Opens IntentionPayActivity with the tenement text, the whole bean and a true flag.
            // The bean may be null if no detail has loaded yet.
            parameters.put(ExtraConstant.STRING_KEY, payBillDetailBean != null ? payBillDetailBean.tenementDetail : "");
            parameters.put(ExtraConstant.OBJECT_KEY, payBillDetailBean);
            parameters.put(ExtraConstant.BOOLEAN_KEY, true);
            SystemUtil.gotoActivity(this, IntentionPayActivity.class, false, parameters);
        } else if (v.getId() == R.id.tv_send_bill) {// 发送电子收据
            boolean hasNoteid = false;
            // Sending is allowed when at least one receipt carries a noteId. Otherwise the user is
            // told to retry and the detail is fetched again, in case the notes now exist.
            if (payBillDetailBean != null && !ArrayUtils.isEmpty(payBillDetailBean.receiptInfos)) {
                for (PayBillDetailBean.ReceiptInfosBean receiptInfo : payBillDetailBean.receiptInfos) {
                    if (!TextUtils.isEmpty(receiptInfo.noteId)) {
                        hasNoteid = true;
                        break;
                    }
                }
            }
            if (hasNoteid) {
                showShareView();
            } else {
                ToastHelper.ToastLg("票据生成失败，请稍候重试，或联系财务部处理", this);
                getBillDetail();// 重新拉取详情
            }
        } else if (v.getId() == R.id.tv_wechat) {
            dissMisssShareHouseView();
            if (payBillDetailBean != null && !ArrayUtils.isEmpty(payBillDetailBean.receiptInfos)) {
                // More than one receipt opens the picker that setData built under the same size
                // check. Exactly one is downloaded directly, and an empty list does nothing beyond
                // closing the sheet.
                if (payBillDetailBean.receiptInfos.size() > 1) {
                    showShareWechatPopupView();
                } else {
                    billReceiptDownload(payBillDetailBean.receiptInfos.get(0));
                }
            }
        } else if (v.getId() == R.id.tv_mail) {
            dissMisssShareHouseView();
            showMailDialog();
        } else if (v.getId() == R.id.btn_cancel) {
            dissMisssShareHouseView();
        } else if (v.getId() == R.id.ll_bank_receipt) {
            gotoBankReceipt();
        } else if (v.getId() == R.id.tvSubmit) {
            gotoReSupplyVoucher();
        }
    }

    private LinearLayout llBankReceipt;


    /**
     * 跳转到银行回单
     */
    private void gotoBankReceipt() {
        Map<String, Serializable> parameters = new HashMap<>();
        // Passes the receipt URL string and the whole bean to BankReceiptActivity, with an empty
        // string when no bean has loaded.
        parameters.put(ExtraConstant.STRING_KEY, payBillDetailBean != null ? payBillDetailBean.receiptUrls : "");
        parameters.put(ExtraConstant.OBJECT_KEY, payBillDetailBean);
        SystemUtil.gotoActivity(this, BankReceiptActivity.class, false, parameters);
    }

    /**
     * 补签
     */
    private void gotoReSupplyVoucher() {
        // The request starts only when isClickable() holds, and resetClickable() is called before
        // it starts.
        if (isClickable()) {
            resetClickable();
            startRequest();
        }
    }

    /**
     * Nothing in this class reassigns payType, so the request carries BANKCARD and createUmsIncome
     * takes its CARD branch.
     */
    String payType = "BANKCARD";

    private static boolean umsPayManagerInit = false;

    protected void startRequest() {
        Bundle requestBudle = combineParamsFromInput();
        AarUmsPayCallback aarUmsPayCallback = new AarUmsPayCallback();
        // The init flag is kept in memory for the process. Init therefore runs once per process,
        // and the flag is set before init is called.
        if (!umsPayManagerInit) {
            umsPayManagerInit = true;
            // The preference is only written here; the check above reads the static field.
            SharedPreferencesUtils.put("UmsPayManagerInit", true);
            UmsPayManager.getInstance().init(getApplication());
        }
        // The result comes back through AarUmsPayCallback, which hands it to onHandleUmspayResult
        // on the UI thread.
        UmsPayManager.getInstance().umspay(this, requestBudle, aarUmsPayCallback);
    }

    /**
     * Holds the data object that was last signed; calculateSign sets it.
     */
    protected JSONObject signTarget = null;

    public Bundle combineParamsFromInput() {
        // Builds {"business_id", "data": {billsMID, billsTID, orderId, needSignPic, payType,
        // isShowOrderInfo}, "sign"} and stores it as a string under ums_request. If a
        // JSONException occurs, the bundle is returned without that key.
        Bundle requestBudle = new Bundle();
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("business_id", "ums.trade.resupply.voucher.57pxfv4r");
            JSONObject dataJson = new JSONObject();
            // Merchant and terminal ids come from umsPosConfig and are left out when the bean or
            // its config is null.
            if (payBillDetailBean != null && payBillDetailBean.umsPosConfig != null) {
                dataJson.put("billsMID", payBillDetailBean.umsPosConfig.merchantIdT);
                dataJson.put("billsTID", payBillDetailBean.umsPosConfig.termIdT);
            }
            dataJson.put("orderId", payBillDetailBean.orderId);
            dataJson.put("needSignPic", "1");
            dataJson.put("payType", payType);// 支付方式
            dataJson.put("isShowOrderInfo", "true");// 显示账单信息
            paramsJson.put("data", dataJson);
            // Signing runs after the data object is complete, because the signature covers exactly
            // the fields in data.
            putSignWhenNecessary(paramsJson);
            requestBudle.putString("ums_request", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBudle;
    }

    public void putSignWhenNecessary(JSONObject paramsJson) {
        try {
            // Any exception from signing is printed and swallowed, and the request then goes out
            // without a sign field.
            paramsJson.put("sign", calculateSign(paramsJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加签操作
     */
    private String calculateSign(JSONObject args) throws Exception {
        // Only the nested data object is signed; business_id and sign itself are outside the
        // signed string.
        signTarget = args.getJSONObject("data");
        return SignExample.doSign(SignExample.buildSignStringFromJson(signTarget), "YOUR_RSA_PRIVATE_KEY");
    }

    public void onHandleUmspayResult(Bundle bundle) {
        // Reads the JSON reply under ums_response. A missing or empty value and a parse failure
        // each show a different toast.
        String returnResult = bundle.getString("ums_response");

        if (returnResult != null && !"".equals(returnResult)) {
            try {
                JSONObject o = new JSONObject(returnResult);
                String business_id = o.optString("business_id");
                // Only a reply for the same business id as the request, with main_code MC_110001,
                // leads to an income record. Any other code is ignored without a message.
                if ("ums.trade.resupply.voucher.57pxfv4r".equals(business_id)) {
                    String main_code = o.optString("main_code");
                    if ("MC_110001".equals(main_code)) {
                        // 支付详情
                        String payStatus = "YES";
                        String orderId = o.getJSONObject("data").optString("orderId");
                        // The order id returned by the reply is also stored in the ServiceManager
                        // singleton.
                        ServiceManager.getInstance().setOrderID(orderId);
                        String targetSys = o.getJSONObject("data").optString("targetSys");// 支付类型
                        String payTime = o.getJSONObject("data").optString("dealDate");// 支付时间
                        String receiptUrl = o.getJSONObject("data").optString("elcvoucherPictureUrl");// 回单照片url
                        String merchantId = o.getJSONObject("data").optString("merchantId");// 商户号
                        String merchantName = o.getJSONObject("data").optString("billsMercName");
                        String account = o.getJSONObject("data").optString("pAccount");
                        String issBankName = o.getJSONObject("data").optString("issBankName");// 银行名称
                        String refId = o.getJSONObject("data").optString("refId");// 三方系统流水号
                        createUmsIncome(targetSys, payTime, receiptUrl, orderId, merchantId, merchantName, account, issBankName, refId, payStatus);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(PayBillDetailActivity.this, "发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PayBillDetailActivity.this, "发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
        }
    }
    class AarUmsPayCallback implements IUmsPayListener {
        @Override
        public void onReturnResult(final Bundle bundle) {
            // Posted to the UI thread because the handler shows toasts and starts requests that
            // touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHandleUmspayResult(bundle);
                }
            });
        }
    }

    /**
     * 补签后 调用收入单接口，插入数据
     */
    private void createUmsIncome(String targetSys, String payTime, String receiptUrl, String orderId, String merchantId,
                                 String merchantName, String account, String issBankName, String refId, String payStatus) {
        // Posts an income record built from the bean and the reply, with the body coming from
        // getUpJson and getParams returning null. On success the detail is reloaded so that
        // setData can switch the re-sign button to the bank receipt entry.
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
                // With no bean loaded, the body is an empty JSON object "{}".
                if (payBillDetailBean != null) {
                    params.put("amount", MathUtils.removeTrailingZeros(payBillDetailBean.total));// 金额
                    params.put("merchantOrderId", payBillDetailBean.payCode); // 下单成功后的支付码
                    params.put("payStatus", payStatus);// 支付状态 成功便是YES
                    // BANKCARD maps to CARD. Otherwise targetSys decides: one containing "Alipay"
                    // gives ALIPAY, exactly "ACP" gives UNION_PAY, and any other value gives
                    // WECHAT.
                    if (TextUtils.equals("BANKCARD", payType)) {
                        params.put("payType", "CARD");// 支付方式 WECHAT：微信，ALIPAY：支付宝，UNION_PAY：云闪付，CARD: POS刷卡
                    } else {
                        if (targetSys.contains("Alipay")) {
                            params.put("payType", "ALIPAY");// 支付方式 WECHAT：微信，ALIPAY：支付宝，UNION_PAY：云闪付，CARD: POS刷卡
                        } else if (TextUtils.equals("ACP", targetSys)) {
                            params.put("payType", "UNION_PAY");// 支付方式 WECHAT：微信，ALIPAY：支付宝，UNION_PAY：云闪付，CARD: POS刷卡
                        } else {
                            params.put("payType", "WECHAT");// 支付方式 WECHAT：微信，ALIPAY：支付宝，UNION_PAY：云闪付，CARD: POS刷卡
                        }
                    }
                    params.put("payTime", payTime);// 支付时间
                    params.put("receiptUrl", receiptUrl);// 回单照片地址
                    // merchantId is taken from the bean's POS config, and the key is left out when
                    // that config is null.
                    if (payBillDetailBean.umsPosConfig != null) {
                        params.put("merchantId", payBillDetailBean.umsPosConfig.merchantIdT);// merchantIdT字段
                    }
                    params.put("merchantName", merchantName);// 回调字段billsMercName
                    params.put("orderId", payBillDetailBean.orderId);// 内部订单号
                    params.put("remark", payBillDetailBean.remarks);// 备注
                    params.put("tenementDetail", payBillDetailBean.tenementDetail);// 楼盘
                    params.put("account", payBillDetailBean.payAccountNo);// 付款账号
                    params.put("issBankName", payBillDetailBean.payAccountBank);// 银行名称
                    params.put("refId", refId);// 交易码Id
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
                if (result.isSucceed()) {

                    getBillDetail();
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
     * 下载收据
     */
    private void billReceiptDownload(PayBillDetailBean.ReceiptInfosBean receiptInfosBean) {
        // Asks for the PDF of a single receipt by its noteId, with the current session id, and on
        // success downloads the returned pdfUrl. The file is named after the bean's
        // tenementDetail.
        QFBaseOkhttpRequest<BillReceiptBean> request = new QFBaseOkhttpRequest<BillReceiptBean>(this, UrlConstant.BILL_RECEIPT_DOWNLOAD) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<BillReceiptBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sessionId", ServiceComponentUtil.getSessionId());
                params.put("noteIds", receiptInfosBean.noteId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<BillReceiptBean> result) {
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    BillReceiptBean billReceiptBean = result.result;
                    download(payBillDetailBean.tenementDetail, billReceiptBean.pdfUrl);
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    /**
     * 收据发送到邮箱
     */
    private void billReceiptDownload(String noteIds, final String email) {
        // Uses the same receipt URL, but sends every note id joined together with an email address
        // instead of a session id, so the server mails the receipts and answers with a Boolean.
        showRequestDialog("正在发送");
        new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.BILL_RECEIPT_DOWNLOAD) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("noteIds", noteIds);
                params.put("email", email);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                canceRequestDialog();
                ((EditText) mailDialog.findViewById(R.id.et_mail)).setText("");
                // A true body shows 发送成功 and a false body 发送失败. A failed call or a missing body
                // shows the request's own error.
                if (result.isSucceed() && result.result != null) {
                    if (result.result) {
                        ToastHelper.ToastLg("发送成功", PayBillDetailActivity.this);
                    } else {
                        ToastHelper.ToastLg("发送失败", PayBillDetailActivity.this);
                    }
                } else {
                    result.showError();
                }
            }
        }.execute();
    }

    /**
     * Joins the note ids of all receipts with commas, in list order: ids "a", "b", "c" give
     * "a,b,c", and an empty list gives "". It reads the bean without a null check, and it is only
     * reached after a loaded detail passed the noteId check in onClick.
     */
    private String generateNoteIds() {
        StringBuilder sb = new StringBuilder();
        if (!ArrayUtils.isEmpty(payBillDetailBean.receiptInfos)) {
            for (int i = 0; i < payBillDetailBean.receiptInfos.size(); i++) {
                PayBillDetailBean.ReceiptInfosBean bean = payBillDetailBean.receiptInfos.get(i);
                if (i == 0) {
                    sb.append(bean.noteId);
                } else {
                    sb.append(",");
                    sb.append(bean.noteId);
                }
            }
        }
        return sb.toString();
    }

    private void showShareView() {
        // The share sheet is built once and reused. Its three buttons route to this activity's
        // onClick.
        if (shareView == null) {
            shareView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.include_share_pay_bill);
            shareView.getView().findViewById(R.id.tv_wechat).setOnClickListener(this);
            shareView.getView().findViewById(R.id.tv_mail).setOnClickListener(this);
            shareView.getView().findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
        shareView.showBottomView(false);
    }

    private void dissMisssShareHouseView() {
        if (shareView != null) {
            shareView.dismissBottomView();
        }
    }

    private void showMailDialog() {
        // The dialog is built once, can't be cancelled by back or outside touch, and is left only
        // through its two buttons.
        if (mailDialog == null) {
            mailDialog = new Dialog(this, R.style.custom_dialog);
            mailDialog.setCancelable(false);
            mailDialog.setCanceledOnTouchOutside(false);
            mailDialog.setContentView(R.layout.dialog_send_pay_bill_mail);
        }
        mailDialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mailDialog.dismiss();
            }
        });
        final EditText etMail = (EditText) mailDialog.findViewById(R.id.et_mail);
        // The listeners are set again on each call. Confirm reads the field when tapped and
        // rejects empty text and text that RegexUtil does not accept as an email. Only then does
        // it close the dialog and send all note ids.
        mailDialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(etMail.getText().toString())) {
                    ToastHelper.ToastLg("邮箱不能为空", PayBillDetailActivity.this);
                } else if (!RegexUtil.validateEmail(etMail.getText().toString())) {
                    ToastHelper.ToastLg("请输入正确的邮箱格式！", PayBillDetailActivity.this);
                } else {
                    mailDialog.dismiss();
                    billReceiptDownload(generateNoteIds(), etMail.getText().toString());
                }
            }
        });
        // Guards against showing a dialog that is already on screen.
        if (!mailDialog.isShowing()) {
            mailDialog.show();
        }
    }

    private void initShareWechatPopupView() {
        // The picker's views and listeners are created only once. Tapping a row closes the picker
        // and downloads that row's receipt through the adapter's item at that position.
        if (shareWechatPopupView == null) {
            shareWechatPopupView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.pay_bill_wechat);
            TextView tvCancel = (TextView) shareWechatPopupView.getView().findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissShareWechatPopupView();
                }
            });
            lv = (ListView) shareWechatPopupView.getView().findViewById(R.id.lv_account);
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dissMissShareWechatPopupView();
                    PayBillDetailBean.ReceiptInfosBean bean = (PayBillDetailBean.ReceiptInfosBean) parent.getItemAtPosition(position);
                    billReceiptDownload(bean);
                }
            });
        }
        // A new adapter is set on every call, so the list always reflects the latest loaded
        // receipts.
        lv.setAdapter(new PayBillWechatAdapter(this, payBillDetailBean.receiptInfos));
    }

    /**
     * parentPath is fixed from FileAccessor, while filename and url are overwritten by each
     * download() call and then read by createDownloadTask and the listener.
     */
    String parentPath = FileAccessor.PAY_BILL;
    String filename;
    String url;
    DownloadTask task;

    private void download(String tenementName, String url) {
        // The name depends only on the tenement, so tenement "A栋101" gives "电子收据(A栋101).pdf".
        // Every receipt of the same tenement goes to the same file, which is downloaded again
        // rather than skipped.
        filename = "电子收据" + "(" + tenementName + ")" + ".pdf";
        this.url = url;
        task = createDownloadTask();
        // Only the latest task is kept in the field; the shared listener reacts to whichever task
        // finishes.
        task.enqueue(listener);

    }

    private void showShareWechatPopupView() {
        // The picker is shown only while the activity is not finishing. It relies on setData
        // having built it, which happens under the same more-than-one-receipt condition that leads
        // here.
        if (!this.isFinishing()) {
            shareWechatPopupView.showBottomView(false, -2);
        }
    }

    private void dissMissShareWechatPopupView() {
        if (shareWechatPopupView != null) {
            shareWechatPopupView.dismissBottomView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the base back handling first and then SystemUtil.goBack.
        SystemUtil.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the share SDK receives the result of the
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否是有效房源 出售、出租，或者出售+出租才会有效
     */
    public boolean isYouXiao() {
        // Compares the enum names as exact strings, so houseState must be spelled like "SALE". Any
        // other value, or no loaded bean, gives false.
        return payBillDetailBean != null && (TextUtils.equals(payBillDetailBean.houseState, HouseState.SALE.name()) || TextUtils.equals(payBillDetailBean.houseState, HouseState.RENT.name())
                || TextUtils.equals(payBillDetailBean.houseState, HouseState.RENT_SALE.name()));
    }
}
