/*
 * Loads and displays one customer cooperation record. The caller passes a CustomerCooporationBean
 * as a Serializable extra, and only its id is used. getDetailById posts that id as JSON, and
 * afterLoadData fills the header fields and two lists from the response. llCooperation gets one
 * row per partner whose ratio is above zero, labelled by mapping the status id.
 * llModifyCooperation gets one row per partner whose spareRatio is above zero, labelled with the
 * raw status name.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerCooporationBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QFCustomerCooperateDetailActivity extends BaseActivity {

    private TextView tvCustomer;
    private TextView tvLaunchPerson;
    private TextView tvDate;
    private TextView tvOwnerRatio;
    private LinearLayout llCooperation;
    private TextView tvStatus;
    private TextView tvModityOwnerRatio;
    private LinearLayout llModifyCooperation;

    /**
     * Holds the bean passed in the intent. The detail endpoint supplies everything shown; this
     * bean provides only the id.
     */
    CustomerCooporationBean customerCooporationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_cooperation_detail);

        initView();
        getDetailById();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("合作详情");
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        tvLaunchPerson = (TextView) findViewById(R.id.tv_launch_person);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvOwnerRatio = (TextView) findViewById(R.id.tv_owner_ratio);
        llCooperation = (LinearLayout) findViewById(R.id.ll_cooperation);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvModityOwnerRatio = (TextView) findViewById(R.id.tv_modity_owner_ratio);
        llModifyCooperation = (LinearLayout) findViewById(R.id.ll_modify_cooperation);

        // The activity must be started with a bean under OBJECT_KEY, because getDetailById reads
        // its id without a null check.
        customerCooporationBean = (CustomerCooporationBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    private void getDetailById() {
        // JSONObject.put declares JSONException. If it is thrown, the trace is printed and the
        // request is still sent without an id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", customerCooporationBean.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getAsParsed uses the TypeToken to parse the body as a ReturnResult carrying the
        // cooperation bean.
        AndroidNetworking.post(UrlConstant.CUSTOMER_COOPERATION_DETAIL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CustomerCooporationBean>>() {
                }, new ParsedRequestListener<ReturnResult<CustomerCooporationBean>>() {
                    @Override
                    public void onResponse(ReturnResult<CustomerCooporationBean> result) {
                        // On success result.result may still be null, which afterLoadData ignores.
                        // On a failed result the error is shown.
                        if (result.isSucceed()) {
                            afterLoadData(result.result);
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Passing null makes afterLoadData return immediately, so a network error
                        // leaves the screen as laid out.
                        afterLoadData(null);
                    }
                });
    }

    private void afterLoadData(CustomerCooporationBean bean) {
        if (bean == null) {
            return;
        }
        tvCustomer.setText(bean.contactName);

        if (bean.ownerDetail != null) {
            tvLaunchPerson.setText(bean.ownerDetail.personName);
            // The owner ratio is written only when positive; otherwise the layout text stays. The
            // spare ratio is always written, so 0 shows as "0%".
            if (bean.ownerDetail.ratio > 0) {
                tvOwnerRatio.setText(bean.ownerDetail.ratio + "%");
            }
            tvModityOwnerRatio.setText(bean.ownerDetail.spareRatio +"%");
        }
        tvDate.setText(bean.launchDate);

        // Rows are appended without clearing the container. getDetailById is called only from
        // onCreate.
        if (!ArrayUtils.isEmpty(bean.partnerDetails)) {
            for (CustomerCooporationBean.CooporationDetailsBean partnerDetail : bean.partnerDetails) {
                // Partners with a ratio of 0 or less get no row in this list.
                if (partnerDetail.ratio > 0) {
                    View view = View.inflate(this, R.layout.customer_item_cooperation_detail, null);
                    if (partnerDetail.status != null) {
                        // Several status ids share a label: owner-accepted, partner-waiting and
                        // cancel-received all show the pending label, and rejected and
                        // partner-refused share another. Ids not listed fall back to the server's
                        // status.name. A null status leaves the row's layout text.
                        if (TextUtils.equals("OWNER_ACCEPT", partnerDetail.status.id) || TextUtils.equals("PARTNER_WAIT", partnerDetail.status.id) || TextUtils.equals("CANCEL_RECEIVE", partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("待同意");
                        } else if (TextUtils.equals("PARTNER_ACCEPT", partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("同意");
                        } else if (TextUtils.equals("COOPERATION", partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("合作中");
                        } else if (TextUtils.equals("REJECTED", partnerDetail.status.id) || TextUtils.equals("PARTINER_REFUSE", partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("已拒绝");
                        } else if (TextUtils.equals("CANCELLATION", partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("申请取消");
                        } else if(TextUtils.equals("CANCELLED",partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("已取消");
                        } else if(TextUtils.equals("REVOKED",partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("已撤销");
                        } else if(TextUtils.equals("CANCEL_LAUNCH",partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("发起取消");
                        } else if(TextUtils.equals("CANCEL_AGREE",partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("同意取消");
                        } else if(TextUtils.equals("CANCEL_DISAGREE",partnerDetail.status.id)) {
                            ((TextView) view.findViewById(R.id.tv_status)).setText("不同意取消");
                        } else {
                            ((TextView) view.findViewById(R.id.tv_status)).setText(partnerDetail.status.name);
                        }
                    }
                    ((TextView) view.findViewById(R.id.tv_name_ratio)).setText(partnerDetail.personName + " " + partnerDetail.ratio + "%");
                    // Each row shows the name, a space, then the ratio with a percent sign; for
                    // example, a ratio of 30 ends in "30%".
                    llCooperation.addView(view);
                }
            }
        }

        //修改合作详情
        if (bean.status != null) {
            // The overall status is shown as the server's name, with no mapping.
            tvStatus.setText(bean.status.name);
        }

        if (!ArrayUtils.isEmpty(bean.partnerDetails)) {
            for (CustomerCooporationBean.CooporationDetailsBean partnerDetail : bean.partnerDetails) {
                // This second pass over the same list filters on spareRatio instead. A partner
                // with both values positive appears in both lists, while one with ratio 40 and
                // spareRatio 0 appears only in the first.
                if (partnerDetail.spareRatio > 0) {
                    View view = View.inflate(this, R.layout.customer_item_cooperation_detail, null);
                    if (partnerDetail.status != null) {
                        ((TextView) view.findViewById(R.id.tv_status)).setText(partnerDetail.status.name);
                    }
                    ((TextView) view.findViewById(R.id.tv_name_ratio)).setText(partnerDetail.personName + " " + partnerDetail.spareRatio + "%");
                    // Rows here use the raw status name and the spare ratio, for example "30%" for
                    // a spareRatio of 30.
                    llModifyCooperation.addView(view);
                }
            }
        }
    }
}
