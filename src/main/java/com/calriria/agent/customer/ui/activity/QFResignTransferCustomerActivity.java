/*
 * Second step of a resignation handover flow: the user picks which customers to transfer, either
 * individually or through a select-all checkbox. A paged QFOkHttpSmartRefreshLayout list is backed
 * by TransferCustomerAdapter, which keeps each row's checked flag on the model itself. Keyword
 * input is debounced with RxBinding and reloads the list. Next stores the choice in the
 * TransferResourceUIBean received from the intent and routes to the receiver-selection screen. The
 * activity finishes itself when a TransferSuccess event arrives on EventBus.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.stepview.StepBean;
import com.calriria.agent.common.widget.stepview.TransferHouseStepView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerFilterForm;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerPrivateModel;
import com.calriria.agent.service.bean.TransferResourceUIBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/customer/resginTransfer")
public class QFResignTransferCustomerActivity extends BaseActivity implements View.OnClickListener {
    private TransferHouseStepView stepView;
    private RecyclerView mRecyclerView;
    private View overlayView;
    private CheckBox cbAll;
    QFOkHttpSmartRefreshLayout<CustomerPrivateModel> xListViewHelper;
    /**
     * Written by the debounced text subscription and read in getUpJson; it stays null until the
     * user types.
     */
    String keyword;
    /**
     * Transfer state passed along between the flow's screens; onClick fills in the customer part
     * before forwarding it.
     */
    private TransferResourceUIBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_resgin_transfer);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.TransferSuccess messageEvent) {
        // Closes this step once a later screen posts TransferSuccess, so the user does not land
        // back on it.
        finish();
    }

    private void initData() {
        bean = (TransferResourceUIBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    private void initView() {
        initStepView();
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择客源转让");
        findViewById(R.id.btn_next).setOnClickListener(this);
        overlayView = findViewById(R.id.overlayView);
        cbAll = (CheckBox) findViewById(R.id.ckb_item);
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all does not tick individual rows; it only shows overlayView, and onClick
                // reports the choice through isCheckCustomerAll.
                overlayView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerPrivateModel>(this, UrlConstant.TRANFER_CUSTOMER_LIST,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected String getUpJson() {
                CustomerFilterForm mSearchForm = new CustomerFilterForm();
                // page and minPageSize are the helper's own paging fields. A null keyword is
                // dropped by Gson's default serialization, so the first load is unfiltered.
                mSearchForm.currentPage = page;
                mSearchForm.pageSize = minPageSize;
                mSearchForm.keyword = keyword;
                return new Gson().toJson(mSearchForm);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top).build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFResignTransferCustomerActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Returning null leaves the helper with no extra parameters; the filter form in
                // getUpJson carries the whole query.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerPrivateModel> genListViewAdapter() {
                final TransferCustomerAdapter adapter = new TransferCustomerAdapter(getApplicationContext(), R.layout.customer_item_resign_transfer);
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        TransferCustomerAdapter mAdapter = (TransferCustomerAdapter) adapter;
                        // A click on a row's checkbox area only toggles that row; nothing is
                        // tracked outside the adapter's models.
                        mAdapter.switchSelectedState(position);
                    }
                });
                return adapter;
            }
        };
        RxTextView.textChanges((EditText) findViewById(R.id.et_keyword))
                .skip(1)
                .debounce(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        keyword = charSequence.toString();
                        loadData();
                    }
                });
    }

    private void initStepView() {
        stepView = (TransferHouseStepView) findViewById(R.id.step_view);
        List<StepBean> stepsBeanList = new ArrayList<>();
        // The four steps are listed in display order; the int in each StepBean is interpreted by
        // TransferHouseStepView.
        stepsBeanList.add(new StepBean("房源转让", 1));
        stepsBeanList.add(new StepBean("房源接收人", 1));
        stepsBeanList.add(new StepBean("客户转让", 2));
        stepsBeanList.add(new StepBean("客源接收人", 3));
        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(13)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_complted))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_attention))
                .setPaddingLeft(DisplayUtil.dip2px(this, 38))
                .setPaddingRight(DisplayUtil.dip2px(this, 38));
    }

    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            List<CustomerPrivateModel> checkList = ((TransferCustomerAdapter) xListViewHelper.getmAdapter()).getCheckedList();
            // Proceeding needs either select-all or at least one ticked row.
            if (!cbAll.isChecked() && checkList.size() <= 0) {
                ToastHelper.ToastSht("请至少选择一个客源", getApplicationContext());
                return;
            }
            bean.isCheckCustomerAll = cbAll.isChecked();
            // The ticked rows are forwarded even when select-all is on; the next screen receives
            // both the flag and the list.
            bean.customerList = checkList;
            ARouter.getInstance().build("/house/resginChoosePerson").withString("type", "customer").withSerializable(ExtraConstant.OBJECT_KEY, bean).navigation();
        }
    }

    /**
     * Selection state lives on each CustomerPrivateModel through setChecked, so it stays correct
     * when rows are recycled and rebound.
     */
    private class TransferCustomerAdapter extends RecyclerViewBaseAdapter<CustomerPrivateModel> {
        public TransferCustomerAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        /**
         * Flips the model's flag, then notifyItemChanged rebinds only that row so its checkbox
         * drawable updates.
         */
        public void switchSelectedState(final int position) {
            CustomerPrivateModel customer = getItem(position);
            customer.setChecked(!customer.isChecked());
            notifyItemChanged(position);
        }

        /**
         * Scans the items currently held by the adapter and returns the ticked ones in list order.
         * With no items it returns a new empty list, never null, so onClick can call size()
         * directly.
         */
        public ArrayList<CustomerPrivateModel> getCheckedList() {
            if (mObjects == null || mObjects.size() == 0) {
                return new ArrayList<>();
            }
            ArrayList<CustomerPrivateModel> checkList = new ArrayList<>();
            for (CustomerPrivateModel item : mObjects) {
                if (item.isChecked()) {
                    checkList.add(item);
                }
            }
            return checkList;
        }

        @Override
        protected void setItemChildListener(BaseViewHolder helper) {
            super.setItemChildListener(helper);
            // Registers ll_cb_parent as a child-click target, which routes taps to the listener
            // set in genListViewAdapter.
            helper.setItemChildClickListener(R.id.ll_cb_parent);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            CustomerPrivateModel bean = getItem(position);
            holder.setVisible(R.id.ll_cb_parent, true);
            CheckBox view = holder.getView(R.id.ckb_item);
            // The checked look comes from swapping the background drawable rather than from the
            // CheckBox's own checked state.
            view.setBackgroundResource(bean.isChecked() ? R.drawable.res_checkbox_select : R.drawable.res_checkbox_unselect);
            holder.setText(R.id.tv_customer_name, bean.contactName);
            // Shows only the first phone number; a null or empty phone list shows an empty string.
            holder.setText(R.id.tv_customer_phone, (bean.phones != null && bean.phones.size() > 0) ? bean.phones.get(0) : "");
        }

    }

}
