/*
 * Lets the user search for and pick a person for a complaint item, loading results page by page
 * through a QFOkHttpSmartRefreshLayout helper. The query values come from the intent once, in
 * onCreate. The keyword field is updated by typing or by the search key, and every change resets
 * the adapter and loads again. Each page request rebuilds its parameters from the current fields
 * via buildParms. Tapping a row returns that QFHouseComplainPersonBean under OBJECT_KEY with
 * RESULT_OK.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplainPersonAdapter;
import com.calriria.agent.house.bean.QFHouseComplainPersonBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择被投诉人
 */

public class QFHouseSelectComplainPersonActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * The ids and the state below are read once from the intent and are used only by buildParms.
     */
    String complaintItemId;//投诉项ID
    String houseId;//房源ID
    String houseState;//房源主状态
    /**
     * 搜索关键字
     */
    String keyword;

    /**
     * followIds and leadIds arrive under literal extra keys rather than ExtraConstant keys, and
     * are sent as they are when non-empty.
     */
    String followIds;//带看人的id
    String leadIds;//上家的id

    QFOkHttpSmartRefreshLayout<QFHouseComplainPersonBean> xListViewHelper;
    private EditText etInput;//搜索输入框
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_select_person);

        complaintItemId = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseState = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        followIds = this.getIntent().getStringExtra("followIds");
        leadIds = this.getIntent().getStringExtra("leadIds");

        // initView must come before loadData, since loadData uses the helper that initView
        // creates.
        initView();
        initListener();
//      加载数据
        loadData();

    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.et_input);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

//      背景颜色
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);

        // Right after this helper is constructed, the adapter is read back from the RecyclerView
        // and this activity is registered as its item click listener.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<QFHouseComplainPersonBean>(this
                , UrlConstant.GET_LIST_BE_COMPLAINT_PERSON
                , mSmartRefreshLayout
                , mRecyclerView
                , null
                , 1
                , 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }


            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseSelectComplainPersonActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<QFHouseComplainPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {

                // Parameters are rebuilt for every page request from the helper's current page and
                // page size, so a changed keyword applies from the next load.
                return buildParms(getPage(), getPageSize());

            }

            @Override
            protected void onLoadDataComplete(List<QFHouseComplainPersonBean> newItems) {
                // Adds nothing to the helper's own handling of a loaded page.
                super.onLoadDataComplete(newItems);
            }


            @Override
            public RecyclerViewBaseAdapter<QFHouseComplainPersonBean> genListViewAdapter() {
                QFComplainPersonAdapter complainPersonAdapter = new QFComplainPersonAdapter(getApplicationContext(), R.layout.house_item_complain_person);
                return complainPersonAdapter;
            }
        };
        ((QFComplainPersonAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

//    编辑改变监听
    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke, deletions included, sets the keyword and reloads the list; an
                // empty box drops the personKey filter.
                keyword = s.toString();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

//        搜索
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key repeats the keyword capture and the reload, then hides the soft
                // keyboard if the input method is active.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //获取搜索内容，执行搜索
                    keyword = etInput.getText().toString();
                    loadData();
                    //关闭输入法
                    InputMethodManager imm = (InputMethodManager) QFHouseSelectComplainPersonActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
                // Returns false even after handling the search, so the event is not reported as
                // consumed.
                return handled;
            }
        });

    }

    private Map<String, String> buildParms(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // complaintItemId is always put, even when null; the other optional values are added only
        // when non-empty.
        params.put("complaintItemId", complaintItemId);
        if (!TextUtils.isEmpty(houseId)){
            params.put("houseId",houseId);
        }
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(keyword)) {
            params.put("personKey", keyword);
        }
        if (!TextUtils.isEmpty(followIds)){
            params.put("followIds",followIds);
        }
        if (!TextUtils.isEmpty(leadIds)){
            params.put("leadIds",leadIds);
        }
        if (!TextUtils.isEmpty(houseState)){
            // The house state is sent under the key tab.
            params.put("tab", houseState);
        }
        return params;
    }

    private void loadData() {

        // Clears the adapter through reset before setListView loads again; both steps run on every
        // keyword change.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The position indexes the adapter's own item list, so the returned bean is the row the
        // user tapped.
        QFHouseComplainPersonBean bean = (QFHouseComplainPersonBean) adapter.getmObjects().get(position);
        Intent intent = new Intent();
        // The bean is cast to Serializable for the extra, and the caller reads it back under
        // OBJECT_KEY.
        intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
