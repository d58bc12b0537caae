/*
 * Lists the user's timed-out unpaid penalties, shows their count and total, and lets each one be
 * paid through Alipay. A paging refresh helper loads the list, filtered by the TIMEOUT_NO_PAY
 * type. A pay button click fetches a payment string for that item, runs the Alipay PayTask on a
 * new thread, and posts the result to a main-thread Handler. On success the Handler reloads the
 * list and refreshes the title. When a load returns no items, the screen toasts, routes to the
 * main page and finishes itself.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.PayResult;
import com.calriria.agent.common.qenum.RewardStatusEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFCoreTimeOutNoPayActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Owns loading, paging and the adapter for the list; loadList and onLoadDataComplete reach the
     * adapter through it.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;

    /**
     * Items whose money is summed in the subtitle. The list starts from the intent extra and is
     * replaced by the adapter's contents after each non-empty load.
     */
    ArrayList<ComplainRewardPunishItem> data;

    /**
     * Last payment details fetched; its paymentUrl is handed to Alipay as the order string.
     */
    CommonModelWrapper.PunishPaymentBean punishPaymentBean;

    private static final int SDK_PAY_FLAG = 0;

    TextView tvSubTitle;

    /**
     * Created with the activity on the main thread, so pay results sent from the worker thread are
     * handled where the UI can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String value = bundle.getString(ExtraConstant.STRING_KEY);

                        // PayResult parses the raw string returned by PayTask.pay to get the
                        // status code compared below.
                        PayResult payResult = new PayResult(value);
                        String resultStatus = payResult.getResultStatus();

                        // resultStatus 为“9000”代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastHelper.ToastLg("支付成功", QFCoreTimeOutNoPayActivity.this);
                            // After a success, the list reload lets a now-empty list trigger the
                            // navigation to the main page in onLoadDataComplete.
                            loadList();
                            refreshTitle();
                        } else {
                            // “8000”代表支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastHelper.ToastLg("支付结果确认中", QFCoreTimeOutNoPayActivity.this);
                            } else {
                                // 其他值判断为支付失败
                                ToastHelper.ToastLg("支付失败", QFCoreTimeOutNoPayActivity.this);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_time_out_no_pay);
        Window window = getWindow();
        // This flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.res_color_main));
        initView();
        initData();
    }

    private void initView() {
        tvSubTitle = findViewById(R.id.tvSubTitle);
        findViewById(R.id.tvExitSystem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true as the third argument to gotoActivity when moving to the login
                // screen.
                SystemUtil.gotoActivity(QFCoreTimeOutNoPayActivity.this, QFCoreLoginActivity.class, true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Passes 1 and 20 to the helper; the request uses a GET to the unpaid list URL.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ComplainRewardPunishItem>(this, UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.smart_refresh),
                1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreTimeOutNoPayActivity.this);
            }


            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<ComplainRewardPunishItem>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the helper's current page and minPageSize fields with the TIMEOUT_NO_PAY
                // type, so only that status is listed.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("types", RewardStatusEnum.TIMEOUT_NO_PAY.name());
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<ComplainRewardPunishItem> genListViewAdapter() {
                TimeOutNoPayListAdapter adapter = new TimeOutNoPayListAdapter(QFCoreTimeOutNoPayActivity.this, R.layout.core_item_time_out_no_pay);
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        ComplainRewardPunishItem item = (ComplainRewardPunishItem) adapter.getItem(position);
                        // A click on a row's pay button asks the server for that item's payment
                        // string.
                        getPaymentUrl(item.getId());
                    }
                });
                return adapter;
            }

            @Override
            protected void onLoadDataComplete(List<ComplainRewardPunishItem> newItems) {
                super.onLoadDataComplete(newItems);
                // A load with no items is treated as everything being paid: the screen routes to
                // the main page and closes.
                if (ArrayUtils.isEmpty(newItems)) {
                    ToastHelper.ToastLg("所有罚款缴纳完毕,欢迎使用", QFCoreTimeOutNoPayActivity.this);
                    ARouter.getInstance().build("/core/main").navigation();
                    finish();
                } else {
                    // The adapter holds every loaded page, so the title reflects all of them.
                    data = new ArrayList<>(getmAdapter().getmObjects());
                    refreshTitle();
                }
            }
        };

    }

    /**
     * Fetches the payment string for one penalty id. Only a succeeded result with a non-null body
     * starts the payment; otherwise nothing further happens.
     */
    private void getPaymentUrl(final String id) {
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
                parms.put("id", id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PunishPaymentBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    punishPaymentBean = data.result;
                    gotoAlipay(punishPaymentBean.paymentUrl, id);
                }
            }
        };
        request.execute();
    }

    /**
     * Inner class, so it can be built with this activity as its context.
     */
    public class TimeOutNoPayListAdapter extends RecyclerViewBaseAdapter<ComplainRewardPunishItem> {
        public TimeOutNoPayListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void setItemChildListener(BaseViewHolder helper) {
            super.setItemChildListener(helper);
            // Registers btn_pay as a child click target so the listener set in genListViewAdapter
            // receives its clicks.
            helper.setItemChildClickListener(R.id.btn_pay);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            ComplainRewardPunishItem item = getItem(position);
            holder.setText(R.id.tv_number, item.getCode());
            // Formats the amount to two decimals, so 12.5 becomes "12.50元".
            holder.setText(R.id.tv_desc, String.format("%.2f元", item.getMoney()));
            holder.setText(R.id.tv_date, item.getComplaintBillDesc());
            holder.setText(R.id.tv_state, item.getStatusDesc());
        }
    }


    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The result
     * goes back through the handler with SDK_PAY_FLAG.
     */
    private void gotoAlipay(final String orderInfo, final String id) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(QFCoreTimeOutNoPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                Bundle bundle = new Bundle();
                bundle.putString(ExtraConstant.STRING_KEY, result);
                bundle.putString(ExtraConstant.STRING_KEY1, id);
                msg.setData(bundle);

                // Sends the result to the main-thread handler, since this code runs on the worker
                // thread.
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Resets the adapter, then has the helper load again. It is used at startup and after a
     * successful payment.
     */
    private void loadList() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initData() {
        // Seeds the title from the list passed in by the caller, so a count can show before the
        // first network load finishes.
        data = (ArrayList<ComplainRewardPunishItem>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        loadList();
        refreshTitle();
    }

    /**
     * Leaves the subtitle unchanged when data is empty.
     */
    private void refreshTitle() {
        if (!ArrayUtils.isEmpty(data)) {
            double totalMoney = 0.00;
            for (ComplainRewardPunishItem item : data) {
                totalMoney += item.getMoney();
            }
            ((TextView) findViewById(R.id.tvSubTitle)).setText(String.format("你有%1$d笔罚款共%2$.2f元未缴纳", data.size(), totalMoney));
        }
    }
}
