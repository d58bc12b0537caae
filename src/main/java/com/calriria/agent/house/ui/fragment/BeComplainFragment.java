/*
 * Shows a paged, pull-to-refresh list of complaints fetched from
 * UrlConstant.COMPLAIN_RECEIVE_LIST, and opens a detail screen for a tapped row. onCreateView
 * builds a QFOkHttpSmartRefreshLayout helper whose overrides supply the layout manager, the Gson
 * parse type, a JSON request body, the divider and the adapter. loadData then hands loading to
 * that helper. Loading is started by the lazy-fragment fetchData path and also by any
 * EventMessage.AddComplain posted on the EventBus, which this fragment listens to from onCreate
 * until onDestroy. The host must be a BaseActivity, because onAttach casts the context to that
 * type.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplainListAdapter;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.ui.activity.QFHouseComplainDetailActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeComplainFragment extends LazyFragment implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Created in initView, so it stays null until onCreateView has run; loadData dereferences it
     * and depends on the view having been built first.
     */
    QFOkHttpSmartRefreshLayout<HouseModelWrapper.ComplaintListItem> xListViewHelper;
    private RecyclerView mRecyclerView;
    /**
     * Set in onAttach and used for the helper's context, the adapter's context and navigation to
     * the detail screen.
     */
    BaseActivity activity;

    /**
     * Stores title and position in the arguments bundle; nothing in this class reads them back.
     */
    public static Fragment newIntance(int pos, String title) {
        Fragment f = new BeComplainFragment();
        Bundle b = new Bundle();
        b.putSerializable("title", title);
        b.putInt("position", pos);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity throws ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts as long as the fragment instance, not its view, so AddComplain
        // events also reach it while it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivery on the main thread lets the reload work with the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddComplain event) {
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.house_fragment_complaint_list, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The anonymous subclass is the only place the endpoint, row type and paging behaviour for
        // this screen are defined.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseModelWrapper.ComplaintListItem>(activity, UrlConstant.COMPLAIN_RECEIVE_LIST, (SmartRefreshLayout) view.findViewById(R.id.smart_refresh), mRecyclerView,
                view.findViewById(R.id.ll_content), 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(activity.getApplicationContext());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseModelWrapper.ComplaintListItem>>>() {
                }.getType();
            }

            @Nullable
            @Override
            protected String getUpJson() {
                // Builds the body from the helper's page and minPageSize; with page 2 and
                // minPageSize 20 it yields {"currentPage":"2","pageSize":"20"}, in HashMap order.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are supplied because the paging values travel in the JSON
                // body from getUpJson.
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .drawable(R.drawable.res_divider_10dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseModelWrapper.ComplaintListItem> genListViewAdapter() {
                // The adapter is built with the application context, so it holds no reference to
                // the activity.
                QFComplainListAdapter adapter = new QFComplainListAdapter(activity.getApplicationContext(), R.layout.house_item_complain, true);
                return adapter;
            }
        };

        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }


    @Override
    public void fetchData() {
        loadData();
    }

    private void loadData() {
        // Every trigger, whether fetchData or the AddComplain event, goes through this single
        // call.
        xListViewHelper.setListView();
    }

    @Override
    protected void onVisible() {
        // Calls prepareFetchData with true on each visibility change.
        prepareFetchData(true);
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The detail screen receives BECOMPLAIN as its type and the tapped row's complaintBillId,
        // which is read from the RecyclerView's current adapter.
        Intent intent = new Intent(activity, QFHouseComplainDetailActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, ComplainTypeEnum.BECOMPLAIN);
        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.ComplaintListItem) ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).getItem(position)).complaintBillId);
        activity.startActivity(intent);
    }
}
