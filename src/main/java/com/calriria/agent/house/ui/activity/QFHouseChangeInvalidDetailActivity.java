/*
 * Shows one invalidation application and, for an auditor, offers the way to audit it. The type
 * from the intent fills the type label at once. A GET then fills every field, and it runs again on
 * each resume. The audit button stays hidden until the loaded detail shows the application is
 * still unaudited and the screen was opened for auditing.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ExamineTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 核销详情：one invalidation application (HOUSE_QUERY_INVAILD): house, type, reason, when and by
 * whom it was applied, time left and the audit so far. Opened from my audits, an application not
 * yet audited offers the way to the audit screen.
 *
 * Extras: STRING_KEY application id, BOOLEAN_KEY opened from my audits, STRING_KEY1 application
 * type.
 */
public class QFHouseChangeInvalidDetailActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    private boolean isAudit;
    /**
     * Used only to label the type before the detail arrives.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_change_invalid_detail);
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        isAudit = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        type = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("核销详情");
        ((TextView) findViewById(R.id.tv_type)).setText(ExamineTypeEnum.getDescById(type));
        // Hidden until setDetail decides, so no one can tap it before the audit state is known.
        findViewById(R.id.tv_audit).setVisibility(View.GONE);
        findViewById(R.id.tv_audit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on return, so an audit done meanwhile shows.
        loadDetail();
    }

    private void loadDetail() {
        // receivePerson sends isAudit as "true" or "false", and look is always "true".
        AndroidNetworking.get(UrlConstant.HOUSE_QUERY_INVAILD)
                .addQueryParameter("id", id)
                .addQueryParameter("receivePerson", String.valueOf(isAudit))
                .addQueryParameter("look", String.valueOf(true))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto> result) {
                        // A successful call with a null result changes nothing; a failed one shows
                        // the server's error.
                        if (result.isSucceed()) {
                            if (result.result != null) {
                                setDetail(result.result);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or parse errors show only this toast and leave the earlier
                        // values on screen.
                        ToastHelper.ToastSht("查询核销信息失败", getApplicationContext());
                    }
                });
    }

    private void setDetail(HouseModelWrapper.HouseEditInvalidDetailDto detail) {
        ((TextView) findViewById(R.id.tv_house)).setText(detail.propertyAppInfo);
        // The server's type replaces the intent's only when present, so an empty one keeps the
        // first label.
        if (!TextUtils.isEmpty(detail.type)) {
            ((TextView) findViewById(R.id.tv_type)).setText(ExamineTypeEnum.getDescById(detail.type));
        }
        ((TextView) findViewById(R.id.tv_reason)).setText(detail.applyReason);
        ((TextView) findViewById(R.id.tv_apply_date)).setText(detail.applyDate != null && detail.applyDate > 0
                ? DateTimeUtils.covertLong2Date(detail.applyDate, "yyyy-MM-dd HH:mm:ss") : "");
        ((TextView) findViewById(R.id.tv_depart)).setText(detail.departTypeStr);
        ((TextView) findViewById(R.id.tv_surplus)).setText(detail.surplusDate);
        ((TextView) findViewById(R.id.tv_sale_receive)).setText(detail.saleReceivePerson);
        ((TextView) findViewById(R.id.tv_rent_receive)).setText(detail.rentReceivePerson);
        ((TextView) findViewById(R.id.tv_audit_result)).setText(TextUtils.isEmpty(detail.brokerAuditType) ? "未审核"
                : ("YES".equals(detail.brokerAuditType) ? "同意核销" : "不同意核销"));
        ((TextView) findViewById(R.id.tv_audit_remark)).setText(detail.brokerAuditRemark);
        // The button is shown only to an auditor and only while no audit type is recorded. The
        // reload in onResume hides it after an audit.
        findViewById(R.id.tv_audit).setVisibility(isAudit && TextUtils.isEmpty(detail.brokerAuditType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_audit) {
            // Only the application id is passed on; the audit screen gets neither the type nor the
            // auditor flag.
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, id);
            SystemUtil.gotoActivity(this, QFHouseInvalidApplyOrAuditActivity.class, false, params);
        }
    }
}
