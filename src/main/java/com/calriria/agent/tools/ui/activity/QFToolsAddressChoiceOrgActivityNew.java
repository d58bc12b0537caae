/*
 * Lets the user pick an organisation by walking down a hierarchy: a breadcrumb list (treeAdapter)
 * shows the ancestor chain ending in a placeholder, and a paged pull-to-refresh list shows the
 * children of the organisation currently loaded. onCreate builds the views, reads the starting
 * organisation and flags from the Intent, then fetches the ancestor chain, which in turn loads the
 * child list. Tapping a breadcrumb or a child changes resultBean, recomputes the secondTypes
 * filter and reloads. The shared fields orgBean, resultBean, secondTypes and the two first-entry
 * flags tie both request helpers together, and the submit button hands resultBean back to the
 * caller.
 */
package com.calriria.agent.tools.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsAddressOrgListAdapter;
import com.calriria.agent.tools.adapter.QFToolsAddressOrgTreeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFToolsAddressChoiceOrgActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Breadcrumb list of ancestors, backed by treeAdapter.
     */
    RecyclerView mRecyclerView;
    /**
     * Paged list of child organisations, driven by xListViewHelper.
     */
    RecyclerView mRecyclerView2;

    /**
     * The paging helper's getParams reads orgBean and secondTypes when each request is built, so
     * both must be set before setListView is called.
     */
    QFOkHttpSmartRefreshLayout<OrgBean> xListViewHelper;

    QFToolsAddressOrgListAdapter listAdapter;
    QFToolsAddressOrgTreeAdapter treeAdapter;

    /**
     * Organisation whose children are currently listed; assigned only in getOrgData.
     */
    OrgBean orgBean;
    /**
     * Current choice, returned on submit; it starts as the Intent extra or, without one, the
     * logged-in user's organisation.
     */
    OrgBean resultBean;
    /**
     * Placeholder breadcrumb with a name but no id; each breadcrumb list built here ends with it.
     */
    OrgBean firstBean = new OrgBean();

    /**
     * When the caller did not set this flag, the starting organisation gets app = true, which
     * selects the *_FOR_APP endpoints in getAllOrgParentData and getOrgData.
     */
    boolean isChoiceOrgCallBack;
    /**
     * Filter sent with the child query; an empty value means the parameter is left out.
     */
    String secondTypes;
    /**
     * Guards the one-time step of appending the starting resultBean to the breadcrumbs on the
     * first ancestor fetch.
     */
    boolean firstEnterTree = true;
    /**
     * Guards the one-time reload of the child list for the starting resultBean after its parent's
     * children first arrive.
     */
    boolean firstEnterList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_address_choice_org);
        // initView must run first because initData and the ancestor fetch rely on treeAdapter and
        // xListViewHelper existing; initData must run before the fetch because the request reads
        // resultBean.id.
        initView();
        initData();
        getAllOrgParentData(resultBean, true);
    }

    private void initData() {
        firstBean.name = getString(R.string.tools_please_choice_org);
        resultBean = (OrgBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        isChoiceOrgCallBack = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        LoginUser user = ServiceComponentUtil.getLoginUser();
        // Without an Intent extra the logged-in user's own organisation becomes the starting
        // point.
        if (resultBean == null) {
            resultBean = new OrgBean();
            resultBean.id = user.orgId;
            resultBean.name = user.orgName;
        }

        if (!isChoiceOrgCallBack) {
            resultBean.app = true;
        }

        // The user's own second type is combined with resultBean.secondType to pick the first
        // child filter.
        setOrgTypeData(user.orgSecondType);
    }


    /**
     * Maps an organisation type plus resultBean.secondType to the level of children to query. For
     * example, orgType AGENT with resultBean AGENT_BIZAREA queries AGENT_STORE; AGENT with
     * AGENT_REGION queries AGENT_BIZAREA, except when the user's city is SHANGHAI, where the
     * filter is empty. CITY_ORG and any unmatched pair also give an empty filter.
     */
    private void setOrgTypeData(String orgType) {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        String cuCity = user.cuCity;
        if (TextUtils.equals("CITY_ORG", orgType)) {
            secondTypes = "";
        } else if (TextUtils.equals("AGENT", orgType) && TextUtils.equals("AGENT_INTERM", resultBean.secondType)) {
            secondTypes = "AGENT_REGION";
        } else if (TextUtils.equals("AGENT", orgType) && TextUtils.equals("AGENT_REGION", resultBean.secondType)) {
            if(TextUtils.equals("SHANGHAI", cuCity)){
                secondTypes = "";
            }else {
                secondTypes = "AGENT_BIZAREA";
            }
        } else if (TextUtils.equals("AGENT", orgType) && TextUtils.equals("AGENT_BIZAREA", resultBean.secondType)) {
            secondTypes = "AGENT_STORE";
        } else if (TextUtils.equals("AGENT", orgType) && TextUtils.equals("AGENT_STORE", resultBean.secondType)) {
            secondTypes = "AGENT_STORE";
        }else {
            secondTypes = "";
        }
    }

    /**
     * Fetches the ancestor chain of orgBean and rebuilds the breadcrumbs from it. With refreshTree
     * true, the initial load, it also loads the children of the nearest ancestor; with false, used
     * after a list tap, it appends orgBean itself because its children were already requested.
     */
    private void getAllOrgParentData(OrgBean orgBean, boolean refreshTree) {
        String url;
        if (orgBean != null && orgBean.app) {
            url = UrlConstant.QUERY_ORG_PARENT_ALL_BY_ID_FOR_APP;
        } else {
            url = UrlConstant.ORG_ALLORGPARENT;
        }
        // Copied into a separate local so the anonymous request can compare against the endpoint
        // chosen here.
        String initialUrl = url;
        new QFBaseOkhttpRequest<List<OrgBean>>(QFToolsAddressChoiceOrgActivityNew.this, url) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", orgBean.id);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                if (!TextUtils.isEmpty(loginUser.cuid)) {
                    parms.put("cityOrgId", loginUser.cuid);
                }
                // The app flag is sent only to the non-app endpoint.
                if (TextUtils.equals(initialUrl, UrlConstant.ORG_ALLORGPARENT)) {
                    parms.put("app", "true");
                }
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<OrgBean>> data) {
                super.onNormalResult(data);
                // The last element of the result is treated as the nearest parent.
                if (!ArrayUtils.isEmpty(data.result)) {
                    OrgBean parentOrg = data.result.get(data.result.size() - 1);
                    List<OrgBean> orgBeans = new ArrayList<>();
                    orgBeans.addAll(data.result);
                    if (!refreshTree) {
                        orgBeans.add(orgBean);
                    }
                    // Example of a first load: ancestors [A, B] and a starting org X that is not a
                    // store give breadcrumbs A, B, X, placeholder with the placeholder selected,
                    // and the children of B are loaded next.
                    if (firstEnterTree && !"AGENT_STORE".equals(resultBean.secondType)){
                        firstEnterTree = false;
                        orgBeans.add(resultBean);
                    }
                    orgBeans.add(firstBean);
                    treeAdapter.setmObjects(orgBeans);
                    // The placeholder at the end is always the selected breadcrumb after a
                    // rebuild.
                    treeAdapter.setSelectPosition(orgBeans.size() - 1);
                    if (refreshTree) {
                        getOrgData(parentOrg);
                    }
                } else {
                    // With no ancestors returned, the chain is only the current choice and the
                    // placeholder, and the current choice's own children are loaded.
                    List<OrgBean> orgBeans = new ArrayList<>();
                    orgBeans.add(resultBean);
                    orgBeans.add(firstBean);
                    treeAdapter.setmObjects(orgBeans);
                    treeAdapter.setSelectPosition(orgBeans.size() - 1);
                    if (refreshTree) {
                        getOrgData(resultBean);
                    }
                }
            }
        }.execute();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView2 = findViewById(R.id.recycler_view);
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(QFToolsAddressChoiceOrgActivityNew.this));
        treeAdapter = new QFToolsAddressOrgTreeAdapter(QFToolsAddressChoiceOrgActivityNew.this, R.layout.tools_item_address_org_tree);
        mRecyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                OrgBean tapped = (OrgBean) adapter.getItem(position);
                // The selection moves even for the placeholder, before the id check below.
                treeAdapter.setSelectPosition(position);
                treeAdapter.notifyDataSetChanged();
                // Only breadcrumbs that have an id become the result and reload the list. The
                // firstBean placeholder has no id, so tapping it only moves the selection.
                if (tapped != null && !TextUtils.isEmpty(tapped.id)) {
                    resultBean = tapped;
                    // The filter is recomputed from the tapped organisation before reloading,
                    // since the paging request reads secondTypes.
                    setOrgTypeData(resultBean.secondType);
                    getOrgData(resultBean);
                }
            }
        });
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView2);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgBean>(QFToolsAddressChoiceOrgActivityNew.this, UrlConstant.QUERY_ORG_PAGE,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView2, findViewById(R.id.ll_content), 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsAddressChoiceOrgActivityNew.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("parentId", orgBean.id);
                parms.put("showAllByParentId", "false");
                parms.put("currentPage", String.valueOf(page));
                parms.put("pageSize", String.valueOf(minPageSize));
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                if (!TextUtils.isEmpty(loginUser.cuid)) {
                    parms.put("cityOrgId", loginUser.cuid);
                }
                // Only a non-empty filter is sent.
                if (!TextUtils.isEmpty(secondTypes)) {

                    parms.put("secondTypes", secondTypes);
                }
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // Divider line inset 20 dp on both sides, converted to pixels for the current
                // display.
                return new HorizontalDividerItemDecoration
                        .Builder(QFToolsAddressChoiceOrgActivityNew.this.getApplicationContext())
                        .drawable(R.drawable.res_horizontal_divider_line)
                        .margin(DisplayUtil.dip2px(QFToolsAddressChoiceOrgActivityNew.this.getApplicationContext(), 20),
                                DisplayUtil.dip2px(QFToolsAddressChoiceOrgActivityNew.this.getApplicationContext(), 20))
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<OrgBean> genListViewAdapter() {
                listAdapter = new QFToolsAddressOrgListAdapter(QFToolsAddressChoiceOrgActivityNew.this.getApplicationContext(), R.layout.tools_item_address_org_list);
                listAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // A tap on any row, including the synthetic 不限 row, first becomes the
                        // current choice and is highlighted.
                        resultBean = (OrgBean) adapter.getItem(position);
                        listAdapter.setSelecteOrgId(resultBean.id, true);
                        // The 不限 row stands for keeping the parent itself; choosing it sets
                        // resultBean to the breadcrumb just before the placeholder.
                        if (!TextUtils.equals("不限", resultBean.name)) {
                            // Store-level organisations are leaves: they are only highlighted,
                            // with no drill-down.
                            if (!"AGENT_STORE".equals(resultBean.secondType)) {
                                // Trims breadcrumbs after the selected one and re-adds the
                                // placeholder. Example: A, B, C, placeholder (4 items) with B
                                // selected at index 1 removes indexes 3 and 2, then appends the
                                // placeholder, giving A, B, placeholder. If the placeholder is
                                // already selected, nothing is trimmed.
                                int index = treeAdapter.getSelectPosition();
                                if (index < (treeAdapter.getItemCount() - 1)) {
                                    for (int i = treeAdapter.getItemCount(); i != index + 1; i--) {
                                        treeAdapter.remove(i - 1);
                                    }
                                    treeAdapter.add(treeAdapter.getItemCount(), firstBean);
                                }

                                // The filter must be updated before getOrgData, and the ancestor
                                // fetch with refreshTree false then rebuilds the breadcrumbs
                                // ending in the tapped organisation and the placeholder.
                                setOrgTypeData(resultBean.secondType);
                                getOrgData(resultBean);
                                getAllOrgParentData(resultBean, false);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        } else {
                            listAdapter.notifyDataSetChanged();
                            resultBean = (OrgBean) treeAdapter.getItem(treeAdapter.getItemCount() - 2);
                        }
                    }
                });
                return listAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                super.onParseComplete(data);
            }

            @Override
            protected void onLoadDataComplete(List<OrgBean> newItems) {
                if (!ArrayUtils.isEmpty(newItems)) {
                    // The first page gets a 不限 row carrying the parent's id at the top,
                    // preselected, so the parent itself can be chosen.
                    if (page == 1) {
                        OrgBean orgBean1 = new OrgBean();
                        orgBean1.id = orgBean.id;
                        orgBean1.name = "不限";
                        newItems.add(0, orgBean1);
                        listAdapter.setSelecteOrgId(orgBean1.id, true);
                    }
                    super.onLoadDataComplete(newItems);
                    // True when the selected breadcrumb is one of the last two, that is,
                    // selectPosition >= itemCount - 2; with 4 breadcrumbs, positions 2 and 3
                    // qualify.
                    boolean isShowSelect = treeAdapter.getSelectPosition() > (treeAdapter.getItemCount() - 3) ? true : false;
                    if (isShowSelect) {
                        listAdapter.setSelecteOrgId(resultBean.id, isShowSelect);
                        // On the first load the list shows the parent's children with the starting
                        // organisation highlighted; this one-time call then switches the list to
                        // the starting organisation's own children, unless it is a store.
                        if (firstEnterList && !"AGENT_STORE".equals(resultBean.secondType)) {
                            firstEnterList = false;
                            getOrgData(resultBean);
                        }
                    }
                } else {
                    // An empty page gets the same highlight and one-time reload only when the
                    // listed organisation differs from the breadcrumb before the placeholder.
                    if (QFToolsAddressChoiceOrgActivityNew.this.orgBean != null) {
                        // Any exception from the breadcrumb lookup or the id comparison falls back
                        // to passing the empty page on unchanged.
                        try {
                            OrgBean lasteOrgBean = (OrgBean) treeAdapter.getItem(treeAdapter.getItemCount() - 2);
                            if(!QFToolsAddressChoiceOrgActivityNew.this.orgBean.id.equals(lasteOrgBean.id)){
                                super.onLoadDataComplete(newItems);
                                boolean isShowSelect2 = treeAdapter.getSelectPosition() > (treeAdapter.getItemCount() - 3) ? true : false;
                                if (isShowSelect2) {
                                    listAdapter.setSelecteOrgId(resultBean.id, isShowSelect2);
                                    if (firstEnterList && !"AGENT_STORE".equals(resultBean.secondType)) {
                                        firstEnterList = false;
                                        getOrgData(resultBean);
                                    }
                                }
                            } else {
                                super.onLoadDataComplete(newItems);
                            }
                        } catch (Exception e) {
                            super.onLoadDataComplete(newItems);
                        }
                    } else {
                        super.onLoadDataComplete(newItems);
                    }
                }
            }
        };
    }


    /**
     * Stores the organisation whose children the paging helper will request, picks the app or
     * standard page endpoint from its app flag, resets the list adapter and starts loading through
     * setListView.
     */
    private void getOrgData(OrgBean orgBean) {
        this.orgBean = orgBean;
        if (orgBean != null && orgBean.app) {
            xListViewHelper.setUrl(UrlConstant.QUERY_ORG_PAGE_FOR_APP);
        } else {
            xListViewHelper.setUrl(UrlConstant.QUERY_ORG_PAGE);
        }
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns the current choice with the boolean extra set to true, so the caller can tell
        // the result came from this screen.
        if (id == R.id.tvSubmit) {

            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
            intent.putExtra(ExtraConstant.OBJECT_KEY, resultBean);
            QFToolsAddressChoiceOrgActivityNew.this.setResult(Activity.RESULT_OK, intent);
            QFToolsAddressChoiceOrgActivityNew.this.finish();
        }
    }
}
