/*
 * Lets the user pick houses from a paged, searchable house list and hands the picks back to the
 * caller. onCreate reads the intent extras, builds a QFOkHttpSmartRefreshLayout helper that
 * fetches the list with GET using the map from generateParams, and starts the first load. The
 * adapter's select callback adds houses to or removes them from mSelectHouseList and updates the
 * "selected N" bar. Each loaded page has its items flagged isSelected when their id matches a held
 * entry. Typing in the search box stores the trimmed keyword and reloads after 350 ms without
 * further input, and the confirm button returns the list as RESULT_OK.
 */
package com.calriria.agent.customer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerSelectHouseV5Adapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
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

/**
 * 选择带看物业
 */
public class QFCustomerSelectHouseV5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the picks across pages and searches. It may be prefilled from the intent, and entries
     * are matched to list items by id, not by reference.
     */
    ArrayList<HouseListItemDto> mSelectHouseList; //选择的房源
    QFOkHttpSmartRefreshLayout xListViewHelper;
    CommonModelWrapper.CommonModel intention;
    LinearLayout llAssign;
    TextView tvAssign;
    ImageView ivAssign;
    /**
     * Passed unchanged to the adapter. It is 0 when the caller supplies no INT_KEY extra.
     */
    private int maxSelectCount;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    private EditText etInput;
    /**
     * Stays null until the first text change. A null or empty keyword leaves mixKeyword out of the
     * request.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_lead_house);
        // Must run before initView, because intention and maxSelectCount are handed to the adapter
        // there and intention is read by generateParams.
        getInitData();
        initView();
        initListener();
        loadData();
    }

    private void getInitData() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择带看物业");
        intention = (CommonModelWrapper.CommonModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        mSelectHouseList = getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY1);
        maxSelectCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        // Null when the caller passed no list. Replacing it keeps the later iteration, add, size
        // and result calls from failing.
        if (mSelectHouseList == null) {
            mSelectHouseList = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        etInput = findViewById(R.id.et_input);
        llAssign = findViewById(R.id.ll_assign);
        ivAssign = findViewById(R.id.iv_assign);
        tvAssign = findViewById(R.id.tv_assign);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.HOUSE_LIST, mSmartRefreshLayout = mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomerSelectHouseV5Activity.this);
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type, so the response
                // parses as a ReturnResult wrapping a page of HouseListItemDto.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {

                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Called by the helper for each request, so it reads the keyword current at that
                // moment and a reload after typing sends the new search.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                return new CustomerSelectHouseV5Adapter(QFCustomerSelectHouseV5Activity.this, R.layout.customer_item_select_house_v5, intention, maxSelectCount, new CustomerSelectHouseV5Adapter.OnSelectListener() {
                    @Override
                    public void onSelectValue(boolean isChecked, HouseListItemDto bean) {
                        // Membership is checked by id, so a house passed in from the intent still
                        // counts as held when its freshly loaded copy is ticked.
                        boolean isContain = false;
                        for (HouseListItemDto houseListItemDto : mSelectHouseList) {
                            if (TextUtils.equals(bean.id, houseListItemDto.id)) {
                                isContain = true;
                                break;
                            }
                        }
                        if (isChecked) {
                            if (!isContain) {
                                mSelectHouseList.add(bean);
                            }
                            llAssign.setVisibility(View.VISIBLE);
                            // For example, with two houses held the bar reads 已选2套.
                            tvAssign.setText("已选" + mSelectHouseList.size() + "套");
                        } else {
                            if (isContain) {
                                mSelectHouseList.remove(bean);
                            }
                            if (ArrayUtils.isEmpty(mSelectHouseList)) {
                                // INVISIBLE rather than GONE keeps the bar's space, so the layout
                                // does not shift when the last pick is removed.
                                llAssign.setVisibility(View.INVISIBLE);
                            } else {
                                tvAssign.setText("已选" + mSelectHouseList.size() + "套");
                            }
                        }
                    }
                });
            }

            @Override
            protected void onLoadDataComplete(List<HouseListItemDto> newItems) {
                // Compares every held entry with every new item, for example 3 held × 20 loaded =
                // 60 id checks. This lets checkboxes reflect earlier picks after paging or a new
                // search.
                if (mSelectHouseList != null && !mSelectHouseList.isEmpty() && newItems != null && !newItems.isEmpty()) {
                    for (int i = 0; i < mSelectHouseList.size(); i++) {
                        HouseListItemDto houseListItemDto = mSelectHouseList.get(i);

                        for (int j = 0; j < newItems.size(); j++) {
                            HouseListItemDto newItem = newItems.get(j);
                            if (TextUtils.equals(houseListItemDto.id, newItem.id)) {
                                newItem.isSelected = true;
                            }
                        }
                    }
                }

                // Must come after the marking loop, so the base class receives items whose
                // isSelected flags are already set.
                super.onLoadDataComplete(newItems);
            }
        };
    }

    /**
     * 生成查询参数
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        // Example: page 1, size 20, intention id "BUY", keyword "abc" gives currentPage=1,
        // pageSize=20, outsidePermission=true, tab=APP_SALE_VALID, mixKeyword=abc. Any other
        // intention id gives APP_RENT_VALID, and intention must be non-null here.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("outsidePermission", "true"); //可带看物业

        if (TextUtils.equals("BUY", intention.id)) {
            params.put("tab", "APP_SALE_VALID"); //物业状态：全部在售
        } else {
            params.put("tab", "APP_RENT_VALID"); //物业状态：全部在租
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("mixKeyword", keyword);
        }
        return params;
    }

    private static final int DELAY = 350;   // 搜索延迟时间
    private Handler handler = new Handler();


    private void initListener() {
        //搜索框
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending reload on every edit, so only the last edit in a burst
                // survives.
                handler.removeCallbacks(delayInputRun);  // 一旦输入，移除等待，开始下一次
            }

            @Override
            public void afterTextChanged(Editable s) { // 在设定的延迟时间后，执行回调
                keyword = s.toString().trim();
                // Typing "ab" quickly queues and cancels, then runs a single reload with "ab" 350
                // ms after the last key.
                handler.postDelayed(delayInputRun, DELAY);
            }
        });

    }

    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void loadData() {
        // Clears the adapter before loading again, so old results are not mixed with the new
        // query. mSelectHouseList is left untouched, so picks survive a new search.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Ignores rapid repeated taps, so the result is set and finish is called only once.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (ArrayUtils.isEmpty(mSelectHouseList)) {
                ToastHelper.ToastLg("请选择带看房源", this);
                return;
            }
            Intent intent = new Intent();
            // Returns the whole held list under OBJECT_KEY, including entries that came in from
            // the intent and were never shown on a loaded page.
            intent.putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, mSelectHouseList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public int getHouseCount() {
        return mSelectHouseList.size();
    }

}
