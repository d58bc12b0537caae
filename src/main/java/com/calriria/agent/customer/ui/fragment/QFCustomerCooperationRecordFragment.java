/*
 * Shows one customer's cooperation records as a paged pull-to-refresh list and lets the user open,
 * edit, cancel or leave a cooperation. initView builds a paging helper whose request body carries
 * the page, the page size and the privateId read from the arguments in onCreate, and fetchData
 * resets the adapter and starts the load. The row adapter calls back into this fragment through
 * OnSelectListener. Detail and edit open other activities, while cancel and leave first show a
 * confirmation dialog and then send a request with the detail's id and version. A successful
 * request posts AddOrDeleteCustomerCooperate on EventBus; this fragment does not reload its own
 * list at that point.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerCooperationAdapter;
import com.calriria.agent.customer.ui.activity.QFCustomerAddCooperateActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerCooperateDetailActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerCooporationBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户详情 - 合作记录
 */
public class QFCustomerCooperationRecordFragment extends LazyFragment implements CustomerCooperationAdapter.OnSelectListener {

    /**
     * Set in onAttach by casting the host, so a host that is not a BaseActivity fails there; used
     * as the context for the helper, the adapter, the dialogs and the requests.
     */
    private BaseActivity activity;

    /**
     * Supplied only through setOnPageSelected and only used to collapse the bar.
     */
    AppBarLayout mAppBarLayout;
    /**
     * Created in initView, so fetchData relies on onCreateView having already run.
     */
    QFOkHttpSmartRefreshLayout<CustomerCooporationBean> xListViewHelper;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Read from the arguments in onCreate and sent with every page request.
     */
    String privateId;

