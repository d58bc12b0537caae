/*
 * Acts as the receiver-picking step of a resource transfer flow, used in both the house branch and
 * the customer branch. The people list is a paged search against the org-person endpoint. Every
 * keystroke stores the keyword read by getParams and starts the load again. Tapping a row
 * remembers the person, and Next either writes the house receiver into the shared bean and moves
 * to the customer step, or writes the customer receiver and saves. Saving builds one form from
 * everything gathered in the bean, and on success it posts TransferSuccess. Every open screen of
 * the flow is subscribed to that event, so all of them close on it.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.stepview.StepBean;
import com.calriria.agent.common.widget.stepview.TransferHouseStepView;
import com.calriria.agent.house.R;
import com.calriria.agent.service.adapter.ServiceOrgPersonAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerPrivateModel;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.bean.TransferResourceItemForm;
import com.calriria.agent.service.bean.TransferResourceSaveForm;
import com.calriria.agent.service.bean.TransferResourceUIBean;
import com.calriria.agent.service.constant.RouterConstants;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receiver step of the transfer flow: the user searches the org's people and picks the colleague
 * who receives the chosen resources. In the house branch the pick is kept in the transfer bean and
 * the flow moves on to choosing customers; in the customer branch the whole transfer is saved,
 * and every screen of the flow closes on the TransferSuccess event.
 */
