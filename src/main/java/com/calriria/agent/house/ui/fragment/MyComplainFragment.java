/*
 * Shows the current user's own complaints as a paged, pull-to-refresh list, and opens a
 * complaint's detail screen when a row is tapped. A QFOkHttpSmartRefreshLayout built in initView
 * owns the request, parsing, adapter and divider for the RecyclerView. Loading runs through
 * loadData, which is reached from the LazyFragment fetch hook and from an EventBus AddComplain
 * event. A separate GET fetches a switch that decides whether the add-complaint button is shown.
 * initView must run before loadData, because loadData uses the helper that initView creates.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplainListAdapter;
import com.calriria.agent.house.bean.ComplainOptionBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.ui.activity.QFHouseComplainDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseComplainReportActivity;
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

//我的投诉
public class MyComplainFragment extends LazyFragment implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Created in initView; loadData calls into it, so any reload that arrives before the view
     * exists would hit a null reference.
     */
    QFOkHttpSmartRefreshLayout<HouseModelWrapper.ComplaintListItem> xListViewHelper;
    private RecyclerView mRecyclerView;
    private ImageButton btnAddComplain;

    /**
     * The "title" and "position" arguments are stored for the instance but nothing in this class
     * reads them back.
     */
    public static Fragment newIntance(int index, String content) {
        MyComplainFragment fragment = new MyComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", content);
        bundle.putInt("position", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription to the fragment's
        // lifetime, so the default bus stops delivering AddComplain to it once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list reload touches views safely; a newly filed
     * complaint causes a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddComplain message) {
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root view are not applied.
        View view = inflater.inflate(R.layout.house_fragment_complaint_list, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        btnAddComplain = view.findViewById(R.id.btn_add_complain);

        btnAddComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),
                        QFHouseComplainReportActivity.class));
            }
        });

        // The request is asynchronous, so the button's visibility is decided later, independent of
        // the list setup below.
        loadSwithCfg();

        // The list is fetched from COMPLAIN_SUBMIT_LIST, with 1 and 20 passed as the helper's
        // numeric settings, and items are parsed as ComplaintListItem pages.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseModelWrapper.ComplaintListItem>
                (getActivity(), UrlConstant.COMPLAIN_SUBMIT_LIST,
                        (SmartRefreshLayout) view.findViewById(R.id.smart_refresh),
                        mRecyclerView,
                        view.findViewById(R.id.ll_content),
                        1,
                        20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity().getApplicationContext());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseModelWrapper
                        .ComplaintListItem>>>() {
                }.getType();
            }

            // The paging values travel as a JSON body whose values are strings; for page 1 and a
            // minPageSize of 20 it serializes to currentPage "1" and pageSize "20". Key order is
            // not fixed because it is a HashMap.
            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                return new Gson().toJson(jsonParams);
            }

            // No key-value parameters are supplied; the paging data is carried only in the JSON
            // from getUpJson.
            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext
                        .application)
                        .drawable(R.drawable.res_divider_trans_10dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseModelWrapper.ComplaintListItem>
            genListViewAdapter() {
                QFComplainListAdapter adapter = new QFComplainListAdapter(getActivity()
                        .getApplicationContext(), R.layout.house_item_complain, false);
                return adapter;
            }
        };

        // This depends on the helper's constructor having already attached the adapter from
        // genListViewAdapter to mRecyclerView; if it had not, the cast would yield null and the
        // next call would throw.
        RecyclerViewBaseAdapter adapter = (RecyclerViewBaseAdapter) mRecyclerView.getAdapter();
        adapter.setOnItemClickListener(this);
    }


    /**
     * Only the exact value "YES" for switchOnOffState turns the button visible. Nothing here hides
     * it again, so when the switch is off or the call fails, the button keeps the visibility set
     * in the layout.
     */
    private void loadSwithCfg() {
        AndroidNetworking.get(UrlConstant.GET_COMPLAINT_INIT_DATA)
                .build().getAsParsed(new TypeToken<ReturnResult<ComplainOptionBean>>() {
        }, new ParsedRequestListener<ReturnResult<ComplainOptionBean>>() {
            @Override
            public void onResponse(ReturnResult<ComplainOptionBean> result) {
                if (result.isSucceed()) {
                    if (result.result != null && !TextUtils.isEmpty(result.result.switchOnOffState)
                            && TextUtils.equals("YES", result.result.switchOnOffState)) {
                        btnAddComplain.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A server-reported failure is surfaced to the user. A transport failure ends
                    // in the empty onError below and stays silent.
                    result.showError();//错误提示
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });
    }

    /**
     * LazyFragment hook; it shares the same reload path as the AddComplain event.
     */
    @Override
    public void fetchData() {
        loadData();
    }


    private void loadData() {
        xListViewHelper.setListView();
    }

    @Override
    protected void onVisible() {
        // Each time the page becomes visible it asks the base class to fetch, passing true.
        prepareFetchData(true);
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The detail screen receives the MYCOMPLAIN type, so it knows the complaint came from this
        // list, plus the tapped item's complaintBillId. The item is read from the RecyclerView's
        // current adapter, not from the adapter argument.
        Intent intent = new Intent(getActivity(), QFHouseComplainDetailActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, ComplainTypeEnum.MYCOMPLAIN);
        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseModelWrapper.ComplaintListItem) ((RecyclerViewBaseAdapter)
                mRecyclerView.getAdapter())
                .getItem(position)).complaintBillId);
        getActivity().startActivity(intent);
    }

}
