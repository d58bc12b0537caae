/*
 * Lists a contract's signatories and lets the user change one person's phone number. A paging list
 * helper fetches the signatories for contractId and shows each name. Tapping an owner opens a
 * dialog that takes a new number. Tapping a customer opens a customer picker, and the chosen phone
 * comes back through onActivityResult. Both paths end in requestPersonPhone, which posts the old
 * and new numbers and, on success, clears the cached lease data for this house and rebuilds the
 * list.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractSignatories;
import com.calriria.agent.house.bean.lease.ContractSignatoriesFrom;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.util.LeaseUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 编辑业主和客户的电话号码
 */
public class LeaseEditPersonPhoneActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout<ContractSignatories> xListViewHelper;
    /**
     * houseId is used only to clear cached lease data after a successful change. contractId scopes
     * both the list query and the update request. leaseContractPersonId is passed unchanged to the
     * customer picker.
     */
    String houseId, contractId, leaseContractPersonId;
    /**
     * Request code checked in onActivityResult to recognise the result of the customer picker.
     */
    static final int RQ_CUSTOMERS = 404;
    /**
     * The last tapped row, set on every item click. It is read again when the customer picker
     * returns, because the picker result carries only a phone string.
     */
    ContractSignatories signatories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_edit_person_phone_list);
        // Extras must be read before initView, because the list helper's getParams reads
        // contractId when it builds its query.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        contractId = getIntent().getStringExtra("contractId");
        leaseContractPersonId = getIntent().getStringExtra("leaseContractPersonId");
    }

    private void initView() {
        this.mRecyclerView = findViewById(R.id.recycler_view);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("修改业主/租客电话号");
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The trailing 1 and 20 are handed to the helper. getParams then sends the helper's page
        // and minPageSize fields as currentPage and pageSize.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ContractSignatories>(this, UrlConstant.LEASE_GET_SIGNATORIES,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(LeaseEditPersonPhoneActivity.this);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                // Responses are parsed as a ReturnResult wrapping a list of ContractSignatories.
                // The anonymous TypeToken subclass keeps the generic element type available to
                // Gson.
                return new TypeToken<ReturnResult<List<ContractSignatories>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("contractId", contractId);
                // trench is fixed to ALTER_PHONE, which marks this query as the phone-change flow.
                params.put("trench", "ALTER_PHONE");
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(LeaseEditPersonPhoneActivity.this).
                        drawable(R.drawable.res_horizontal_divider_line).build();
            }

            @Override
            public RecyclerViewBaseAdapter<ContractSignatories> genListViewAdapter() {
                QFEditPersonPhoneAdapter adapter = new QFEditPersonPhoneAdapter(getApplicationContext(), R.layout.house_item_edit_person_phone);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // Rows whose type is neither OWNER nor CUSTOMER are remembered here but
                        // trigger nothing else.
                        signatories = (ContractSignatories) adapter.getItem(position);
                        // Owners are edited in place through the dialog. For customers, the picker
                        // is opened with the row's signUrl and an editPersonPhone flag, and its
                        // result returns under RQ_CUSTOMERS.
                        if ("OWNER".equals(signatories.type))
                            showEditPersonPhoneDialog(signatories);
                        else if ("CUSTOMER".equals(signatories.type)) {
                            //去客户列表，单选一个客户
                            ARouter.getInstance().build("/customer/lease_customer_list")
                                    .withString("leaseContractPersonId", leaseContractPersonId)
                                    .withBoolean("editPersonPhone", true)
                                    .withString("leaseSignUrl", signatories.signUrl)
                                    .navigation(LeaseEditPersonPhoneActivity.this, RQ_CUSTOMERS);
                        }
                    }
                });
                return adapter;
            }
        };
        // reset followed by setListView loads the list. The same pair runs again after a
        // successful update, so the list is rebuilt with fresh data.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void showEditPersonPhoneDialog(final ContractSignatories signatories) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.house_dialog_edit_person_phone).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText(signatories.name);
        ((TextView) dialog.findView(R.id.tvOldPhone)).setText(signatories.getPhone());
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If validation fails, the dialog stays open so the number can be corrected. It is
                // dismissed only just before the request is sent.
                if (verfyPhone(((EditText) dialog.findView(R.id.edtNewPhone)).getText().toString())) {
                    dialog.dismiss();
                    requestPersonPhone(signatories, ((EditText) dialog.findView(R.id.edtNewPhone)).getText().toString());
                }
            }
        });
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks only that the text is non-empty and exactly 11 characters long. "13800138000" passes,
     * while a 10-character entry fails with a toast. The characters are not checked to be digits.
     */
    private boolean verfyPhone(String newPhone) {
        if (TextUtils.isEmpty(newPhone) || newPhone.length() != 11) {
            ToastHelper.ToastSht("请输入正确的手机号", this);
            return false;
        } else
            return true;
    }

    /**
     * Binds only the signatory's name into each row. Because the adapter uses the raw
     * RecyclerViewBaseAdapter type, the cast in onBindItemHolder is needed.
     */
    class QFEditPersonPhoneAdapter extends RecyclerViewBaseAdapter {

        public QFEditPersonPhoneAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            ContractSignatories signatory = (ContractSignatories) getItem(position);
            ((TextView) holder.getView(R.id.tvName)).setText(signatory.name);

        }
    }

    /**
     * Posts a JSON body built from contractId, the signatory's id, its current cellphone and the
     * new number.
     */
    private void requestPersonPhone(ContractSignatories signatories, String newPhone) {
        AndroidNetworking.post(UrlConstant.LEASE_ALTER_SIGNATORIES)
                .addApplicationJsonBody(new ContractSignatoriesFrom(contractId, signatories.id, signatories.cellphone, newPhone))
                .build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // Success needs both a succeeded envelope and a true payload. A succeeded envelope
                // carrying false still shows the failure toast.
                if (result.isSucceed() && result.result) {
                    // Cached lease data for the logged-in user and this house is cleared only once
                    // the change is accepted.
                    LeaseUtils.clearCache(getApplicationContext(), ServiceComponentUtil.getLoginUserId(), houseId);
                    ToastHelper.ToastSht("修改电话号码成功", LeaseEditPersonPhoneActivity.this);
                    xListViewHelper.getmAdapter().reset();
                    xListViewHelper.setListView();
                } else {
                    ToastHelper.ToastSht("修改电话号码失败", LeaseEditPersonPhoneActivity.this);
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                ToastHelper.ToastSht(anError.getMessage(), LeaseEditPersonPhoneActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, is ignored.
        if (resultCode == RESULT_OK && RQ_CUSTOMERS == requestCode) {
            String leaseCell = data.getStringExtra(ExtraConstant.STRING_KEY);
            // An empty phone from the picker sends nothing. Otherwise the customer row saved in
            // signatories is updated with the picked phone.
            if (!TextUtils.isEmpty(leaseCell))
                requestPersonPhone(signatories, leaseCell);
        }
    }

}
