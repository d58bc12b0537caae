/*
 * Lets the user pick a new-house listing from a paged server list and returns the picked item as
 * the activity result. The list is filtered by the user's city and an optional keyword. initView
 * builds a QFOkHttpSmartRefreshLayout helper that supplies the request URL, JSON content, parse
 * type, divider and adapter, then loads the first page. Typing in the search box is debounced:
 * each edit cancels the pending search and schedules a new one DELAY milliseconds later. When that
 * search runs, getUpJson reads the trimmed keyword stored by the last edit.
 */
package com.calriria.agent.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.service.R;
import com.calriria.agent.service.adapter.QFSelectNewHouseAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFServiceSelectNewHouseActivity extends BaseActivity {
    /**
     * Quiet time, in milliseconds, after the last edit before a search is sent.
     */
    private static final int DELAY = 350;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    NewHouseViewBean newHouseViewBean;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private EditText etInput;
    /**
     * Created while the activity is built on the main thread, so the delayed search also runs on
     * the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Read by getUpJson on every request. When it is null or empty, no keyword filter is sent.
     */
    private String keyword;
    private Runnable delayInputRun = new Runnable() {

        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_select_new_house);
        getInitData();
        initView();
        initListener();

    }

    private void getInitData() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("选择新房");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etInput = (EditText) findViewById(R.id.et_input);

        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The page and minPageSize values used in getUpJson are fields of the helper, read at
        // request time, so each request carries the helper's current values.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<NewHouseViewBean>(QFServiceSelectNewHouseActivity.this, UrlConstant.GET_LEAD_NEW_HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            protected String getUpJson() {
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                // cityCode comes from the logged-in user, so results are limited to that user's
                // city.
                jsonParams.put("cityCode", loginUser.getCity());
                // A keyword of only spaces was trimmed to empty in afterTextChanged, so it leaves
                // the keyword out entirely.
                if (!TextUtils.isEmpty(keyword)) {
                    jsonParams.put("keyword", keyword);
                }
                Gson gson = new Gson();
                String json = gson.toJson(jsonParams);
                return json;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFServiceSelectNewHouseActivity.this);
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<NewHouseViewBean>>>() {
                }.getType();
                return type;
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
            public RecyclerViewBaseAdapter<NewHouseViewBean> genListViewAdapter() {
                QFSelectNewHouseAdapter qfSelectNewHouseAdapter = new QFSelectNewHouseAdapter(QFServiceSelectNewHouseActivity.this, R.layout.house_item_newhouse);
                qfSelectNewHouseAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        // The clicked item is cast to NewHouseViewBean and returned under
                        // OBJECT_KEY, then the screen closes.
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (NewHouseViewBean) adapter.getItem(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                return qfSelectNewHouseAdapter;
            }

        };
        // Loads the first page at once, with no keyword yet, so the list is filled before any
        // search.
        loadData();
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the search scheduled by the previous one, so only the
                // last edit in a burst survives.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing a, then b 100 ms later. The first edit posts a search for 350
                // ms; the second cancels it at 100 ms and posts one for 450 ms. A single request
                // is sent, with keyword ab.
                keyword = s.toString().trim();
                // 延迟350ms异步搜索
                handler.postDelayed(delayInputRun, DELAY);
            }
        });


    }

    /**
     * Resets the adapter, then asks the helper to request the list again. The first load and every
     * search both come through here.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
