/*
 * Shows a paged list of contacts fetched for the id passed in, lets the user pick one and returns
 * it to the caller. onCreate reads the id and any earlier pick from the intent, then initView
 * builds a QFOkHttpSmartRefreshLayout helper and calls loadData. The helper's overrides supply the
 * GET request, parse type, layout manager, divider, adapter and paging parameters. Each loaded
 * page is scanned before display, and any contact whose phone equals that of mSelectPerson is
 * marked selected, so an earlier pick stays ticked on later pages. The adapter's select callback
 * replaces mSelectPerson, and the submit button sends it back with RESULT_OK.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerSelectCustomerAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFCustomerSelectCustomerActivity extends BaseActivity implements View.OnClickListener {
    String privateId;
    /**
     * The current pick: it starts as the OBJECT_KEY extra, so it may be null, and the adapter
     * callback replaces it.
     */
    ContactPrivateDialDto mSelectPerson;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_customer);
        // Sent as the id parameter of every page request.
        privateId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        mSelectPerson = (ContactPrivateDialDto) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        initView();
    }

    private void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ContactPrivateDialDto>(this, UrlConstant.GET_CONTACT_BY_PRIVATEID_DIAL, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomerSelectCustomerActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<ContactPrivateDialDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize are the helper's own fields, so each request carries the
                // helper's current paging state.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<ContactPrivateDialDto> genListViewAdapter() {
                return new CustomerSelectCustomerAdapter(QFCustomerSelectCustomerActivity.this, R.layout.customer_item_select_customer,
                        new CustomerSelectCustomerAdapter.OnSelectListener() {
                            @Override
                            public void onSelectValue(ContactPrivateDialDto bean) {
                                // Only this field changes here; onLoadDataComplete compares later
                                // pages against it by phone, and TextUtils.equals treats two null
                                // phones as equal.
                                mSelectPerson = bean;
                            }
                        });
            }    @Override   protected void onLoadDataComplete(List<ContactPrivateDialDto> newItems) {     if (mSelectPerson != null && newItems != null && !newItems.isEmpty()) {      for (int j = 0; j < newItems.size(); j++) {       final ContactPrivateDialDto newItem = newItems.get(j);       if (TextUtils.equals(mSelectPerson.phone, newItem.phone)) {        newItem.isSelected = true;       }      }     }     super.onLoadDataComplete(newItems);    }


        };
        // Runs only after xListViewHelper has been assigned, since loadData dereferences it.
        loadData();
    }

    private Map<String, String> generateParams(int page, int pageSize) {
        ServiceComponentUtil.getLoginUser();
        Map<String, String> params = new HashMap<>();
        params.put("id", privateId);
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            Intent intent = new Intent();
            // If nothing was passed in and nothing was tapped, mSelectPerson is null and the
            // OBJECT_KEY extra holds null.
            intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) mSelectPerson);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
