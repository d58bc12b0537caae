/*
 * Shows a searchable, paged list of agent staff in the logged-in user's organisation and returns
 * the tapped person to the caller. onCreate reads the already chosen partners and two flags from
 * the intent, then builds a paging helper whose getParams pulls the current keyword, org id and
 * page through buildParms. Each change in the text box stores the text as the keyword and reloads
 * the list through loadData. A tap goes through check, which rejects anyone already among the
 * partners; an accepted person is put in the result intent and the screen finishes.
 */
package com.calriria.agent.service.ui.activity;

import android.app.Activity;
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

public class QFServiceSelectPersonNewActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener{

    private EditText etInput;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;

    String keyword;
    /**
     * Partners already chosen by the caller, read from the intent extra OBJECT_KEY; check compares
     * each tapped person's id against their partnerId.
     */
    ArrayList<CommonModelWrapper.Partner> partnerList;
    //是否是添加合作
    boolean fromAddCooperate = false;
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
        // The helper gets the query URL, the refresh layout and the list; the overrides below say
        // how to request (GET), how to parse the paged reply and which adapter to show.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(this, UrlConstant.QUERY_ORG_PERSON_PAGE, mSmartRefreshLayout,mRecyclerView, null,1,20) {


            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFServiceSelectPersonNewActivity.this);
            }


            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Params are rebuilt for every request, so the latest keyword and the helper's
                // current page and page size are always sent.
                return buildParms(getPage(), getPageSize());
            }

            @Override
            protected void onLoadDataComplete(List<OrgPersonBean> list) {
                super.onLoadDataComplete(list);
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {
                ServiceOrgPersonAdapter serviceOrgPersonAdapter = new ServiceOrgPersonAdapter(getApplicationContext(), R.layout.service_item_org_person);
                return serviceOrgPersonAdapter;
            }
        };
        ((ServiceOrgPersonAdapter)mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There is no delay between keystrokes: every change, including clearing the box,
                // starts a new load with the new keyword.
                keyword = s.toString();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private Map<String,String> buildParms(int currentPage,int pageSize){
        Map<String, String> params = new HashMap<>();
        // keyword is null until the first text change, and the first load from onCreate runs with
        // that value.
        params.put("personKey",keyword);
        // The other filters are fixed: only the AGENT position flag, with showLeave and
        // containPart both false.
        params.put("showLeave","false");
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // getLoginUser must return a user here; a null login user would make this line throw.
        params.put("orgId",loginUser.orgId);
        params.put("positionFlags", PositionFlagEnum.AGENT.name());
        params.put("containPart","false");
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));

        return params;
    }

    private void loadData() {

        // Resets the adapter, then has the helper set up and load the list again; called once from
        // onCreate and again on each text change.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();


    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter parent, View view, int position) {

        // position indexes the adapter's own item list, so it picks the row that was tapped.
        OrgPersonBean item = (OrgPersonBean) parent.getmObjects().get(position);
        // Only a person who passes check ends the screen; a rejected tap leaves it open after the
        // toast.
        if (this.check(item)) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }


    private boolean check(OrgPersonBean item) {

        // With no partners passed in, every person is accepted. Example: with partners whose
        // partnerId is "7" and "9", tapping a person whose id is "9" shows the repeat-partner
        // toast and returns false. TextUtils.equals also counts two null ids as a match.
        if(!ArrayUtils.isEmpty(partnerList)){
            for (CommonModelWrapper.Partner partner : partnerList) {
                if (TextUtils.equals(item.id, partner.partnerId)) {
                    EasyToastUtil.showLong(this, getString(R.string.res_select_repetition_partner));
                    return false;
                }
            }
        }
        return true;
    }

}
