/*
 * Shows one tab of a manager's published-house list as a paged, pull-to-refresh RecyclerView and
 * opens a detail screen when a row is tapped. The tab item and the tab's position arrive in the
 * arguments from newIntance; the tab item supplies the filter values for every request. initView
 * builds a QFOkHttpSmartRefreshLayout whose overrides supply the JSON request body, the response
 * type, the divider and the adapter. loadData and doSearchKey both work through that helper, so
 * they can only run after onCreateView has built it.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFPublishManagerHouseAdapter;
import com.calriria.agent.house.bean.PublishManagerHouseBean;
import com.calriria.agent.house.ui.activity.QFHouseCheckCommentActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PublishHouseManagerFragment extends Fragment {
    /**
     * Read back from the arguments in onCreate; getUpJson and the adapter both read it, so it must
     * be set before the view is built.
     */
    CommonModelWrapper.PublishedTabItem portPublishedItem;
    /**
     * Set from the host context, so the host activity must be a BaseActivity or the cast in
     * onAttach throws ClassCastException.
     */
    BaseActivity mActivity;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    AppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * @return A new instance of fragment PublishHouseManagerFragment.
     */
    public static Fragment newIntance(int position, CommonModelWrapper.PublishedTabItem
            portPublishedItem) {
        // The position stored here is what doSearchKey compares against to decide whether this tab
        // reloads.
        Fragment myfragment = new PublishHouseManagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("PublishedTabItem", portPublishedItem);
        args.putInt("position", position);
        myfragment.setArguments(args);
        return myfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portPublishedItem = (CommonModelWrapper.PublishedTabItem) getArguments().getSerializable("PublishedTabItem");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.house_publish_manager, container, false);
        // initView must run first because loadData uses the helper that initView creates.
        initView(convertView);
        loadData();
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);

        // The subclass is anonymous, so its page and minPageSize fields are inherited from
        // QFOkHttpSmartRefreshLayout; the trailing 1 and 20 are handed to that constructor.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<PublishManagerHouseBean>(mActivity, UrlConstant
                .GET_PUBLISH_MANAGER_HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected String getUpJson() {
                // Read on every request rather than cached, so a key stored by doSearchKey applies
                // to the next page fetched, including later pull-to-refresh and load-more calls.
                String searchKey = PublishHouseManagerFragment.this.getArguments().getString("searchKey");//搜索时的关键字
                Map<String, String> params = new HashMap<>();
                params.put("propertyType", portPublishedItem.roomType);//房屋类型
                params.put("houseState", portPublishedItem.bizType);//发布状态
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // A null or empty key leaves gardenName out entirely instead of sending an empty
                // filter.
                if (!TextUtils.isEmpty(searchKey)) {
                    params.put("gardenName", searchKey);
                }
                params.put("validHouse", "true");
                // The request body is a flat JSON object of strings, page and page size included
                // as text, built fresh for each page.
                return new Gson().toJson(params);
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(PublishHouseManagerFragment.this.mActivity);
            }

            @Override
            public Type getParseType() {
                // The response is parsed as a ReturnResult wrapping a PageMode page of
                // PublishManagerHouseBean rows.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<PublishManagerHouseBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<PublishManagerHouseBean> genListViewAdapter() {
                QFPublishManagerHouseAdapter adapter = new QFPublishManagerHouseAdapter(PublishHouseManagerFragment.this.getContext(), R.layout
                        .house_item_publish_manager, portPublishedItem);

                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The adapter is the raw RecyclerViewBaseAdapter type, so the item is cast
                        // back to the bean type this helper was created with.
                        PublishManagerHouseBean bean = (PublishManagerHouseBean) adapter.getItem(position);
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put(ExtraConstant.STRING_KEY, bean.id);
                        params.put(ExtraConstant.STRING_KEY1, bean.bizType);
                        // The flag is true only for an exact, case-sensitive "YES"; a null or any
                        // other value gives false.
                        params.put(ExtraConstant.BOOLEAN_KEY, TextUtils.equals(bean.goldenBooth, "YES"));
                        SystemUtil.gotoActivity(PublishHouseManagerFragment.this.mActivity, QFHouseCheckCommentActivity.class, false, params);
                    }
                });
                return adapter;
            }
        };
    }

    public void loadData() {
        // Clears the rows already shown before setListView fetches again, so a new search does not
        // append to the old results.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * 根据关键字进行搜索
     */
    public void doSearchKey(String searchKey, int position) {
        // The key is stored even when this tab does not reload, so it is used the next time this
        // tab loads. For example, with tabs at positions 0 and 1, doSearchKey("A", 1) stores "A"
        // in both, but only tab 1 reloads now.
        getArguments().putString("searchKey", searchKey);
        if (getArguments().getInt("position") == position) loadData();
    }

}
