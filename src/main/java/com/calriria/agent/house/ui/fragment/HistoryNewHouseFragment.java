/*
 * Lists the new-house records the user has viewed, in a pull-to-refresh recycler list, and lets
 * the host screen clear that history. The host activity is captured in onAttach. onCreateView then
 * builds a QFOkHttpSmartRefreshLayout whose overrides supply the HTTP method, query parameters,
 * parse type, divider and adapter. loadData resets the adapter and asks the helper to fill the
 * list. Tapping a row opens the garden detail screen for that row's gardenId. deleteHistory sends
 * the logged-in user's id to a delete endpoint and reloads the list only when the server reports
 * success.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHistoryNewHouseAdapter;
import com.calriria.agent.house.ui.activity.QFGardenDetailActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HistoryNewHouseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null until the fragment is attached; both network helpers and the
     * click handler use it as their context.
     */
    BaseActivity mActivity;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created only in initView; loadData and deleteHistory dereference it, so they need
     * onCreateView to have run first.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    AppBarLayout mAppBarLayout;


    /**
     * The bundle is empty, so the fragment reads no arguments and always starts with the same
     * list.
     */
    public static HistoryNewHouseFragment newInstance() {
        HistoryNewHouseFragment historyNewHouseFragment = new HistoryNewHouseFragment();
        Bundle bundle = new Bundle();
        historyNewHouseFragment.setArguments(bundle);
        return historyNewHouseFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity extends BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.house_history_newhouse, container, false);
        mSmartRefreshLayout =  convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        initView(convertView);
        return convertView;

    }

    private void initView(View convertView) {
        mSmartRefreshLayout =  convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);

        // The refresh layout is passed twice, together with the numbers 1 and 20, to the helper's
        // constructor.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<NewHouseViewBean>(
                mActivity, UrlConstant.QUERY_PLAN_ACCESS_LOG_PAGE, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<NewHouseViewBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // page and minPageSize belong to the helper and are read on every call, so each
                // request carries the helper's current page.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;


            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<NewHouseViewBean> genListViewAdapter() {
                QFHistoryNewHouseAdapter adapter = new QFHistoryNewHouseAdapter(mActivity, R.layout.house_item_newhouse);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mActivity, QFGardenDetailActivity.class);
                        // The item is cast to NewHouseViewBean, and its gardenId travels under
                        // ExtraConstant.STRING_KEY for the detail activity to read.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((NewHouseViewBean) adapter.getItem(position)).gardenId);
                        startActivity(intent);
                    }
                });
                return adapter;
            }
        };
        // Loading starts as soon as the helper exists, so the list fills once the view is created,
        // with no explicit refresh.
        loadData();
    }

    private void loadData() {
        // Clearing the adapter first keeps old rows from mixing with the newly fetched first page,
        // for example after a deletion.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * The host calls this when this page is selected; it keeps the app bar and collapses it.
     */
    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    public void deleteHistory() {
        QFBaseOkhttpRequest<CommonModelWrapper.DeleteNewHouseBean> request = new QFBaseOkhttpRequest<CommonModelWrapper.DeleteNewHouseBean>(mActivity, UrlConstant.NEW_HOUSE_VIEW_HISTORY_DELETE){

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.DeleteNewHouseBean>>(){}.getType();
            }

            @Override
            protected String getUpJson() {
                // The body holds a single key, id, set to the logged-in user's id rather than to
                // any one record's id.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("id", ServiceComponentUtil.getLoginUserId());
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent; the request's data travels only in the JSON body
                // from getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.DeleteNewHouseBean> data) {
                // Calling super first keeps the base class's normal result handling in place
                // before the list is refreshed.
                super.onNormalResult(data);
                // On failure the list is left as it is; only a successful response triggers a
                // reset and reload.
                if(data.isSucceed()){
                    loadData();
                }
            }
        };

        // The request runs through QFBaseOkhttpRequest, and any reload happens later in
        // onNormalResult, not on return from this call.
        request.execute();
    }

}
