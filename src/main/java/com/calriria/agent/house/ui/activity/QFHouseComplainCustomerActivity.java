/*
 * Lets the user pick one of their own customers from a paged, searchable list and hands the choice
 * back to the calling screen. onCreate reads the currently selected contact from the intent,
 * builds a QFOkHttpSmartRefreshLayout helper that sends GET requests with the page, the page size
 * and an optional keyword, and then loads the list. Typing in the search box is debounced through
 * a Handler: each change cancels the pending reload, and afterTextChanged stores the trimmed
 * keyword and schedules a new reload. Tapping a row sets RESULT_OK with the contact and its row
 * model, then finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplaintCustomerSearchAdapter;
import com.calriria.agent.house.bean.ComplaintCustomerModel;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的私客投诉的时候选择的页面
 */
public class QFHouseComplainCustomerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;
    private Handler handler = new Handler();
    /**
     * Debounce delay in milliseconds: a reload runs only after 400 ms without further typing.
     */
    static final int DELAY = 400;
    /**
     * Written by the text watcher and read by getParams at request time, so each reload sends
     * whatever was typed last.
     */
    String appKeyWord;
    EditText etInput;
    /**
     * Taken from the intent and passed into the adapter; it is null when the caller sends no
     * OBJECT_KEY extra.
     */
    ComplaintCustomerModel.ContactsBean contactsBean;

    QFOkHttpSmartRefreshLayout<ComplaintCustomerModel> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_complaint_customer);
        contactsBean = (ComplaintCustomerModel.ContactsBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的私客");

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        etInput = (EditText) findViewById(R.id.et_input);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ComplaintCustomerModel>(this,
                UrlConstant.COMPLAINT_CUSTOMER_SEARCH, mSmartRefreshLayout, mRecyclerView, findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {

                return new LinearLayoutManager(getApplicationContext());
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<CommonModelWrapper.PageMode<ComplaintCustomerModel>>>() {
                }.getType();
                return type;
            }

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // page and minPageSize are state of the helper, so each request carries the
                // helper's current paging position.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // A blank or whitespace-only search leaves the key out of the request instead of
                // sending an empty value.
                if (!TextUtils.isEmpty(appKeyWord))
                    params.put("appKeyWord", appKeyWord);

                return params;
            }


            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).drawable(R.drawable.res_common_divider).
                        build();
            }

            @Override
            public RecyclerViewBaseAdapter<ComplaintCustomerModel> genListViewAdapter() {
                return new QFComplaintCustomerSearchAdapter(getApplicationContext(), R.layout.house_item_complaint_customer,
                        contactsBean, new IClickListener() {
                    @Override
                    public void clickPosition(Object object, int postion) {

                        // The clicked contact and the row model found by position in the helper's
                        // adapter both go back to the caller, under OBJECT_KEY and OBJECT_KEY1,
                        // before the screen closes.
                        ComplaintCustomerModel.ContactsBean bean = (ComplaintCustomerModel.ContactsBean)object;
                        ComplaintCustomerModel model = getmAdapter().getItem(postion);
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY,bean);
                        intent.putExtra(ExtraConstant.OBJECT_KEY1,model);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
            }

            @Override
            protected void onLoadDataComplete(List<ComplaintCustomerModel> newItems) {
                super.onLoadDataComplete(newItems);
            }

        };
    }

    private void initListener() {

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending runnable on every change, before afterTextChanged posts it
                // again, keeps at most one reload queued; typing three characters within 400 ms
                // therefore triggers a single load.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                appKeyWord = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    private void loadData() {
        // The adapter is reset before setListView on every call, for the first load and for each
        // debounced search alike.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * A single shared instance is needed so that removeCallbacks matches the runnable that
     * postDelayed queued.
     */
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };


}
