/*
 * Shows a paged list of public clue records for the one clue type passed in the arguments, and
 * lets the user move a clue into the customer entry screen or call it. Loading asks a config
 * endpoint whether the call button shows and posts the type with tab CALL to a paging endpoint. A
 * call click resolves the clue's dial records, keeps publicId and relationId from the first one,
 * then hands off to DialPlatformHelper. The end of a call arrives through EventBus events or, for
 * a direct phone call, through onResume; both lead to a follow-up dialog whose text is saved with
 * the kept ids before the list reloads.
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.noober.background.view.BLEditText;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerCluePoolBean;
import com.calriria.agent.customer.ui.adapter.QFCustomerCluePoolAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class QFCustomerCluePoolChildFragment extends BaseVPFragment {
    private BaseActivity activity;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    QFOkHttpSmartRefreshLayout<CustomerCluePoolBean> xListViewHelper;
    private View rootView;
    private TextView tvCount;
    QFCustomerCluePoolAdapter qfCustomerCluePoolAdapter;
    /**
     * Last value from the dial config request; it is pushed into the adapter so rows can show or
     * hide the call button.
     */
    boolean showCallBtn;
    /**
     * Set when DialPlatformHelper reports a direct phone call, so that onResume, on return from
     * the phone app, loads that call's result once.
     */
    boolean beelinePhone;
    /**
     * Session id reported with a direct phone call, read by onResume together with beelinePhone.
     */
    String dialId;
    /**
     * publicId and relationId come from the first dial record of the most recent call click, and
     * addFollow sends them, so a follow-up is saved against that clue.
     */
    String publicId;
    String customerId;
    String relationId;
    String type;

    /**
     * The type is stored under STRING_KEY; getUpJson reads it back on every page request, so the
     * arguments must keep it for the fragment's whole life.
     */
    public static Fragment newInstance(String type)
    {
        Fragment fragment = new QFCustomerCluePoolChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY,type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, not just the view's life, so dial events
        // are still received while the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer_fragment_valtavan_coming, null);
        initView(view);
        // Runs on every view creation, so a recreated view requests the config and the first page
        // again.
        loadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws; the field is passed as context to
        // the adapter, requests and dialogs.
        activity = (BaseActivity)context;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (beelinePhone)
        {
            // The flag is cleared before loading, so a later resume does not fetch the same dial
            // result again.
            beelinePhone = false;
            loadDailInfo(dialId);
        }
    }

    /**
     * Called on view creation and after a follow-up is saved, so the list shows the new follow-up
     * state from a reset adapter.
     */
    private void loadData()
    {
        showCallBtn();
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View parent) {
        rootView = parent.findViewById(R.id.rootView);
        tvCount = (TextView) parent.findViewById(R.id.tv_count);
        smartRefreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        // The helper pages UrlConstant.GET_CUSTOMER_PUBLIC_PAGING_DATA and builds each request
        // from the overrides below, using its own page and minPageSize fields.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerCluePoolBean>(getActivity(),
                UrlConstant.GET_CUSTOMER_PUBLIC_PAGING_DATA,
                smartRefreshLayout,
                mRecyclerView, parent.findViewById(R.id.ll_content),
                1, 20) {


            @Override
            protected String getUpJson() {
                // Example: for type PUBLIC_CALL_AREA with page 2 and minPageSize 20 the body is
                // {"tab":"CALL","types":["PUBLIC_CALL_AREA"],"pageSize":"20","currentPage":"2"},
                // with the numbers sent as strings.
                String type = getArguments().getString(ExtraConstant.STRING_KEY);
                Map<String,Object> map = new HashMap<>();
                List<String> types = new ArrayList<>();
                types.add(type);
                map.put("tab","CALL");
                map.put("types",types);
                map.put("pageSize",String.valueOf(minPageSize));
                map.put("currentPage",String.valueOf(page));
                return new Gson().toJson(map);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.res_divider_trans_10dp).build();

            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }

            @Override
            public Type getParseType() {
                // The response is a ReturnResult that wraps one PageMode page of
                // CustomerCluePoolBean rows.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerCluePoolBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No key-value parameters are given; the request data comes only from getUpJson.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerCluePoolBean> genListViewAdapter() {
                // The adapter is also kept in a field so the config request in showCallBtn can
                // update it later.
                qfCustomerCluePoolAdapter = new QFCustomerCluePoolAdapter(activity,R.layout.customer_item_clue_pool);
                qfCustomerCluePoolAdapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // Rapid repeated taps are dropped so one tap cannot open the entry screen
                        // or start a call twice.
                        if (ClickFilter.isFastDoubleClick())
                            return;
                        final CustomerCluePoolBean bean = (CustomerCluePoolBean) adapter.getItem(position);
                        if (view.getId() == R.id.tv_turn_private)
                        {
                            // Opens the entry screen in ADD mode with the clue id as publicId and
                            // the caller number as customerMobile, tagged with the CALL_APP
                            // origin.
                            ARouter.getInstance()
                                    .build("/customer/entryCus")
                                    .withString(ExtraConstant.STRING_KEY, "ADD")
                                    .withString("publicId",bean.id)
                                    .withString("customerMobile", bean.callerNumber)
                                    .withString("orgin", "CALL_APP")
                                    .withString("orginName", "进线-app")
                                    .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                                    .withBoolean(ExtraConstant.BOOLEAN_KEY1, true)
                                    .navigation();
                        }else if (view.getId() == R.id.tv_call)
                        {
                            customerId = bean.customerId;
                            // The clue id goes in as the business id; the call itself starts only
                            // after the dial records for it come back.
                            getDialsByPublicId(bean.id);
                        }
                    }
                });
                return qfCustomerCluePoolAdapter;
            }
        };
    }
    private void showCallBtn()
    {
        // Posts the PANKE_APP_PUBLIC_CUSTOMER module name; a failed response leaves showCallBtn
        // and the adapter unchanged.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(activity,UrlConstant.DIAL_CFG) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>(){}.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                params.put("callModuleEnum", CallModuleEnum.PANKE_APP_PUBLIC_CUSTOMER.name());
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed())
                {
                    // Only a result that is exactly TRUE shows the button; a null result counts as
                    // false.
                    showCallBtn = Boolean.TRUE.equals(data.result);
                    qfCustomerCluePoolAdapter.setShowCallBtn(showCallBtn);
                }

            }
        };
        request.execute();
    }
    private void getDialsByPublicId(final String businessId)
    {
        // A GET request with the clue id as the single id parameter; it returns the dial records
        // linked to that clue.
        QFBaseOkhttpRequest<List<CommonModelWrapper.DialDetailBean>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.DialDetailBean>>(activity,UrlConstant.GET_DIALS_BY_PUBLICID) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.DialDetailBean>>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("id",businessId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.DialDetailBean>> data) {
                super.onNormalResult(data);
                // Only the first record is used; an unsuccessful reply, an empty list or a null
                // first entry ends here with no call and no message.
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result) && data.result.get(0) != null)
                {
                    publicId = data.result.get(0).publicId;
                    relationId = data.result.get(0).id;
                    // businessId stays the clue id, and the first record's id becomes targetId,
                    // the same value kept as relationId.
                    doCallCustomer(businessId,data.result.get(0).id);
                }
            }
        };
        request.execute();
    }
    /**
     * The map is final because the success callback reuses it for gotoDial. Of the four outcomes,
     * only a direct phone call sets up the follow-up through onResume; a plain dialPhone call does
     * not.
     */
    private void doCallCustomer(String businessId, String targetId)
    {
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId",targetId);
        jsonParms.put("callModuleEnum",CallModuleEnum.PANKE_APP_PUBLIC_CUSTOMER.name());
        jsonParms.put("businessId",businessId);
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.PublicCustomer,jsonParms ,new DialPlatformHelper.DialListener() {
            @Override
            public void sucess(Object extra) {
                // extra is cast to String, so the helper must report a String on success or the
                // cast throws.
                DialPlatformHelper.gotoDial(getActivity(),jsonParms,DialPlatformHelper.DialTypeEnum.PublicCustomer, (String) extra);
            }

            @Override
            public void onError(String error) {
                ToastHelper.ToastSht(error, getActivity().getApplicationContext());
            }

            @Override
            public void dialPhone(String phone) {
                DialPlatformHelper.callPhone(getActivity(),phone,null);
            }

            @Override
            public void beelinePhone(String id, String phone) {
                // The flag and dialId are set before the phone app opens, so they are in place
                // when the fragment resumes.
                beelinePhone = true;
                dialId = id;
                DialPlatformHelper.callPhone(getActivity(),phone,null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialBackEvent event)
    {
        // Only PublicCustomer events are handled; dial events for other modules are ignored.
        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.PublicCustomer)
        {
            // A dial-back event first fetches the final result, and only its success opens the
            // follow-up dialog.
            loadDailInfo(event.dialId);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialFinalEvent event)
    {
        // A final event already carries a finished dial, so the dialog opens at once.
        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.PublicCustomer)
        {
            showFollowDialog(event.dialId);
        }
    }
    public void loadDailInfo(String dialId){
        // A null or empty id returns at once; an error from the result lookup is dropped without a
        // message.
        if (TextUtils.isEmpty(dialId))
            return;
        DialPlatformHelper.loadDailFinalResult(dialId,new DialPlatformHelper.DialFinalResultListener(){
            @Override
            public void sucess(String dialId) {
                showFollowDialog(dialId);
            }

            @Override
            public void onError(String error) {
            }
        });
    }
    /**
     * The dialog is 75 percent of the screen width, e.g. 810 px on a 1080 px wide screen.
     */
    public void showFollowDialog(final String dialId){
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.customer_follow_dialog)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        final BLEditText edtAuditRemark = (BLEditText) dialog.findView(R.id.edtAuditRemark);
        dialog.findView(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog closes first, then the text is saved as typed, including an empty
                // string.
                addFollow(dialId,edtAuditRemark.getText().toString());
            }
        });
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * sessionId is the dial id; relationId and targetId are whatever the last successful
     * getDialsByPublicId stored, and stay null if none has succeeded yet.
     */
    private void addFollow(String dialId, String content)
    {
        new QFBaseOkhttpRequest<Boolean>(activity,UrlConstant.DIAL_FOLLOW_SAVE) {
            @Override
            protected String getUpJson() {
                Map<String,String> jsonParams = new HashMap<>();
                jsonParams.put("sessionId",dialId);
                jsonParams.put("callModuleEnum", CallModuleEnum.PANKE_APP_PUBLIC_CUSTOMER.name());
                jsonParams.put("relationId",relationId);
                jsonParams.put("targetId",publicId);
                jsonParams.put("textContent",content);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // The toast and the reload happen only when the call succeeds and the result is
                // TRUE; a false or null result shows nothing.
                if (data.isSucceed() && data.result != null && data.result)
                {
                    ToastHelper.ToastLg("跟进成功", activity);
                    loadData();
                }
            }
        }.execute();
    }
}
