/*
 * Shows one tab of payment-code bills in a pull-to-refresh list. The tab's type string is sent as
 * incomeStatus, and the tab index is kept so search refreshes reach only the right tab. onAttach
 * captures the MyPayCodeBillActivity host; onCreateView reads type, builds a
 * QFOkHttpSmartRefreshLayout helper through an anonymous subclass and loads the list. Search keys
 * are kept in the fragment arguments, where getUpJson reads them on every request, and doSearchKey
 * reloads only when its position matches this fragment's. A bill tap opens a pay screen or bill
 * detail when the user's switches and role allow it. A delete tap goes through a confirmation
 * dialog and a DELETE request, and the list reloads on success.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.MyPaycodeBillAdapter;
import com.calriria.agent.house.bean.MyPaycodeBillBean;
import com.calriria.agent.house.ui.activity.ConfirmPayActivity;
import com.calriria.agent.house.ui.activity.ConfirmPayUnionActivity;
import com.calriria.agent.house.ui.activity.MyPayCodeBillActivity;
import com.calriria.agent.house.ui.activity.PayBillDetailActivity;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MyPaycodeBillFragment extends BaseVPFragment implements View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    MyPayCodeBillActivity baseActivity;
    String type;

    /**
     * type becomes the incomeStatus filter, and position is later compared with the position
     * passed to doSearchKey.
     */
    public static Fragment newInstance(String type, int position) {
        Fragment fragment = new MyPaycodeBillFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.STRING_KEY, type);
        bundle.putInt("position", position);//记录fragment所在第几个fragment
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_recommend, null);
        // Must run before initView, because getUpJson and the adapter constructor both read type.
        type = getArguments().getString(ExtraConstant.STRING_KEY);
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so baseActivity is set by the time initView hands it
        // to the helper, adapter and layout manager. A host of any other class throws
        // ClassCastException here.
        baseActivity = (MyPayCodeBillActivity) context;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Shared by the first load, the reload after a successful delete, the exception_button
        // click and a matching doSearchKey.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * 初始化控件
     *
     * @param convertView
     */
    private void initView(View convertView) {
        mSmartRefreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<MyPaycodeBillBean>(baseActivity,
                UrlConstant.BILL_QUERY, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            public Type getParseType() {
                // Responses here are a ReturnResult wrapping a CommonModelWrapper.PageMode of
                // bills rather than a plain list.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<MyPaycodeBillBean>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(baseActivity);
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                // A new body is built on each call. For example, with page 1, minPageSize 20 and a
                // stored searchKey "A1", it holds incomeStatus set to type, currentPage "1",
                // pageSize "20" and houseInfo "A1"; an absent or empty searchKey omits houseInfo.
                params.put("incomeStatus", type);
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // The key is read from the arguments on every request, so once doSearchKey stores
                // it, later pages and reloads keep the filter.
                String searchKey = (String) getArguments().getSerializable("searchKey");
                if (!TextUtils.isEmpty(searchKey)) params.put("houseInfo", searchKey);
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<MyPaycodeBillBean> genListViewAdapter() {
                // The adapter receives type and reports delete taps with the bill's qrCodeId,
                // which is routed to the confirmation dialog.
                MyPaycodeBillAdapter adapter = new MyPaycodeBillAdapter(baseActivity, type, new MyPaycodeBillAdapter.IDeleteClick() {
                    @Override
                    public void itemClick(String qrCodeId) {
                        showDeleteDialog(qrCodeId);//点击删除弹窗
                    }
                }, R.layout.item_my_paycode_bill);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // Navigation needs isincomePaySwitch plus one of three cases: the AGENT
                        // role with isIntentionBillSwitch, the STOREMANAGER role, or
                        // isContainStoremanager. The parentheses make the switch check apply to
                        // all three. If none holds, a tap does nothing.
                        String currentPositionFlag = ServiceComponentUtil.getPositionFlag();
                        //有权限时按所在tab跳转收银台或账单详情
                        if (BaseServiceUtil.isincomePaySwitch()
                                && (TextUtils.equals(PositionFlagEnum.AGENT.name(), currentPositionFlag) && BaseServiceUtil.isIntentionBillSwitch()
                                || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), currentPositionFlag)
                                || ServiceComponentUtil.isContainStoremanager())) {
                            MyPaycodeBillBean billBean = (MyPaycodeBillBean) adapter.getItem(position);
                            // Branches on the host's current tab index, not on the position stored
                            // in this fragment's arguments. Tab 0 opens a pay screen with the
                            // bill's payCode under STRING_KEY.
                            if (baseActivity.getFragmentPosition() == 0) {//收银台
                                Map<String, Serializable> paramsMap = new HashMap<>();
                                paramsMap.put(ExtraConstant.STRING_KEY, billBean != null ? billBean.payCode : "");
                                // A qrCodeSource of "UMS_POS" selects ConfirmPayUnionActivity. Any
                                // other value, including null, selects ConfirmPayActivity.
                                if (TextUtils.equals("UMS_POS", billBean.qrCodeSource)) {
                                    SystemUtil.gotoActivity(baseActivity, ConfirmPayUnionActivity.class, false, paramsMap);
                                } else {
                                    SystemUtil.gotoActivity(baseActivity, ConfirmPayActivity.class, false, paramsMap);
                                }
                            } else {
                                // Every other tab opens the bill detail screen with the same
                                // payCode extra.
                                Map<String, Serializable> paramsMap = new HashMap<>();
                                paramsMap.put(ExtraConstant.STRING_KEY, billBean != null ? billBean.payCode : "");
                                SystemUtil.gotoActivity(baseActivity, PayBillDetailActivity.class, false, paramsMap);
                            }
                        }
                    }
                });
                return adapter;
            }
        };
    }

    /**
     * 删除账单确认弹窗
     *
     * @param qrCodeId
     */
    private void showDeleteDialog(String qrCodeId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(baseActivity);
        // Built from dialog_delete_paycode_bill; both buttons are looked up by id in that layout.
        final CustomDialog dialog = builder.view(R.layout.dialog_delete_paycode_bill).build();
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so it is already gone while
                // the delete runs.
                dialog.dismiss();
                deleteBill(qrCodeId);
            }
        });
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除账单
     *
     * @param qrCodeId
     */
    private void deleteBill(final String qrCodeId) {
        // qrCodeId is sent as a query parameter of a DELETE request. Success needs both isSucceed
        // and a true result, and then the list is reloaded. Any other response is reported through
        // showError, while a request failure only shows a short toast.
        AndroidNetworking.delete(UrlConstant.BILL_DELETE)
                .addQueryParameter("qrCodeId", qrCodeId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed() && result.result) {
                            ToastHelper.ToastLg("删除成功", baseActivity);
                            //刷新当前列表
                            loadData();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("删除失败", baseActivity);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Reloads the list when the view with id exception_button is clicked.
        if (v.getId() == R.id.exception_button) {
            loadData();
        }
    }

    public void doSearchKey(String searchKey, int position) {
        // The key is stored even when no reload follows, so this fragment uses it on its next
        // load. For example, called with position 1 on the fragment created with position 0, the
        // key is saved but no request is made.
        getArguments().putSerializable("searchKey", searchKey);//保存搜索关键字
        int fragmentPosition = getArguments().getInt("position");//获取当前fragment所在tab下标
        if (fragmentPosition == position) {//刷新处于点击展示的Fragment
            loadData();
        }
    }
}
