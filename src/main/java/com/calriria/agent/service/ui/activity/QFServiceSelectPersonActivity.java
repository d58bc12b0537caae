/*
 * Lets the user search organisation staff and pick one person, and returns the choice as the
 * activity result. Anyone already in the caller's partner list is refused. The intent supplies
 * that partner list and two flags that decide which query parameters the server receives. initView
 * builds a QFOkHttpSmartRefreshLayout helper that sends GET requests with parameters from
 * buildParms, and this activity is registered as the item click listener. Every change in the
 * search box stores the raw text as keyword and reloads at once.
 */
package com.calriria.agent.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.service.R;
import com.calriria.agent.service.adapter.ServiceOrgPersonAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFServiceSelectPersonActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    String keyword;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;
    private EditText etInput;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Partners the caller already has. It is null when the extra is absent, because
     * getParcelableArrayListExtra returns null in that case.
     */
    ArrayList<CommonModelWrapper.Partner> partnerList;
    boolean fromAddCooperate = false;
    /**
     * When fromAddCooperate is also set, it takes precedence, since buildParms tests it first.
     */
    boolean fromModifyPrice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_activity_select_person);
        partnerList = getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
        fromAddCooperate = getIntent().getBooleanExtra("fromAddCooperate", false);
        fromModifyPrice = getIntent().getBooleanExtra("fromModifyPrice", false);
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.et_input);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The click listener is attached after this constructor returns. It goes to the adapter
        // the RecyclerView holds at that point, which must be the ServiceOrgPersonAdapter from
        // genListViewAdapter.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(QFServiceSelectPersonActivity.this, UrlConstant.QUERY_ORG_PERSON_PAGE_FOR_ALL, mSmartRefreshLayout, mRecyclerView, null,
                1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFServiceSelectPersonActivity.this);
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgPersonBean>>>() {
                }.getType();
                return type;
            }

            @Override
            public Map<String, String> getParams() {
                // getPage and getPageSize are read on each request, so every page carries the
                // current keyword and filters.
                return buildParms(getPage(), getPageSize());
            }

            @Override
            protected void onLoadDataComplete(List<OrgPersonBean> newItems) {
                super.onLoadDataComplete(newItems);
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {
                ServiceOrgPersonAdapter serviceOrgPersonAdapter = new ServiceOrgPersonAdapter(QFServiceSelectPersonActivity.this.getApplicationContext(),
                        R.layout.service_item_org_person);
                return serviceOrgPersonAdapter;
            }

        };
        ((ServiceOrgPersonAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);

    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There is no delay or trimming here: every edit, spaces included, reloads the
                // list straight away with the raw text.
                keyword = s.toString();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the query parameters for one page. The filter branch is chosen by the intent flags,
     * checked in order. fromAddCooperate asks for agents only. fromModifyPrice sends the logged-in
     * user's orgId with no position flag. Otherwise the filter joins agents and store managers as
     * AGENT#positionFlag#STOREMANAGER.
     */
    private Map<String, String> buildParms(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // personKey is put even while keyword is still null, before the first edit.
        params.put("personKey", keyword);
        params.put("showLeave", "false");
        if (fromAddCooperate) {
            params.put("positionFlags", PositionFlagEnum.AGENT.name());
        } else if (fromModifyPrice){
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            params.put("orgId",loginUser.orgId);
        }else {
            params.put("positionFlags", PositionFlagEnum.AGENT.name() + "#positionFlag#" + PositionFlagEnum.STOREMANAGER.name());
        }
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * Shared by the first load and every search: resets the helper's adapter, then asks the helper
     * to load again.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The person is taken from the adapter's own list at the clicked position.
        OrgPersonBean orgPersonBean = (OrgPersonBean) adapter.getmObjects().get(position);
        // A rejected person leaves the screen open so another can be picked.
        if (check(orgPersonBean)) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) orgPersonBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns false, after a long toast, when the person's id matches any partnerId in
     * partnerList; otherwise it returns true. TextUtils.equals treats two null ids as a match.
     * When partnerList has no entries, everyone passes.
     */
    private boolean check(OrgPersonBean orgPersonBean) {
        if (!ArrayUtils.isEmpty(partnerList)) {
            for (CommonModelWrapper.Partner partner : partnerList) {
                if (TextUtils.equals(orgPersonBean.id, partner.partnerId)) {
                    EasyToastUtil.showLong(this, getString(R.string.res_select_repetition_partner));
                    return false;
                }
            }
        }
        return true;
    }
}
