/*
 * Shows a paged list of customer clue records, filtered by a status group taken from the fragment
 * argument, and drives the actions on each row: opening details, cancelling, grabbing, calling and
 * turning a clue private. An anonymous QFOkHttpSmartRefreshLayout built in initView loads the
 * list. It posts a JSON body built from the argument and the current page, and each reload,
 * refresh and load-more also posts ClueBusinessCountEvent for count listeners elsewhere. Row
 * buttons start AndroidNetworking requests whose responses lead to further requests, dialogs or
 * ARouter navigation, and most successful writes end in loadData. EventBus registration spans
 * onCreateView to onDestroyView, and clue events from other screens trigger a reload.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLEditText;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.ClueDetailBean;
import com.calriria.agent.customer.bean.CustomerClueReportBean;
import com.calriria.agent.customer.ui.adapter.QFCustomerClueReportAdapter;
import com.calriria.agent.customer.widget.EasyCountDownTextureView;
import com.calriria.agent.message.qenum.CusClueStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QFCustomerHelpFindHouseChildFragment extends BaseVPFragment {
    /**
     * Assigned in onAttach and used by the adapter, dialogs, toasts and dial helpers, so every
     * action here needs the fragment to be attached.
     */
    private BaseActivity activity;
    private TextView tvCount;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created inside genListViewAdapter and kept so the row listeners stay attached to the adapter
     * the list helper uses.
     */
    QFCustomerClueReportAdapter qfCustomerClueReportAdapter;

    /**
     * The type string is stored under STRING_KEY and read again by getUpJson on every request.
     * "ALL" and "WAIT_PRIVATE" expand to several statuses, and any other value is sent as a single
     * status.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new QFCustomerHelpFindHouseChildFragment();
        Bundle b = new Bundle();
        b.putString(ExtraConstant.STRING_KEY, type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the fragment
        // container rather than the XML root.
        View view = inflater.inflate(R.layout.customer_fragment_valtavan, null);
        // initView must run first because loadData uses xListViewHelper, which only exists after
        // initView creates it.
        initView(view);
        loadData();
        // Registration happens here and is undone in onDestroyView, so each view lifetime
        // registers exactly once; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity, which keeps the
        // activity field usable.
        activity = (BaseActivity) context;
    }

    /**
     * Clears the adapter, then lets the helper set the list up again. The overridden setListView
     * already posts ClueBusinessCountEvent, so each loadData call posts that event twice.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
        EventBus.getDefault().post(new EventMessage.ClueBusinessCountEvent());
    }


    /**
     * Owns paging, refresh and parsing for the list. It is rebuilt with each view in initView.
     */
    QFOkHttpSmartRefreshLayout<CustomerClueReportBean.ClueRecordDtosBean> xListViewHelper;

    private void initView(View inflate) {
        // Kept in a field; nothing else in this class reads it.
        rootView = inflate.findViewById(R.id.rootView);
        this.tvCount = inflate.findViewById(R.id.tv_count);
        smartRefreshLayout = inflate.findViewById(R.id.smart_refresh);
        mRecyclerView = inflate.findViewById(R.id.recycler_view);
        // One helper per view, bound to LIST_CLUE_RECORD with the refresh layout, the recycler and
        // the ll_content container. The anonymous subclass supplies the request body, parse type,
        // adapter and count-event hooks.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerClueReportBean.ClueRecordDtosBean>(getActivity(), UrlConstant.LIST_CLUE_RECORD,
                smartRefreshLayout, mRecyclerView, inflate.findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected String getUpJson() {
                // Builds the request body on each page load. Example: with type "WAIT_PRIVATE",
                // getPage() returning 2 and getPageSize() returning 20, it sends status
                // ["WAIT_CALL","WAIT_PRIVATE"], readFlag "true", currentPage "2" and pageSize
                // "20". Key order in the JSON is not fixed because a HashMap is used.
                String type = getArguments().getString(ExtraConstant.STRING_KEY);

                Map<String, Object> jsonParams = new HashMap<>();
                List list = new ArrayList();
                // "ALL" asks for five statuses and sends no readFlag. Only the narrower filters
                // send readFlag "true".
                if (TextUtils.equals("ALL", type)) {
                    list.add("WAIT_TAKE");
                    list.add("WAIT_CALL");
                    list.add("WAIT_PRIVATE");
                    list.add("PRIVATED");
                    list.add("INVALID");
                } else if (TextUtils.equals("WAIT_PRIVATE", type)) {
                    list.add("WAIT_CALL");
                    list.add("WAIT_PRIVATE");
                    jsonParams.put("readFlag", "true");
                } else {
                    list.add(type);
                    jsonParams.put("readFlag", "true");
                }

                jsonParams.put("status", list);

                // Page number and size are sent as strings, not JSON numbers.
                jsonParams.put("currentPage", String.valueOf(getPage()));
                jsonParams.put("pageSize", String.valueOf(getPageSize()));
                return new Gson().toJson(jsonParams);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // Puts a transparent 10dp drawable between rows for spacing.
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
                // Must match the cast in onParseComplete. The result field is treated as
                // CustomerClueReportBean there.
                return new TypeToken<ReturnResult<CustomerClueReportBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No parameter map is given here; the filters travel only in the JSON from
                // getUpJson.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerClueReportBean.ClueRecordDtosBean> genListViewAdapter() {
                // A new adapter is made each time the helper asks for one, and the field is
                // overwritten with it.
                qfCustomerClueReportAdapter = new QFCustomerClueReportAdapter(activity, R.layout.customer_item_help_find_house);
                qfCustomerClueReportAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<CustomerClueReportBean.ClueRecordDtosBean>() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter<CustomerClueReportBean.ClueRecordDtosBean> adapter, View view, int position) {
                        // Opens the clue detail route with the record's id and bizType, which the
                        // detail screen needs to load the matching record type.
                        CustomerClueReportBean.ClueRecordDtosBean item = adapter.getItem(position);
                        ARouter.getInstance().build("/customer/clueDetail")
                                .withString(ExtraConstant.STRING_KEY, item.id)
                                .withString(ExtraConstant.STRING_KEY1, item.bizType)
                                .navigation();
                    }
                });
                qfCustomerClueReportAdapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener<CustomerClueReportBean.ClueRecordDtosBean>() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter<CustomerClueReportBean.ClueRecordDtosBean> adapter, View view, int position) {
                        // Drops taps that follow another too closely, so a double tap cannot send
                        // the same grab, cancel or call request twice.
                        if (ClickFilter.isFastDoubleClick()) {
                            return;
                        }
                        CustomerClueReportBean.ClueRecordDtosBean item = adapter.getItem(position);
                        // Dispatches on the id of the child view that was tapped. tv_call passes
                        // item.id as both the target id and the business id of the dial.
                        if (view.getId() == R.id.tv_cancel) {
                            showCancelClueDialog(item.id);
                        } else if (view.getId() == R.id.tv_turn_private) {
                            preTurnPrivate(item);
                        } else if (view.getId() == R.id.tv_call) {
                            doCallPlatform(item.id, item.id);
                        } else if (view.getId() == R.id.tv_grab_order) {
                            takeClue(item.id);
                        }
                    }
                });
                return qfCustomerClueReportAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // A null parse result is reported as a data exception through the helper's error
                // handling and ends processing, so nothing is added to the list.
                if (data == null) {
                    handleException(new ServerDataExcepton(context.getString(R.string.common_data_exception)));
                    return;
                }
                // Success with a body passes the record list to onLoadDataComplete. An empty inner
                // data object passes null instead, and any failure goes to commonHandlerError.
                if (data.isSucceed() && data.result != null) {
                    CustomerClueReportBean customerClueReportBean = (CustomerClueReportBean) data.result;
                    if (customerClueReportBean.data != null) {
                        onLoadDataComplete(customerClueReportBean.data.clueRecordDtoList);
                    } else {
                        onLoadDataComplete(null);
                    }
                } else {
                    commonHandlerError(data);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The superclass reloads first, then the count event asks listeners to refresh
                // their tab counts alongside the list.
                super.onRefresh(refreshlayout);
                EventBus.getDefault().post(new EventMessage.ClueBusinessCountEvent());
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more also refreshes the counts, since grabs or cancels elsewhere may have
                // changed them meanwhile.
                super.onLoadmore(refreshlayout);
                EventBus.getDefault().post(new EventMessage.ClueBusinessCountEvent());
            }

            @Override
            public void setListView() {
                // Runs for each loadData, which posts the count event again after this.
                super.setListView();
                EventBus.getDefault().post(new EventMessage.ClueBusinessCountEvent());
            }
        };

    }

    /**
     * Asks the server whether the clue can be turned private. An empty result string means it is
     * not yet the agent's own customer, so the flow goes on to fetch details. A non-empty string
     * shows a toast and reloads the list.
     */
    private void preTurnPrivate(CustomerClueReportBean.ClueRecordDtosBean item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.id);
        } catch (JSONException e) {
            // A failed put only logs the error; the request is still sent with whatever the object
            // holds.
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.PRE_TURN_PRIVATE)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                // A null result string also counts as empty here, so it leads into getClueDetail.
                if (TextUtils.isEmpty(result.result)) {
                    getClueDetail(item);
                } else {
                    ToastHelper.ToastLg("该客户已经是您的私客~", activity);
                    loadData();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, activity);
            }
        });
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. It then checks the bwzf detail before
     * the yydk detail: a WAIT_CALL state leads to the type-2 "dial first" dialog, while any other
     * state opens the private-customer entry form for that detail type.
     */
    private void getClueDetail(CustomerClueReportBean.ClueRecordDtosBean item) {
        activity.showRequestDialog("");
        AndroidNetworking.get(UrlConstant.GET_CLUE_DETAIL)
                .addQueryParameter("id", item.id)
                .addQueryParameter("bizType", item.bizType)
                .build().getAsParsed(new TypeToken<ReturnResult<ClueDetailBean>>() {
        }, new ParsedRequestListener<ReturnResult<ClueDetailBean>>() {
            @Override
            public void onResponse(ReturnResult<ClueDetailBean> result) {
                activity.canceRequestDialog();
                if (result.isSucceed() && result.result != null && result.result.clueBwzfDetail != null) {
                    // getEnumById maps the server's state id to the enum. A clue still in
                    // WAIT_CALL cannot be turned private until it has been dialled.
                    if (CusClueStateEnum.WAIT_CALL == CusClueStateEnum.getEnumById(result.result.clueBwzfDetail.stateEnum)) {
                        getTimeLimitById(2, item.id);
                    } else {
                        turnPrivateBwzf(item, result.result.clueBwzfDetail);
                    }
                } else if (result.isSucceed() && result.result != null && result.result.clueYydkDetailDto != null) {
                    if (CusClueStateEnum.WAIT_CALL == CusClueStateEnum.getEnumById(result.result.clueYydkDetailDto.stateEnum)) {
                        getTimeLimitById(2, item.id);
                    } else {
                        turnPrivateYydk(item, result.result.clueYydkDetailDto);
                    }
                } else {
                    // Reached when the call failed or neither detail type is present, and shows
                    // the server's error.
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                activity.canceRequestDialog();
                ToastHelper.ToastSht(R.string.common_server_error, activity);
            }
        });


    }

    /**
     * Fetches the remaining seconds for the clue and shows the business dialog of the given type
     * with that countdown. Type 1 follows a successful grab and type 2 a blocked turn-private. An
     * unsuccessful result shows nothing.
     */
    private void getTimeLimitById(int type, String id) {
        AndroidNetworking.get(UrlConstant.GET_TIME_LIMIT_BY_ID)
                .addQueryParameter("id", id)
                .build().getAsParsed(new TypeToken<ReturnResult<Integer>>() {
        }, new ParsedRequestListener<ReturnResult<Integer>>() {
            @Override
            public void onResponse(ReturnResult<Integer> result) {
                if (result.isSucceed()) {
                    showBusinessDialog(type, id, result.result);
                }

            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(anError.getMessage(), activity);
            }
        });
    }

    /**
     * 取消线索
     *
     * @param id
     */
    private void cancelClue(String id, String memo) {
        // Sends the clue id with the reason the agent typed. Only a successful result reloads the
        // list; an unsuccessful one shows no message.
        CommonModelWrapper.CommonIdReasonModel commonIdReasonModel = new CommonModelWrapper.CommonIdReasonModel(id, memo);
        AndroidNetworking.post(UrlConstant.CANCEL_CLUE)
                .addApplicationJsonBody(commonIdReasonModel)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    loadData();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(anError.getMessage(), activity);
            }
        });
    }

    /**
     * Opens the customer entry screen in ADD mode, prefilled with the clue's phone, id and
     * turnPrivateType and tagged with source CUSTOMER_CLUE. isHelpFindHouseDetail and the
     * serialized bwzf detail tell that screen which detail type it received.
     */
    private void turnPrivateBwzf(CustomerClueReportBean.ClueRecordDtosBean item, ClueDetailBean.ClueBwzfDetailBean clueBwzfDetail) {
        ARouter.getInstance().build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("customerMobile", item.phone)
                .withString("source", "CUSTOMER_CLUE")
                .withString("outerNetClueId", item.id)
                .withString("orgin", item.turnPrivateType)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                .withBoolean("isHelpFindHouseDetail", true)
                .withSerializable("clueBwzfDetailBean", clueBwzfDetail)
                .navigation();
    }

    /**
     * Same navigation as turnPrivateBwzf, but flags isAppointmentDetail and passes the yydk detail
     * under its own key.
     */
    private void turnPrivateYydk(CustomerClueReportBean.ClueRecordDtosBean item, ClueDetailBean.ClueYydkDetailBean clueYydkDetailBean) {
        ARouter.getInstance().build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("customerMobile", item.phone)
                .withString("source", "CUSTOMER_CLUE")
                .withString("outerNetClueId", item.id)
                .withString("orgin", item.turnPrivateType)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                .withBoolean("isAppointmentDetail", true)
                .withSerializable("clueYydkDetailBean", clueYydkDetailBean)
                .navigation();
    }

    /**
     * 抢单
     */
    private void takeClue(String id) {
        // Posts a grab request for the clue. A true result means the grab succeeded, and false
        // means another agent got it first.
        CommonModelWrapper.CommonIdModel commonIdModel = new CommonModelWrapper.CommonIdModel(id);
        AndroidNetworking.post(UrlConstant.TAKE_CLUE)
                .addApplicationJsonBody(commonIdModel)
                .build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    // The time-limit request and the list reload run side by side. The success
                    // dialog appears when the time limit arrives, whatever the state of the
                    // reload.
                    if (result.result) {
                        getTimeLimitById(1, id);
                        loadData();
                    } else {
                        // The failure dialog needs no countdown, so zero is passed as the
                        // remaining time.
                        showBusinessDialog(0, id, 0);
                    }
                } else {
                    // Shows the server's error message when the grab request itself fails.
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(anError.getMessage(), activity);
            }
        });
    }

    /**
     * Builds one dialog for three cases: type 0 for a lost grab, 1 for a successful grab and 2 for
     * "dial first". Its width is 75% of the screen, so 1080px gives 810px after the int cast. Any
     * other type keeps the layout's default texts.
     */
    private void showBusinessDialog(int type, String id, Integer leftTime) {
        EasyDialog dialog = new EasyDialog.Builder(activity).view(R.layout.customer_grab_order_dialog).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ImageView ivRemind = dialog.findView(R.id.iv_remind);
        TextView tvTitle = dialog.findView(R.id.tv_title);
        LinearLayout llLeftTime = dialog.findView(R.id.ll_left_time);
        EasyCountDownTextureView tvCountDown = dialog.findView(R.id.tv_count_down);
        TextView tvContent = dialog.findView(R.id.tv_content);
        TextView tvManage = dialog.findView(R.id.tv_manage);
        ImageView ivDelete = dialog.findView(R.id.iv_delete);
        if (type == 0) {
            ivRemind.setImageResource(R.drawable.customer_remind_fail);
            tvTitle.setText("抢单失败");
            // No countdown is shown for a lost grab.
            llLeftTime.setVisibility(View.GONE);
            tvContent.setText("慢了一步，商机已被他人抢走");
            tvManage.setText("我知道了");
        } else if (type == 1) {
            ivRemind.setImageResource(R.drawable.customer_remind_success);
            tvTitle.setText("抢单成功");
            // Only a positive remaining time shows the countdown; null or zero keeps the row as
            // the layout defines it.
            if (leftTime != null && leftTime > 0) {
                llLeftTime.setVisibility(View.VISIBLE);
                // The split expects at least three colon-separated integers. For example, 3725
                // seconds formatted as "01:02:05" sets hour 1, minute 2 and second 5.
                String timeHourMinuteSecond = DateTimeUtils.formatSecondsTime(leftTime, true);
                if (!TextUtils.isEmpty(timeHourMinuteSecond)) {
                    tvCountDown.setTimeHour(Integer.parseInt(timeHourMinuteSecond.split(":")[0]));
                    tvCountDown.setTimeMinute(Integer.parseInt(timeHourMinuteSecond.split(":")[1]));
                    tvCountDown.setTimeSecond(Integer.parseInt(timeHourMinuteSecond.split(":")[2]));
                }
            }

            tvContent.setText("赶紧拨号吧~");
            tvManage.setText("立即拨号");
            // The close icon is shown only in the success and dial-first cases. In the failure
            // case the main button is the only way out.
            ivDelete.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            ivRemind.setImageResource(R.drawable.customer_remind_warning);
            tvTitle.setText("请先拨号");
            // The same countdown setup as the success case, showing how long is left to call.
            if (leftTime != null && leftTime > 0) {
                llLeftTime.setVisibility(View.VISIBLE);
                String timeHourMinuteSecond = DateTimeUtils.formatSecondsTime(leftTime, true);
                if (!TextUtils.isEmpty(timeHourMinuteSecond)) {
                    tvCountDown.setTimeHour(Integer.parseInt(timeHourMinuteSecond.split(":")[0]));
                    tvCountDown.setTimeMinute(Integer.parseInt(timeHourMinuteSecond.split(":")[1]));
                    tvCountDown.setTimeSecond(Integer.parseInt(timeHourMinuteSecond.split(":")[2]));
                }
            }
            tvContent.setText("未拨号不可转私~");
            tvManage.setText("立即拨号");
            ivDelete.setVisibility(View.VISIBLE);
        }
        // Closes the dialog first. Types 1 and 2 then start a call for the clue, and type 0
        // reloads the list so the lost clue disappears.
        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 1 || type == 2) {
                    doCallPlatform(id, id);
                }
                if (type == 0) {
                    loadData();
                }
            }
        });
        // Only closes the dialog. No call is made and no reload happens.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a cancel reason. Confirm does nothing while the text is empty, so a reason is
     * required, and the dialog stays open until one is given or Cancel is pressed.
     */
    private void showCancelClueDialog(String id) {
        EasyDialog dialog = new EasyDialog.Builder(activity).view(R.layout.customer_cancel_business_dialog).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        BLEditText etContent = dialog.findView(R.id.et_content);
        TextView tvCancel = dialog.findView(R.id.tv_cancel);
        TextView tvConfirm = dialog.findView(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    return;
                }
                // The request starts before the dialog closes; the list reloads only when the
                // server reports success.
                cancelClue(id, etContent.getText().toString());

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * contactId holds the target id of the latest dial started by doCallPlatform.
     */
    String contactId;
    String relationId;
    String dialId;
    String customerId;
    String publicId;
    private View rootView;
    /**
     * Declared for the call button state but never read in this class.
     */
    boolean showCallBtn;

    /**
     * 虚拟小号平台拨号
     */
    private void doCallPlatform(final String targetId, final String privatePublicId) {
        // Reports the dial to the server first, whose response reloads the list, then asks the
        // dial platform for a connection. The two requests run independently, so their responses
        // can arrive in either order.
        dialClue(targetId);
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", targetId);
        jsonParms.put("businessId", privatePublicId);
        // Tags the call as coming from the clue module of the app.
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_CLUE.name());
        this.contactId = targetId;
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.CustomerDetail, jsonParms,
                new DialPlatformHelper.DialListener() {
                    @Override
                    public void sucess(Object data) {
                        // On success the platform's string data is handed to gotoDial together
                        // with the same parameter map.
                        DialPlatformHelper.gotoDial(activity, jsonParms,
                                DialPlatformHelper.DialTypeEnum.CustomerDetail, (String) data);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastHelper.ToastSht(errorMsg, activity);
                    }

                    @Override
                    public void dialPhone(String contactPhone) {
                        // A direct contact number is dialled as given.
                        DialPlatformHelper.callPhone(activity, contactPhone, null);
                    }

                    @Override
                    public void beelinePhone(String bindPhone, String targetPhoneNumber) {
                        // In the beeline case the target number is dialled and bindPhone is not
                        // used.
                        DialPlatformHelper.callPhone(activity, targetPhoneNumber, null);
                    }
                });
    }

    /**
     * Any response, successful or not, reloads the list so call-related status changes show up.
     * Network errors are ignored.
     */
    private void dialClue(String targetId) {
        CommonModelWrapper.CommonIdModel commonIdModel = new CommonModelWrapper.CommonIdModel(targetId);
        AndroidNetworking.post(UrlConstant.DIAL_CLUE)
                .addApplicationJsonBody(commonIdModel)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                loadData();
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    /**
     * Subscribers run on the main thread because loadData touches the adapter and views. Each of
     * these clue events from other screens leads to the same full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClueBusinessStepThreeEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.TakeClueSuccess event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.CancelClueSuccess event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.CallClueSuccess event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.GrabOrderFailEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.CluePrivateCustomer event) {
        loadData();
    }
}
