/*
 * Runs a payment-collection screen for one bill. It reads launch extras, fetches the bill's fund
 * types and receiving accounts from the server, and lets the user pick a payer, fund items with
 * amounts and a receiving account. It then posts the bill and opens a confirmation screen with the
 * returned pay code. Control runs onCreate → initData → initView → getPayDetail, whose success
 * callback fills the form through setInitData and, for a repeat collection, replays the saved bill
 * through setReceiveAgainData. The selected fund items exist only as row views in llPayItems, and
 * setTotalData, check and generateReceiptInfos all read the amounts back from those rows.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.TagCloudView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.ReceiptAccountAdapter;
import com.calriria.agent.house.bean.PayDetailBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.PayBillDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.CashierInputFilter;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意向收款
 */
@Route(path = "/house/intentionPay")
public class IntentionPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageButton btnBack;
    private TextView tvHouse;
    private LinearLayout llAccountHint;
    /**
     * Visible while no receiving account has been chosen; check() refuses to save while it is
     * visible, and every path that sets accountId hides it.
     */
    private TextView tvAccountTitle;
    private LinearLayout llAccount;
    /**
     * Holds one inflated item_pay_money row per selected fund type, in selection order; each row's
     * tag is its FundsTypeListBean, which generateReceiptInfos reads back when saving.
     */
    private LinearLayout llPayItems;
    private TextView tvAccountType;
    private TextView tvAccountName;
    private TextView tvAccountNo;
    private TextView tvTotal;
    private LinearLayout rlCustomer;
    private TextView tvCustomer;
    private TextView tvCustomerName;
    private View blockCustomer;
    private LinearLayout rlOwner;
    private TextView tvOwner;
    private TextView tvOwnerName;
    private View blockOwner;
    private TextView tvReceiptMsg;
    private EditText etPayName;
    private EditText etInvoiceName;
    private EditText etRemark;
    private Button btnSave;
    /**
     * Has one child TextView per fund type in fundsTypeList order, so a child index equals a list
     * index; each child's text colour records whether that fund type is selected.
     */
    private TagCloudView tagCloudView;

    /**
     * Read from the intent; when true the bill number and earlier values come from
     * payBillDetailBean, otherwise billNo holds the bill number.
     */
    boolean isReceiveAgain;// 是否再次收款
    String formatHouseName;
    /**
     * Set only by a successful detail request; later readers null-check it because taps can arrive
     * before the response.
     */
    PayDetailBean payDetailBean;
    PayBillDetailBean payBillDetailBean;
    List<PayDetailBean.FundsTypeListBean> fundsTypeList;
    //实际收款账户 list
    List<PayDetailBean.FundAccountListBean> fundAccountList;

    /**
     * accountId, accountNo and fundAccountType describe the chosen receiving account, set by
     * auto-selecting a single account, by the saved bill, or by the popup; fundAccountType also
     * decides the QR-code source and which confirmation screen opens after saving.
     */
    String accountId;
    String accountNo;
    String fundAccountType;
    String billNo;
    String title;
    /**
     * False by default, so a bill is saved with the owner as payer unless the customer row was
     * tapped or the saved bill names the customer.
     */
    boolean isCustomerSelect;
    /**
     * Built once by initReceiptAccountPopupView, and only when the account list is non-empty;
     * otherwise it stays null and account taps do nothing.
     */
    BottomView receiptAccountPopupView;
    ListView lv;
    /**
     * Upper bound handed to CashierInputFilter for each amount field; 9.9999999999E08 equals
     * 999,999,999.99.
     */
    double maxMoney = 9.9999999999E08;  // 最大支持的金额


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intention_pay);
        // initData must run before initView because the title and house name it reads are shown
        // there; getPayDetail runs last because its callback writes into the views that initView
        // looks up.
        initData();
        initView();
        getPayDetail();
    }

    private void initData() {
        // When the boolean extra is absent it defaults to false, which treats the screen as a
        // first collection.
        isReceiveAgain = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        formatHouseName = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        if (isReceiveAgain) {
            //保存的收款单（再次收款使用）
            payBillDetailBean = (PayBillDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        } else {
            billNo = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        }
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so the payment-success event can close
        // this screen.
        EventBus.getDefault().register(this);
        tvTitle = findViewById(R.id.tv_title);
        // Falls back to a default title when the extra is missing or empty.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("意向收款");
        }
        btnBack = findViewById(R.id.btn_back);
        tvHouse = findViewById(R.id.tv_house);
        llAccountHint = findViewById(R.id.ll_account_hint);
        tvAccountTitle = findViewById(R.id.tv_account_title);
        llAccount = findViewById(R.id.ll_account);
        llPayItems = findViewById(R.id.ll_pay_items);
        tvAccountType = findViewById(R.id.tv_account_type);
        tvAccountName = findViewById(R.id.tv_account_name);
        tvAccountNo = findViewById(R.id.tv_account_no);
        tvTotal = findViewById(R.id.tv_total);
        rlCustomer = findViewById(R.id.rl_customer);
        tvCustomer = findViewById(R.id.tv_customer);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        blockCustomer = findViewById(R.id.block_customer);
        rlOwner = findViewById(R.id.rl_owner);
        tvOwner = findViewById(R.id.tv_owner);
        tvOwnerName = findViewById(R.id.tv_owner_name);
        blockOwner = findViewById(R.id.block_owner);
        tvReceiptMsg = findViewById(R.id.tv_receipt_msg);
        etPayName = findViewById(R.id.et_pay_name);
        etInvoiceName = findViewById(R.id.et_invoice_name);
        etRemark = findViewById(R.id.et_remark);
        btnSave = findViewById(R.id.btn_save);
        tagCloudView = findViewById(R.id.tag_cloud_view);

        tvHouse.setText(formatHouseName);
        btnBack.setOnClickListener(this);
        rlCustomer.setOnClickListener(this);
        rlOwner.setOnClickListener(this);
        llAccountHint.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * 获取意向收款信息
     **/
    private void getPayDetail() {
        // Issues a GET with the session id and bill number; the response is parsed as
        // ReturnResult<PayDetailBean> through a TypeToken, since generic types are erased at
        // runtime.
        QFBaseOkhttpRequest<PayDetailBean> request = new QFBaseOkhttpRequest<PayDetailBean>(this, UrlConstant.PAY_DETAIL_QUERY) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<PayDetailBean>>() {
                }.getType();
                return type;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("sessionId", ServiceComponentUtil.getSessionId());
                if (isReceiveAgain) {
                    // For a repeat collection the bill number comes from the saved bill, and an
                    // empty string is sent if that extra was missing.
                    map.put("billNo", payBillDetailBean != null ? payBillDetailBean.billNo : "");
                } else {
                    map.put("billNo", billNo);
                }
                return map;
            }

            @Override
            protected void onNormalResult(ReturnResult<PayDetailBean> result) {
                // Closes the request dialog before either branch, so it is dismissed on failure
                // too.
                canceRequestDialog();
                if (result.isSucceed()) {
                    payDetailBean = result.result;
                    // setInitData must run first: setReceiveAgainData reuses the tags, fund list
                    // and account list it sets up, then replaces its owner-based defaults.
                    setInitData();
                    if (isReceiveAgain) {
                        setReceiveAgainData();
                    }
                } else {
                    result.showError();
                }
            }

        };
        request.execute();
    }

    /**
     * 设置初始化信息
     **/
    private void setInitData() {
        // Fills the form with owner defaults: the payer text, pay name and invoice name all start
        // as the owner's name, matching the default false of isCustomerSelect.
        if (payDetailBean != null) {
            tvOwnerName.setText(payDetailBean.ownerName);
            tvCustomerName.setText(payDetailBean.customerName);
            tvReceiptMsg.setText("业主-" + payDetailBean.ownerName);
            etPayName.setText(payDetailBean.ownerName);
            etInvoiceName.setText(payDetailBean.ownerName);

            fundsTypeList = payDetailBean.fundsTypeList;
            if (!ArrayUtils.isEmpty(fundsTypeList)) {
                List<String> tagList = new ArrayList<>();
                for (PayDetailBean.FundsTypeListBean fundsTypeListBean : fundsTypeList) {
                    tagList.add(fundsTypeListBean.name);
                }
                // Tags are added in fundsTypeList order, which onTagSelect relies on when it maps
                // a tag position back to a list entry.
                tagCloudView.setTags(tagList);
                tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        // A user tap passes zero, so the new row starts with an empty amount
                        // field.
                        onFundTypeTagSelect(position, 0.0);
                    }
                });
            }

            //实际收款账户
            fundAccountList = payDetailBean.fundAccountList;
            if (!ArrayUtils.isEmpty(fundAccountList)) {
                // The popup is built only when there is at least one account.
                initReceiptAccountPopupView();
                // With exactly one account it is chosen outright, so the user need not open the
                // popup; with two or more the hint stays visible and check() blocks saving until
                // one is picked.
                if (fundAccountList.size() == 1) {
                    tvAccountTitle.setVisibility(View.GONE);
                    llAccount.setVisibility(View.VISIBLE);
                    PayDetailBean.FundAccountListBean fundAccountBean = fundAccountList.get(0);
                    accountId = fundAccountBean.id;
                    accountNo = fundAccountBean.accountNo;
                    fundAccountType = fundAccountBean.fundAccountType;
                    // Any type other than the two named ones falls through to the third label.
                    if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", fundAccountType)) {
                        tvAccountType.setText("（宁波银行）");
                    } else if (TextUtils.equals("UMS_POS", fundAccountType)) {
                        tvAccountType.setText("（银联）");
                    } else {
                        tvAccountType.setText("（工行）");
                    }
                    tvAccountName.setText(fundAccountBean.name);
                    tvAccountNo.setText(fundAccountBean.accountNo + " " + fundAccountBean.bankName);
                }
            }
        }
    }

    /**
     * 收款项点击时
     * 设置初始或重新收款时，可能存在默认的金额，需要设置
     **/
    private void onFundTypeTagSelect(int position, Double amount) {
        // Selection state is read from the tag's text colour. The normal colour means unselected,
        // so a tap selects it; any other colour means selected, so a tap deselects it.
        TextView textView = (TextView) tagCloudView.getChildAt(position);
        if (textView.getCurrentTextColor() == getResources().getColor(R.color.res_color_33)) {
            //选择
            textView.setBackground(getResources().getDrawable(R.drawable.shape_tag_pay_type_press));
            textView.setTextColor(getResources().getColor(R.color.white));
            // No total refresh here because the new row may already hold a preset amount that was
            // written before its watcher existed; callers that pass a preset call setTotalData
            // themselves.
            onTagSelect(position, true, amount);
        } else {
            //取消选择
            textView.setBackground(getResources().getDrawable(R.drawable.shape_tag_pay_type_normal));
            textView.setTextColor(getResources().getColor(R.color.res_color_33));
            onTagSelect(position, false, amount);
            // Removing a row fires no text watcher, so the total is recomputed explicitly.
            setTotalData();
        }
    }

    /**
     * 收款项设置
     **/
    private void onTagSelect(int position, boolean select, double amount) {
        // position indexes fundsTypeList because the tags were built from it in the same order.
        PayDetailBean.FundsTypeListBean fundsTypeListBean = fundsTypeList.get(position);
        if (!select) {
            //取消选择
            for (int i = 0; i < llPayItems.getChildCount(); i++) {
                View view = llPayItems.getChildAt(i);
                TextView tvName = view.findViewById(R.id.tv_name);
                if (TextUtils.equals(fundsTypeListBean.name, tvName.getText().toString())) {
                    llPayItems.removeView(view);
                    break;
                }
            }
        } else {
            //选择
            View view = View.inflate(this, R.layout.item_pay_money, null);
            //设置默认项目金额
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(fundsTypeListBean.name);

            // Zero or negative amounts leave the field empty; a saved amount of 150.0 is shown as
            // "150.0".
            if (amount > 0) {
                EditText etMoney = view.findViewById(R.id.et_money);
                etMoney.setText(String.valueOf(amount));
            }

            ((EditText) view.findViewById(R.id.et_money)).setFilters(new InputFilter[]{new CashierInputFilter(2, maxMoney)});//限制输入金额
            ((EditText) view.findViewById(R.id.et_money)).setRawInputType(InputType.TYPE_CLASS_NUMBER);
            ((EditText) view.findViewById(R.id.et_money)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit in any amount field recomputes the whole total from all rows.
                    setTotalData();
                }
            });
            // The tag carries the fund type's id and name to generateReceiptInfos when the bill is
            // saved.
            view.setTag(fundsTypeListBean);
            llPayItems.addView(view);
        }
    }

    /**
     * 初始化重新收款时的数据
     **/
    private void setReceiveAgainData() {
        // Needs both the saved bill and the fetched details; if either is missing, the owner
        // defaults from setInitData stay in place.
        if (payBillDetailBean != null
                && payDetailBean != null) {
            //设置客户或者业主选择
            if (TextUtils.equals(payBillDetailBean.payerType, "CUSTOM")) {
                onCustomerSelect();
            } else if (TextUtils.equals(payBillDetailBean.payerType, "OWNER")) {
                onOwnerSelect();
            }

            //设置项目及默认值
            if (!ArrayUtils.isEmpty(payBillDetailBean.receiptInfos) && !ArrayUtils.isEmpty(fundsTypeList)) {
                for (PayBillDetailBean.ReceiptInfosBean receiptInfo : payBillDetailBean.receiptInfos) {
                    for (int i = 0; i < fundsTypeList.size(); i++) {
                        // Saved items are matched to fund types by id, so a saved item whose id is
                        // not in the current list gets no row.
                        if (TextUtils.equals(receiptInfo.id, fundsTypeList.get(i).id)) {
                            onFundTypeTagSelect(i, receiptInfo.amount);
                            // Needed because the preset amount was written before the row's
                            // watcher was attached.
                            setTotalData();
                            break;
                        }
                    }
                }
            }

            //设置付款账户户名
            if (!TextUtils.isEmpty(payBillDetailBean.payAccountName)) {
                etPayName.setText(payBillDetailBean.payAccountName);
            }
            //设置公司账户
            if (!TextUtils.isEmpty(payBillDetailBean.accountId)) {
                tvAccountTitle.setVisibility(View.GONE);
                llAccount.setVisibility(View.VISIBLE);
                accountId = payBillDetailBean.accountId;
                accountNo = payBillDetailBean.accountNo;
                tvAccountName.setText(payBillDetailBean.accountName);
                // Unlike the popup and single-account paths, the account number is shown here
                // without a bank name.
                tvAccountNo.setText(payBillDetailBean.accountNo);
                if (!ArrayUtils.isEmpty(payDetailBean.fundAccountList)) {
                    // The account type is not taken from the saved bill but looked up by id in the
                    // freshly fetched list. If no entry matches, fundAccountType keeps its earlier
                    // value, possibly null, and the type label is then left as it was.
                    for (PayDetailBean.FundAccountListBean fundAccountListBean : payDetailBean.fundAccountList) {
                        if (TextUtils.equals(accountId, fundAccountListBean.id)) {
                            fundAccountType = fundAccountListBean.fundAccountType;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(fundAccountType)) {
                    if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", fundAccountType)) {
                        tvAccountType.setText("（宁波银行）");
                    } else if (TextUtils.equals("UMS_POS", fundAccountType)) {
                        tvAccountType.setText("（银联）");
                    } else {
                        tvAccountType.setText("（工行）");
                    }
                }
            }

            //设置备注
            if (!TextUtils.isEmpty(payBillDetailBean.remarks)) {
                etRemark.setText(payBillDetailBean.remarks);
            }
            //设置开票信息
            if (!ArrayUtils.isEmpty(payBillDetailBean.receiptInfos)) {
                // The invoice name is taken from the first saved item only.
                if (payBillDetailBean.receiptInfos.get(0) != null) {
                    etInvoiceName.setText(payBillDetailBean.receiptInfos.get(0).receiptName);
                }
            }
        }

    }

    /**
     * 设置合计金额
     **/
    private void setTotalData() {
        // Sums every row's amount; rows with an empty field add nothing.
        Double total = 0.0;
        int childCount = llPayItems.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llPayItems.getChildAt(i);
            EditText etMoney = view.findViewById(R.id.et_money);
            if (!TextUtils.isEmpty(etMoney.getText().toString())) {
                total = total + Double.parseDouble(etMoney.getText().toString());
            }
        }
        // The pattern has no grouping separator and up to eleven fraction digits, with trailing
        // zeros dropped, so 100.5 + 20 shows as 120.5 and 100 + 0 as 100; check() parses this text
        // back into a number.
        DecimalFormat df = new DecimalFormat("###################.###########");
        tvTotal.setText(String.valueOf(df.format(total)));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the customer and owner rows set the payer, and both the hint and
        // the filled account row open the same popup.
        int id = view.getId();
        if (id == R.id.btn_back) {        //返回
            SystemUtil.goBack(this);
        } else if (id == R.id.rl_customer) {        //客户收款
            onCustomerSelect();
        } else if (id == R.id.rl_owner) {        //业主收款
            onOwnerSelect();
        } else if (id == R.id.ll_account_hint
                || id == R.id.ll_account) {        //实际收款账户选择
            showReceiptAccountPopupView();
        } else if (id == R.id.btn_save) {

            //保存
            if (ClickFilter.isFastDoubleClick()) {
                return;		//防重复、误触
            }
            if (check()) {
                savePayBill();
            }
        }
    }

    /**
     * 客户收款点击
     **/
    private void onCustomerSelect() {
        //设置客户选中效果
        isCustomerSelect = true;
        // The chosen row gets the highlight colour and its block view; the other row is reset to
        // the normal colour and its block is hidden.
        tvCustomer.setTextColor(getResources().getColor(R.color.res_color_FF9933));
        tvCustomerName.setTextColor(getResources().getColor(R.color.res_color_FF9933));
        blockCustomer.setVisibility(View.VISIBLE);
        //设置业主非选中效果
        tvOwner.setTextColor(getResources().getColor(R.color.res_color_33));
        tvOwnerName.setTextColor(getResources().getColor(R.color.res_color_33));
        blockOwner.setVisibility(View.GONE);
        // Names are refreshed only once details have loaded, and doing so replaces any user edits
        // to the pay and invoice names; a tap before then changes only the flag and colours.
        if (payDetailBean != null) {
            tvCustomerName.setText(payDetailBean.customerName);
            tvReceiptMsg.setText("客户-" + payDetailBean.customerName);
            etPayName.setText(payDetailBean.customerName);
            etInvoiceName.setText(payDetailBean.customerName);
        }
    }

    /**
     * 业主收款点击
     **/
    private void onOwnerSelect() {
        //设置客户非选中效果
        isCustomerSelect = false;
        tvCustomer.setTextColor(getResources().getColor(R.color.res_color_33));
        tvCustomerName.setTextColor(getResources().getColor(R.color.res_color_33));
        blockCustomer.setVisibility(View.GONE);
        //设置业主选中效果
        tvOwner.setTextColor(getResources().getColor(R.color.res_color_FF9933));
        tvOwnerName.setTextColor(getResources().getColor(R.color.res_color_FF9933));
        blockOwner.setVisibility(View.VISIBLE);
        // Mirrors onCustomerSelect with the owner's name, replacing any user edits to the pay and
        // invoice names.
        if (payDetailBean != null) {
            tvOwnerName.setText(payDetailBean.ownerName);
            tvReceiptMsg.setText("业主-" + payDetailBean.ownerName);
            etPayName.setText(payDetailBean.ownerName);
            etInvoiceName.setText(payDetailBean.ownerName);
        }
    }

    /**
     * 检查用户填写是否完整
     **/
    private boolean check() {
        //检查意向收款项目是否完成填写
        if (TextUtils.isEmpty(tvTotal.getText().toString())
                || Double.parseDouble(tvTotal.getText().toString()) == 0) {
            // The total is empty until setTotalData first runs, which happens only once a row
            // exists and its amount has been set.
            ToastHelper.ToastLg("请填写收款信息", this);
            return false;
        } else {
            // A non-zero total still allows a single row to be empty or zero, so every row is
            // checked and the first such row's name is reported.
            int childCount = llPayItems.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = llPayItems.getChildAt(i);
                TextView tvName = view.findViewById(R.id.tv_name);
                EditText etMoney = view.findViewById(R.id.et_money);
                if (TextUtils.isEmpty(etMoney.getText().toString())
                        || Double.parseDouble(etMoney.getText().toString()) == 0) {
                    ToastHelper.ToastLg("请填写" + tvName.getText().toString(), this);
                    return false;
                }
            }
        }

        //检查付款账户户名
        if (TextUtils.isEmpty(etPayName.getText().toString())) {
            ToastHelper.ToastLg("请填写付款账户名", this);
            return false;
        }

        //检查收款账号
        if (tvAccountTitle.getVisibility() == View.VISIBLE) {
            ToastHelper.ToastLg("请填写收款账号", this);
            return false;
        }

        //检查开票名称
        if (TextUtils.isEmpty(etInvoiceName.getText().toString())) {
            ToastHelper.ToastLg("请填写开票名称", this);
            return false;
        }
        return true;
    }

    /**
     * 保存付款信息
     **/
    private void savePayBill() {
        // The data travels as the JSON body built in getUpJson; getParams returns null.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.INTENTION_BILL_PAY) {
            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<String>>() {
                }.getType();
                return type;
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<>();
                if (isReceiveAgain) {
                    if (payBillDetailBean != null) {
                        params.put("billNo", payBillDetailBean.billNo);
                    }
                } else {
                    params.put("billNo", billNo);
                }

                // Broker and payer names come from the fetched details, not from the editable
                // fields; payerType is CUSTOM or OWNER depending on isCustomerSelect.
                params.put("brokerId", payDetailBean != null ? payDetailBean.brokerId : "");
                params.put("brokerName", payDetailBean != null ? payDetailBean.brokerName : "");
                if (isCustomerSelect) {
                    params.put("payerName", payDetailBean != null ? payDetailBean.customerName : "");
                    params.put("payerType", "CUSTOM");
                } else {
                    params.put("payerName", payDetailBean != null ? payDetailBean.ownerName : "");
                    params.put("payerType", "OWNER");
                }
                // The user-editable pay name is sent separately from payerName.
                params.put("payAccountName", etPayName.getText().toString());
                params.put("accountId", accountId);
                params.put("accountNo", accountNo);
                //公司账户类型
                params.put("fundAccountType", fundAccountType);
                // Remarks are left out of the body entirely when the field is empty.
                if (!TextUtils.isEmpty(etRemark.getText().toString())) {
                    params.put("remarks", etRemark.getText().toString());
                }
                params.put("receiptName", etInvoiceName.getText().toString());//开票名称
                // Gson writes this list as an array of objects with id, name and amount, and the
                // amount stays the typed string.
                params.put("receiptInfos", generateReceiptInfos());
                //根据公司账户类型传入 收款二维码来源
                //二维码来源 NINGBO_BANK 宁波 INTENTION 其他 UMS_POS 银联
                if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", fundAccountType)) {
                    params.put("qrCodeSource", "NINGBO_BANK");
                } else if (TextUtils.equals("UMS_POS", fundAccountType)) {
                    params.put("qrCodeSource", "UMS_POS");
                } else {
                    params.put("qrCodeSource", "INTENTION");
                }
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                canceRequestDialog();
                if (result.isSucceed()) {
                    // The result string is the pay code handed to the confirmation screen.
                    String payCode = result.result;
                    //跳转支付
                    if (!TextUtils.isEmpty(fundAccountType)
                            && TextUtils.equals("UMS_POS", fundAccountType)) {
                        if (!TextUtils.isEmpty(payCode)) {
                            Map<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.STRING_KEY, payCode);
                            SystemUtil.gotoActivity(IntentionPayActivity.this, ConfirmPayUnionActivity.class, true, params);
                        }
                    } else {
                        if (!TextUtils.isEmpty(payCode)) {
                            Map<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.STRING_KEY, payCode);
                            SystemUtil.gotoActivity(IntentionPayActivity.this, ConfirmPayActivity.class, true, params);
                        }
                    }
                } else {
                    result.showError();
                }

            }

        };
        request.execute();
    }

    /**
     * 生成收款项目列表
     **/
    private ArrayList<ReceiptInfoBean> generateReceiptInfos() {
        // Builds one entry per row in llPayItems, in the order the items were selected.
        ArrayList<ReceiptInfoBean> receiptInfoList = new ArrayList<>();
        for (int i = 0; i < llPayItems.getChildCount(); i++) {
            View view = llPayItems.getChildAt(i);
            EditText etMoney = view.findViewById(R.id.et_money);
            // The cast relies on onTagSelect having set every row's tag to its fund type.
            PayDetailBean.FundsTypeListBean fundsTypeListBean = (PayDetailBean.FundsTypeListBean) view.getTag();
            ReceiptInfoBean bean = new ReceiptInfoBean();
            bean.id = fundsTypeListBean.id;
            bean.name = fundsTypeListBean.name;
            bean.amount = etMoney.getText().toString();
            receiptInfoList.add(bean);
        }
        return receiptInfoList;
    }

    /**
     * 初始化收款账户弹框
     **/
    private void initReceiptAccountPopupView() {
        // The guard makes sure the popup, its list and its adapter are built only once.
        if (receiptAccountPopupView == null) {
            receiptAccountPopupView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.ll_receipt_account);
            TextView tvCancel = receiptAccountPopupView.getView().findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissReceiptAccountPopupView();
                }
            });
            lv = receiptAccountPopupView.getView().findViewById(R.id.lv_account);
            final ReceiptAccountAdapter adapter = new ReceiptAccountAdapter(this, fundAccountList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Picking a row closes the popup and applies the account the same way as the
                    // single-account case in setInitData, including the bank name after the
                    // number.
                    dissMissReceiptAccountPopupView();
                    tvAccountTitle.setVisibility(View.GONE);
                    llAccount.setVisibility(View.VISIBLE);
                    PayDetailBean.FundAccountListBean fundAccountBean = adapter.getItem(position);
                    accountId = fundAccountBean.id;
                    accountNo = fundAccountBean.accountNo;
                    fundAccountType = fundAccountBean.fundAccountType;
                    if (TextUtils.equals("NINGBO_BANK_PUBLIC_BUSINESS", fundAccountType)) {
                        tvAccountType.setText("（宁波银行）");
                    } else if (TextUtils.equals("UMS_POS", fundAccountType)) {
                        tvAccountType.setText("（银联）");
                    } else {
                        tvAccountType.setText("（工行）");
                    }
                    tvAccountName.setText(fundAccountBean.name);
                    tvAccountNo.setText(fundAccountBean.accountNo + " " + fundAccountBean.bankName);
                }
            });
        }
    }

    /**
     * 显示弹框
     **/
    private void showReceiptAccountPopupView() {
        //Activity 未结束时才显示弹框
        if (!self.isFinishing()) {
            // The popup is null when the account list was empty, so the tap is then ignored.
            if (receiptAccountPopupView != null) {
                receiptAccountPopupView.showBottomView(false, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 关闭弹框
     **/
    private void dissMissReceiptAccountPopupView() {
        if (receiptAccountPopupView != null) {
            receiptAccountPopupView.dismissBottomView();
        }
    }

    /**
     * Gives the shape of each entry in the receiptInfos JSON array; Gson writes its three public
     * fields by name.
     */
    class ReceiptInfoBean {
        public String id;
        public String name;
        public String amount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /***********************事件总线**************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.QrcodePaySuccessEvent succesEvent) {
        //二维码支付成功后关闭页面
        finish();
    }
}
