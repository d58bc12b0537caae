/*
 * Shows a paged, searchable list of online reservations fetched from the server, with a call
 * button and a detail link on each row. The anonymous QFOkHttpSmartRefreshLayout built in initView
 * does the paging, and getUpJson builds its JSON body from the current page, the page size and the
 * search keyword. loadData resets that helper's adapter and reloads the list. It runs when the
 * lazy fragment fetches, after search input settles, after a successful cancellation and on the
 * two subscribed events. Search edits are debounced through a Handler, so only a 400 ms pause in
 * typing triggers a reload.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerValtavanAppointmentModel;
import com.calriria.agent.customer.ui.adapter.QFCustomerValtavanAppointmentAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class QFCustomerValtavanAppointmentFragment extends LazyFragment {

    private BaseActivity activity;
    private View rootView;

    public static Fragment newInstance() {
        Fragment fragment = new QFCustomerValtavanAppointmentFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws ClassCastException; the reference is
        // later used for phone calls, dialogs, toasts and requests.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ parameters from the XML
        // are not applied.
        View view = inflater.inflate(R.layout.customer_fragment_aqfang_appointment, null);
        // initView must run first: initListener uses etInput and ivClear, and loadData uses
        // xListViewHelper, all of which initView assigns.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void fetchData() {
        loadData();
    }

    @Override
    protected void onVisible() {
        prepareFetchData(true);
    }

    /**
     * 刷新数据
     */
    private void loadData() {
        // xListViewHelper is only assigned in initView, so this must not run before onCreateView;
        // the adapter is reset before setListView so the reload starts from an emptied list.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * 初始化
     */
    private EditText etInput;
    private ImageView ivClear;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    QFOkHttpSmartRefreshLayout<CustomerValtavanAppointmentModel> xListViewHelper;

    private void initView(View parentView) {
        rootView = parentView.findViewById(R.id.rootView);
        etInput = (EditText) parentView.findViewById(R.id.et_input);
        ivClear = ((ImageView) parentView.findViewById(R.id.iv_clear));
        smartRefreshLayout = (SmartRefreshLayout) parentView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        // All network settings for the list come from the overrides below: request body, divider,
        // layout manager, response type and row adapter.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerValtavanAppointmentModel>(getActivity(), UrlConstant.GET_PAGE_ONLINE_RESERVATION, smartRefreshLayout, mRecyclerView, parentView.findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected String getUpJson() {
                // For page 1 and keyword "138" the body carries currentPage "1", pageSize,
                // nameOrPhone "138", sortField RESERVATION_CREATE and sort DESC, all as strings.
                // An empty or null keyword drops nameOrPhone, so the list is unfiltered.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("currentPage", String.valueOf(page));
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                if (!TextUtils.isEmpty(keyword))
                    jsonParams.put("nameOrPhone", keyword);
                jsonParams.put("sortField", "RESERVATION_CREATE");
                jsonParams.put("sort", "DESC");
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
                // Responses must parse as a ReturnResult wrapping a PageMode of
                // CustomerValtavanAppointmentModel; any other server shape fails to parse.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerValtavanAppointmentModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerValtavanAppointmentModel> genListViewAdapter() {
                // The call button dials the row's mobile through the host activity, and a null row
                // model is ignored.
                QFCustomerValtavanAppointmentAdapter qfCustomerValtavanAppointmentAdapter = new QFCustomerValtavanAppointmentAdapter(getActivity().getApplicationContext(), R.layout.customer_item_valtavan_appointment, new QFCustomerValtavanAppointmentAdapter.OnButtonClickListener() {
                    @Override
                    public void OnCallClick(CustomerValtavanAppointmentModel houseModel) {
                        if (null != houseModel) {
                            TelephoneUtil.call(activity, houseModel.mobile);
                        }
                    }
                });
                qfCustomerValtavanAppointmentAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The cast assumes every adapter item is a
                        // CustomerValtavanAppointmentModel; the reservation id travels under
                        // STRING_KEY to the detail route.
                        ARouter.getInstance().build("/house/leadAppointment").withString(ExtraConstant.STRING_KEY, ((CustomerValtavanAppointmentModel) adapter.getItem(position)).id).navigation();
                    }
                });
                return qfCustomerValtavanAppointmentAdapter;
            }

        };
    }

    /**
     * 防抖延时 单位毫秒
     */
    final static int DELAY = 400;
    /**
     * The Handler is bound to the looper of the thread that creates the fragment, so delayInputKey
     * and its loadData run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Holds the latest search box text and is read by getUpJson. It is null until the first edit,
     * and both null and "" leave the filter out.
     */
    String keyword;
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * 添加监听
     */
    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change cancels the pending reload. If "abc" is typed quickly, only the
                // post after "c" survives, and one load with "abc" runs 400 ms later.
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text.
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                keyword = etInput.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the watcher, so keyword becomes "" and an
                // unfiltered reload follows after DELAY.
                etInput.setText("");
            }
        });
    }

    /**
     * 输入原因弹框
     */
    private void showEnterReasonDialog(final CustomerValtavanAppointmentModel item) {
        // Collects a cancellation reason and sends it only when it is 5 to 20 characters long. For
        // example, 3 characters are rejected with a toast and the dialog stays open.
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_dialog_house_invaild).build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("请填写取消原因");
        ((TextView) dialog.findView(R.id.et_content)).setHint("5-20个字");
        ((TextView) dialog.findView(R.id.btn_cancel)).setText("取消");
        ((TextView) dialog.findView(R.id.btn_ok)).setText("确定");
        dialog.findView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = ((TextView) dialog.findViewById(R.id.et_content)).getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    ToastHelper.ToastSht("请填写取消原因", activity);
                } else if (reason.length() < 5 || reason.length() > 20) {
                    ToastHelper.ToastSht("取消原因5-20个字", activity);
                } else {
                    // The dialog closes before the request is sent, so a failed request leaves
                    // only the error from showError.
                    dialog.dismiss();
                    cancelAppointment(reason, item);
                }
            }
        });
        dialog.show();
    }

    /**
     * 取消预约
     */
    private void cancelAppointment(final String reson, final CustomerValtavanAppointmentModel item) {
        new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.CANCEL_ONLINE_RESERVATION_BY_ID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The body carries the reservation id, the reason (an empty string if it is null
                // or empty) and the item's version as held in the list.
                return new Gson().toJson(new CommonModelWrapper.CancelReservationModel(item.id, TextUtils.isEmpty(reson) ? "" : reson, item.version));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // Both the request and the returned flag must be true; a succeeded call with false
                // or no flag is also shown as an error.
                if (result.isSucceed() && Boolean.TRUE.equals(result.result)) {//成功
                    loadData();
                } else {
                    result.showError();
                }
            }
        }.execute();
    }

    /**
     * 通知刷新
     */
    @Subscribe
    public void onMessageEvent(EventMessage.AddCustomerSuccess result) {
        // When delivered, this event reloads the list from the first state.
        loadData();
    }

    /**
     * 通知刷新
     */
    @Subscribe
    public void onMessageEvent(EventMessage.AddLeadHouse result) {
        // This event also triggers a full reload.
        loadData();
    }
}
