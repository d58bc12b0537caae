/*
 * Lists the gardens the user follows, paged through a GET request with an optional keyword, and is
 * hosted by QFHouseMyFavoriteActivity. In that activity's manager mode a tapped row toggles its
 * selection; otherwise the tap opens the garden's detail screen. The inflated view is cached
 * across view recreations and detached from its old parent in onDestroyView so it can be returned
 * again. loadData sets the keyword that generateParams reads, then resets the adapter and reloads
 * through the helper.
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

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHistoryGardenAdapter;
import com.calriria.agent.house.bean.GardenViewHistoryBean;
import com.calriria.agent.house.ui.activity.QFGardenDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

//我关注的楼盘
public class MyFavoriteGardenFragment extends Fragment {
    public RecyclerView mRecyclerView;
    private View cacheView;
    /**
     * Set in onAttach by casting the host context, so hosting this fragment in any other activity
     * throws ClassCastException. Its isManagerMode flag decides what a row tap does.
     */
    QFHouseMyFavoriteActivity activity;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * Read by generateParams on every page request; loadData is the only place it is set.
     */
    String keyword;

    private SmartRefreshLayout mSmartRefreshLayout;
    AppBarLayout mAppBarLayout;

    public static MyFavoriteGardenFragment newInstance() {
        MyFavoriteGardenFragment fragment = new MyFavoriteGardenFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (QFHouseMyFavoriteActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * The view is inflated only once, but initView and loadData("") run on every call. Each
     * recreation therefore builds a new helper and drops any previous keyword.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (cacheView == null) {
            cacheView = inflater.inflate(R.layout.house_history_garden, container, false);
        }
        initView(cacheView);
        loadData("");
        return cacheView;
    }

    /**
     * The keyword is added only when it is non-null and non-empty; for example, page 2, size 20
     * and keyword "abc" give currentPage "2", pageSize "20", keyword "abc", and with an empty
     * keyword only the two paging entries are sent.
     */
    private Map<String, String> generateParams(final int page, final int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        return params;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);

        // The SmartRefreshLayout is passed both as the refresh container and as the content view,
        // and 1 and 20 are the helper's numeric settings.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<GardenViewHistoryBean>(getActivity(),
                        UrlConstant.GET_MY_FOCUS_GARDEN,
                mSmartRefreshLayout,
                mRecyclerView,
                mSmartRefreshLayout,
                1,
                20) {

            // GET is chosen, so the paging data is supplied through getParams rather than through
            // a JSON body.
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getContext());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<GardenViewHistoryBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return generateParams(page, minPageSize);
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
            public RecyclerViewBaseAdapter<GardenViewHistoryBean> genListViewAdapter() {
                QFHistoryGardenAdapter adapter = new QFHistoryGardenAdapter(activity, R.layout
                        .house_item_garden);

                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // In manager mode the tap only flips the bean's isSelected flag and
                        // redraws every row, presumably so the host activity can act on the
                        // selected set.
                        if (activity.isManagerMode) {
                            GardenViewHistoryBean info = (GardenViewHistoryBean) adapter.getItem(position);
                            info.isSelected = !info.isSelected;
                            adapter.notifyDataSetChanged();
                        } else {
                            // Outside manager mode the tapped garden's gardenId is handed to the
                            // detail activity under STRING_KEY.
                            Intent intent = new Intent(getActivity(), QFGardenDetailActivity.class);
                            intent.putExtra(ExtraConstant.STRING_KEY, ((GardenViewHistoryBean) adapter
                                    .getItem
                                            (position)).gardenId);
                            startActivity(intent);
                        }
                    }
                });
                return adapter;
            }
        };
    }


    /**
     * The keyword must be stored before the reload so the requests it triggers carry it. reset
     * clears the adapter so the new results replace the old list instead of being appended.
     */
    public void loadData(String keywords) {
        this.keyword = keywords;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Keeps the host's app bar and collapses it.
     */
    public void setOnPageSelected(AppBarLayout mAppBarLayout) {
        this.mAppBarLayout = mAppBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void onDestroyView() {
        // The cached view is detached from its container so the next onCreateView can return it
        // without it already having a parent.
        if (null != cacheView) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        super.onDestroyView();
    }

}
