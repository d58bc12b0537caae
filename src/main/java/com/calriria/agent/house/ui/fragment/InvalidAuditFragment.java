/*
 * Shows a paged list of house invalidation entries in one of two modes chosen by a boolean
 * argument: the audit list, or the apply list, which also shows an add button. A
 * QFOkHttpSmartRefreshLayout subclass does the loading by sending GET requests with currentPage
 * and pageSize, and it builds the divider and the QFInvalidListAdapter. Paging is run through
 * setListView, which is called when LazyFragment asks for data and whenever an AddInvalid or
 * HouseInvaildSuccess event arrives. Tapping a row opens the detail screen with the row's id and
 * type and the current mode.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFInvalidListAdapter;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.ui.activity.QFHouseChangeInvalidActivity;
import com.calriria.agent.house.ui.activity.QFHouseChangeInvalidDetailActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvalidAuditFragment extends LazyFragment implements RecyclerViewBaseAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout<HouseModelWrapper.InvalidListItem> xListViewHelper;
    /**
     * Starts as true and is overwritten in onCreateView from the argument bundle, so a bundle
     * without the key keeps audit mode.
     */
    private boolean isAudit = true;
    String userId = ServiceComponentUtil.getLoginUserId();

    /**
     * Stores the mode under BOOLEAN_KEY, where onCreateView reads it back, so the fragment should
     * be created through this method.
     */
    public static Fragment newIntance(boolean isAudit){
        Fragment fragment = new InvalidAuditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY, isAudit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscriptions below to the
        // fragment's lifetime, so list events are received even while the view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events reload the list on the main thread through the same paging helper, so the list
     * reflects a newly added or audited entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddInvalid event) {
        loadData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.HouseInvaildSuccess event) {
        loadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_invalid_list, null);
        // Assumes arguments were set by newIntance; getArguments() would be null otherwise.
        isAudit = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY, isAudit);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView =  view.findViewById(R.id.recycler_view);
        // The mode picks the endpoint: INVALID_AUDIT_LIST when true, INVALID_APPLY_LIST when
        // false.
        final String url = isAudit ? UrlConstant.INVALID_AUDIT_LIST : UrlConstant.INVALID_APPLY_LIST;
        // INVISIBLE rather than GONE keeps the button's space in the layout in audit mode.
        view.findViewById(R.id.btn_add_complain).setVisibility(isAudit?View.INVISIBLE:View.VISIBLE);
        // The statement after this constructor reads the adapter back from the RecyclerView and
        // sets this fragment as its click listener, so the helper must have attached the adapter
        // from genListViewAdapter by then.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseModelWrapper.InvalidListItem>(getActivity(), url,
                (SmartRefreshLayout) view.findViewById(R.id.smart_refresh), mRecyclerView,
                view.findViewById(R.id.ll_content), 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity().getApplicationContext());
            }

            @Override
            public Type getParseType() {
                // An anonymous TypeToken subclass keeps the full generic type, which erasure would
                // otherwise drop, so the response can be parsed into a page of InvalidListItem.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseModelWrapper.InvalidListItem>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<>();
                // The values come from the helper's own page and minPageSize fields, so each
                // request asks for the page the helper is currently on.
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                return jsonParams;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                RecyclerView.ItemDecoration dec = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .drawable(R.drawable.res_divider_10dp)
                        .build();
                return dec;
            }

            @Override
            public RecyclerViewBaseAdapter<HouseModelWrapper.InvalidListItem> genListViewAdapter() {
                // The adapter also receives the mode, so rows can differ between the audit and
                // apply lists.
                QFInvalidListAdapter adapter = new QFInvalidListAdapter(getActivity().getApplicationContext(), R.layout.house_item_invalid,
                        isAudit);
                return adapter;
            }

        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
        view.findViewById(R.id.btn_add_complain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.gotoActivity(getActivity(), QFHouseChangeInvalidActivity.class, false);
            }
        });
    }

    @Override
    public void fetchData() {
        // LazyFragment's data hook; it takes the same path as the event handlers.
        loadData();
    }

    private void loadData() {
        xListViewHelper.setListView();
    }

    @Override
    protected void onVisible() {
        // Asks LazyFragment to fetch each time the fragment becomes visible.
        prepareFetchData(true);
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), QFHouseChangeInvalidDetailActivity.class);
        // The row's id and type travel under STRING_KEY and STRING_KEY1 and the mode under
        // BOOLEAN_KEY; the detail screen reads these keys.
        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.InvalidListItem) adapter.getItem(position)).id);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, isAudit);
        intent.putExtra(ExtraConstant.STRING_KEY1, ((HouseModelWrapper.InvalidListItem) adapter.getItem(position)).type);
        getActivity().startActivity(intent);
    }
}
