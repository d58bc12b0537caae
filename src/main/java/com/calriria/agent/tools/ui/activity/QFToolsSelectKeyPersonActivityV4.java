/*
 * Lets the user search the people of one organisation and returns the chosen key holder with a
 * store id and organisation name. onCreate reads orgId, storeId and orgName from the intent. It
 * builds a QFOkHttpSmartRefreshLayout for a GET to QUERY_ORG_PERSON_PAGE, parsed as an
 * ItemPageMode of OrgPersonBean, and wires a text watcher. Every edit stores the trimmed text in
 * keyword and calls loadData, so getParams reads the new keyword on the next request. onItemClick
 * builds the result from the tapped person and falls back on the values passed in.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsSelectKeyPersonAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks who holds a key: lists the people of the organisation under STRING_KEY1, filtered by what
 * is typed, and returns the chosen person under OBJECT_KEY with the holder's store id under
 * STRING_KEY and org name under STRING_KEY1. The store id and org name passed in (STRING_KEY3,
 * STRING_KEY4) stand in when the person carries none.
 */
public class QFToolsSelectKeyPersonActivityV4 extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Sent as orgId with every page request.
     */
    String orgId;
    /**
     * Fallback value read only by onItemClick; it never goes into a request.
     */
    String storeId;
    String orgName;
    /**
     * Trimmed search text. It is null until the first edit, and null or empty means no personKey
     * filter.
     */
    String keyword;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_select_key_person);
        orgId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        storeId = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        orgName = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择钥匙人");
        SmartRefreshLayout smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(this, UrlConstant.QUERY_ORG_PERSON_PAGE,
                smartRefresh, recyclerView, smartRefresh, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsSelectKeyPersonActivityV4.this);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("orgId", orgId);
                // An empty keyword leaves personKey out, so the whole organisation is listed
                // again. For example, input of only spaces trims to "".
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("personKey", keyword);
                }
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {
                return new QFToolsSelectKeyPersonAdapter(getApplicationContext(), R.layout.tools_item_select_key_person);
            }
        };
        ((RecyclerViewBaseAdapter) recyclerView.getAdapter()).setOnItemClickListener(this);
        ((EditText) findViewById(R.id.et_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so each keystroke starts a new load with no delay between
                // keystrokes and requests.
                keyword = s.toString().trim();
                loadData();
            }
        });
        // The first load runs with keyword still null, so it has no personKey filter.
        loadData();
    }

    /**
     * Shared by the first load and by every edit. Each call resets the adapter and then asks the
     * helper to load again.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        OrgPersonBean person = xListViewHelper.getmAdapter().getItem(position);
        Intent data = new Intent();
        // The cast picks the Parcelable overload of putExtra. An OrgPersonBean that is not
        // Parcelable would throw ClassCastException here.
        data.putExtra(ExtraConstant.OBJECT_KEY, (Parcelable) person);
        // A null or empty storeId on the person falls back to the value passed in. For example,
        // person.storeId "" with STRING_KEY3 "s1" returns "s1". orgName is chosen the same way on
        // the next line.
        data.putExtra(ExtraConstant.STRING_KEY, TextUtils.isEmpty(person.storeId) ? storeId : person.storeId);
        data.putExtra(ExtraConstant.STRING_KEY1, TextUtils.isEmpty(person.orgName) ? orgName : person.orgName);
        setResult(RESULT_OK, data);
        finish();
    }
}
