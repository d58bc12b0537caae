/*
 * Shows the logged-in agent's invited users as a paged, pull-to-refresh list. onCreate sets the
 * layout, and initView builds a QFOkHttpSmartRefreshLayout helper. Its anonymous subclass supplies
 * the GET method, query parameters, response type, layout manager, divider and row adapter.
 * loadData then empties the adapter and hands control to the helper. Paging and request state live
 * in the helper. InviteUserAdapter binds each row and, for rows flagged skip, opens a React Native
 * detail page on tap.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.InviteeUserBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请用户列表
 */
public class QFCoreInviteListActivity extends BaseActivity {
    /**
     * Created in initView and dereferenced in loadData, so initView must run first or loadData
     * fails on a null reference.
     */
    QFOkHttpSmartRefreshLayout<InviteeUserBean> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up tvTopTitle, recycler_view,
        // smart_refresh and ll_content in it.
        setContentView(R.layout.common_activity_refresh_list);
        initView();
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("邀请用户列表");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<InviteeUserBean>(QFCoreInviteListActivity.this, UrlConstant.AGENT_INVITE_LIST
                , (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreInviteListActivity.this);
            }

            @Override
            public Type getParseType() {
                // TypeToken keeps the full generic type, so the body is parsed as a ReturnResult
                // wrapping a PageMode of InviteeUserBean; a plain Class could not carry these type
                // arguments.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<InviteeUserBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // 增加查询参数
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("agentId", ServiceComponentUtil.getLoginUserId());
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
            public RecyclerViewBaseAdapter genListViewAdapter() {
                return new InviteUserAdapter(QFCoreInviteListActivity.this.getApplicationContext(), R.layout.core_item_invite_user);
            }
        };
    }

    private void loadData() {
        // reset empties the adapter before setListView, so the list starts with no rows.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Rows are recycled, so every branch in onBindItemHolder sets both the arrow's visibility and
     * the click listener; otherwise a row could keep the state of a previously bound item.
     */
    class InviteUserAdapter extends RecyclerViewBaseAdapter<InviteeUserBean> {

        public InviteUserAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public InviteUserAdapter(Context context, int layoutResId, List<InviteeUserBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, final int position) {
            final InviteeUserBean item = getItem(position);
            holder.setText(R.id.tv_phone, "手机:  " + item.cell);
            holder.setText(R.id.tv_reg_date, "注册时间:  " + DateTimeUtils.toDateAndTime(item.regDate, "yyyy-MM-dd HH:mm:ss"));
            // Hidden when activatedDate is null or not positive; the text on the next line is set
            // in either case.
            holder.setVisible(R.id.tv_activate_date, item.activatedDate != null && item.activatedDate > 0);
            holder.setText(R.id.tv_activate_date, "激活时间:  " + DateTimeUtils.toDateAndTime(item.activatedDate, "yyyy-MM-dd HH:mm:ss"));

            // Only skip rows show the arrow and get a tap handler, which opens the
            // BMP_VisitorDetail React Native page with the phone as visitorPhone. The else branch
            // clears both because the holder may last have shown a skip row.
            if (item.skip) {
                holder.setVisible(R.id.iv_right, true);
                holder.getView(R.id.ll_invite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("visitorPhone", item.cell);
                        RNSystemUtil.gotoXPTRN("BMP_VisitorDetail", bundle);
                    }
                });
            } else {
                holder.setVisible(R.id.iv_right, false);
                holder.getView(R.id.ll_invite).setOnClickListener(null);
            }
        }
    }
}