    /**
     * The fragment must be built here, because onCreate reads the id back from the arguments under
     * the same STRING_KEY.
     */
    public static QFCustomerCooperationRecordFragment newInstance(String privateId) {
        QFCustomerCooperationRecordFragment fragment = new QFCustomerCooperationRecordFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, privateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment came from newInstance.
        privateId = getArguments().getString(ExtraConstant.STRING_KEY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateView, so activity is already set when initView
        // passes it to the helper and the adapter.
        this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain smart_refresh and recycler_view, which initView looks up.
        View convertView = inflater.inflate(R.layout.customer_fragment_customer_record, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);

        // The anonymous subclass supplies the layout manager, the request body, the response type
        // and the row adapter; page and minPageSize used in getUpJson are the helper's own fields.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerCooporationBean>(activity, UrlConstant.GET_CUSTOMER_COOPERATION_DATA, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(activity);
            }

            @Override
            protected String getUpJson() {
                // The map is String to String, so numbers go out as JSON strings; page 2 is sent
                // as "2", not 2.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("privateId", privateId);
                return new Gson().toJson(params);
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so the
                // response is parsed as a ReturnResult wrapping a PageMode of cooperation beans.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerCooporationBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Request data is supplied through getUpJson instead of this map.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerCooporationBean> genListViewAdapter() {
                // The fragment itself is passed as the listener, so row taps arrive at
                // onClickArrow, cancelCooperation, repealCooperation and editCooperation.
                return new CustomerCooperationAdapter(activity, R.layout.customer_item_cooperation_record, QFCustomerCooperationRecordFragment.this);
            }
        };
    }

    /**
     * The host calls this when this page is selected; the app bar is collapsed, and the argument
     * must be non-null.
     */
    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void fetchData() {
        // The adapter is reset before setListView starts the load; getmAdapter() is assumed
        // non-null here.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClickArrow(CustomerCooporationBean item) {
        // The detail screen receives the whole bean under OBJECT_KEY, which is why the map values
        // are typed Serializable.
        Map<String, Serializable> map = new HashMap<>();
        map.put(ExtraConstant.OBJECT_KEY, item);
        SystemUtil.gotoActivity(activity, QFCustomerCooperateDetailActivity.class, false, map);
    }

    @Override
    public void cancelCooperation(CustomerCooporationBean.CooporationDetailsBean item) {
        showCancelDialog(item);
    }

    @Override
    public void repealCooperation(CustomerCooporationBean.CooporationDetailsBean item) {
        showRepealDialog(item);
    }

    @Override
    public void editCooperation(CustomerCooporationBean item) {
        gotoEditCooperation(item);
    }

    private void gotoEditCooperation(CustomerCooporationBean item) {
        Map<String, Serializable> map = new HashMap<>();
        // Editing reopens the add screen with the record id under STRING_KEY and true under
        // BOOLEAN_KEY.
        map.put(ExtraConstant.STRING_KEY, item.id);
        map.put(ExtraConstant.BOOLEAN_KEY, true);
        SystemUtil.gotoActivity(activity, QFCustomerAddCooperateActivity.class, false, map);
    }

    /**
     * 取消合作确认
     */
    private void showCancelDialog(CustomerCooporationBean.CooporationDetailsBean item) {
        // Back and outside taps are both disabled, so the dialog closes only through one of its
        // two buttons.
        final EasyDialog tipDialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .build();
        ((TextView)tipDialog.findView(R.id.tv_content)).setText("确定取消合作么？");
        ((TextView)tipDialog.findView(R.id.tv_cancel)).setText("再想想");
        ((TextView)tipDialog.findView(R.id.tv_confirm)).setText("确定");
        tipDialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts, so it is already gone when
                // the result arrives.
                tipDialog.dismiss();
                applyCancel(item);
            }
        });
        tipDialog.show();
    }

    /**
     * 申请取消合作
     */
    private void applyCancel(CustomerCooporationBean.CooporationDetailsBean item) {
        // Posts the detail's id and version; on completion the result is parsed as ReturnResult of
        // Boolean.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.CANCEL_COOPERATION) {

            @Override
            protected String getUpJson() {
                HashMap<String, String> map = new HashMap<>();
                map.put("detailId", item.id);
                map.put("version", item.version);
                return new Gson().toJson(map);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // The call must both succeed and return true; in any other case only the base
                // class handling in super runs.
                if (data.isSucceed() && data.result) {
                    ToastHelper.ToastLg("取消合作成功", activity);
                    // Other listeners are told that the cooperation set changed; this fragment
                    // does not refresh its list here.
                    EventBus.getDefault().post(new EventMessage.AddOrDeleteCustomerCooperate());
                }
            }
        };

        request.execute();
    }

    /**
     * 退出合作确认
     */
    private void showRepealDialog(CustomerCooporationBean.CooporationDetailsBean item) {
        // Same dialog setup as showCancelDialog, but it leads to the leave request instead.
        final EasyDialog tipDialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .build();
        ((TextView)tipDialog.findView(R.id.tv_content)).setText("您退出合作我们将征询其他人的意见，确认要退出合作么？");
        ((TextView)tipDialog.findView(R.id.tv_cancel)).setText("再想想");
        ((TextView)tipDialog.findView(R.id.tv_confirm)).setText("确定");
        tipDialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                repealCoopration(item);
            }
        });
        tipDialog.show();
    }

    /**
     * 申请退出合作
     */
    private void repealCoopration(CustomerCooporationBean.CooporationDetailsBean item) {
        // Same body and result handling as applyCancel, sent to the leave endpoint.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.HANDLER_PARTNER_LEAVE) {

            @Override
            protected String getUpJson() {
                HashMap<String, String> map = new HashMap<>();
                map.put("detailId", item.id);
                map.put("version", item.version);
                return new Gson().toJson(map);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // The success toast and the event are only sent when the call succeeds and the
                // result is true.
                if (data.isSucceed() && data.result) {
                    ToastHelper.ToastLg("退出合作成功", activity);
                    EventBus.getDefault().post(new EventMessage.AddOrDeleteCustomerCooperate());
                }
            }
        };

        request.execute();
    }
}
