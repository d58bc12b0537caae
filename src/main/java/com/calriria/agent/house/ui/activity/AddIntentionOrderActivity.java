/*
 * Collects the data for a new intention order on a house and sends it to the server. The intent
 * extras and the logged-in user set up the starting state, including a default deal type and the
 * deal types this house state allows; initData must run before initView, which reads that state.
 * Taps open a deal-type picker, a deal-person screen or a customer screen, and their results land
 * in shared fields. Save runs check and then saveBill, which turns those fields into a JSON body.
 * On success it posts an event and opens IntentionPayActivity.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.DealPersonBean;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;
import com.calriria.agent.house.callback.WheelPickerOneListener;
import com.calriria.agent.house.qenum.DealStatusEnum;
import com.calriria.agent.house.ui.fragment.RelationFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增意向单
 */
public class AddIntentionOrderActivity extends BaseActivity implements View.OnClickListener, WheelPickerOneListener {
    /**
     * Wheel id that onSingleWheelOk compares against, so that only the deal-type wheel updates
     * dealStatusEnum.
     */
    private static final int RQ_DEAL_TYPE = 100;
    private ImageButton btnBack;
    private RelativeLayout rlDealPerson;
    private LinearLayout llDealType, llDealPerson, llCustomerName;
    private TextView tvHouse, tvDealType, tvDealPerson, tvCustomerName;
    private EditText etHouseCertificateName;
    private Button btnSave;

    HouseDetailBean houseBean;
    DealPersonBean dealPersonBean;
    IntentionBillCustomerBean intentionBillCustomerBean;
    HouseDetailOtherBean houseOtherBean;
    /**
     * brokerId starts as the logged-in user's id and is replaced by the picked deal person's id.
     * The customer picker is blocked while it is empty, and it is passed on to
     * SelectCustomerActivity.
     */
    String formatHouseName, houseState, brokerId;
    boolean housePermision;
    DealStatusEnum dealStatusEnum;


