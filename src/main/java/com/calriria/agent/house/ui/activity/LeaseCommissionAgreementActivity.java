/*
 * Edits the commission amount of one side (owner or tenant) of a lease contract's commission
 * agreement, and hands the result back or on to the attachment save screen. Contract context and
 * any existing agreement part arrive as intent extras. A JSON draft kept in SharedPreferences
 * takes precedence over the existing part when filling the views. On save, the views are validated
 * and turned into a new ContractCommissionAgreementParts. With a contract id, that part goes to
 * LeaseAttachFileSaveActivity; without one, it is returned as this screen's result. The screen
 * stays subscribed to EventBus between onCreate and onDestroy, and several events simply close it.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementPartVo;
import com.calriria.agent.house.bean.lease.ContractCommissionAgreementParts;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the click listener for the save and back buttons wired up in initView.
 */
public class LeaseCommissionAgreementActivity extends BaseActivity implements View.OnClickListener{

    EditText edtCommission;
    TextView tvOrgName;
    TextView tvName;
    TextView tvHouseAddress;

    /**
     * Holds the OWNER or CUSTOMER enum name decided in initData, and is copied into every part
     * built by saveContractPart.
     */
    String signatory;
    ContractPreVo contractPreVo;
    /**
     * Read from the "position" extra and defaults to 0; only the value 2 matters here, where
     * onClick then refuses to lower the commission of a signed part.
     */
    int position;
    ContractCommissionAgreementPartVo commissionAgreementPartVo;
    /**
     * Refilled in setData with the owner or customer list of the contract, matching the side being
     * edited.
     */
    ArrayList<ContractPersonInfo> personInfos =new ArrayList<>();
    /**
     * Replaced by the person-picker result in onActivityResult, or rebuilt from cached names when
     * a draft is restored without an existing part.
     */
    ArrayList<ContractPersonInfo> selectPersons =new ArrayList<>();
    /**
     * Request code that onActivityResult checks before accepting a picked-person list.
     */
    private static final int RQ_SELECT_PERSON = 0xFBA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_commission_agreement);
        // Paired with the unregister in onDestroy, so the subscriber methods below only fire while
        // the screen exists.
        EventBus.getDefault().register(this);
        // initData must run first, because initView, getCacheKey and setData all dereference
        // contractPreVo.
        initData();
        initView();
    }

    private void initData() {
        // Required: it is dereferenced on the next lines without a null check.
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // May be null when no agreement part exists yet; later code checks for that before using
        // it.
        commissionAgreementPartVo= (ContractCommissionAgreementPartVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        position=getIntent().getIntExtra("position",0);
        // An exact match on COMMISSION_AGREEMENT_OWNER selects OWNER, and any other value,
        // including null, selects CUSTOMER. initView and setData instead test whether the type
        // string contains the OWNER name.
        signatory = TextUtils.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name(),contractPreVo.partsHandleType)?
                LeaseContractSignatoryEnum.OWNER.name():LeaseContractSignatoryEnum.CUSTOMER.name();

        ((TextView)findViewById(R.id.tvNameTitle)).setText(
                TextUtils.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name(),contractPreVo.partsHandleType)?"出租方":"承租方");

        ((TextView)findViewById(R.id.tvCommissionTitle)).setText(
                TextUtils.equals(LeaseContractPartsTypeEnum.COMMISSION_AGREEMENT_OWNER.name(),contractPreVo.partsHandleType)?"业主佣金":"租客佣金");
    }

    /**
     * Binds the views, fills the header fields from the contract, and then overlays a cached draft
     * or the existing part. It also installs the input limits on the commission field.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tvTopTitle)).setText(contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.OWNER.name())?
                "佣金协议-业主":"佣金协议-租客");

        edtCommission =(EditText)findViewById(R.id.edtCommission);
        tvOrgName =(TextView)findViewById(R.id.tvOrgName);
        tvName =(TextView)findViewById(R.id.tvName);
        tvHouseAddress =(TextView)findViewById(R.id.tvHouseAddress);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        // The draft is stored as JSON under getCacheKey(); the empty default means no draft
        // exists.
        String cacheCommission = SharedPreferencesUtils.get(this, getCacheKey(), "");
        // This flag defaults to true, and cacheToLocal always writes true, so setData shows the
        // stored commission unless something else has stored false.
        boolean mShowNet = (boolean) SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId+contractPreVo.partsHandleType + "show_net", true);

        tvHouseAddress.setText(contractPreVo.houseAddress);

        tvOrgName.setText(contractPreVo.agencyCompany!=null?contractPreVo.agencyCompany.name:"");

        // Names are joined with a trailing comma that is removed below, e.g. owners A and B give
        // "A,B," and then "A,B".
        StringBuffer names=new StringBuffer();
        if (contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.OWNER.name())){
            if (!ArrayUtils.isEmpty(contractPreVo.ownerInfos)){
                for (ContractPersonInfo item:contractPreVo.ownerInfos){
                    names.append(item.getName());
                    names.append(",");
                }
            }
        }else {
            if (contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.CUSTOMER.name())){
                if (!ArrayUtils.isEmpty(contractPreVo.customerInfos)){
                    for (ContractPersonInfo item:contractPreVo.customerInfos){
                        names.append(item.getName());
                        names.append(",");
                    }
                }
            }
        }

        // Skipped when no names were appended, since deleteCharAt(-1) on an empty buffer would
        // throw.
        if (!TextUtils.isEmpty(names.toString())){
            tvName.setText(names.deleteCharAt(names.length()-1).toString());
        }

        // A saved draft wins over the server-side part; setData only runs when there is no draft.
        if (!TextUtils.isEmpty(cacheCommission)){
            getLocalCacheData(cacheCommission);
        }else if (commissionAgreementPartVo!=null){
            setData(commissionAgreementPartVo,mShowNet);
        }

        edtCommission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString().trim();
                if (!TextUtils.isEmpty(price)) {
                    // A lone "." is excluded because Double.valueOf would throw on it. Input above
                    // 1e10 loses its last character, e.g. "10000000001" becomes "1000000000".
                    // setText re-enters this watcher with the shortened text.
                    if (!".".equals(price) && Double.valueOf(price)>10000000000.0) {
                        edtCommission.setText(price.substring(0, price.length()-1));
                        edtCommission.setSelection(price.length()-1);
                    }

                    // Keeps at most two decimals. For "12.345", the dot is at index 2, and 2 < 6 -
                    // 3, so the text becomes "12.34" with the cursor at 5.
                    if (price.contains(".")) {
                        if (price.indexOf(".")<price.length()-3){
                            edtCommission.setText(price.substring(0, price.indexOf(".") + 3));
                            edtCommission.setSelection(price.indexOf(".") + 3);
                        }
                    }
                }
            }
        });

        // Only warns when the part is in state 1 and under review; editing is not blocked here.
        if (1==contractPreVo.partsState && commissionAgreementPartVo!=null && commissionAgreementPartVo.auditState!=null && LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(commissionAgreementPartVo.auditState.key)){
            ToastHelper.ToastSht("附件审核中/签署中，请先撤销再修改附件",LeaseCommissionAgreementActivity.this);
        }
    }

    /**
     * Restores a draft. Address, company and commission always come from the draft. Names come
     * from the existing part when one was passed in, and otherwise from the draft, which also
     * rebuilds selectPersons.
     */
    private void getLocalCacheData(String cacheCommission) {
        ContractCommissionAgreementParts commission = new Gson().fromJson(cacheCommission,
                new TypeToken<ContractCommissionAgreementParts>() {}.getType());

        tvHouseAddress.setText(commission.address);
        tvOrgName.setText(commission.agencyCompany!=null?commission.agencyCompany.name:"");

        edtCommission.setText( commission.commission);

        StringBuffer names=new StringBuffer();
        if (commissionAgreementPartVo!=null){
            if (!ArrayUtils.isEmpty(commissionAgreementPartVo.names)){
                for (String name:commissionAgreementPartVo.names){
                    names.append(name);
                    names.append(",");
                }
                // The list was checked non-empty, so there is always a trailing comma to drop.
                tvName.setText(names.deleteCharAt(names.length()-1).toString());
            }
        }else {
            if (!ArrayUtils.isEmpty(commission.names)){
                selectPersons.clear();
                for (String name:commission.names){
                    names.append(name);
                    names.append(",");
                    selectPersons.add(new ContractCustomerVo(name));
                }

                tvName.setText(names.deleteCharAt(names.length()-1).toString());
            }
        }
    }

    /**
     * Fills the views from the existing part; the commission is only shown when mShowNet is true.
     */
    private void setData(ContractCommissionAgreementPartVo commission,boolean mShowNet) {
        tvHouseAddress.setText(commission.address);

        if (mShowNet){
            edtCommission.setText( commission.commission);
        }

        StringBuffer names=new StringBuffer();
        if (!ArrayUtils.isEmpty(commission.names)){
            for (String name:commission.names){
                names.append(name);
                names.append(",");
            }
        }

        if (!TextUtils.isEmpty(names.toString())){
            tvName.setText(names.deleteCharAt(names.length()-1).toString());
        }

        // Uses the same contains-based side test as initView; an empty source list leaves
        // personInfos as it was.
        if (contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.OWNER.name())){
            if (!ArrayUtils.isEmpty(contractPreVo.ownerInfos)){
                personInfos.clear();
                personInfos.addAll(contractPreVo.ownerInfos);
            }
        }else {
            if (contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.CUSTOMER.name())){
                if (!ArrayUtils.isEmpty(contractPreVo.customerInfos)){
                    personInfos.clear();
                    personInfos.addAll(contractPreVo.customerInfos);
                }
            }
        }
    }

    /**
     * On save, the order is: ignore fast repeat clicks, validate, ask for confirmation on an
     * unchanged signed amount, then refuse a lowered amount when position is 2. Only after that is
     * the draft cached and the part handed on. Back always asks whether to keep a draft.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            if (ClickFilter.isFastDoubleClick()) return;
            if (verfyData()){
                if(signedEditPrice()){//已签署且佣金未修改时，先确认再提交
                    showSignedEditPriceDialog();
                    return ;
                }
                if(position == 2 && signedEditPriceSmall()){
                    ToastHelper.ToastLg("已结算订单佣金不可减少", self);
                    return;
                }
                // The draft is cached before leaving. saveContractPart is called again below,
                // building a second object from the same views.
                cacheToLocal(saveContractPart());
                // With a contract id, the part and the contract go to the attachment save screen
                // and this screen stays open. Without one, the part is returned via setResult.
                if (!TextUtils.isEmpty(contractPreVo.contractId)){
                    HashMap<String, Serializable> objectMap = new HashMap<>();
                    objectMap.put(ExtraConstant.OBJECT_KEY,saveContractPart());
                    objectMap.put(ExtraConstant.OBJECT_KEY1,contractPreVo);
                    SystemUtil.gotoActivity(this, LeaseAttachFileSaveActivity.class, false, objectMap);
                }else {
                    toSave();
                }
            }
        } else if (id == R.id.btnBack) {
            showSaveLeaseDialog();
        }
    }

    /**
     * True only for a part in state 2 whose audit state is SIGNED and whose typed text equals the
     * stored commission string. The check is textual, so "100" and "100.0" count as different.
     */
    private boolean signedEditPrice() {
        return contractPreVo.partsState==2&&
                commissionAgreementPartVo!=null&&
                LeaseContractPartsAuditStateEnum.SIGNED.name().equals(commissionAgreementPartVo.auditState!=null?commissionAgreementPartVo.auditState.key:"")&&
                edtCommission.getText().toString().equals(commissionAgreementPartVo.commission);
    }

    /**
     * Numeric counterpart: both strings must be non-empty before parsing. With a stored "500" and
     * a typed "450.5", 450.5 < 500 gives true.
     */
    private boolean signedEditPriceSmall() {
        return contractPreVo.partsState==2&&
                commissionAgreementPartVo!=null&&
                LeaseContractPartsAuditStateEnum.SIGNED.name().equals(commissionAgreementPartVo.auditState!=null?commissionAgreementPartVo.auditState.key:"")&&
                !TextUtils.isEmpty(edtCommission.getText().toString())&&
                !TextUtils.isEmpty(commissionAgreementPartVo.commission)&&
                 Double.parseDouble(edtCommission.getText().toString()) <
                        Double.parseDouble(commissionAgreementPartVo.commission);
    }


    /**
     * Confirmation for resubmitting an unchanged signed amount. "Yes" repeats onClick's
     * cache-and-forward path, but skips the position-2 lowering check.
     */
    private void showSignedEditPriceDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        TextView tvTitle=(TextView) dialog.findView(R.id.tvTitle);
        tvTitle.setText("所填佣金与上次佣金协议金额一样，是否确认提交?");

        ((TextView)dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cacheToLocal(saveContractPart());

                if (!TextUtils.isEmpty(contractPreVo.contractId)){
                    HashMap<String, Serializable> objectMap = new HashMap<>();
                    objectMap.put(ExtraConstant.OBJECT_KEY,saveContractPart());
                    objectMap.put(ExtraConstant.OBJECT_KEY1,contractPreVo);
                    SystemUtil.gotoActivity(LeaseCommissionAgreementActivity.this, LeaseAttachFileSaveActivity.class, false, objectMap);
                }else {
                    toSave();
                }
            }
        });
        ((TextView)dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the built part to the caller with RESULT_OK and closes this screen.
     */
    private void toSave() {
        ContractCommissionAgreementParts commission=   saveContractPart();
        Intent intent=new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, commission);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a fresh part from the current views rather than editing commissionAgreementPartVo.
     * Empty name or commission text leaves that field at its default.
     */
    private ContractCommissionAgreementParts saveContractPart() {
        ContractCommissionAgreementParts commission =new ContractCommissionAgreementParts();
        commission.contractId=contractPreVo.contractId;
        // When partsState is 0, the id stays unset, so the part carries no id.
        if ( contractPreVo.partsState!=0){
            commission.id=contractPreVo.partsId;
        }
        commission.signatory = signatory;
        commission.address=tvHouseAddress.getText().toString();
        commission.agencyCompany =contractPreVo.agencyCompany;
        if (!TextUtils.isEmpty(tvName.getText().toString())){
            List<String>names =new ArrayList<>();
            // Splitting tvName back into a list relies on the comma used when the names were
            // joined. Arrays.asList yields a fixed-size list.
            if (tvName.getText().toString().contains(",")){
                names= Arrays.asList(tvName.getText().toString().split(","));
            }else {
                names.add(tvName.getText().toString());
            }
            commission.names=names;
        }
        if (!TextUtils.isEmpty(edtCommission.getText().toString().trim())){
            // A trailing dot is dropped, e.g. "12." is stored as "12".
            if (edtCommission.getText().toString().trim().endsWith(".")){
                commission.commission=edtCommission.getText().toString().trim().substring(0,edtCommission.getText().toString().trim().length()-1);
            }else {
                commission.commission=edtCommission.getText().toString().trim();
            }
        }
        return commission;
    }


    /**
     * The "." and empty checks come first, because Double.valueOf would throw on them. "0" and
     * "0.00" both parse to 0.0 and are rejected. A missing name is reported last.
     */
    private boolean verfyData() {
        if (TextUtils.isEmpty(edtCommission.getText().toString()) || ".".equals(edtCommission.getText().toString())){
            ToastHelper.ToastSht("请输入佣金", this);
            return false;
        }
        if (0.0==Double.valueOf(edtCommission.getText().toString())){
            ToastHelper.ToastSht("佣金不能输入0", this);
            return false;
        }
        if (TextUtils.isEmpty(tvName.getText().toString())){
            ToastHelper.ToastSht("请选择收件人", this);
            return false;
        }
        return true;
    }

    /**
     * "Yes" keeps a draft: with a contract id it first requires valid input and stays open
     * otherwise, and without one it saves even incomplete input. "No" overwrites the draft with an
     * empty string, which initView treats as no draft.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        TextView tvTitle=(TextView) dialog.findView(R.id.tvTitle);
        tvTitle.setText("已填写的信息是否保存至草稿箱?");

        ((TextView)dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(contractPreVo.contractId)){
                    if (verfyData()){
                        cacheToLocal(saveContractPart());
                        finish();
                    }
                }else {
                    cacheToLocal(saveContractPart());
                    finish();
                }

            }
        });
        ((TextView)dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.put(self, getCacheKey(),"");
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Stores the part as JSON under getCacheKey(), and sets the same show_net key that initView
     * reads.
     */
    private void cacheToLocal ( ContractCommissionAgreementParts commission){

        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(commission));
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId+contractPreVo.partsHandleType + "show_net", true);
    }

    /**
     * Scopes drafts by user, house and part type, e.g. user "u1", house "h9" and type "X" give
     * "u1_h9_X2.0".
     */
    private String getCacheKey() {
        return ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId+"_"+contractPreVo.partsHandleType+"2.0";
    }

    /**
     * Saves a draft first only when the event asks for it, then closes.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave){
            cacheToLocal(saveContractPart());
        }
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackPartList event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    /**
     * Accepts only an OK result for RQ_SELECT_PERSON, and replaces selectPersons with the returned
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (RESULT_OK==resultCode&&RQ_SELECT_PERSON==requestCode){
            selectPersons= (ArrayList<ContractPersonInfo>) data.getSerializableExtra(ExtraConstant.LIST_KEY);

            // An empty result leaves tvName unchanged. Otherwise the names are comma-joined and
            // the trailing comma removed, e.g. A and B give "A,B".
            if (!ArrayUtils.isEmpty( selectPersons)){
                StringBuffer names=new StringBuffer();
                StringBuffer phones=new StringBuffer();
                for (ContractPersonInfo info: selectPersons){
                    names.append(info.getName());
                    names.append(",");

                    phones.append(info.getPhone());
                    phones.append(",");
                }
                names.deleteCharAt(names.length() - 1);
                phones.deleteCharAt(phones.length() - 1);
                tvName.setText(names.toString());
            }
        }
    }
}
