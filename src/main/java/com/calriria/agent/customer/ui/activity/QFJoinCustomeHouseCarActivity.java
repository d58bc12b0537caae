/*
 * Shows a paged, keyword-searchable list of customers and adds the house passed in the intent to
 * the selected customers' cart. The list is loaded by an anonymous QFOkHttpSmartRefreshLayout
 * subclass, which supplies the JSON body, parse type, divider and adapter. The adapter reports
 * each add or remove to selectCustomerList, which also drives the count on the confirm button.
 * Typing in the search box reloads the list after a 400 ms pause. Confirm posts one request per
 * business type that houseStatus calls for, and the activity closes on a successful response.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.ui.adapter.QFCustomerJoinHouseCarAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerPrivateModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Router path this screen is opened through; callers supply the house id and house status as
 * string extras.
 */
@Route(path = "/customer/joinHouseCar")
public class QFJoinCustomeHouseCarActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tvConfirm;
    QFOkHttpSmartRefreshLayout<CustomerPrivateModel> xListViewHelper;
    private String houseId;
    private String houseStatus;
    /**
     * Selection shared between the adapter callback, onClick and addCartHouse. It is not cleared
     * when the list reloads, so picks made before a new keyword search are kept.
     */
    private List<CustomerPrivateModel> selectCustomerList = new ArrayList<>();
    private EditText etInput;
    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_join_house_car);
        // Intent extras must be read before initView, and initView must build xListViewHelper
        // before loadData uses it.
        getInitData();
        initView();
        initListener();
        loadData();
    }

    private void getInitData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("加入客户的配房车");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        etInput = findViewById(R.id.et_input);
        ivClear = findViewById(R.id.iv_clear);
        // The helper posts to the customer list URL and fills mRecyclerView inside
        // smartRefreshLayout; its remaining behaviour comes from the overrides below.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerPrivateModel>(this, UrlConstant.CUSTOMER_LIST,
                smartRefreshLayout, mRecyclerView, findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected String getUpJson() {
                // Builds the request body from the helper's current paging state. With keyWord
                // "li" on page 2 this gives {"currentPage":"2","pageSize":"20","keyword":"li"},
                // assuming the helper reports a page size of 20.
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(getPage()));
                params.put("pageSize", String.valueOf(getPageSize()));
                // An empty or null keyword leaves the key out entirely, so the server receives an
                // unfiltered query rather than an empty filter.
                if (!TextUtils.isEmpty(keyWord)) {
                    params.put("keyword", keyWord);
                }
                return new Gson().toJson(params);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFJoinCustomeHouseCarActivity.this).drawable(R.drawable.res_divider_trans_10dp).build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFJoinCustomeHouseCarActivity.this);
            }

            @Override
            public Type getParseType() {
                // The response must match this nested generic shape (a result wrapping a page of
                // CustomerPrivateModel), or parsing fails.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Returning null means the helper gets no extra parameters; the whole query
                // travels in getUpJson.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerPrivateModel> genListViewAdapter() {
                QFCustomerJoinHouseCarAdapter adapter = new QFCustomerJoinHouseCarAdapter(getApplicationContext(),
                        R.layout.customer_item_join_house_car, tvConfirm, new QFCustomerJoinHouseCarAdapter.OnCustomerClickListener() {
                    @Override
                    public void OnCustomerClick(boolean isAdd, CustomerPrivateModel item) {
                        if (isAdd) {
                            if (!selectCustomerList.contains(item)) {
                                selectCustomerList.add(item);
                            }
                            tvConfirm.setText("确定(" + selectCustomerList.size() + ")");
                        } else {
                            if (selectCustomerList.contains(item)) {
                                selectCustomerList.remove(item);
                            }
                            if (!ArrayUtils.isEmpty(selectCustomerList)) {
                                tvConfirm.setText("确定(" + selectCustomerList.size() + ")");
                            } else {
                                // Once the last selection is removed, the count suffix is dropped
                                // instead of showing "(0)".
                                tvConfirm.setText("确定");
                            }
                        }
                    }
                });
                return adapter;
            }
        };
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any pending reload, so a burst of keystrokes does not queue several
                // searches.
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Stores the latest text for getUpJson and schedules one reload DELAY ms later.
                // Typing "a" then "b" 100 ms apart gives a single load with "ab" about 400 ms
                // after the second key.
                keyWord = etInput.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher above, which hides ivClear and reloads the
                // list with an empty keyword.
                etInput.setText("");
            }
        });
    }

    String keyWord;
    /**
     * Created on the main thread along with the activity, so delayInputKey runs on the UI thread.
     */
    Handler handler = new Handler();
    static final int DELAY = 400;
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void loadData() {
        // Resets the helper's adapter before asking the helper to load again, so each keyword
        // change starts a fresh listing.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // Stops here if nothing is selected, so addCartHouse always runs with at least one
            // customer.
            if(ArrayUtils.isEmpty(selectCustomerList)){
                ToastHelper.ToastLg("请选择客户~",self);
                return;
            }
            if(TextUtils.equals(HouseState.SALE.name(),houseStatus)){
                addCartHouse("SALE");
            }
            if(TextUtils.equals(HouseState.RENT.name(),houseStatus)){
                addCartHouse("RENT");
            }
            if(TextUtils.equals(HouseState.RENT_SALE.name(),houseStatus)){
                // A house that is both for sale and for rent sends two separate requests, one per
                // bizType. Each response is handled on its own, and any success toasts and
                // finishes the activity.
                addCartHouse("SALE");
                addCartHouse("RENT");
            }
        }
    }

    private void addCartHouse(String houseStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            // One customer goes under the single-id key; two or more go under the array key. For
            // three selected customers the body is privateCustomerIds [id1, id2, id3] plus houseId
            // and bizType.
            if(selectCustomerList.size() == 1){
                jsonObject.put("privateCustomerId",selectCustomerList.get(0).id);
            }else {
                jsonObject.put("privateCustomerIds",generateCustomerIds());
            }

            jsonObject.put("houseId", houseId);
            jsonObject.put("bizType", houseStatus);
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // put before the failure.
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.ADD_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                if (response.isSucceed()) {
                    // onClick rejects an empty list before any request is sent, so the else branch
                    // expects two or more entries and names only the first two alongside the total
                    // count.
                    if(selectCustomerList.size() == 1){
                        ToastHelper.ToastLg("已成功加入" + selectCustomerList.get(0).contactName + "的配房车", self);
                    }else{
                        ToastHelper.ToastLg("已成功加入" + selectCustomerList.get(0).contactName +"、"+selectCustomerList.get(1).contactName + "等" +selectCustomerList.size()+ "人的配房车！", self);
                    }
                    finish();
                } else {
                    // A failed result with no message shows nothing to the user.
                    if (!TextUtils.isEmpty(response.message))
                        ToastHelper.ToastSht(response.message, getApplicationContext());
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(getString(R.string.common_server_error), getApplicationContext());
            }
        });
    }

    /**
     * Copies the ids in selection order into a JSON array for the privateCustomerIds field.
     */
    private JSONArray generateCustomerIds() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0 ;i<selectCustomerList.size();i++){
            final CustomerPrivateModel customerPrivateModel = selectCustomerList.get(i);
            jsonArray.put(customerPrivateModel.id);
        }
        return jsonArray;
    }

}
