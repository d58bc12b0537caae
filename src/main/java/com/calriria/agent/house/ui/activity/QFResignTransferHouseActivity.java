/*
 * First step of a four-step transfer flow, where the user picks which houses to transfer or ticks
 * select-all, then moves on to choosing a receiver. A QFOkHttpSmartRefreshLayout subclass pages
 * the house list through generateParams and a TransferHouseAdapter that tracks checked rows. The
 * next button packs the select-all flag and the checked list into a TransferResourceUIBean and
 * routes to /house/resginChoosePerson. The activity stays registered on EventBus from onCreate to
 * onDestroy and closes itself when a TransferSuccess event arrives.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.stepview.StepBean;
import com.calriria.agent.common.widget.stepview.TransferHouseStepView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.TransferHouseAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.TransferResourceUIBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Route path that ARouter uses to open this picker.
 */
@Route(path = "/house/resginTransfer")
public class QFResignTransferHouseActivity extends BaseActivity implements View.OnClickListener {

    private TransferHouseStepView stepView;
    private RecyclerView mRecyclerView;
    /**
     * Paging helper whose adapter is always the TransferHouseAdapter from genListViewAdapter;
     * onClick depends on this for its cast.
     */
    QFOkHttpSmartRefreshLayout<HouseListItemDto> xListViewHelper;
    /**
     * Select-all checkbox; when checked, the next button accepts an empty item selection.
     */
    private CheckBox cbAll;
    private View overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_resgin_transfer);
        // Registered here and unregistered in onDestroy, so EventBus does not keep a destroyed
        // activity as a subscriber.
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

    /**
     * Delivered on the main thread, and it closes the picker once a transfer completes in a later
     * step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.TransferSuccess event) {
        finish();
    }

    private void initData() {
    }

    private void initView() {
        initStepView();
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择房源转让");
        findViewById(R.id.btn_next).setOnClickListener(this);
        overlayView = findViewById(R.id.overlayView);
        cbAll = (CheckBox) findViewById(R.id.ckb_item);
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows overlayView while select-all is checked and hides it when unchecked.
                overlayView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.TRANFER_HOUSE_LIST,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh),
                mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFResignTransferHouseActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Delegates to generateParams with the helper's current page and page size.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                // Same row layout as the receive list, but here the checkbox area stays active for
                // selection.
                TransferHouseAdapter adapter = new TransferHouseAdapter(getApplicationContext(), R.layout.house_item_resgin_transfer);
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // A tap on the checkbox area toggles that row's selection; a tap on any
                        // other child opens the house detail.
                        if (view.getId() == R.id.ll_cb_parent) {
                            ((TransferHouseAdapter) adapter).switchSelectedState(position);
                        } else {
                            Intent intent = new Intent(QFResignTransferHouseActivity.this, QFHouseDetailActivity.class);
                            // Opens the detail screen with the clicked house's id under
                            // STRING_KEY.
                            intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto) adapter.getItem(position)).id);
                            startActivity(intent);
                        }
                    }
                });
                return adapter;
            }
        };
    }

    private void initStepView() {
        stepView = (TransferHouseStepView) findViewById(R.id.step_view);

        List<StepBean> stepsBeanList = new ArrayList<>();
        // Four steps in display order; this screen is the first one.
        stepsBeanList.add(new StepBean("房源转让", 2));
        stepsBeanList.add(new StepBean("房源接收人", 3));
        stepsBeanList.add(new StepBean("客户转让", 3));
        stepsBeanList.add(new StepBean("客源接收人", 3));
        // Chained setters on the step view; each returns the view, so they configure the same
        // instance.
        stepView.setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(13)//set textSize
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))// 设置StepsViewIndicator完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))//设置StepsView text完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_complted))//设置StepsViewIndicator完成默认的图标
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_default_icon))//设置StepsViewIndicator默认图标
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_attention))//设置StepsViewIndicator所在的位置图标
                .setPaddingLeft(DisplayUtil.dip2px(this, 38))//设置他的名字距离左边的位置
                .setPaddingRight(DisplayUtil.dip2px(this, 38));//设置他的名字距离右边的位置
    }

    private void loadData() {
        xListViewHelper.setListView();
    }

    /**
     * Builds page parameters: currentPage, pageSize, tab fixed to APP_VALID, and outsidePermission
     * set to "true".
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("tab", "APP_VALID");
        if (!params.containsKey("outsidePermission"))
            params.put("outsidePermission", "true");
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The cast holds because genListViewAdapter always returns a TransferHouseAdapter;
            // getCheckedList gives the currently ticked rows.
            List<HouseListItemDto> dataList = (List<HouseListItemDto>) (((TransferHouseAdapter) xListViewHelper.getmAdapter()).getCheckedList());
            // Blocks only when select-all is off and no row is ticked; with select-all on, an
            // empty list passes.
            if (!cbAll.isChecked() && dataList.size() <= 0) {
                ToastHelper.ToastSht("请至少选择一个房源", getApplicationContext());
                return;
            }
            TransferResourceUIBean bean = new TransferResourceUIBean();
            bean.isCheckHouseListAll = cbAll.isChecked();
            // The checked list is sent even when select-all is on, so the next step gets both the
            // flag and any individual picks.
            bean.houseList = dataList;
            // Routes to the person picker with "house" under STRING_KEY and the bean under
            // OBJECT_KEY.
            ARouter.getInstance().build("/house/resginChoosePerson")
                    .withString(ExtraConstant.STRING_KEY, "house")
                    .withSerializable(ExtraConstant.OBJECT_KEY, bean)
                    .navigation();
        }
    }
}
