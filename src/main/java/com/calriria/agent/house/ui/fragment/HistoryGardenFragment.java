/*
 * Lists gardens the logged-in user has viewed, using IDs stored on the device. getGardenIds reads
 * the per-user history JSON from SharedPreferences. The paging helper built in initView sends
 * those IDs as a JSON body to the garden history query and fills the list, and tapping a row opens
 * that garden's detail screen. deleteHistory empties the stored history and reloads, so the next
 * request carries no IDs.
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
import com.calriria.agent.house.adapter.QFHistoryGardenAdapter;
import com.calriria.agent.house.bean.GardenViewHistoryBean;
import com.calriria.agent.house.ui.activity.QFGardenDetailActivity;
import com.calriria.agent.service.base.BaseActivity;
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

public class HistoryGardenFragment extends Fragment {

    BaseActivity mActivity;
    AppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    QFOkHttpSmartRefreshLayout xListViewHelper;

    public static HistoryGardenFragment newInstance() {
        HistoryGardenFragment fragment = new HistoryGardenFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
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
        View convertView = inflater.inflate(R.layout.house_history_garden, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        // Built during onCreateView and configured through its overrides: a linear layout, the
        // parse type for a paged result, the request body, the divider and the row adapter.
        // initView ends by calling loadData.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<GardenViewHistoryBean>(mActivity, UrlConstant.GARDEN_VIEW_HISTORY_QUERY, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }

            @Override
            public Type getParseType() {
                // Responses are parsed as a ReturnResult wrapping a page of GardenViewHistoryBean
                // items; the anonymous TypeToken subclass keeps the generic arguments that erasure
                // would otherwise drop.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<GardenViewHistoryBean>>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The body carries only gardenIds, and the key is left out when no history is
                // stored, which gives "{}".
                Map<String, Object> jsonParams = new HashMap<>();
                if (getGardenIds() != null)
                    jsonParams.put("gardenIds", getGardenIds());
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
            public RecyclerViewBaseAdapter<GardenViewHistoryBean> genListViewAdapter() {
                QFHistoryGardenAdapter adapter = new QFHistoryGardenAdapter(mActivity, R.layout.house_item_garden);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mActivity, QFGardenDetailActivity.class);
                        // The clicked row's gardenId is passed to the detail activity as a string
                        // extra under STRING_KEY.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((GardenViewHistoryBean) adapter.getItem(position)).gardenId);
                        startActivity(intent);
                    }
                });
                return adapter;
            }
        };
        loadData();
    }

    private ArrayList getGardenIds() {
        // The key includes the login user's ID, so each user on the device keeps a separate
        // history.
        String history = "gardenViewHistory_" + ServiceComponentUtil.getLoginUserId();
        String localData = SharedPreferencesUtils.get(mActivity, history, "");

        CommonModelWrapper.HouseViewHistory houseViewHistory = null;
        // A missing or empty value skips parsing, and malformed JSON is printed and treated as no
        // history. The IDs are read from the houseViewList field, and an empty list also yields
        // null.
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

    public void deleteHistory() {
        String history = "gardenViewHistory_" + ServiceComponentUtil.getLoginUserId();
        // Storing an empty string makes getGardenIds return null, so the reload below sends a body
        // without gardenIds.
        SharedPreferencesUtils.put(mActivity, history, "");
        loadData();
    }

    private String generateGardenIds() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
