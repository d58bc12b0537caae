/*
 * Lists houses the logged-in user has viewed, using IDs stored on the device. getHouseIds reads
 * the per-user history JSON from SharedPreferences. The paging helper built in initView sends
 * those IDs, along with the current page and page size, as a JSON body to the house history query
 * and fills the list. Tapping a row opens that house's detail screen, and deleteHistory empties
 * the stored history and reloads.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseViewHistoryAdapter;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryHouseFragment extends Fragment {

    BaseActivity mActivity;
    AppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    QFOkHttpSmartRefreshLayout xListViewHelper;

    public static HistoryHouseFragment newInstance() {
        HistoryHouseFragment fragment = new HistoryHouseFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.house_history_house, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        // Built during onCreateView and configured through its overrides: a linear layout, the
        // parse type for a paged result, the request body, the divider and the row adapter.
        // initView ends by calling loadData.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(mActivity, UrlConstant.HOUSE_VIEW_HISTORY_QUERY_LOCAL, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }

            @Override
            public Type getParseType() {
                // Responses are parsed as a ReturnResult wrapping a page of HouseListItemDto
                // items; the anonymous TypeToken subclass keeps the generic arguments that erasure
                // would otherwise drop.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                // page and minPageSize are fields of the paging helper and are written as JSON
                // strings, not numbers. houseIds is added only when stored history exists, so with
                // none the body holds just the two paging values.
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                if (getHouseIds() != null)
                    jsonParams.put("houseIds", getHouseIds());
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // Supplies no key-value parameters.
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // A one-pixel horizontal line in the divider color, inset on both sides by the
                // item margin.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                QFHouseViewHistoryAdapter adapter = new QFHouseViewHistoryAdapter(HistoryHouseFragment.this.getContext(), R.layout.house_item_list);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mActivity, QFHouseDetailActivity.class);
                        // The clicked row's id is passed to the detail activity as a string extra
                        // under STRING_KEY.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto) adapter.getItem(position)).id);
                        startActivity(intent);
                    }
                });
                return adapter;
            }
        };
        loadData();
    }

    private void loadData() {
        // Resets the helper's adapter before setListView; initView and deleteHistory both reload
        // through here.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        // Keeps the given app bar and collapses it.
        mAppBarLayout.setExpanded(false);
    }

    private ArrayList getHouseIds() {
        // The key includes the login user's ID, so each user keeps a separate house history,
        // stored apart from the garden history key.
        String history = "houseViewHistory_" + ServiceComponentUtil.getLoginUserId();
        String localData = SharedPreferencesUtils.get(mActivity, history, "");

        CommonModelWrapper.HouseViewHistory houseViewHistory = null;
        // A missing or empty value skips parsing, and malformed JSON is printed and treated as no
        // history. An empty houseViewList also yields null, so houseIds is left out of the body.
        if (!TextUtils.isEmpty(localData)) {
            try {
                houseViewHistory = new Gson().fromJson(localData, CommonModelWrapper.HouseViewHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (houseViewHistory != null && !ArrayUtils.isEmpty(houseViewHistory.houseViewList))
            return houseViewHistory.houseViewList;
        return null;
    }

    public void deleteHistory() {
        String history = "houseViewHistory_" + ServiceComponentUtil.getLoginUserId();
        // Storing an empty string makes getHouseIds return null, so the reload below sends only
        // the paging values.
        SharedPreferencesUtils.put(mActivity, history, "");
        loadData();
    }
}
