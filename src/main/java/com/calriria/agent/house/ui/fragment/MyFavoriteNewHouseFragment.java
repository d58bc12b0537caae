/*
 * Lists new-house items from UrlConstant.GET_MY_FOCUS_NEW_HOUSE in a pull-to-refresh list and can
 * filter them by garden name. onCreateView builds a QFOkHttpSmartRefreshLayout helper. Its
 * anonymous subclass supplies the response type, layout manager, divider, JSON request body and
 * item adapter, and the first load then runs with an empty keyword. loadData stores the keyword in
 * a field that getUpJson reads while building each body, so the keyword is set before the adapter
 * is reset and the list reloaded. What an item tap does depends on the host activity's
 * isManagerMode flag.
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
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHistoryNewHouseAdapter;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteNewHouseFragment extends Fragment {
    /**
     * Inflated only on the first onCreateView and reused after that. onDestroyView detaches it
     * from its parent because Android will not add a view that already has one.
     */
    private View cacheView;
    /**
     * 上拉下拉加载合集
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    public RecyclerView mRecyclerView;
    /**
     * 我收藏的新房网络请求对象
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;

    /**
     * Garden-name filter read by getUpJson on every request. It is reset to empty each time
     * onCreateView runs, because that calls loadData("").
     */
    String keyword;

    /**
     * Host activity, set in onAttach. Its isManagerMode flag decides what an item tap does, and it
     * is the adapter's context.
     */
    QFHouseMyFavoriteActivity activity;
    AppBarLayout mAppBarLayout;

    public static MyFavoriteNewHouseFragment newInstance() {
        MyFavoriteNewHouseFragment fragment = new MyFavoriteNewHouseFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (QFHouseMyFavoriteActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheView == null) {
            cacheView = inflater.inflate(R.layout.house_history_newhouse, container, false);
        }
        // Runs on every call, even when the cached view is reused, so each onCreateView creates a
        // new helper and refetches with an empty keyword.
        initView(cacheView);
        loadData("");
        return cacheView;
    }

    /**
     * 初始化控件
     *
     * @param convertView
     */
    private void initView(View convertView) {
        mSmartRefreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<NewHouseViewBean>(getActivity(),
                UrlConstant.GET_MY_FOCUS_NEW_HOUSE, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            public Type getParseType() {
                // Responses are parsed as a ReturnResult wrapping a plain List of
                // NewHouseViewBean, with no page wrapper.
                return new TypeToken<ReturnResult<List<NewHouseViewBean>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(MyFavoriteNewHouseFragment.this.getContext());
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            protected String getUpJson() {
                // A new body is built on each call from the helper's current page and minPageSize.
                // For example, page 2, minPageSize 20 and keyword "abc" give currentPage "2",
                // pageSize "20" and gardenName "abc"; a null or empty keyword leaves gardenName
                // out.
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("gardenName", keyword);
                }
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                // Returns null, so all request fields travel in the JSON body from getUpJson.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<NewHouseViewBean> genListViewAdapter() {
                QFHistoryNewHouseAdapter adapter = new QFHistoryNewHouseAdapter(activity, R.layout.house_item_newhouse);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        NewHouseViewBean itemBean = (NewHouseViewBean) adapter.getItem(position);
                        // In manager mode a tap flips the item's isSelected flag and redraws the
                        // whole list instead of navigating.
                        if (activity.isManagerMode) {
                            itemBean.isSelected = !itemBean.isSelected;
                            adapter.notifyDataSetChanged();
                        } else {
                            // Otherwise the item's three ids go in a Bundle to
                            // RNSystemUtil.gotoXPTRN with the HouseDetails target.
                            Bundle bundle = new Bundle();
                            bundle.putString("companyId", itemBean.companyId);
                            bundle.putString("planId", itemBean.planId);
                            bundle.putString("expandId", itemBean.expandId);
                            RNSystemUtil.gotoXPTRN(RNTargetEnum.HouseDetails.name(), bundle);
                        }
                    }
                });
                return adapter;
            }
        };
    }

    /**
     * 获取我收藏的新房数据并展示
     *
     * @param keyword 搜索关键字
     */
    public void loadData(String keyword) {
        // Assigned before the reload so getUpJson sees the new value. The helper is only created
        // in initView, so calling this before the first onCreateView throws NullPointerException.
        this.keyword = keyword;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        // Collapses the given app bar and keeps a reference to it.
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void onDestroyView() {
        // cacheView outlives the fragment's view, so it is removed from its container here.
        // Otherwise the next onCreateView would return a view that still has a parent.
        if (cacheView != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        super.onDestroyView();
    }
}
