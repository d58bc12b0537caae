/*
 * Shows a paged, pull-to-refresh list of reward and penalty records from
 * UrlConstant.COMPLAIN_REWARD_LIST, and opens QFHousePenaltyDetailActivity with the tapped record.
 * onCreateView builds a QFOkHttpSmartRefreshLayout helper that fetches with GET and sends paging
 * as request parameters instead of a JSON body. loadData hands loading to that helper, and it is
 * started both by the lazy-fragment fetchData path and by EventMessage.AddComplain events received
 * between onCreate and onDestroy.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplainRewardPunishListAdapter;
import com.calriria.agent.house.ui.activity.QFHousePenaltyDetailActivity;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.bean.LoginUser;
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

/**
 * 罚款信息
 */
public class ComplainFinesFragment extends LazyFragment implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Created in initView, so loadData needs onCreateView to have run first.
     */
    QFOkHttpSmartRefreshLayout<ComplainRewardPunishItem> xListViewHelper;
    /**
     * Read once, when the fragment instance is constructed.
     */
    LoginUser user = ServiceComponentUtil.getLoginUser();
    private RecyclerView mRecyclerView;

    /**
     * Stores title and position in the arguments bundle; nothing in this class reads them back.
     */
    public static Fragment newIntance(int pos, String title) {
        Fragment f = new ComplainFinesFragment();
        Bundle b = new Bundle();
        b.putSerializable("title", title);
        b.putInt("position", pos);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription covers the whole fragment lifetime, so an AddComplain event reloads the
        // list even while the fragment is hidden.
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
        // Uses getActivity() here and in the overrides, so the helper depends on the fragment
        // being attached when these run.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ComplainRewardPunishItem>(getActivity(), UrlConstant.COMPLAIN_REWARD_LIST, (SmartRefreshLayout) view.findViewById(R.id.smart_refresh), mRecyclerView,
                view.findViewById(R.id.ll_content), 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity().getApplicationContext());
            }

            @Override
            protected HttpMethod getHttpMethod() {
                // GET means the paging values are sent through getParams rather than a request
                // body.
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<ComplainRewardPunishItem>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // With page 3 and minPageSize 20 this yields currentPage=3 and pageSize=20.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                return jsonParams;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // Uses the transparent 10dp divider drawable instead of the plain one.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .drawable(R.drawable.res_divider_trans_10dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<ComplainRewardPunishItem> genListViewAdapter() {
                // Created with the application context, so the adapter holds no reference to the
                // activity.
                QFComplainRewardPunishListAdapter adapter = new QFComplainRewardPunishListAdapter(getActivity().getApplicationContext(), R.layout.house_item_complain_reward_punish);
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
        Intent intent = new Intent(getActivity(), QFHousePenaltyDetailActivity.class);
        // Passes the whole record as an extra, so ComplainRewardPunishItem must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra(ExtraConstant.OBJECT_KEY, (ComplainRewardPunishItem) ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).getItem(position));
        getActivity().startActivity(intent);
    }
}
