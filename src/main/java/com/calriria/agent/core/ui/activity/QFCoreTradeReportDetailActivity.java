/*
 * Shows one transaction report's details, loaded by its report id, and opens the transfer,
 * settlement and receipt screens from it. onCreate binds views in initView, which also reads the
 * report id from the intent, then initData sends a GET request for the report. On a non-null
 * result, setTradeReportDetailData stores nothing new but fills the views and inflates owner,
 * contact and commission rows from the stored bean. If the report has a serial number, a second
 * GET loads a pay bill detail into a field that the receipt button later forwards. isHidePrice
 * decides both whether commission figures are masked and whether commission rows are grouped by
 * house and customer side.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.TradeReportDetailBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.PayBillDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFCoreTradeReportDetailActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Read from the "reportId" intent extra in initView; used for the title, the detail request's
   * "id" parameter and the extras sent to the settlement and transfer screens.
   */
  String reportId;

  /**
   * Built from the application context and used for every row inflated into the owner, contact and
   * commission containers.
   */
  LayoutInflater mInflater;
  private TextView tvTransactionDateStr;
  private TextView tvTransactionStatus;
  private TextView tvPersonName;
  private TextView tvTenementDetail;
  private TextView tvSaleStatus;
  private TextView tvTotalPrice;
  private TextView tvUnitPrice;
  private TextView tvCustomerPayType;
  private TextView tvCustomerMoney;
  private TextView tvOwnerCost;
  private TextView tvcCustomerCost;
  private TextView tvCommission;
  private TextView tvCommissionDiscount;
  private TextView tvCommissionCost;
  private TextView tvInstallmentCost;
  private TextView tvMortgagePerson;
  private TextView tvCollaborateCost;
  private TextView tvCooperateDetail;
  private TextView tvRemark;
  private TextView tvReceiveCommissionDiscount;
  private TextView tvActualReceiptCommission;

  private Button mBtnTransferMsg;
  private Button mBtnSettleMsg;
  private Button mBtnReceiptMsg;

  /**
   * Null until the detail request returns a non-null result; setTradeReportDetailData, isHidePrice
   * and gotoTranfterInfo all dereference it without a null check, so they must run only after that
   * point.
   */
  TradeReportDetailBean mReportDetailBean;
  private TextView tvSurplusCommission;
  private RelativeLayout rlTradeReportContact;
  private RelativeLayout rlDealPerson;
  private LinearLayout llCommissionAssigns;
  private LinearLayout llOwnersAndContacts;
  private LinearLayout llTradeReportDetail;

  private TextView tvCreator;

  private TextView tvCreateTimeStr;

  private TextView tvLastUpdateTimeStr;

  private TextView tvNewPerformanceDateStr;
  private TextView tvWorkflowInfo;
  /**
   * Stays null unless the bill request succeeds with a result; the receipt button checks it to
   * choose which set of extras to send.
   */
  PayBillDetailBean payBillDetailBean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.core_activity_trade_report_detail);
    mInflater = LayoutInflater.from(getApplicationContext());
    // initView must run before initData, because the request reads reportId and its callback
    // writes into the views bound here.
    initView();
    initData();
  }

  private void initView() {
    reportId = getIntent().getStringExtra("reportId");
    ((TextView) findViewById(R.id.tvTopTitle)).setText("单号(" + reportId + ")");
    mBtnTransferMsg = (Button) findViewById(R.id.btnTransferMsg);
    mBtnSettleMsg = (Button) findViewById(R.id.btnSettleMsg);
    mBtnReceiptMsg = (Button) findViewById(R.id.btnReceiptMsg);
    // Only the settlement and receipt buttons get their listener here; the transfer button is
    // wired in setTradeReportDetailData, after the report has loaded.
    mBtnSettleMsg.setOnClickListener(this);
    mBtnReceiptMsg.setOnClickListener(this);
    String positionFlag = ServiceComponentUtil.getPositionFlag();
    // The receipt button is shown only when the income-pay switch is on and the user is an agent
    // with the intention-bill switch on, has the store manager flag, or is reported as containing
    // a store manager role; in all other cases it is hidden.
    if (BaseServiceUtil.isincomePaySwitch() && (
        (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag) && BaseServiceUtil
            .isIntentionBillSwitch())
            || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)
            || ServiceComponentUtil.isContainStoremanager())) {
      mBtnReceiptMsg.setVisibility(View.VISIBLE);
    } else {
      mBtnReceiptMsg.setVisibility(View.GONE);
    }
    tvTransactionDateStr = ((TextView) findViewById(R.id.tvTransactionDateStr));
    tvTransactionStatus = ((TextView) findViewById(R.id.tvTransactionStatus));
    tvPersonName = ((TextView) findViewById(R.id.tvPersonName));
    tvTenementDetail = ((TextView) findViewById(R.id.tvTenementDetail));
    tvSaleStatus = ((TextView) findViewById(R.id.tvSaleStatus));
    tvTotalPrice = ((TextView) findViewById(R.id.tvTotalPrice));
    tvUnitPrice = ((TextView) findViewById(R.id.tvUnitPrice));
    tvCustomerPayType = ((TextView) findViewById(R.id.tvCustomerPayType));
    tvCustomerMoney = ((TextView) findViewById(R.id.tvCustomerMoney));
    tvOwnerCost = ((TextView) findViewById(R.id.tvOwnerCost));
    tvcCustomerCost = ((TextView) findViewById(R.id.tvcCustomerCost));
    tvCommission = ((TextView) findViewById(R.id.tvCommission));
    tvCommissionCost = ((TextView) findViewById(R.id.tvCommissionCost));
    tvCommissionDiscount = ((TextView) findViewById(R.id.tvCommissionDiscount));
    tvReceiveCommissionDiscount = ((TextView) findViewById(R.id.tvReceiveCommissionDiscount));
    tvActualReceiptCommission = ((TextView) findViewById(R.id.tvActualReceiptCommission));
    tvInstallmentCost = ((TextView) findViewById(R.id.tvInstallmentCost));
    tvMortgagePerson = ((TextView) findViewById(R.id.tvMortgagePerson));
    tvCollaborateCost = ((TextView) findViewById(R.id.tvCollaborateCost));
    tvCooperateDetail = ((TextView) findViewById(R.id.tvCooperateDetail));
    tvRemark = ((TextView) findViewById(R.id.tvRemark));
    tvSurplusCommission = ((TextView) findViewById(R.id.tvSurplusCommission));
    tvCreator = (TextView) findViewById(R.id.tvCreator);
    tvCreateTimeStr = (TextView) findViewById(R.id.tvCreateTimeStr);
    tvLastUpdateTimeStr = (TextView) findViewById(R.id.tvLastUpdateTimeStr);
    tvNewPerformanceDateStr = (TextView) findViewById(R.id.tvNewPerformanceDateStr);
    tvWorkflowInfo = (TextView) findViewById(R.id.tvWorkflowInfo);
    llOwnersAndContacts = (LinearLayout) findViewById(R.id.llOwnersAndContacts);
    llCommissionAssigns = (LinearLayout) findViewById(R.id.llCommissionAssigns);
    llTradeReportDetail = (LinearLayout) findViewById(R.id.llTradeReportDetail);
    rlDealPerson = (RelativeLayout) findViewById(R.id.rlDealPerson);
  }

  /**
   * Fetches the report by id; rendering and the follow-up bill request both happen inside the
   * success callback, so nothing is drawn before the response arrives.
   */
  private void initData() {
    QFBaseOkhttpRequest<TradeReportDetailBean> request = new QFBaseOkhttpRequest<TradeReportDetailBean>(
        this, UrlConstant.GET_TRANSACTION_REPORT_DETAIL) {
      @Override
      protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
      }

      @Override
      public Type getParseType() {
        return new TypeToken<ReturnResult<TradeReportDetailBean>>() {
        }.getType();
      }

      @Override
      public Map<String, String> getParams() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("id", reportId);
        return parms;
      }

      @Override
      protected void onNormalResult(ReturnResult<TradeReportDetailBean> data) {
        // A null result shows a short data-exception toast and leaves mReportDetailBean null, so
        // the transfer button stays unwired.
        if (data.result != null) {
          mReportDetailBean = data.result;
          setTradeReportDetailData();
          // The bill lookup is chained here because its pay code is the report's serial number,
          // which is only known after this response.
          if (!TextUtils.isEmpty(mReportDetailBean.serialNumber)) {
            getBillDetail(mReportDetailBean.serialNumber);
          }
        } else {
          ToastHelper
              .ToastSht(getString(R.string.common_data_exception), getApplicationContext());
        }
      }

    };
    request.execute();
  }

  private void setTradeReportDetailData() {
    // Binding the transfer button only now ensures gotoTranfterInfo, which reads mReportDetailBean
    // without a null check, cannot run before the bean exists.
    findViewById(R.id.btnSubmit).setOnClickListener(this);
    mBtnTransferMsg.setOnClickListener(this);
    TradeReportDetailBean.OwnersBean ownersBean;
    TradeReportDetailBean.ContactsBean contactsBean;
    TradeReportDetailBean.CommissionAssignsBean commissionAssignsBean;
    List<TradeReportDetailBean.OwnersBean> ownersBeanList = mReportDetailBean.getOwners();
    List<TradeReportDetailBean.ContactsBean> contactsBeanList = mReportDetailBean.getContacts();
    List<TradeReportDetailBean.CommissionAssignsBean> commissionAssignsBeanList = mReportDetailBean
        .getCommissionAssigns();

    // Owner rows and then contact rows are appended to the same container, so owners always appear
    // before contacts; null or empty lists add nothing.
    if (ownersBeanList != null && ownersBeanList.size() > 0) {
      String ownerName;
      String ownerRatio;
      for (int i = 0; i < ownersBeanList.size(); i++) {
        ownersBean = ownersBeanList.get(i);
        View ownerView = mInflater.inflate(R.layout.core_item_trade_report_owner, null);
        TextView tvHouseOwner = (TextView) ownerView.findViewById(R.id.tvHouseOwner);
        // The name gets a trailing comma and space only when present, so an owner with name "A"
        // and ratio "50" shows "A, " then the fixed label and "50%", while an empty name leaves
        // just the label, ratio and percent sign.
        ownerName =
            TextUtils.isEmpty(ownersBean.getName()) ? "" : ownersBean.getName() + ", ";
        ownerRatio =
            TextUtils.isEmpty(ownersBean.getPropertyRatio())
                ? "" : ownersBean.getPropertyRatio();
        tvHouseOwner.setText(ownerName + "产权" + ownerRatio + "%");
        llOwnersAndContacts.addView(ownerView);
      }
    }

    if (contactsBeanList != null && contactsBeanList.size() > 0) {
      for (int i = 0; i < contactsBeanList.size(); i++) {
        contactsBean = contactsBeanList.get(i);
        View contactView = mInflater.inflate(R.layout.core_item_trade_report_contact, null);
        TextView tvDealCustomer = (TextView) contactView.findViewById(R.id.tvDealCustomer);
        if (!TextUtils.isEmpty(contactsBean.getName())) {
          tvDealCustomer.setText(contactsBean.getName());
        }
        rlTradeReportContact = (RelativeLayout) contactView
            .findViewById(R.id.rlTradeReportContact);
        rlTradeReportContact.setBackgroundResource(R.drawable.core_operate_content_item_bg);
        llOwnersAndContacts.addView(contactView);
      }
    }

    if (commissionAssignsBeanList != null && commissionAssignsBeanList.size() > 0) {
      // Both flags require isHidePrice to be true and a non-null delegate role type; "BOTH" sets
      // both, "HOUSE" or "CUSTOMER" sets one, and any other value sets neither.
      boolean showHouseRole = isHidePrice() && mReportDetailBean.delegateRoleType != null && (
          TextUtils.equals("HOUSE", mReportDetailBean.delegateRoleType) || TextUtils
              .equals("BOTH", mReportDetailBean.delegateRoleType)) ? true : false;
      boolean showCustomerRole = isHidePrice() && mReportDetailBean.delegateRoleType != null && (
          TextUtils.equals("CUSTOMER", mReportDetailBean.delegateRoleType) || TextUtils
              .equals("BOTH", mReportDetailBean.delegateRoleType)) ? true : false;
      List<TradeReportDetailBean.CommissionAssignsBean> houseCommissionAssignsList = new ArrayList<>();
      List<TradeReportDetailBean.CommissionAssignsBean> customerCommissionAssignsList = new ArrayList<>();
      for (int i = 0; i < commissionAssignsBeanList.size(); i++) {
        commissionAssignsBean = commissionAssignsBeanList.get(i);
        // Only an explicit true customer flag puts an assignment on the customer side; null or
        // false puts it on the house side.
        if (commissionAssignsBean.customer != null && commissionAssignsBean.customer) {
          customerCommissionAssignsList.add(commissionAssignsBean);
        } else {
          houseCommissionAssignsList.add(commissionAssignsBean);
        }
        // When neither role flag is set, each assignment is rendered immediately as a flat row
        // using its plain proportion, and the two side lists are built but not rendered.
        if (!showHouseRole && !showCustomerRole) {
          View commissiontView = generateCommisionview(commissionAssignsBean, false);
          llCommissionAssigns.addView(commissiontView);
        }

      }
      // With role grouping on, a side gets one card only if it is flagged and has assignments; for
      // example, role type "CUSTOMER" renders only the customer card, and the house-side
      // assignments are not shown at all.
      if (showHouseRole && !ArrayUtils.isEmpty(houseCommissionAssignsList)) {
        View commissiontView = mInflater
            .inflate(R.layout.core_item_trade_report_role_commissionassign, null);
        TextView tvRoleCommision = (TextView) commissiontView
            .findViewById(R.id.tvRoleCommision);
        tvRoleCommision.setText("盘方业绩:");
        // This local view belongs to the inflated role card, not to the activity's total price
        // field of the same name.
        TextView tvTotalPrice = (TextView) commissiontView.findViewById(R.id.tvTotalPrice);
        tvTotalPrice.setText(mReportDetailBean.housePerformance + "元");

        // Rows inside a role card use the assignment proportion rather than the plain proportion,
        // through the true flag passed to generateCommisionview.
        for (TradeReportDetailBean.CommissionAssignsBean bean : houseCommissionAssignsList) {
          LinearLayout llCommissionAssignsRole = (LinearLayout) commissiontView
              .findViewById(R.id.llCommissionAssigns);
          View itemView = generateCommisionview(bean, true);
          llCommissionAssignsRole.addView(itemView);
        }
        llCommissionAssigns.addView(commissiontView);
      }
      if (showCustomerRole && !ArrayUtils.isEmpty(customerCommissionAssignsList)) {
        View commissiontView = mInflater
            .inflate(R.layout.core_item_trade_report_role_commissionassign, null);
        TextView tvRoleCommision = (TextView) commissiontView
            .findViewById(R.id.tvRoleCommision);
        tvRoleCommision.setText("客方业绩:");
        TextView tvTotalPrice = (TextView) commissiontView.findViewById(R.id.tvTotalPrice);
        tvTotalPrice.setText(mReportDetailBean.customerPerformance + "元");

        for (TradeReportDetailBean.CommissionAssignsBean bean : customerCommissionAssignsList) {
          LinearLayout llCommissionAssignsRole = (LinearLayout) commissiontView
              .findViewById(R.id.llCommissionAssigns);
          View itemView = generateCommisionview(bean, true);
          llCommissionAssignsRole.addView(itemView);
        }
        llCommissionAssigns.addView(commissiontView);
      }

    }

    if (!TextUtils.isEmpty(mReportDetailBean.getTransactionDate())) {
      // A purely numeric date string is treated as a long timestamp and formatted as yyyy-MM-dd;
      // any other non-empty value is shown as-is.
      if (StringUtils.isNumber(mReportDetailBean.getTransactionDate())) {
        tvTransactionDateStr.setText(DateTimeUtils
            .covertLong2Date(Long.valueOf(mReportDetailBean.getTransactionDate()),
                "yyyy-MM-dd"));
      } else {
        tvTransactionDateStr.setText(mReportDetailBean.getTransactionDate());
      }
    }
    if (!TextUtils.isEmpty(mReportDetailBean.getTransactionStatusDesc())) {
      tvTransactionStatus.setText(mReportDetailBean.getTransactionStatusDesc());
    }

    String personName = TextUtils.isEmpty(mReportDetailBean.getPersonName()) ? "" : mReportDetailBean
        .getPersonName();
    String orgname = TextUtils.isEmpty(mReportDetailBean.getOrgName()) ? ""
        : "(" + mReportDetailBean.getOrgName() + ")";
    tvPersonName.setText(personName + orgname);
    // The deal person row gets this listener only when the name is non-empty and contains no
    // asterisk.
    if (!TextUtils.isEmpty(personName) && !personName.contains("*")) {
      rlDealPerson.setOnClickListener(this);
    }

    if (!TextUtils.isEmpty(mReportDetailBean.getTenementDetail())) {
      tvTenementDetail.setText(mReportDetailBean.getTenementDetail());
    }
    if (!TextUtils.isEmpty(mReportDetailBean.getSaleStatusDesc())) {
      tvSaleStatus.setText(mReportDetailBean.getSaleStatusDesc());
    }
    tvTotalPrice.setText(TextUtils.isEmpty(mReportDetailBean.getTotalPrice())
        ? "" : mReportDetailBean.getTotalPrice() + "元");
    tvUnitPrice.setText(TextUtils.isEmpty(mReportDetailBean.getUnitPrice())
        ? "" : mReportDetailBean.getUnitPrice() + "元");
    if (!TextUtils.isEmpty(mReportDetailBean.getCustomerPayTypeDesc())) {
      tvCustomerPayType.setText(mReportDetailBean.getCustomerPayTypeDesc());
    }
    tvCustomerMoney.setText(!TextUtils.isEmpty(mReportDetailBean.getCustomerMoney())
        ? mReportDetailBean.getCustomerMoney() + "元" : "");
    if (!TextUtils.isEmpty(mReportDetailBean.getOwnerCost())) {
      tvOwnerCost.setText(mReportDetailBean.getOwnerCost());
    }
    if (!TextUtils.isEmpty(mReportDetailBean.getCustomerCost())) {
      tvcCustomerCost.setText(mReportDetailBean.getCustomerCost());
    }
    // When masking applies, every commission figure and the distributable amount are replaced by
    // fixed asterisk text instead of the bean's values.
    if(isHidePrice()){
      tvCommission.setText("***元 (客户***元, 业主***元)");
      tvCommissionDiscount.setText("***");
      tvReceiveCommissionDiscount.setText("***");
      tvActualReceiptCommission.setText("***");
      tvSurplusCommission.setText("业绩分配 (可分配业绩: ***元)");
    }else{
      tvCommission.setText(mReportDetailBean.totalCommission + "元 (客户"+mReportDetailBean.getCustomerCommission()+"元, 业主"+mReportDetailBean.getOwnerCommission()+"元)");
      tvCommissionDiscount.setText(TextUtils.isEmpty(mReportDetailBean.getCommissionDiscount())
          ? "" : mReportDetailBean.getCommissionDiscount() + "%");
      tvReceiveCommissionDiscount.setText(TextUtils.isEmpty(mReportDetailBean.getReceiveCommissionDiscount())
          ? "" : mReportDetailBean.getReceiveCommissionDiscount() + "%");
      tvActualReceiptCommission.setText(TextUtils.isEmpty(mReportDetailBean.getActualReceiptCommission())
          ? "" : mReportDetailBean.getActualReceiptCommission() + "元");
      tvSurplusCommission
          .setText("业绩分配 (可分配业绩: " + mReportDetailBean.getSurplusCommission() + "元)");
    }
   
    tvCommissionCost.setText(TextUtils.isEmpty(mReportDetailBean.getCommissionCost())
        ? "" : mReportDetailBean.getCommissionCost() + "元");
    tvInstallmentCost.setText(TextUtils.isEmpty(mReportDetailBean.getInstallmentCost())
        ? "" : mReportDetailBean.getInstallmentCost() + "元");
    if (!TextUtils.isEmpty(mReportDetailBean.getMortgagePerson())) {
      tvMortgagePerson.setText(mReportDetailBean.getMortgagePerson());
    }
    tvCollaborateCost.setText(TextUtils.isEmpty(mReportDetailBean.getCollaborateCost())
        ? "" : mReportDetailBean.getCollaborateCost() + "元");
    String colaborateType = TextUtils.isEmpty(mReportDetailBean.getCollaborateTypeDesc())
        ? "" : mReportDetailBean.getCollaborateTypeDesc();
    String colaborateName = TextUtils.isEmpty(mReportDetailBean.getCollaborateName())
        ? "" : mReportDetailBean.getCollaborateName();
    String colaboratePhone = TextUtils.isEmpty(mReportDetailBean.getPhone())
        ? "" : mReportDetailBean.getPhone();
    // The name and phone are appended only when both are non-empty; type "A" with name "B" and an
    // empty phone shows just "A".
    tvCooperateDetail.setText((TextUtils.isEmpty(colaborateName) || TextUtils
        .isEmpty(colaboratePhone)) ? colaborateType
        : colaborateType + "(" + colaborateName + " " + colaboratePhone + ")");
    if (!TextUtils.isEmpty(mReportDetailBean.getRemark())) {
      tvRemark.setText(mReportDetailBean.getRemark());
    }

    if (!TextUtils.isEmpty(mReportDetailBean.getCreator())) {
      tvCreator.setText(mReportDetailBean.getCreator());
    }

    if (!TextUtils.isEmpty(mReportDetailBean.getCreateTimeStr())) {
      tvCreateTimeStr.setText(mReportDetailBean.getCreateTimeStr());
    }

    if (!TextUtils.isEmpty(mReportDetailBean.getLastUpdateTimeStr())) {
      tvLastUpdateTimeStr.setText(mReportDetailBean.getLastUpdateTimeStr());
    }

    if (!TextUtils.isEmpty(mReportDetailBean.getNewPerformanceDateStr())) {
      tvNewPerformanceDateStr.setText(mReportDetailBean.getNewPerformanceDateStr());
    }

    // The workflow section is shown or hidden to match whether workflow info is present.
    if (!TextUtils.isEmpty(mReportDetailBean.getWorkflowInfo())) {
      findViewById(R.id.llWorkflowInfo).setVisibility(View.VISIBLE);
      tvWorkflowInfo.setText("单据流程: " + mReportDetailBean.getWorkflowInfo());
    } else {
      findViewById(R.id.llWorkflowInfo).setVisibility(View.GONE);
    }
  }

  /**
   * Inflates one commission assignment row showing type, name and "price(ratio%)"; the flag
   * selects the assignment proportion for role-grouped rows or the plain proportion for flat rows.
   */
  private View generateCommisionview(TradeReportDetailBean.CommissionAssignsBean commissionAssignsBean,Boolean roleCommision) {
    View commissiontView = mInflater
        .inflate(R.layout.core_item_trade_report_commissionassign, null);
    TextView houseOwmer = (TextView) commissiontView.findViewById(R.id.houseOwmer);
    TextView tvOwnerType = (TextView) commissiontView.findViewById(R.id.tvOwnerType);
    TextView houseOwmerRatio = (TextView) commissiontView
        .findViewById(R.id.houseOwmerRatio);
    if (!TextUtils.isEmpty(commissionAssignsBean.getAssignTypeDesc())) {
      tvOwnerType.setText(commissionAssignsBean.getAssignTypeDesc() + " ");
    }
    if (!TextUtils.isEmpty(commissionAssignsBean.getName())) {
      houseOwmer.setText(commissionAssignsBean.getName());
    }
    String price = TextUtils.isEmpty(commissionAssignsBean.getPrice())
        ? ""
        : commissionAssignsBean.getPrice() + "元";
    String ratio = "";
    if(roleCommision){
      ratio = TextUtils.isEmpty(commissionAssignsBean.assignProportion)
          ? "" : commissionAssignsBean.assignProportion;
    }else{
      ratio = TextUtils.isEmpty(commissionAssignsBean.getProportion())
          ? "" : commissionAssignsBean.getProportion();
    }

    // Empty price or ratio still leave the fixed parts, so a missing price with ratio "30" shows
    // "(30%)" and both missing show "(%)".
    houseOwmerRatio.setText(price + "(" + ratio + "%)");
    return commissiontView;
  }

  /**
   * True only when city is "SHENZHEN", sale status is "SALE", the delegate type is empty or
   * "BILATERAL_DELEGATE", and the house total assign rate is non-null and positive; for example,
   * SHENZHEN, SALE, null type and a positive rate returns true.
   */
  private boolean isHidePrice() {
    return TextUtils.equals("SHENZHEN",mReportDetailBean.city) && TextUtils
        .equals("SALE", mReportDetailBean.getSaleStatus())
        && (TextUtils.isEmpty(mReportDetailBean.delegateType) || TextUtils
        .equals("BILATERAL_DELEGATE", mReportDetailBean.delegateType))
        && mReportDetailBean.houseTotalAssignRate != null
        && mReportDetailBean.houseTotalAssignRate > 0;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnTransferMsg) {
      gotoTranfterInfo();
    } else if (id == R.id.btnSettleMsg) {
      Intent intent = new Intent(self, QFCoreFinalStatementActivity.class);
      intent.putExtra(ExtraConstant.STRING_KEY, reportId);
      startActivity(intent);
    } else if (id == R.id.btnReceiptMsg) {
      // The receipt button is visible from initView onward, so it can be tapped before the report
      // has loaded.
      if (mReportDetailBean == null) {
        return;
      }

      // When a serial number exists and the bill detail has loaded, the bill object and its
      // tenement detail are forwarded; otherwise the report's own tenement detail and id are sent,
      // which covers a bill request that has not returned or did not succeed.
      if (!TextUtils.isEmpty(mReportDetailBean.serialNumber) && payBillDetailBean!=null) {
        ARouter.getInstance().build("/house/intentionPay")
            .withString(ExtraConstant.STRING_KEY, payBillDetailBean != null ? payBillDetailBean.tenementDetail : "")
            .withString(ExtraConstant.STRING_KEY2, "交易报告收款")
            .withSerializable(ExtraConstant.OBJECT_KEY,payBillDetailBean)
            .withBoolean(ExtraConstant.BOOLEAN_KEY,true)
            .navigation();
      } else {
        ARouter.getInstance().build("/house/intentionPay")
            .withString(ExtraConstant.STRING_KEY, mReportDetailBean.getTenementDetail())
            .withString(ExtraConstant.STRING_KEY1, mReportDetailBean.getId())
            .withString(ExtraConstant.STRING_KEY2, "交易报告收款")
            .navigation();
      }
    }
  }

  /**
   * The pay code is the report's serial number; only a successful response with a non-null result
   * replaces payBillDetailBean, so a failure leaves the receipt button on its fallback extras.
   */
  private void getBillDetail(final String payCode) {
    QFBaseOkhttpRequest<PayBillDetailBean> request = new QFBaseOkhttpRequest<PayBillDetailBean>(this,
        UrlConstant.BILL_DETAIL_QUERY) {
      @Override
      protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
      }

      @Override
      public Type getParseType() {
        return new TypeToken<ReturnResult<PayBillDetailBean>>() {
        }.getType();
      }

      @Override
      public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("payCode", payCode);
        return params;
      }

      @Override
      protected void onNormalResult(ReturnResult<PayBillDetailBean> result) {
        canceRequestDialog();
        if (result.isSucceed() && result.result != null) {
          payBillDetailBean = result.result;
        }
      }
    };
    request.execute();
  }

  /**
   * Blocks navigation with a short toast when the report's permission flag is false; otherwise
   * opens the transfer screen with the report id.
   */
  private void gotoTranfterInfo() {
    if (!mReportDetailBean.permissionButtonValue) {
      ToastHelper.ToastSht("您无查看过户信息权限", getApplicationContext());
      return;
    }
    Intent intent = new Intent(self, QFCoreTransferInfoActivity.class);
    intent.putExtra(ExtraConstant.STRING_KEY, reportId);
    startActivity(intent);
  }

}
