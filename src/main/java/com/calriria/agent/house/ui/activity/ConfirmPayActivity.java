/*
 * Shows a payment QR code for the pay code passed in the launching intent and moves to the
 * follow-up confirmation screen once the server reports it paid. onCreate reads the code, binds
 * the views, then requests the detail. A successful detail response fills the views, replaces
 * payCode with the server's value and starts polling the status through mHandler and runnable.
 * FAILURE or SCAN reveals the refresh area, and tapping it re-requests the detail with isRefresh
 * set. PAY stops polling, opens ConfirmPayAgainActivity with the code, payer account name and
 * remarks, and posts QrcodePaySuccessEvent.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper.PaycodeStatusBean;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PayCodeDetailBean;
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

/**
 * 确认收款(展示二维码)
 */
public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivCode; // 二维码
    private LinearLayout llLoseEfficacy; //刷新二维码
    private RelativeLayout rlRefreshCode; // 二维码布局
    private TextView tvTitle; //标题
    private TextView tvCodeDesc; // 标题说明
    private TextView tvPayCode; //识别码
    private TextView tvHouseName; //物业名
    private TextView tvType; //类型（租户-合同号）
    private TextView tvOwnerName; //租户名
    private TextView tvTotalAmount; //总金额
    private TextView tvAmountDetail; //金额详情
    private TextView tvPayAccountMame; // 付款账户名
    private TextView tvAccountName; //账户名
    private TextView tvAccountNo; // 银行账号
    private TextView tvReceiptName; //收款方

    /**
     * Sent in the detail body as 1 or 0; once a refresh tap sets it, every later detail request
     * from this screen sends 1.
     */
    boolean isRefresh;
    /**
     * Guards the PAY branch so the navigation and the success event happen once, even if several
     * status responses report PAY.
     */
    boolean isPaid; // 已处理付款成功
    /**
     * Holds the last successful detail payload; it is null until the first one arrives.
     */
    PayCodeDetailBean payCodeDetailBean;
    /**
     * Starts as the intent extra, is overwritten by setData with the server's code, and is read by
     * both requests and passed to the next screen.
     */
    String payCode;//二维码标识

    /**
     * Created on the thread that constructs the activity, so the polling runnable and its request
     * calls run on the main looper.
     */
    final Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each tick sends a status request and reposts itself 2000 ms later without waiting
            // for the response, so polling runs until removeCallbacks and responses may overlap.
            getPayCodeStatus();
            mHandler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        // initData runs before getPayCodeDetail because getUpJson reads payCode, and initView runs
        // before it because the responses write to the views.
        initData();
        initView();
        getPayCodeDetail();
    }

    private void initData() {
        payCode = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView)findViewById(R.id.tvTopTitle)).setText("确认收款");
        ivCode = (ImageView) findViewById(R.id.iv_code);
        llLoseEfficacy = (LinearLayout) findViewById(R.id.ll_lose_efficacy);
        rlRefreshCode = (RelativeLayout) findViewById(R.id.rl_refresh_code);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCodeDesc = (TextView) findViewById(R.id.tv_code_desc);
        tvPayCode = (TextView) findViewById(R.id.tv_pay_code);
        tvHouseName = (TextView) findViewById(R.id.tv_house_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvAmountDetail = (TextView) findViewById(R.id.tv_amount_detail);
        tvPayAccountMame = (TextView) findViewById(R.id.tv_pay_account_mame);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvAccountNo = (TextView) findViewById(R.id.tv_account_no);
        tvReceiptName = (TextView) findViewById(R.id.tv_receipt_name);

        llLoseEfficacy.setOnClickListener(this);
    }

    /**
     * 查看收款单详情
     */
    private void getPayCodeDetail() {
        QFBaseOkhttpRequest<PayCodeDetailBean> getRequest =
                new QFBaseOkhttpRequest<PayCodeDetailBean>(this,
                        UrlConstant.PAY_CODE_DETAIL) {
                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<PayCodeDetailBean>>() {
                        }.getType();
                    }

                    @Override
                    protected String getUpJson() {
                        // The detail request carries sessionId, payCode and isRefresh in this JSON
                        // body instead of in getParams.
                        Map<String, Object> params = new HashMap<>();
                        params.put("sessionId", ServiceComponentUtil.getSessionId());
                        params.put("payCode", payCode);
                        params.put("isRefresh", isRefresh ? 1 : 0);
                        Gson gson = new Gson();
                        return gson.toJson(params);
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return null;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<PayCodeDetailBean> result) {
                        // On failure only the error is shown; setData is not called, so polling
                        // does not start.
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            payCodeDetailBean = result.result;
                            setData();
                        } else {
                            result.showError();
                        }
                    }
                };
        getRequest.execute();
    }

    /**
     * 获取二维码状态
     */
    private void getPayCodeStatus() {
        QFBaseOkhttpRequest<PaycodeStatusBean> getRequest =
                new QFBaseOkhttpRequest<PaycodeStatusBean>(this,
                        UrlConstant.PAY_CODE_STATUS) {

                    @Override
                    protected HttpMethod getHttpMethod() {
                        // The status request uses GET with the parameters from getParams, while
                        // the detail request keeps the base class's method.
                        return HttpMethod.GET;
                    }

                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<PaycodeStatusBean>>() {
                        }.getType();
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("sessionId", ServiceComponentUtil.getSessionId());
                        params.put("payCode", payCode);
                        return params;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<PaycodeStatusBean> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            PaycodeStatusBean paycodeStatusBean = result.result;
                            // A null payload or an empty status changes nothing on screen, and
                            // polling continues.
                            if (paycodeStatusBean != null && !TextUtils.isEmpty(paycodeStatusBean.status)) {
                                if (TextUtils.equals("FAILURE", paycodeStatusBean.status)
                                        || TextUtils.equals("SCAN", paycodeStatusBean.status)) { // 二维码已失效
                                    // Polling keeps running while the refresh area is visible. It
                                    // stops only when the area is tapped or the screen is
                                    // destroyed. Statuses other than FAILURE, SCAN and PAY are
                                    // ignored.
                                    llLoseEfficacy.setVisibility(View.VISIBLE);
                                } else if (!isPaid && TextUtils.equals("PAY", paycodeStatusBean.status)) { // 付款成功
                                    // Polling is stopped and isPaid is set before navigating, so
                                    // responses already in flight do not repeat the navigation or the event.
                                    mHandler.removeCallbacks(runnable);
                                    isPaid = true;
                                    Map<String, Serializable> parameters = new HashMap<>();
                                    parameters.put(ExtraConstant.STRING_KEY, payCode);
                                    // When no detail is held, only the code is passed on, and the
                                    // next screen opens with empty name and remarks.
                                    if (payCodeDetailBean != null) {
                                        parameters.put(ExtraConstant.STRING_KEY1, payCodeDetailBean.payAccountName);
                                        parameters.put(ExtraConstant.STRING_KEY2, payCodeDetailBean.remarks);
                                    }
                                    SystemUtil.gotoActivity(ConfirmPayActivity.this, ConfirmPayAgainActivity.class, true, parameters);
                                    EventBus.getDefault().post(new EventMessage.QrcodePaySuccessEvent());
                                }
                            }
                        } else {
                            result.showError();
                        }
                    }
                };
        getRequest.execute();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // A successful response with no payload leaves the previous views in place and starts no
        // polling.
        if (payCodeDetailBean == null) {
            return;
        }
        llLoseEfficacy.setVisibility(View.GONE);
        // From here on, status polls and refresh requests use the server's code, which may differ
        // from the one in the intent.
        payCode = payCodeDetailBean.payCode;
        ImageLoaderUtil.getInstance().loadImage(
                new ImageLoaderOptions.Builder(ivCode, payCodeDetailBean.qrCodeUrl).build());
        tvPayCode.setText("识别码：" + payCodeDetailBean.payCode);
        tvType.setText(payCodeDetailBean.payerType);
        tvHouseName.setText(payCodeDetailBean.tenementDetail);
        tvOwnerName.setText(payCodeDetailBean.payerName);
        // For example, a total of 150.5 is shown as "150.5元".
        tvTotalAmount.setText(payCodeDetailBean.total + "元");
        tvAmountDetail.setText(payCodeDetailBean.amountDetail);
        tvPayAccountMame.setText(payCodeDetailBean.payAccountName);
        tvReceiptName.setText(payCodeDetailBean.receiptName);
        tvAccountName.setText(payCodeDetailBean.accountName);
        tvAccountNo.setText("(" + payCodeDetailBean.accountNo + " " + payCodeDetailBean.bankName + ")");

        // fundAccountType picks the title and hint. NINGBO_BANK_PUBLIC_BUSINESS shows tvCodeDesc,
        // UMS_POS hides both hints, and any other value, null included, shows tv_remind.
        if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", payCodeDetailBean.fundAccountType)) {
            tvTitle.setText("请使用微信/支付宝扫描收款");
            tvCodeDesc.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_remind).setVisibility(View.GONE);
        } else if (TextUtils.equals("UMS_POS", payCodeDetailBean.fundAccountType)) {
            tvTitle.setText("云闪付/微信/支付宝扫描收款");
            tvCodeDesc.setVisibility(View.GONE);
            findViewById(R.id.tv_remind).setVisibility(View.GONE);
        } else {
            tvTitle.setText("工商POS机扫码收款");
            tvCodeDesc.setVisibility(View.GONE);
            findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
        }

        // The first status poll runs 100 ms after the data is shown, then every 2000 ms. Because
        // the refresh path removes callbacks first, only one polling chain runs at a time.
        mHandler.postDelayed(runnable, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.ll_lose_efficacy) { //重新加载二维码
            isRefresh = true;
            // Polling stops before the new detail request so that status responses for the old
            // code cannot reveal the refresh area again while the new code loads. A successful
            // response restarts polling in setData.
            mHandler.removeCallbacks(runnable);
            llLoseEfficacy.setVisibility(View.GONE);
            getPayCodeDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops further polls after the screen is gone, but requests already
        // sent may still return.
        mHandler.removeCallbacks(runnable);
    }
}
