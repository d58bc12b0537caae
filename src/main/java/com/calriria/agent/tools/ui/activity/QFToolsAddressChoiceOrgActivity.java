/*
 * Lets the user pick an organization and hands it back to the caller as the activity result. The
 * top list shows the ancestor path of the current org, ending with a placeholder row. The paged,
 * pull-to-refresh list below shows the children of the org held in orgBean. onCreate fetches the
 * ancestors of the starting org, fills the path and loads the deepest ancestor's children. After
 * that, taps in either list update resultBean and call getOrgData to reload the child list, and
 * the load callback adds a drilled-into org to the path.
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

public class QFToolsAddressChoiceOrgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drives paging of the child list: it builds the request from getParams and feeds each page to
     * onLoadDataComplete.
     */
    QFOkHttpSmartRefreshLayout<OrgBean> xListViewHelper;
    /**
     * Path list, backed by treeAdapter; firstBean is kept as its last row.
     */
    RecyclerView mRecyclerView;
    /**
     * Child list of orgBean, backed by listAdapter and driven by xListViewHelper.
     */
    RecyclerView mRecyclerView2;
    QFToolsAddressOrgTreeAdapter treeAdapter;
    QFToolsAddressOrgListAdapter listAdapter;

    /**
     * Placeholder row with only a name, appended after the path whenever the path is rebuilt or
     * trimmed.
     */
    OrgBean firstBean = new OrgBean();
    /**
     * Org whose children are being listed; getParams reads it for the request and
     * onLoadDataComplete for the path.
     */
    OrgBean orgBean;
    /**
     * The value returned on submit; each tap in either list replaces it.
     */
    OrgBean resultBean; //结果
    /**
     * Set by getOrgData so that the next non-empty load adds orgBean to the path once, then is
     * cleared.
     */
    boolean removeOrgbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_address_choice_org);

        // Views must exist before the request below returns, because its callback fills
        // treeAdapter; initData must run before the request because resultBean supplies the id.
        initView();
        initData();

        getAllOrgParentData(resultBean.id);
    }

    private void initData() {
        firstBean.name = this.getString(R.string.tools_please_choice_org);

        // With no org in the intent, the logged-in user's own org is the starting point.
        resultBean = (OrgBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        if (resultBean == null) {
            resultBean = new OrgBean();
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            resultBean.id = loginUser.orgId;
            resultBean.name = loginUser.orgName;
        }
    }

    private void getAllOrgParentData(final String parentId) {
        QFBaseOkhttpRequest<List<OrgBean>> request = new QFBaseOkhttpRequest<List<OrgBean>>(this, UrlConstant.ORG_ALLORGPARENT) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", parentId);
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<OrgBean>> data) {
                super.onNormalResult(data);

                // Example: result [A, B(CITY_ORG), C, D] gives path [B, C, D, placeholder],
                // selects index 3 and loads the children of D, the last entry.
                if (!ArrayUtils.isEmpty(data.result)) {
                    OrgBean parentOrg = data.result.get(data.result.size() - 1);
                    List<OrgBean> orgBeens = new ArrayList<>();
                    boolean addOrgBean = false;
                    // From the first entry that is a CITY_ORG or has one of the two name literals,
                    // that entry and every later one are kept.
                    for (OrgBean orgBean : data.result) {
                        if (TextUtils.equals("CITY_ORG", orgBean.type) || TextUtils.equals("大深圳区域", orgBean.name) || TextUtils.equals("深圳", orgBean.name)) {
                            orgBeens.add(orgBean);
                            addOrgBean = true;
                        } else if (addOrgBean) {
                            orgBeens.add(orgBean);
                        }
                    }

                    // With no such entry, only COMPANY and AGENT entries survive.
                    if (!addOrgBean) {
                        for (OrgBean orgBean : data.result) {
                            if (TextUtils.equals("COMPANY", orgBean.type) || TextUtils.equals("AGENT", orgBean.type)) {
                                orgBeens.add(orgBean);
                            }
                        }
                    }
                    orgBeens.add(firstBean);

                    treeAdapter.setmObjects(orgBeens);
                    // Selects the placeholder, which is at the last index.
                    treeAdapter.setSelectPosition(orgBeens.size() - 1);

                    // False here because the path already holds parentOrg; true would append it a
                    // second time.
                    getOrgData(parentOrg, false);
                }
            }
        };
        request.execute();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.tvSubmit).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        treeAdapter = new QFToolsAddressOrgTreeAdapter(this, R.layout.tools_item_address_org_tree);
        mRecyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                resultBean = (OrgBean) adapter.getItem(position);
                treeAdapter.setSelectPosition(position);
                treeAdapter.notifyDataSetChanged();

                // Rows without an id, such as the placeholder, change the selection but trigger no
                // load.
                if (resultBean != null && !TextUtils.isEmpty(resultBean.id)) {
                    getOrgData(resultBean, false);
                }
            }
        });

        ViewUtils.setRecyclerViewScrollListener(mRecyclerView2);
        // The paging helper takes the refresh layout, the child list and its content view.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgBean>(this, UrlConstant.QUERY_ORG_PAGE, (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView2, findViewById(R.id.ll_content), 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsAddressChoiceOrgActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();

                Map<String, String> parms = new HashMap<>();
                // currentPage and pageSize come from the helper's page and minPageSize fields.
                parms.put("parentId", orgBean.id);
                parms.put("showAllByParentId", "false");
                parms.put("currentPage", String.valueOf(page));
                parms.put("pageSize", String.valueOf(minPageSize));
                // The secondTypes filter applies only for users whose city is SHANGHAI, and only
                // below city, company and AGENT_REGION levels. It then asks for the level beneath
                // the parent, e.g. an AGENT_INTERM parent lists AGENT_REGION children and an
                // AGENT_BIZAREA parent lists AGENT_STORE.
                if (!TextUtils.equals("CITY_ORG", orgBean.type) && !TextUtils.equals("COMPANY", orgBean.type) && !"AGENT_REGION".equals(orgBean.secondType) && loginUser != null && TextUtils.equals("SHANGHAI", loginUser.cuCity)) {
                    if (TextUtils.equals("大深圳区域", orgBean.name) || TextUtils.equals("深圳", orgBean.name)) {
                        parms.put("secondTypes", "AGENT_INTERM");
                    } else if ("AGENT_INTERM".equals(orgBean.secondType)) {
                        parms.put("secondTypes", "AGENT_REGION");
                    } else if ("AGENT_REGION".equals(orgBean.secondType)) {
                        parms.put("secondTypes", "AGENT_BIZAREA");
                    } else if ("AGENT_BIZAREA".equals(orgBean.secondType)) {
                        parms.put("secondTypes", "AGENT_STORE");
                    }
                }
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider(){
                // The line divider is inset by 20 dp on each side.
                return new HorizontalDividerItemDecoration.Builder(QFToolsAddressChoiceOrgActivity.this.getApplicationContext()).
                        drawable(R.drawable.res_horizontal_divider_line).margin(DisplayUtil.dip2px(QFToolsAddressChoiceOrgActivity.this.getApplicationContext(), 20), DisplayUtil.dip2px(QFToolsAddressChoiceOrgActivity.this.getApplicationContext(), 20)).build();
            }
            @Override
            public RecyclerViewBaseAdapter<OrgBean> genListViewAdapter() {
                listAdapter = new QFToolsAddressOrgListAdapter(getApplicationContext(), R.layout.tools_item_address_org_list);
                listAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        resultBean = (OrgBean) adapter.getItem(position);
                        listAdapter.setSelecteOrgId(resultBean.id, true);

                        // The "unlimited" row carries the parent's id, so choosing it sets the
                        // result to the parent org whose children are currently listed.
                        if (QFToolsAddressChoiceOrgActivity.this.getString(R.string.res_unlimit).equals(resultBean.name)) {
                            listAdapter.notifyDataSetChanged();
                            resultBean = QFToolsAddressChoiceOrgActivity.this.orgBean;
                        } else if (!"AGENT_STORE".equals(resultBean.secondType)) {
                            // If an earlier path row is selected, the rows after it are cut off
                            // first. Example: path [B, C, D, placeholder] with index 1: i goes 4
                            // then 3, removing indices 3 and 2, which leaves [B, C], and the
                            // placeholder is re-added.
                            int index = treeAdapter.getSelectPosition();
                            if (index < treeAdapter.getItemCount() - 1) {
                                for (int i = treeAdapter.getItemCount(); i != index + 1; --i) {
                                    treeAdapter.remove(i - 1);
                                }
                                treeAdapter.add(treeAdapter.getItemCount(), firstBean);
                            }
                            // Passing true makes the next non-empty page append the tapped org to
                            // the path.
                            getOrgData(resultBean, true);
                        } else {
                            listAdapter.notifyDataSetChanged();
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
                // An empty page still adds orgBean to the path, unless it already sits just before
                // the placeholder.
                if (ArrayUtils.isEmpty(newItems)) {
                    if (orgBean != null) {
                        try {
                            // Item at size - 2 is the row just before the placeholder. Any
                            // exception thrown in this block just passes the empty page on.
                            OrgBean lasteOrgBean = (OrgBean) treeAdapter.getItem(treeAdapter.getItemCount() - 2);
                            if (!orgBean.id.equals(lasteOrgBean.id)) {
                                treeAdapter.getmObjects().add(treeAdapter.getItemCount() - 1, orgBean);
                                treeAdapter.setSelectPosition(treeAdapter.getItemCount() - 1);
                                treeAdapter.notifyDataSetChanged();

                                super.onLoadDataComplete(newItems);
                                // The second argument is true when the selected row is one of the
                                // last two (the placeholder or the org before it). With four rows,
                                // that means position 2 or 3.
                                listAdapter.setSelecteOrgId(resultBean.id, treeAdapter.getSelectPosition() > treeAdapter.getItemCount() - 3 ? true : false);
                            } else {
                                super.onLoadDataComplete(newItems);
                            }
                        } catch (Exception e) {
                            super.onLoadDataComplete(newItems);
                        }
                    } else {
                        super.onLoadDataComplete(newItems);
                    }
                } else {
                    if (page == 1) {
                        // This local shadows the field, so the field is reached through the outer
                        // instance. The row is only added on page 1, so later pages get no
                        // duplicate.
                        OrgBean orgBean = new OrgBean();
                        orgBean.id = QFToolsAddressChoiceOrgActivity.this.orgBean.id;
                        orgBean.name = QFToolsAddressChoiceOrgActivity.this.getString(R.string.res_unlimit);
                        newItems.add(0, orgBean);
                    }
                    if (removeOrgbean) {
                        // Inserted before the placeholder, then the placeholder (now at the new
                        // last index) is selected. The flag is cleared so later pages don't insert
                        // it again.
                        treeAdapter.getmObjects().add(treeAdapter.getItemCount() - 1, QFToolsAddressChoiceOrgActivity.this.orgBean);
                        treeAdapter.setSelectPosition(treeAdapter.getItemCount() - 1);
                        treeAdapter.notifyDataSetChanged();
                        removeOrgbean = false;
                    }
                    super.onLoadDataComplete(newItems);
                    listAdapter.setSelecteOrgId(resultBean.id, treeAdapter.getSelectPosition() > treeAdapter.getItemCount() - 3 ? true : false);
                }
            }
        };
    }

    private void getOrgData(OrgBean orgBean, boolean removeOrgbean) {
        // Both fields must be set before setListView, since the request parameters and the load
        // callback read them.
        this.orgBean = orgBean;
        this.removeOrgbean = removeOrgbean;
        // The adapter is reset first, so the new parent's children replace the old list instead of
        // being appended.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns resultBean under OBJECT_KEY with RESULT_OK and closes the screen.
        if (id == R.id.tvSubmit) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY, resultBean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
