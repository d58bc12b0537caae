/*
 * Lists, page by page, the people who took part in price changes for one house, and lets the user
 * call or text each one. houseId and the participant count come from the intent. An anonymous
 * QFOkHttpSmartRefreshLayout subclass supplies the HTTP method, query, parse type, divider and
 * adapter. loadData then starts the first load. The header count is taken from the intent and
 * shown only after a non-empty page arrives.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.BargainPersonAdapter;
import com.calriria.agent.house.bean.BargainPersonBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BargainPersonActivity extends BaseActivity {

    String houseId;
    /**
     * Kept as received from the intent and shown as-is in the header; it is never computed from
     * the list.
     */
    String bargainerCount;

    private TextView mTvBargainCount;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private QFOkHttpSmartRefreshLayout xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_person);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        bargainerCount = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("参与改价人");
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvBargainCount = findViewById(R.id.tv_bargain_count);

        // The helper drives paging through its page and minPageSize fields, which getParams sends
        // as currentPage and pageSize.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<BargainPersonBean>(this,
                UrlConstant.LIST_BARGAIN_PERSON_BY_HOUSEID, mSmartRefreshLayout,
                mRecyclerView, mSmartRefreshLayout, 1, 20)   {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(BargainPersonActivity.this);
            }

            @Override
            public Type getParseType() {
                // The response is parsed as a ReturnResult that wraps a PageMode of
                // BargainPersonBean.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<BargainPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<BargainPersonBean> genListViewAdapter() {
                // The adapter's call and message buttons pass the row's cell number to the dial
                // and SMS helpers below.
                BargainPersonAdapter adapter = new BargainPersonAdapter(BargainPersonActivity.this, R.layout.item_bargain_person, new BargainPersonAdapter.OnButtonClickListener() {
                    @Override
                    public void doCall(String cell) {
                        gotoCallPhone(cell);
                    }

                    @Override
                    public void doMsg(String cell) {
                        gotoSendMsg(cell);
                    }
                });
                return adapter;
            }

            @Override
            protected void onLoadDataComplete(List<BargainPersonBean> list) {
                // The base handling runs first, before the header text is changed.
                super.onLoadDataComplete(list);
                // For example, bargainerCount "3" gives 当前3人参与改价; an empty page leaves the header
                // as it was.
                if (!ArrayUtils.isEmpty(list))  {
                    mTvBargainCount.setText("当前" + bargainerCount + "人参与改价");
                }
            }

        };

        // Must follow the helper's construction, because loadData reads xListViewHelper.
        loadData();

    }

    /**
     * 跳转发短信
     */
    private void gotoSendMsg(String cell) {
        // A null or empty number does nothing. ACTION_SENDTO with an smsto URI opens a messaging
        // app with the recipient filled in.
        if (TextUtils.isEmpty(cell))
            return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + cell));
        startActivity(intent);
    }

    /**
     * 跳转拨号
     */
    private void gotoCallPhone(String cell) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call,
        // so it needs no call permission.
        if (TextUtils.isEmpty(cell))
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cell));
        startActivity(intent);
    }

    private void loadData() {
        // The adapter is reset before setListView runs, in that order.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

}
