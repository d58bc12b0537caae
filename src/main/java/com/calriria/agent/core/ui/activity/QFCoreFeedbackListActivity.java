/*
 * Lists the signed-in user's feedback entries in a refreshable, paged RecyclerView. A
 * QFOkHttpSmartRefreshLayout is configured through overridden hooks to issue GET requests to
 * FEEDBACK_LIST, parse each page as PageMode of FeedbackItem, and show the items with
 * FeedbackListAdapter. After the helper is built, initView reads the adapter back from the
 * RecyclerView and registers this activity as its item click listener, and loadData then hands
 * loading to the helper. Tapping an item opens QFCoreFeedbackDetailActivity and, a moment later,
 * clears that item's unread count locally.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.FeedbackListAdapter;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 反馈列表
 */
public class QFCoreFeedbackListActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    /**
     * Paging helper that owns the request hooks, the refresh layout and the list adapter for this
     * screen.
     */
    QFOkHttpSmartRefreshLayout<CoreModelWrapper.FeedbackItem> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_refresh_list);
        initView();
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的反馈");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The anonymous subclass supplies the request method, parse type, parameters, divider and
        // adapter that the helper asks for.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CoreModelWrapper.FeedbackItem>(
                QFCoreFeedbackListActivity.this,
                UrlConstant.FEEDBACK_LIST,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView,
                findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreFeedbackListActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CoreModelWrapper.FeedbackItem>>>() {
                }.getType();
            }

            // Built for each page request: page and minPageSize come from the helper's state.
            // creatorId is added only when the login user has a non-empty id, and
            // queryUnReplyCount is always "true".
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                if (!TextUtils.isEmpty(loginUser.id)) {
                    params.put("creatorId", loginUser.id);
                }
                params.put("queryUnReplyCount", String.valueOf(true));
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<CoreModelWrapper.FeedbackItem> genListViewAdapter() {
                return new FeedbackListAdapter(QFCoreFeedbackListActivity.this.getApplicationContext(), R.layout.core_item_feedback);
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void loadData() {
        // Called once from onCreate, after initView has built the helper.
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The whole FeedbackItem is passed to the detail screen under OBJECT_KEY.
        final CoreModelWrapper.FeedbackItem item = (CoreModelWrapper.FeedbackItem) adapter.getItem(position);
        Map<String, Serializable> priceParams = new HashMap<>();
        priceParams.put(ExtraConstant.OBJECT_KEY, item);
        SystemUtil.gotoActivity(this, QFCoreFeedbackDetailActivity.class, false, priceParams);
        // Only items with unread entries schedule the reset. After 300 ms the count is set to 0
        // and the adapter redrawn, so the badge clears without a new request.
        if (item.unreadCount > 0) {
            // 将本地的未读数清空
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.unreadCount = 0;
                    adapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }
}