@Route(path = "/house/resginChoosePerson")
public class QFResignChoosePersonActivity extends BaseActivity implements View.OnClickListener,
        RecyclerViewBaseAdapter.OnItemClickListener {

    private TransferResourceUIBean bean;
    /**
     * "house" (sent under STRING_KEY by the house step) or "customer" (sent under "type" by the
     * customer step).
     */
    private boolean isCustomer;
    private String keyword;
    private OrgPersonBean person;
    private TextView tvPerson;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_resign_choose_person);
        // Registration in onCreate is paired with unregistration in onDestroy, so a closed screen
        // no longer receives TransferSuccess.
        EventBus.getDefault().register(this);
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.TransferSuccess event) {
        finish();
    }

    private void initData() {
        bean = (TransferResourceUIBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // Only the value "customer" under "type" selects the customer branch; anything else,
        // including a missing extra, is the house branch.
        isCustomer = "customer".equals(getIntent().getStringExtra("type"));
    }

    private void initView() {
        initStepView();
        ((TextView) findViewById(R.id.tvTopTitle)).setText(isCustomer ? "选择客源接收人" : "选择房源接收人");
        tvPerson = (TextView) findViewById(R.id.tv_person);
        findViewById(R.id.btn_next).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(this, UrlConstant.QUERY_ORG_PERSON_PAGE_FOR_ALL,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, null, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFResignChoosePersonActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // keyword stays null until the first keystroke, so the first load sends the map
                // without a typed search key.
                params.put("personKey", keyword);
                params.put("showLeave", "false");
                params.put("currentPage", String.valueOf(getPage()));
                params.put("pageSize", String.valueOf(getPageSize()));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {
                // The click listener is attached later by reading the adapter back from the
                // RecyclerView and casting it to ServiceOrgPersonAdapter, so this method must keep
                // returning that type.
                return new ServiceOrgPersonAdapter(getApplicationContext(), R.layout.service_item_org_person);
            }
        };
        ((ServiceOrgPersonAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
        ((EditText) findViewById(R.id.et_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is stored before loadData so that getParams sends the new search
                // text with the request.
                keyword = s.toString();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The picker is the second step (house receiver) or the fourth (customer receiver).
     */
    private void initStepView() {
        TransferHouseStepView stepView = (TransferHouseStepView) findViewById(R.id.step_view);
        List<StepBean> stepsBeanList = new ArrayList<>();
        stepsBeanList.add(new StepBean("房源转让", 1));
        // The state given to each of the four steps switches together on isCustomer, so the same
        // view shows either branch's progress.
        stepsBeanList.add(new StepBean("房源接收人", isCustomer ? 1 : 2));
        stepsBeanList.add(new StepBean("客户转让", isCustomer ? 1 : 3));
        stepsBeanList.add(new StepBean("客源接收人", isCustomer ? 2 : 3));
        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(13)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_complted))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.stepsview_attention))
                .setPaddingLeft(DisplayUtil.dip2px(this, 38))
                .setPaddingRight(DisplayUtil.dip2px(this, 38));
    }

    private void loadData() {
        // The first load runs from onCreate and every later load runs on a text change; each one
        // resets the adapter before setListView.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // A later tap replaces the earlier choice; only the last tapped person is sent on Next.
        person = (OrgPersonBean) adapter.getmObjects().get(position);
        tvPerson.setText(person.aliasName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Next does nothing without a chosen person, so neither receiver id is ever sent unset
            // from this screen.
            if (person == null) {
                ToastHelper.ToastSht("请选择接收人", getApplicationContext());
                return;
            }
            if (isCustomer) {
                // In the customer branch the bean already holds acceptHousePersonId, written when
                // the house-branch instance of this screen was passed.
                bean.acceptCustomerPersonId = person.id;
                saveTransfer();
            } else {
                // The house receiver is kept in the bean; the customer step sends it on to the
                // customer receiver step, which saves both.
                bean.acceptHousePersonId = person.id;
                ARouter.getInstance().build(RouterConstants.ROUTER_CUSTOMER_RESIGN_TRANSFER)
                        .withSerializable(ExtraConstant.OBJECT_KEY, bean)
                        .navigation();
            }
        }
    }

    /**
     * Each chosen house and customer becomes one item naming its receiver; with "all" checked, the
     * receiver of all houses or all customers goes in the matching ToOnePerson field.
     */
    private void saveTransfer() {
        TransferResourceSaveForm form = new TransferResourceSaveForm();
        form.verificationCode = bean.verificationCode;
        // The ToOnePerson fields are filled only when the matching "all" box was checked;
        // otherwise they are null and only the per-item receivers apply.
        form.transferAllHouseToOnePerson = bean.isCheckHouseListAll ? bean.acceptHousePersonId : null;
        form.transferCustomerToOnePerson = bean.isCheckCustomerAll ? bean.acceptCustomerPersonId : null;
        // A null house or customer list in the bean yields an empty list in the form, never null.
        form.houseList = new ArrayList<>();
        if (bean.houseList != null) {
            for (HouseListItemDto house : bean.houseList) {
                TransferResourceItemForm item = new TransferResourceItemForm();
                item.targetId = house.id;
                item.targetType = "HOUSE";
                // complaintIng is copied for houses only; customer items leave it unset.
                item.complaintIng = house.complaintIng;
                item.acceptPersonId = bean.acceptHousePersonId;
                form.houseList.add(item);
            }
        }
        form.customerList = new ArrayList<>();
        if (bean.customerList != null) {
            for (CustomerPrivateModel customer : bean.customerList) {
                TransferResourceItemForm item = new TransferResourceItemForm();
                item.targetId = customer.id;
                item.targetType = "CUSTOMER";
                item.acceptPersonId = bean.acceptCustomerPersonId;
                form.customerList.add(item);
            }
        }
        // The form is posted as a JSON body and the reply is parsed as ReturnResult<Boolean>.
        AndroidNetworking.post(UrlConstant.TRANFER_SAVE_TRANSFER)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        // On success the event closes every open step of the flow, including this
                        // one.
                        if (result != null && result.isSucceed()) {
                            ToastHelper.ToastSht("转让成功", getApplicationContext());
                            EventBus.getDefault().post(new EventMessage.TransferSuccess());
                            finish();
                        } else {
                            // The server's message is shown when present; otherwise the generic
                            // data error string is used.
                            ToastHelper.ToastSht(result != null && !TextUtils.isEmpty(result.message)
                                    ? result.message : getString(R.string.common_data_exception), getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or parse failure is logged and shows the same generic error,
                        // and the screen stays open so the user can retry.
                        MyLogger.getLogger().error(anError);
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }
}
