/*
 * Shows CustomerMyAppointmentModel records as a paged pull-to-refresh list with a name-or-phone
 * search box. QFOkHttpSmartRefreshLayout drives the requests, sending each page as a JSON body
 * built by getUpJson. The list is cleared and reloaded whenever LazyFragment calls fetchData or
 * the search text settles. Edits are debounced through a Handler, so only the last change within
 * 400 ms triggers a reload, using the text saved in keyword. Tapping a row opens
 * QFCustomerAppointmentDetailV5Ativity with that row's id.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerMyAppointmentModel;
import com.calriria.agent.customer.ui.activity.QFCustomerAppointmentDetailV5Ativity;
import com.calriria.agent.customer.ui.adapter.QFCustomerMyAppointmentAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QFCustomerMyAppointmentFragment extends LazyFragment {

    /**
     * Set in onAttach, so the host must be a BaseActivity; used when the list adapter is created.
     */
    private BaseActivity mActivity;
    private View rootView;
    private EditText etInput;
    private ImageView ivClear;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Owns paging, requests and the adapter; it is null until initView runs from onCreateView.
     */
    QFOkHttpSmartRefreshLayout<CustomerMyAppointmentModel> xListViewHelper;
    /**
     * Latest search text; null or empty means no nameOrPhone filter is sent.
     */
    String keyword;

    public static Fragment newInstance() {
        Fragment fragment = new QFCustomerMyAppointmentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customer_fragment_my_appointment, null);
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void fetchData() {
        loadData();
    }

    @Override
    protected void onVisible() {
        prepareFetchData(true);
    }

    private void loadData() {
        // Resetting the adapter first drops rows from the previous query, so results for a new
        // keyword do not append to old ones before setListView requests again.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View view) {
        rootView = view.findViewById(R.id.rootView);
        etInput = view.findViewById(R.id.et_input);
        ivClear = view.findViewById(R.id.iv_clear);

        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // The helper calls the overrides below to build the request body, parse the reply, lay out
        // the list and create the adapter.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerMyAppointmentModel>(getActivity(), UrlConstant.GET_PAGE_DIRECT_RESERVATION, smartRefreshLayout, mRecyclerView, view.findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected String getUpJson() {
                // page and minPageSize are the helper's paging state. Example: with keyword 13 the
                // body holds currentPage, pageSize, sort DESC, sortField RESERVATION_R_BOOKED and
                // nameOrPhone 13; with an empty keyword nameOrPhone is left out.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                jsonParams.put("sort", "DESC");
                jsonParams.put("sortField", "RESERVATION_R_BOOKED");
                if (!TextUtils.isEmpty(keyword)) {
                    jsonParams.put("nameOrPhone", keyword);
                }

                return new Gson().toJson(jsonParams);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(getActivity())
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerMyAppointmentModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // All parameters travel in the JSON body from getUpJson, so no query map is
                // supplied.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerMyAppointmentModel> genListViewAdapter() {
                QFCustomerMyAppointmentAdapter qfCustomerMyAppointmentAdapter = new QFCustomerMyAppointmentAdapter(mActivity, R.layout.customer_item_my_appointment);
                qfCustomerMyAppointmentAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(getActivity(), QFCustomerAppointmentDetailV5Ativity.class);
                        // The row's id is passed under STRING_KEY for the detail screen to load.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((CustomerMyAppointmentModel) adapter.getItem(position)).id);
                        getActivity().startActivity(intent);
                    }
                });
                return qfCustomerMyAppointmentAdapter;
            }
        };
    }

    /**
     * Debounce delay in milliseconds between the last edit and the reload.
     */
    static final int DELAY = 400;
    /**
     * new Handler() binds to the looper of the thread that creates the fragment, and delayInputKey
     * runs there.
     */
    Handler handler = new Handler();
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancelling the pending reload on each change turns a burst of typing into one
                // request: three characters typed 100 ms apart reload once, 400 ms after the
                // third.
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                // The delayed loadData reads keyword when it builds the body, so keyword is
                // updated before the reload is scheduled.
                keyword = etInput.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text goes through the watcher above, which hides this button,
                // clears keyword and schedules an unfiltered reload.
                etInput.setText("");
            }
        });

    }
}
