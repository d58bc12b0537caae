/*
 * Collects a customer's cooperation: the owner's ratio from one field, and a list of partners,
 * each shown as an inflated row whose ratio field writes straight into its Partner object. In edit
 * mode the detail request fills the screen and keeps version for the save; in add mode the
 * customer comes from the intent. Partners come from QFServiceSelectPersonActivity through
 * onActivityResult. save posts privateId, ownerRatio and the partners, plus id and version when
 * editing, and on a true reply posts an EventBus message and closes.
 */
package com.calriria.agent.customer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerCooporationBean;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a cooperation on a private customer, or edits one. Started with the customer
 * (CustomerDetailBean under OBJECT_KEY) it adds a new cooperation; started with BOOLEAN_KEY true
 * and the cooperation id under STRING_KEY it loads that cooperation and saves changes to it. The
 * user sets the owner's ratio and picks partners (agents) with their ratios.
 */
public class QFCustomerAddCooperateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code of the person picker; onActivityResult ignores results with any other code.
     */
    private static final int RQ_SELECT_PERSON = 101;

    private TextView tvCustomer;
    private EditText etOwnerRatio;
    private LinearLayout llPartner;

    /**
     * Set once in onCreate from BOOLEAN_KEY; it chooses the title, the save URL and whether id and
     * version are sent.
     */
    boolean edit;
    String cooperationId;
    String privateId;
    /**
     * Set only from the loaded detail, so it stays null in add mode, where it is not sent.
     */
    String version;
    /**
     * Partners in the order they are shown; each row writes its ratio into its Partner.
     */
    ArrayList<CommonModelWrapper.Partner> partnerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_add_cooperate);
        // Must be read before initView, which picks the title from it.
        edit = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        initView();
        if (edit) {
            cooperationId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
            getDetailById();
        } else {
            // A missing customer leaves privateId null and the name blank, and a save then sends
            // the null privateId.
            CustomerDetailBean customer = (CustomerDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
            if (customer != null) {
                privateId = customer.id;
                tvCustomer.setText(customer.contactName);
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText(edit ? "修改合作" : "发起合作");
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        etOwnerRatio = (EditText) findViewById(R.id.et_owner_ratio);
        // At most three characters, so 100 fits but 1000 cannot be typed.
        etOwnerRatio.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        llPartner = (LinearLayout) findViewById(R.id.ll_partner);
        findViewById(R.id.tv_add_partner).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void getDetailById() {
        QFBaseOkhttpRequest<CustomerCooporationBean> request = new QFBaseOkhttpRequest<CustomerCooporationBean>(this, UrlConstant.CUSTOMER_COOPERATION_DETAIL) {
            @Override
            protected String getUpJson() {
                // The body is {"id": cooperationId}.
                Map<String, String> map = new HashMap<>();
                map.put("id", cooperationId);
                return new Gson().toJson(map);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CustomerCooporationBean>>() {
                }.getType();
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerCooporationBean> data) {
                // A null result leaves the screen as initView left it.
                if (data.result != null) {
                    setCooperationData(data.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Fills the screen from a loaded cooperation: the owner's ratio and the partners that still
     * hold a share.
     */
    private void setCooperationData(CustomerCooporationBean bean) {
        privateId = bean.privateId;
        version = bean.version;
        tvCustomer.setText(bean.contactName);
        if (bean.ownerDetail != null) {
            etOwnerRatio.setText(String.valueOf(bean.ownerDetail.ratio));
        }
        // partnerList and the rows in llPartner must stay in step, so both are emptied before
        // refilling.
        partnerList.clear();
        llPartner.removeAllViews();
        if (!ArrayUtils.isEmpty(bean.partnerDetails)) {
            for (CustomerCooporationBean.CooporationDetailsBean detail : bean.partnerDetails) {
                // Partners with a ratio of 0 or less get no row and stay out of partnerList, so
                // the next save does not send them; e.g. details A 30 and B 0 give one row, A.
                if (detail.ratio > 0) {
                    CommonModelWrapper.Partner partner = new CommonModelWrapper.Partner();
                    // The detail's own id is kept so the saved partner refers to the existing
                    // record; partners from the picker have no id.
                    partner.id = detail.id;
                    partner.partnerId = detail.personId;
                    partner.disRatio = detail.ratio;
                    addPartner(partner, detail.personName);
                }
            }
        }
    }

    private void addPartner(final CommonModelWrapper.Partner partner, String name) {
        // Added to the list before the row is built, so list order matches row order.
        partnerList.add(partner);
        final View row = LayoutInflater.from(this).inflate(R.layout.customer_item_add_cooperate_partner, null);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        EditText etRatio = (EditText) row.findViewById(R.id.et_ratio);
        etRatio.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // A ratio of 0 leaves the field blank instead of showing 0.
        if (partner.disRatio > 0) {
            etRatio.setText(String.valueOf(partner.disRatio));
        }
        etRatio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the same Partner object held in partnerList, so save sends the
                // latest typed ratio with no lookup; clearing the field sets 0.
                partner.disRatio = parseRatio(s.toString());
            }
        });
        row.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list entry and the row go together, keeping the two in step.
                partnerList.remove(partner);
                llPartner.removeView(row);
            }
        });
        llPartner.addView(row);
    }

    /**
     * Ratios are whole percentages; an empty field counts as 0.
     */
    private int parseRatio(String text) {
        // Trimmed first: " 25 " gives 25 and "   " gives 0.
        return TextUtils.isEmpty(text.trim()) ? 0 : Integer.parseInt(text.trim());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_partner) {
            // The partners already chosen go to the picker, which refuses picking one of them
            // again.
            Intent intent = new Intent(this, QFServiceSelectPersonActivity.class);
            // The list goes as parcelables, which requires Partner to be Parcelable.
            intent.putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, partnerList);
            intent.putExtra("fromAddCooperate", true);
            startActivityForResult(intent, RQ_SELECT_PERSON);
        } else if (id == R.id.btnSubmit) {
            // At least one partner is required, while an empty owner ratio is allowed and sent as
            // 0.
            if (ArrayUtils.isEmpty(partnerList)) {
                ToastHelper.ToastSht("请添加合作人", getApplicationContext());
                return;
            }
            save();
        }
    }

    private void save() {
        String url = edit ? UrlConstant.EDIT_COOPERATION : UrlConstant.ADD_CUSTOMER_COOPERATION;
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, url) {
            @Override
            protected String getUpJson() {
                Map<String, Object> map = new HashMap<>();
                // Only an edit names the cooperation and sends back the version loaded with it.
                if (edit) {
                    map.put("id", cooperationId);
                    map.put("version", version);
                }
                map.put("privateId", privateId);
                // The owner's field has no watcher, so it is read at send time; e.g. "40" gives
                // 40.
                map.put("ownerRatio", parseRatio(etOwnerRatio.getText().toString()));
                // Gson serializes the list whole, so every non-transient field of each Partner
                // goes into the body, in row order.
                map.put("partners", partnerList);
                return new Gson().toJson(map);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                // As the other cooperation requests: only a true result is a success.
                if (!Boolean.TRUE.equals(data.result)) {
                    // A false or null result keeps the screen open, so the user can try again.
                    ToastHelper.ToastSht(edit ? "修改合作失败" : "发起合作失败", getApplicationContext());
                    return;
                }
                ToastHelper.ToastSht(edit ? "修改合作成功" : "发起合作成功", getApplicationContext());
                // Subscribers of AddOrDeleteCustomerCooperate learn that a cooperation changed
                // before this screen closes.
                EventBus.getDefault().post(new EventMessage.AddOrDeleteCustomerCooperate());
                finish();
            }
        };
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data add nothing.
        if (requestCode == RQ_SELECT_PERSON && resultCode == Activity.RESULT_OK && data != null) {
            OrgPersonBean person = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            if (person != null) {
                CommonModelWrapper.Partner partner = new CommonModelWrapper.Partner();
                // Only partnerId is set here; the ratio is written once the user types in the new
                // row.
                partner.partnerId = person.id;
                addPartner(partner, person.aliasName);
            }
        }
    }
}
