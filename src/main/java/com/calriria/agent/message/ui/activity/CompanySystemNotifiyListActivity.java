/*
 * Shows a pull-to-refresh, paged list of announcements, for the company when the type extra is
 * "company" and for the platform otherwise. An anonymous QFOkHttpSmartRefreshLayout subclass
 * supplies the GET method, layout manager, parse type, divider and row adapter for the chosen URL.
 * initViews must build this helper before loadData resets its adapter and calls setListView.
 * Tapping a row builds an announcement URL from the logged-in user and the item id and opens it in
 * the web screen.
 */
package com.calriria.agent.message.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.Map;

public class CompanySystemNotifiyListActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Owns refresh, paging and the row adapter for this screen; it is created in initViews, so
     * loadData and the click wiring depend on that call having run.
     */
    QFOkHttpSmartRefreshLayout<MessageModelWrapper.SampleMessageItem> xListViewHelper;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_company_system);

        type = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        initViews();
        loadData();
    }

    private void initViews() {
        // Only the exact string "company" selects company announcements; null or any other value
        // falls through to the platform title and URL.
        boolean isCompany = TextUtils.equals("company", type);
        ((TextView) findViewById(R.id.tvTopTitle)).setText(isCompany ? "公司公告" : "平台公告");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        String url = isCompany ? UrlConstant.NOTIFY_COMPANY_LIST : UrlConstant.NOTIFY_SYSTEM_LIST;
        xListViewHelper = new QFOkHttpSmartRefreshLayout<MessageModelWrapper.SampleMessageItem>(this, url,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(CompanySystemNotifiyListActivity.this);
            }

            @Override
            public Type getParseType() {
                // Each page is parsed as a ReturnResult wrapping an ItemPageMode of
                // SampleMessageItem, matching the helper's generic item type.
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<MessageModelWrapper.SampleMessageItem>>>() {}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No extra request parameters are supplied; null is returned rather than an empty
                // map.
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(
                        SaasApplicationContext.application).drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<MessageModelWrapper.SampleMessageItem> genListViewAdapter() {
                return new ItemAdapter(CompanySystemNotifiyListActivity.this.getApplicationContext(), R.layout.message_item_company_list);
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void loadData() {
        // The adapter is reset before setListView starts the helper's loading.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        MessageModelWrapper.SampleMessageItem item = (MessageModelWrapper.SampleMessageItem) adapter.getItem(position);
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // The format arguments go in the order sid, item id, user id, cekToken; with no logged-in
        // user each user field becomes an empty string, so the URL is still built with the item
        // id.
        String url = String.format(UrlConstant.SYSTEM_ANNOUNCEMENT,
                loginUser == null ? "" : loginUser.sid, item.id, loginUser == null ? "" : loginUser.id, loginUser != null ? loginUser.cekToken : "");
        // The item title is passed as the second extra alongside the URL.
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, url).withString(ExtraConstant.STRING_KEY1, item.title).navigation();
    }

    class ItemAdapter extends RecyclerViewBaseAdapter<MessageModelWrapper.SampleMessageItem> {
        public ItemAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            MessageModelWrapper.SampleMessageItem item = getItem(position);
            helper.setText(R.id.tv_msg_title, item.title);
            // The date column shows updateTime as an interval text from DateTimeUtils.getInterval,
            // called with its flag set to false.
            helper.setText(R.id.tv_msg_date, DateTimeUtils.getInterval(item.updateTime, false));
        }
    }
}
