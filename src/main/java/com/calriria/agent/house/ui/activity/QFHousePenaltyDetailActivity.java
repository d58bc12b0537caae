/*
 * Shows one penalty bill picked from a list, loads its details from the server and lets the user
 * pay it through the Alipay SDK. onCreate reads the list item from the intent. initData then
 * requests the unpaid bill list for that item's id and status, keeps the first result in
 * punishBillDetailBean, and setData renders it. Tapping pay fetches a payment order, keeps it in
 * punishPaymentBean and runs PayTask on a worker thread. The result comes back through handler,
 * which asks the server to check the status and then reloads the bill through refreshView.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.PayResult;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.bean.PunishBillDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHousePenaltyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Code that the payment thread puts on its Message; it is the only case handler acts on.
     */
    private static final int SDK_PAY_FLAG = 0;
    private TextView tvAppealRemainingTime;
    private TextView tvPenaltyNumber;
    private TextView tvPenaltyState;
    private TextView tvPenaltyAmount;
    private TextView tvPenaltyPerson;
    private TextView tvPenaltyStore;
    private TextView tvPenaltyDate;
    private LinearLayout llRelevanceComplain;
    private TextView tvRelevanceComplain;
    private ImageView ivRelevanceComplain;
    private LinearLayout llComplainNumber;
    private TextView tvComplainNumber;
    private LinearLayout llPayTime;
    private TextView tvPayTime;
    private LinearLayout llPayType;
    private TextView tvPayType;
    private LinearLayout llRemark;
    private TextView tvRemarkContent;
    private TextView tvRemarkDate;
    private RelativeLayout rlPay;
    private TextView tvPay;
    /**
     * Null when the intent has no OBJECT_KEY extra; initData then sends no ids or types.
     */
    ComplainRewardPunishItem complainRewardPunishItem;
    /**
     * Stays null until a load returns a non-empty list, and both click actions do nothing while it
     * is null.
     */
    PunishBillDetailBean punishBillDetailBean;
    /**
     * Set only in getPaymentUrl, just before gotoAlipay, so it is present whenever handler later
     * calls checkAndUpdateStatus.
     */
    CommonModelWrapper.PunishPaymentBean punishPaymentBean;

    /**
     * A Handler built with no looper argument binds to the thread that creates it, here the main
     * thread with the activity. So the toasts and refreshView below run on the UI thread even
     * though the payment ran elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw String returned by PayTask.pay, wrapped so its status
                    // code can be read.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.ToastLg("支付成功", QFHousePenaltyDetailActivity.this);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastHelper.ToastLg("支付结果确认中", QFHousePenaltyDetailActivity.this);

                        } else {
                            // 其他值判断为支付失败
                            ToastHelper.ToastLg("支付失败", QFHousePenaltyDetailActivity.this);

                        }
                    }
                    // The server status is checked whatever resultStatus says, because "8000" and
                    // failures may still settle. The bill is reloaded once the status check has
                    // returned, so the reload sees the updated status.
                    checkAndUpdateStatus();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends a JSON body with orderNo and rewardPunishBillId, leaving out a key when its bean is
     * null. On the payment path both beans are set, so both keys go out. The Boolean in the reply
     * is never read: any normal result leads to refreshView.
     */
    private void checkAndUpdateStatus() {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CHECK_AND_UPDATE_STATUS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                if (punishPaymentBean != null) {
                    jsonParams.put("orderNo", punishPaymentBean.orderNo);
                }
                if (punishBillDetailBean != null) {
                    jsonParams.put("rewardPunishBillId", punishBillDetailBean.id);
                }
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No key/value params are supplied here; the request data given by this subclass
                // is the JSON from getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                QFHousePenaltyDetailActivity.this.refreshView();
            }
        };
        request.execute();
    }

    /**
     * setData only ever turns sections visible and never hides them. So they are reset to GONE
     * before reloading. Without this, a bill that moved from UN_PAYMENT to PAYMENTED would still
     * show the countdown and the pay bar next to the pay time.
     */
    private void refreshView() {
        tvAppealRemainingTime.setVisibility(View.GONE);
        llPayTime.setVisibility(View.GONE);
        llPayType.setVisibility(View.GONE);
        llRemark.setVisibility(View.GONE);
        rlPay.setVisibility(View.GONE);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_penalty_detail);
        // Views are bound before initData so setData has targets. getInitData runs before initData
        // so the request carries the item's ids.
        initView();
        getInitData();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("罚款单");
        tvAppealRemainingTime = (TextView) findViewById(R.id.tv_appeal_remaining_time);
        tvPenaltyNumber = (TextView) findViewById(R.id.tv_penalty_number);
        tvPenaltyState = (TextView) findViewById(R.id.tv_penalty_state);
        tvPenaltyAmount = (TextView) findViewById(R.id.tv_penalty_amount);
        tvPenaltyPerson = (TextView) findViewById(R.id.tv_penalty_person);
        tvPenaltyStore = (TextView) findViewById(R.id.tv_penalty_store);
        tvPenaltyDate = (TextView) findViewById(R.id.tv_penalty_date);
        llRelevanceComplain = (LinearLayout) findViewById(R.id.ll_relevance_complain);
        tvRelevanceComplain = (TextView) findViewById(R.id.tv_relevance_complain);
        ivRelevanceComplain = (ImageView) findViewById(R.id.iv_relevance_complain);
        llComplainNumber = (LinearLayout) findViewById(R.id.ll_complain_number);
        tvComplainNumber = (TextView) findViewById(R.id.tv_complain_number);
        llPayTime = (LinearLayout) findViewById(R.id.ll_pay_time);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        llPayType = (LinearLayout) findViewById(R.id.ll_pay_type);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        llRemark = (LinearLayout) findViewById(R.id.ll_remark);
        tvRemarkContent = (TextView) findViewById(R.id.tv_remark_content);
        tvRemarkDate = (TextView) findViewById(R.id.tv_remark_date);
        rlPay = (RelativeLayout) findViewById(R.id.rl_pay);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        llRelevanceComplain.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    private void getInitData() {
        complainRewardPunishItem = (ComplainRewardPunishItem) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    /**
     * GET request keyed by the list item. Only element 0 of the result is used. A failed or empty
     * reply leaves punishBillDetailBean and the screen as they were.
     */
    private void initData() {
        QFBaseOkhttpRequest<List<PunishBillDetailBean>> request = new QFBaseOkhttpRequest<List<PunishBillDetailBean>>(this, UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<PunishBillDetailBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                if (complainRewardPunishItem != null) {
                    parms.put("ids", complainRewardPunishItem.getId());
                    parms.put("types", complainRewardPunishItem.getStatus());
                }
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<PunishBillDetailBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    punishBillDetailBean = data.result.get(0);
                    setData(punishBillDetailBean);
                }
            }
        };
        request.execute();
    }

    /**
     * The status picks the sections shown. "UN_PAYMENT" shows the countdown and the pay bar.
     * "TIMEOUT_NO_PAY" shows the pay bar without a countdown. "PAYMENTED" or "STOP" shows pay time
     * and way. "CANCEL" shows the cancel reason with the last updater's name and time. Any other
     * status shows only the common fields.
     */
    private void setData(PunishBillDetailBean bean) {
        if (!TextUtils.isEmpty(bean.status)) {
            if (TextUtils.equals("UN_PAYMENT", bean.status)) {
                tvAppealRemainingTime.setVisibility(View.VISIBLE);
                // timeOutDate must be a numeric string for Long.valueOf; the remaining time from
                // DateTimeUtils fills the house_pay_remaining_time format.
                tvAppealRemainingTime.setText(getString(R.string.house_pay_remaining_time, DateTimeUtils.getTimeRemaining(Long.valueOf(bean.timeOutDate))));
            }
        }
        tvPenaltyNumber.setText(bean.code);
        tvPenaltyState.setText(bean.statusDesc);
        // The amount is shown with a yuan suffix, so money "200" displays as "200元". The store
        // name is wrapped in parentheses after the person.
        tvPenaltyAmount.setText(bean.money + "元");
        tvPenaltyPerson.setText(bean.rewardPunishPersonName);
        tvPenaltyStore.setText("(" + bean.rewardPunishPersonOrgName + ")");
        tvPenaltyDate.setText(bean.rewardPunishTime);
        tvRelevanceComplain.setText(bean.complaintBillDesc);
        tvComplainNumber.setText(bean.number);
        if (TextUtils.equals("PAYMENTED", bean.status) || TextUtils.equals("STOP", bean.status)) {
            llPayTime.setVisibility(View.VISIBLE);
            llPayType.setVisibility(View.VISIBLE);
            tvPayTime.setText(bean.payTimeStr);
            tvPayType.setText(bean.payWayDesc);
        } else if (TextUtils.equals("CANCEL", bean.status)) {
            llRemark.setVisibility(View.VISIBLE);
            tvRemarkContent.setText(bean.cancelReason);
            tvRemarkDate.setText(bean.lastUpdatePersonName + " " + bean.lastUpdateTimeStr);
        }
        // This check is separate from the chain above, because the pay bar depends on a different
        // pair of statuses than the detail rows.
        if (TextUtils.equals("UN_PAYMENT", bean.status) || TextUtils.equals("TIMEOUT_NO_PAY", bean.status)) {
            rlPay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the complaint linked to this bill as the BECOMPLAIN type, passing complaintBillId
        // under STRING_KEY.
        if (view.getId() == R.id.ll_relevance_complain) {
            if (punishBillDetailBean == null) {
                return;
            }
            Intent intent = new Intent(this, QFHouseComplainDetailActivity.class);
            intent.putExtra(ExtraConstant.OBJECT_KEY, ComplainTypeEnum.BECOMPLAIN);
            intent.putExtra(ExtraConstant.STRING_KEY, punishBillDetailBean.complaintBillId);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_pay) {
            if (punishBillDetailBean != null) {
                getPaymentUrl();
            }
        }
    }

    /**
     * GET with the bill id. On success the payment bean is stored before gotoAlipay, so
     * checkAndUpdateStatus can later send its orderNo. A failed reply or null result starts no
     * payment.
     */
    private void getPaymentUrl() {
        QFBaseOkhttpRequest<CommonModelWrapper.PunishPaymentBean> request = new QFBaseOkhttpRequest<CommonModelWrapper.PunishPaymentBean>(this, UrlConstant.GET_PUNISH_PAYMENT_URL) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PunishPaymentBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", punishBillDetailBean.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PunishPaymentBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    punishPaymentBean = data.result;
                    gotoAlipay(punishPaymentBean.paymentUrl);
                }
            }
        };
        request.execute();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
     * thread. Each tap on pay starts another thread and another request.
     */
    private void gotoAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(QFHousePenaltyDetailActivity.this);
                String result = alipay.pay(orderInfo, true);
                // The result is posted to handler rather than handled here, because toasts and the
                // reload must happen on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付，结果通过handler返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