    /**
     * Options for the deal-type picker, filled in initData by house state. It stays empty when
     * houseState matches none of RENT, SALE or RENT_SALE.
     */
    ArrayList<IDisplay> dealStatusList = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to route results from the deal-person and customer
     * screens.
     */
    private static final int RC_DEAL_PERSON = 200;
    private static final int RC_CUSTOMER = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_intention_order);
        // Must run before initView, which displays formatHouseName, housePermision and
        // dealStatusEnum.
        initData();
        initView();
    }

    /**
     * 初始化数据，赋值
     */
    private void initData() {
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseOtherBean = (HouseDetailOtherBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        formatHouseName = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        housePermision = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (loginUser != null) {
            brokerId = loginUser.id;
        }
        // A RENT house defaults to RENT and offers RENT and GANGED_RENT. SALE defaults to SALE and
        // offers three sale types. RENT_SALE offers all five but sets no default, so check refuses
        // to save until the user picks one.
        if (TextUtils.equals(HouseState.RENT.name(), houseState)) {
            dealStatusEnum = DealStatusEnum.RENT;
            dealStatusList.add(DealStatusEnum.RENT);
            dealStatusList.add(DealStatusEnum.GANGED_RENT);
        } else if (TextUtils.equals(HouseState.SALE.name(), houseState)) {
            dealStatusEnum = DealStatusEnum.SALE;
            dealStatusList.add(DealStatusEnum.SALE);
            dealStatusList.add(DealStatusEnum.GANGED_SALE_NEW);
            dealStatusList.add(DealStatusEnum.GANGED_SALE_COMMISSION);
        } else if (TextUtils.equals(HouseState.RENT_SALE.name(), houseState)) {
            dealStatusList.add(DealStatusEnum.RENT);
            dealStatusList.add(DealStatusEnum.SALE);
            dealStatusList.add(DealStatusEnum.GANGED_RENT);
            dealStatusList.add(DealStatusEnum.GANGED_SALE_NEW);
            dealStatusList.add(DealStatusEnum.GANGED_SALE_COMMISSION);
        }
    }

    /**
     * 初始化View相关设置
     */
    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvHouse = (TextView) findViewById(R.id.tv_house);
        llDealType = (LinearLayout) findViewById(R.id.ll_deal_type);
        tvDealType = (TextView) findViewById(R.id.tv_deal_type);
        rlDealPerson = (RelativeLayout) findViewById(R.id.rl_deal_person);
        llDealPerson = (LinearLayout) findViewById(R.id.ll_deal_person);
        tvDealPerson = (TextView) findViewById(R.id.tv_deal_person);
        llCustomerName = (LinearLayout) findViewById(R.id.ll_customer_name);
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        etHouseCertificateName = (EditText) findViewById(R.id.et_house_certificate_name);
        btnSave = (Button) findViewById(R.id.btn_save);
        String postionFlag = ServiceComponentUtil.getPositionFlag();
        // The deal-person row shows for the STOREMANAGER position flag or when
        // isContainStoremanager is true. Users who cannot see it save under their own login id.
        rlDealPerson.setVisibility(TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), postionFlag) || ServiceComponentUtil.isContainStoremanager() ? View.VISIBLE : View.GONE);
        tvHouse.setText(formatHouseName);
        // When housePermision is true, the certificate name is prefilled with the formatted house
        // name. Otherwise it starts empty.
        etHouseCertificateName.setText(housePermision ? formatHouseName : "");
        // Stays at the layout's default text when RENT_SALE left dealStatusEnum null.
        if (dealStatusEnum != null) tvDealType.setText(dealStatusEnum.desc);
        btnBack.setOnClickListener(this);
        llDealType.setOnClickListener(this);
        llDealPerson.setOnClickListener(this);
        llCustomerName.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                SystemUtil.goBack(this);
                break;
            case R.id.ll_deal_type:
                // Finds the index of the current deal type in dealStatusList. It stays 0 when no
                // type is chosen yet or no entry matches by name.
                int position = 0;
                if (dealStatusEnum != null) {
                    for (int i = 0; i < dealStatusList.size(); i++) {
                        if (TextUtils.equals(dealStatusEnum.name(), ((DealStatusEnum) dealStatusList.get(i)).name())) {
                            position = i;
                            break;
                        }
                    }
                }
                // A pick in the dialog overwrites dealStatusEnum and its label, the same way
                // onSingleWheelOk does.
                RelationFragment.newInstance(dealStatusList)
                        .setOnPickerClickLinstner(new RelationFragment.OnRelationClickListener() {
                            @Override
                            public void OnRelationClick(IDisplay object) {
                                dealStatusEnum = (DealStatusEnum) object;
                                tvDealType.setText(dealStatusEnum.desc);
                            }
                        })
                        .show(getSupportFragmentManager(),"tag");
                break;
            case R.id.ll_deal_person:
                SystemUtil.gotoActivityForResult(this,SelectDealPersonActivity.class,false,null,RC_DEAL_PERSON);
                break;
            case R.id.ll_customer_name:
                // brokerId is empty only when there was no login user and no deal person has been
                // picked yet.
                if (TextUtils.isEmpty(brokerId)) {
                    ToastHelper.ToastLg("请先选择成交人",this);
                    return;
                }
                // Passes the broker id to the customer screen under STRING_KEY, so it can pick a
                // customer for that broker.
                Map<String, Serializable> map = new HashMap<String, Serializable>();
                map.put(ExtraConstant.STRING_KEY,brokerId);
                SystemUtil.gotoActivityForResult(this,SelectCustomerActivity.class,false,map,RC_CUSTOMER);
                break;
            case R.id.btn_save:
                if (check()) {
                    saveBill();
                }
                break;
        }
    }

    /**
     * Only the STOREMANAGER flag forces a deal person. Other users fall back to the login user in
     * saveBill. The customer and deal type are always required. Because of these checks, saveBill
     * can dereference intentionBillCustomerBean and dealStatusEnum without null tests.
     */
    private boolean check() {
        String postionFlag = ServiceComponentUtil.getPositionFlag();
        if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), postionFlag)) {
            if (dealPersonBean == null) {
                ToastHelper.ToastLg("请选择成交人",this);
                return false;
            }
        }
        if (intentionBillCustomerBean == null) {
            ToastHelper.ToastLg("请选择客户",this);
            return false;
        }
        if (dealStatusEnum == null) {
            ToastHelper.ToastLg("请选择成交类型",this);
            return false;
        }
        return true;
    }

    private void saveBill() {
        // The anonymous request subclass gets its body from getUpJson and hands the parsed
        // ReturnResult to onNormalResult.
        final QFBaseOkhttpRequest<String> okhttpRequest = new QFBaseOkhttpRequest<String>(this, UrlConstant.INTENTION_BILL_SAVE) {
            @Override
            public Type getParseType() {
                // Tells the request to parse the response as ReturnResult whose result is a
                // String.
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                Map<String, Object> params = new HashMap<>();
                params.put("saleStatus", dealStatusEnum.name());
                params.put("houseId", houseBean.houseId);
                params.put("gardenId", houseBean.gardenId);
                params.put("gardenName", houseBean.gardenName);
                // generateOwnerName is called twice. The key is sent only when the joined names
                // are non-null and non-empty.
                if (!TextUtils.isEmpty(generateOwnerName()))
                    params.put("ownerName", generateOwnerName());
                params.put("tenementDetail", formatHouseName);
                // A picked deal person takes priority. Without one, the login user's id and name
                // are used, or empty strings when there is no login user.
                if (dealPersonBean != null) {
                    params.put("brokerId", dealPersonBean.brokerId);
                    params.put("brokerName", dealPersonBean.brokerName);
                } else {
                    params.put("brokerId", loginUser != null ? loginUser.id : "");
                    params.put("brokerName", loginUser != null ? loginUser.name : "");
                }
                params.put("customerId", intentionBillCustomerBean.customerId);
                params.put("customerName", intentionBillCustomerBean.customerName);
                if (!TextUtils.isEmpty(etHouseCertificateName.getText().toString()))
                    params.put("certificateName", etHouseCertificateName.getText().toString());
                // The comma-separated phone string becomes a JSON array: "a,b" becomes ["a","b"].
                // String.split drops trailing empty pieces, so "a,b," also gives two entries. The
                // key is left out when the string is empty or null.
                if (!TextUtils.isEmpty(intentionBillCustomerBean.customerTels)) {
                    List<String> phone = new ArrayList<>();
                    String[] phoneArrays = intentionBillCustomerBean.customerTels.split(",");
                    for (int i = 0; i < phoneArrays.length; i++) {
                        phone.add(phoneArrays[i]);
                    }
                    params.put("customerTels", phone);
                }
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> returnResult) {
                // On failure, returnResult.showError handles the message, and the screen stays
                // open so the user can retry.
                if (returnResult.isSucceed()) {
                    ToastHelper.ToastLg("保存成功",self);
                    // Other screens listening on EventBus learn that a bill was added.
                    EventBus.getDefault().post(new EventMessage.AddIntentionBillSuccessEvent());
                    Map<String, Serializable> params = new HashMap<>();
                    // Joins the garden, building and room with no separator: "G", "3" and "101"
                    // give "G3101". A null field is appended as "null".
                    params.put(ExtraConstant.STRING_KEY, houseBean != null ? houseBean.gardenName + houseBean.buildingName + houseBean.roomNumber : "");
                    // Forwards the server's result string, or an empty string when it is null.
                    params.put(ExtraConstant.STRING_KEY1, returnResult.result != null ? returnResult.result : "");
                    SystemUtil.gotoActivity(AddIntentionOrderActivity.this, IntentionPayActivity.class, true, params);
                } else
                    returnResult.showError();
            }
        };
        okhttpRequest.execute();
    }

    /**
     * 生成业主
     */
    private String generateOwnerName() {
        // Joins the ownerName of each follow entry with commas: owners A and B give "A,B", and a
        // null ownerName is appended as "null". It returns null when houseOtherBean is null or its
        // list is empty.
        if (houseOtherBean != null && !ArrayUtils.isEmpty(houseOtherBean.houseFollowDtoList)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < houseOtherBean.houseFollowDtoList.size(); i++) {
                if (i == 0) {
                    sb.append(houseOtherBean.houseFollowDtoList.get(i).ownerName);
                } else {
                    sb.append("," + houseOtherBean.houseFollowDtoList.get(i).ownerName);
                }
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public void onSingleWheelOk(int wheelId, IDisplay result) {
        // Any other wheel id is ignored.
        if (wheelId == RQ_DEAL_TYPE) {
            dealStatusEnum = (DealStatusEnum) result;
            tvDealType.setText(dealStatusEnum.desc);
        }
    }

    @Override
    public void onSingleWheelCancel(int dialogId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves every selection unchanged. resultCode is not checked, so any
        // returned Intent is applied.
        if (data == null) return;
        switch (requestCode) {
            case RC_DEAL_PERSON:
                dealPersonBean = (DealPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // Choosing a deal person also moves brokerId, so the next customer pick is made
                // for that broker.
                brokerId = dealPersonBean.brokerId;
                tvDealPerson.setText(dealPersonBean.brokerName);
                break;
            case RC_CUSTOMER:
                // Stores the customer that check requires and that saveBill reads for its id, name
                // and phones.
                intentionBillCustomerBean = (IntentionBillCustomerBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                tvCustomerName.setText(intentionBillCustomerBean.customerName);
                break;
        }
    }
}
