/*
 * Shows a searchable, paged list of organization people, lets the user tick several of them and
 * returns the ticked set to the caller. The caller passes an already-selected list and an index.
 * That list becomes the running selection, which the adapter callback keeps to one entry per id.
 * On every page load it also marks matching rows as selected. Search input is debounced by 350 ms
 * before the list reloads with the new keyword. Confirm returns the selection and the index with
 * RESULT_OK.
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

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerSelectAccompanyAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QFCustomerSelectAccompanyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Debounce delay in milliseconds between the last keystroke and the reload.
     */
    private static final int DELAY = 350;

    private EditText etInput;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Stays null until the first text change, so the first load sends a null personKey.
     */
    private String keyword;
    private Handler handler = new Handler();

    /**
     * Shared selection that the adapter callback, onLoadDataComplete, getSelectCount and the
     * confirm handler all read or change.
     */
    ArrayList<OrgPersonBean> mSelectPersonList;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;
    /**
     * Nothing reads this here except onClick, which returns it unchanged in the result intent.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_house);
        mSelectPersonList = getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
        index = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        // Guarantees a non-null list, so later add, size and iteration calls need no further null
        // handling.
        if (mSelectPersonList == null)
            mSelectPersonList = new ArrayList<>();
        initView();
        initListener();
    }

    private void initView() {
        etInput = findViewById(R.id.et_input);
        etInput.setHint(getResources().getString(R.string.res_search_people_hint));
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(this, UrlConstant.QUERY_ORG_PERSON_PAGE_FOR_ALL, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomerSelectAccompanyActivity.this);
            }


            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Uses the helper's own page and minPageSize fields, so each page request carries
                // the current keyword.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {
                return new CustomerSelectAccompanyAdapter(QFCustomerSelectAccompanyActivity.this, R.layout.customer_item_select_house, new CustomerSelectAccompanyAdapter.OnSelectListener() {
                    @Override
                    public void onSelectValue(boolean isChecked, OrgPersonBean bean) {
                        if (isChecked) {
                            // With nothing selected yet the bean is added at once, with no
                            // duplicate scan.
                            if (mSelectPersonList == null || mSelectPersonList.isEmpty()) {
                                mSelectPersonList.add(bean);
                                return;
                            } else {
                                // Linear scan by id; the bean is added only if no entry has the
                                // same id, so ticking the same person twice keeps one entry.
                                boolean isContain = false;
                                for (OrgPersonBean orgPersonBean : mSelectPersonList) {
                                    if (TextUtils.equals(bean.id, orgPersonBean.id))
                                        isContain = true;
                                }
                                if (!isContain)
                                    mSelectPersonList.add(bean);
                            }
                        } else {
                            if (mSelectPersonList == null || mSelectPersonList.isEmpty()) {
                                return;
                            }
                            // Removes the first entry with a matching id and returns at once.
                            // Stopping right after the removal also keeps the for-each loop from
                            // going on over a changed list.
                            for (OrgPersonBean orgPersonBean : mSelectPersonList) {
                                if (TextUtils.equals(bean.id, orgPersonBean.id)) {
                                    mSelectPersonList.remove(orgPersonBean);
                                    return;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            protected void onLoadDataComplete(List<OrgPersonBean> newItems) {
                // Marks each incoming row whose id is in the selection before handing the page to
                // super, so rows stay ticked across pages and searches. The cost is selected count
                // times page size, for example 3 × 20 = 60 comparisons.
                if (mSelectPersonList != null && !mSelectPersonList.isEmpty() && newItems != null && !newItems.isEmpty()) {
                    for (int i = 0; i < mSelectPersonList.size(); i++) {
                        OrgPersonBean orgPersonBean = mSelectPersonList.get(i);
                        for (int j = 0; j < newItems.size(); j++) {
                            OrgPersonBean newItem = newItems.get(j);
                            if (TextUtils.equals(orgPersonBean.id, newItem.id))
                                newItem.isSelected = true;
                        }
                    }
                }
                super.onLoadDataComplete(newItems);
            }
        };
        // First load runs with keyword still null.
        loadData();
    }

    //已选人数
    public int getSelectCount() {
        return mSelectPersonList.size();
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any pending reload on every change, and afterTextChanged posts a new
                // one. Typing "abc" quickly therefore gives one reload, 350 ms after the last
                // letter.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    private Map<String, String> generateParams(int page, int pageSize) {
        // Needs a logged-in user: a null result from getLoginUser would throw on the orgId read
        // below.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        Map<String, String> params = new HashMap<>();
        params.put("personKey", keyword);
        params.put("showLeave", "false");
        params.put("orgId", loginUser.orgId);
        params.put("positionId", loginUser.positionId);
        // Joins two enum names with a literal separator, giving AGENT#positionFlag#STOREMANAGER.
        params.put("positionFlags", PositionFlagEnum.AGENT.name() + "#positionFlag#" + PositionFlagEnum.STOREMANAGER.name());
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void loadData() {
        // Resets the adapter before asking the helper to load again, so a new search starts from a
        // fresh list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            Intent intent = new Intent();
            // Returns the whole running selection, including people preselected by the caller who
            // were never unticked.
            intent.putExtra(ExtraConstant.OBJECT_KEY, mSelectPersonList);
            intent.putExtra(ExtraConstant.INT_KEY, index);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
