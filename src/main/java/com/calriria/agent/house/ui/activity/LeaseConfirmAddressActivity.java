/*
 * Edits the recipient addresses for one side of a lease contract, owner or customer, chosen by
 * contractPreVo.partsHandleType. Each address is a row view holding the address, comma-joined
 * recipient names and comma-joined phones, and the text in those views is the only store of row
 * data. On start, rows come from a JSON draft in SharedPreferences if one exists, otherwise from
 * the passed parts object, otherwise a single empty row is shown. Recipients are picked in
 * LeaseSelectPersonActivity, whose result goes back into the row saved in clickSelectPerson, or
 * edited in LeaseEditPhoneDialogFragment. getAllAddressInfo splits the rows back into items;
 * saveContractPart wraps them for the draft, for the next screen or for the result intent.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContarctAddressConfirmPartsItem;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmPartsVo;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.LeaseEditPhoneDialogFragment;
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
 * 地址确认书
 * 业主和租客都用这个页面
 */
public class LeaseConfirmAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the person picker, checked in onActivityResult.
     */
    private static final int RQ_SELECT_PERSON = 4026;
    /**
     * Parts passed by the caller under OBJECT_KEY; may be null, in which case initView shows one
     * empty row unless a draft exists.
     */
    ContractAddressConfirmPartsVo addressConfirmPartsVo;
    /**
     * Row view (the grandparent of the clicked name view) that is waiting for picked persons; set
     * before the picker opens and read in onActivityResult.
     */
    View clickSelectPerson;
    TextView tvHouseAddress;
    LinearLayout llyGroup;
    ContractPreVo contractPreVo;
    /**
     * Name of the OWNER or CUSTOMER signatory enum, copied into every saved parts object.
     */
    String signatory;
    /**
     * Candidate persons for this side; its size caps how many rows can be added, and
     * getSelectPerson starts from it.
     */
    ArrayList<ContractPersonInfo> personInfos =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_confirm_address);
        // initData must run first because initView reads contractPreVo, and hideAddIcon reads
        // personInfos.
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        addressConfirmPartsVo = (ContractAddressConfirmPartsVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // Owner list when partsHandleType equals the ADDRESS_CONFIRM_OWNER name, else customer
        // list; an empty or null list is replaced by a new empty list so later loops and size
        // checks need no null check.
        personInfos = TextUtils.equals(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name(), contractPreVo.partsHandleType) ?
                !ArrayUtils.isEmpty(contractPreVo.ownerInfos) ? contractPreVo.ownerInfos : new ArrayList<ContractPersonInfo>() :
                !ArrayUtils.isEmpty(contractPreVo.customerInfos) ? contractPreVo.customerInfos : new ArrayList<ContractPersonInfo>();
        // Same equality test as above picks the signatory, so owner handling and the OWNER
        // signatory always go together.
        signatory = (TextUtils.equals(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name(),
                contractPreVo.partsHandleType) ? LeaseContractSignatoryEnum.OWNER : LeaseContractSignatoryEnum.CUSTOMER).name();
    }

    /**
     * The title uses contains on OWNER rather than the equality test in initData, so any handle
     * type containing that name shows the owner title.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle))
                .setText(contractPreVo.partsHandleType.contains(LeaseContractSignatoryEnum.OWNER.name()) ? "地址确认书-业主" : "地址确认书-租客");
        tvHouseAddress = (TextView) findViewById(R.id.tvHouseAddress);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        llyGroup = (LinearLayout) findViewById(R.id.llyGroup);

        tvHouseAddress.setText(contractPreVo.houseAddress);

        // Draft key is built from user id, house id and handle type; see getCacheKey.
        String localData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        // This flag key has no underscore between house id and handle type and ends in "show_net";
        // it defaults to true, and within this class it is only ever written as true.
        boolean showNet = (boolean) SharedPreferencesUtils.get(self, ServiceComponentUtil.getLoginUserId()
                + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", true);
        //先取本地缓存的数据
        if (!TextUtils.isEmpty(localData) && !TextUtils.equals("null",localData)) {
            // The literal "null" is also skipped, since Gson turns a null object into that text.
            getLocalCacheData(localData);
        } else {
            // 网络请求的数据
            if (addressConfirmPartsVo != null && showNet) setData(addressConfirmPartsVo);
            else initAddressInfo(null);
        }
        //附件审核中时提示
        if (1 == contractPreVo.partsState && addressConfirmPartsVo != null && addressConfirmPartsVo.auditState != null &&
                LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(addressConfirmPartsVo.auditState.key)) {
            // Only a toast; the rows stay editable while the parts are under review.
            ToastHelper.ToastSht("附件审核中/签署中，请先撤销再修改附件", this);
        }

    }

    /**
     * The draft's house address replaces the one from contractPreVo only when non-empty; every
     * saved contact becomes one row in saved order, and with no contacts one empty row is added,
     * so at least one row always exists.
     */
    private void getLocalCacheData(String localData) {
        ContractAddressConfirmParts confirmInfo = new Gson().fromJson(localData,
                new TypeToken<ContractAddressConfirmParts>() {
                }.getType());
        if (confirmInfo != null && !TextUtils.isEmpty(confirmInfo.houseAddress)) {
            tvHouseAddress.setText(confirmInfo.houseAddress);
        }
        if (confirmInfo != null && !ArrayUtils.isEmpty(confirmInfo.contacts)) {
            for (ContarctAddressConfirmPartsItem item : confirmInfo.contacts) {
                initAddressInfo(item);
            }
        } else {
            initAddressInfo(null);
        }
    }

    /**
     * Same row building as getLocalCacheData but from the passed parts; the caller has already
     * checked result is not null.
     */
    private void setData(ContractAddressConfirmPartsVo result) {
        //房屋地址
        if (!TextUtils.isEmpty(result.houseAddress)) {
            tvHouseAddress.setText(result.houseAddress);
        }

        if (!ArrayUtils.isEmpty(result.contacts)) {
            for (ContarctAddressConfirmPartsItem item : result.contacts) {
                initAddressInfo(item);
            }
        } else {
            initAddressInfo(null);
        }
    }

    //初始化地址信息
    private void initAddressInfo(ContarctAddressConfirmPartsItem confirmInfo) {
        // Inflated without a parent and then added; onClick finds a row from a clicked control by
        // getParent().getParent(), so the layout must keep these controls exactly two levels below
        // the row root.
        View view = View.inflate(this, R.layout.house_item_confirm_address_info, null);
        llyGroup.addView(view);
        // Both buttons start visible; hideAddIcon at the end may hide the add button again.
        view.findViewById(R.id.addBtn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.delBtn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.delBtn).setOnClickListener(this);
        view.findViewById(R.id.addBtn).setOnClickListener(this);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        EditText edtAddress = (EditText) view.findViewById(R.id.edtAddress);
        tvName.setOnClickListener(this);
        view.findViewById(R.id.tvEdit).setOnClickListener(this);
        view.findViewById(R.id.nameBtn).setOnClickListener(this);
        // Address input is capped at 50 characters and limited to the characters allowed by the
        // pattern.
        edtAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
        if (confirmInfo != null) {
            edtAddress.setText(confirmInfo.address);
            if (!ArrayUtils.isEmpty(confirmInfo.recipients)) {
                // Names are joined with commas and the trailing comma is removed, e.g. ["A","B"]
                // gives "A,B," and then "A,B"; the list is known to be non-empty, so deleteCharAt
                // has a character to remove.
                StringBuffer stringBuffer = new StringBuffer();
                for (String name : confirmInfo.recipients) {
                    stringBuffer.append(name);
                    stringBuffer.append(",");
                }
                tvName.setText(stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString());
            }
            // Phones are joined the same way; their order must match the recipient order, since
            // getEditPerson pairs them by position.
            if (!ArrayUtils.isEmpty(confirmInfo.phones)) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < confirmInfo.phones.size(); i++) {
                    stringBuffer.append(confirmInfo.phones.get(i));
                    stringBuffer.append(",");
                }
                tvPhone.setText(stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString());
            }
        }
        // Rerun after every added row so the add buttons reflect the new row count.
        hideAddIcon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            // Ignores a second tap that comes too soon after the first.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (!verfyData()) {
                return;
            }
            // The draft is written before leaving in either branch, so reopening this screen
            // restores the rows.
            ContractAddressConfirmParts confirmInfo = saveContractPart();
            cacheToLocal(confirmInfo);
            // With a contract id, a fresh snapshot and contractPreVo go to
            // LeaseAttachFileSaveActivity; without one, the parts are returned to the caller and
            // this screen closes.
            if (!TextUtils.isEmpty(contractPreVo.contractId)) {
                HashMap<String, Serializable> hashMap = new HashMap<>();
                hashMap.put(ExtraConstant.OBJECT_KEY, saveContractPart());
                hashMap.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
                SystemUtil.gotoActivity(this, LeaseAttachFileSaveActivity.class, false, hashMap);
            } else {
                toSave(confirmInfo);
            }
        } else if (v.getId() == R.id.tvName || v.getId() == R.id.nameBtn) {
            // Remembered so onActivityResult can write the picked persons into this row.
            clickSelectPerson = (View) v.getParent().getParent();
            HashMap<String, Serializable> hashMap = new HashMap<>();
            String name = ((TextView) clickSelectPerson.findViewById(R.id.tvName)).getText().toString();
            //按逗号拆分当前行已选的收件人
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(",")) {
                    // A comma-separated name string is split into a list; a single name is added
                    // to the empty ArrayList instead.
                    list = Arrays.asList(name.split(","));
                } else {
                    list.add(name);
                }
            }
            // LIST_KEY holds candidates that no other row uses; LIST_KEY1 holds this row's current
            // names so the picker can show them.
            hashMap.put(ExtraConstant.LIST_KEY, getSelectPerson(list));
            hashMap.put(ExtraConstant.LIST_KEY1, (Serializable) list);
            SystemUtil.gotoActivityForResult(this, LeaseSelectPersonActivity.class, false, hashMap, RQ_SELECT_PERSON);
        } else if (v.getId() == R.id.tvEdit) {
            // Row whose names and phones the dialog will edit.
            View childView = (View) v.getParent().getParent();
            ArrayList<ContractPersonInfo> selectPersons = getEditPerson(childView);
            // The dialog needs at least one recipient to edit.
            if (ArrayUtils.isEmpty(selectPersons)) {
                ToastHelper.ToastSht("请先添加收件人员", this);
                return;
            }
            LeaseEditPhoneDialogFragment.newInstance(selectPersons)
                    .setOnSaveClickLinstner(new LeaseEditPhoneDialogFragment.OnSaveClickListener() {
                        @Override
                        public void OnSaveClick(ArrayList<ContractPersonInfo> list) {
                            // An empty list from the dialog leaves the row unchanged; otherwise
                            // names and phones are rejoined in the same order, replacing both
                            // fields.
                            if (!ArrayUtils.isEmpty(list)) {
                                StringBuffer names = new StringBuffer();
                                StringBuffer phones = new StringBuffer();
                                for (ContractPersonInfo info : list) {
                                    names.append(info.getName());
                                    names.append(",");
                                    phones.append(info.getPhone());
                                    phones.append(",");
                                }
                                names.deleteCharAt(names.length() - 1);
                                phones.deleteCharAt(phones.length() - 1);
                                ((TextView) childView.findViewById(R.id.tvName)).setText(names.toString());
                                ((TextView) childView.findViewById(R.id.tvPhone)).setText(phones.toString());
                            }
                        }
                    }).show(getSupportFragmentManager(), "tag");
        } else if (v.getId() == R.id.btnBack) {
            // Back asks whether to keep a draft instead of closing at once.
            showSaveLeaseDialog();
        } else if (v.getId() == R.id.addBtn) {
            // Appends an empty row; hideAddIcon inside initAddressInfo then updates the add
            // buttons.
            initAddressInfo(null);
        } else if (v.getId() == R.id.delBtn) {
            // The last row can never be removed, so at least one row always remains.
            if (llyGroup != null && llyGroup.getChildCount() == 1) {
                return;
            }
            llyGroup.removeView((View) v.getParent().getParent());
            // Removing a row can make the add buttons visible again.
            hideAddIcon();
        }
    }

    /**
     * Rebuilds persons from a row's text: each comma-separated name becomes a ContractCustomerVo,
     * and phones are assigned by position, e.g. names "A,B" with phones "1,2" give A/1 and B/2;
     * phones beyond the name count are dropped.
     */
    private ArrayList<ContractPersonInfo> getEditPerson(View childView) {
        ArrayList<ContractPersonInfo> selectPersons = new ArrayList<>();
        TextView tvName = (TextView) childView.findViewById(R.id.tvName);
        TextView tvPhone = (TextView) childView.findViewById(R.id.tvPhone);
        if (!TextUtils.isEmpty(tvName.getText().toString())) {
            if (tvName.getText().toString().contains(",")) {
                String[] str = tvName.getText().toString().split(",");
                for (int i = 0; i < str.length; i++) {
                    selectPersons.add(new ContractCustomerVo(str[i]));
                }
            } else {
                selectPersons.add(new ContractCustomerVo(tvName.getText().toString()));
            }
        }
        if (!TextUtils.isEmpty(tvPhone.getText().toString())) {
            if (tvPhone.getText().toString().contains(",")) {
                String[] str = tvPhone.getText().toString().split(",");
                for (int i = 0; i < str.length; i++) {
                    // 手机号与收件人按顺序一一对应
                    if (i < selectPersons.size()) {
                        selectPersons.get(i).setPhone(str[i]);
                    }
                }
            } else {
                // A single phone with no comma goes to the first person.
                selectPersons.get(0).setPhone(tvPhone.getText().toString());
            }
        }
        return selectPersons;
    }

    //隐藏添加按钮
    private void hideAddIcon() {
        // Every row's add button is shown while rows are fewer than candidates, e.g. 3 candidates
        // and 2 rows shows it, 3 rows hides it on all rows; with no candidates nothing changes and
        // the buttons stay visible.
        if (!ArrayUtils.isEmpty(personInfos) && llyGroup != null) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                view.findViewById(R.id.addBtn).setVisibility(llyGroup.getChildCount() < personInfos.size() ? View.VISIBLE : View.GONE);
            }
        }
    }

    //排除其他地址行已选的收件人
    private ArrayList<ContractPersonInfo> getSelectPerson(List<String> notRemoveNames) {
        // A fresh snapshot from the views, so removing names from it does not change any row on
        // screen.
        ArrayList<ContarctAddressConfirmPartsItem> items = getAllAddressInfo();
        ArrayList<ContractPersonInfo> selectPerson = new ArrayList<>();
        selectPerson.addAll(personInfos);
        // Removes the clicked row's own names from the snapshot so those persons stay offered,
        // e.g. candidates A,B,C with rows "A" and "B": clicking the first row removes A from the
        // snapshot, then the second loop drops only B, offering A and C.
        if (!ArrayUtils.isEmpty(notRemoveNames)) {
            for (String name : notRemoveNames) {
                for (ContarctAddressConfirmPartsItem partsItem : items) {
                    if (!ArrayUtils.isEmpty(partsItem.recipients)) {
                        // Walks backwards so removing an element does not shift the indices still
                        // to be visited.
                        for (int i = partsItem.recipients.size() - 1; i > -1; i--) {
                            if (name.equals(partsItem.recipients.get(i))) {
                                try {
                                    partsItem.recipients.remove(i);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!ArrayUtils.isEmpty(selectPerson)) {
            // Drops each candidate whose name still appears as a recipient in any snapshot row.
            for (int i = selectPerson.size() - 1; i > -1; i--) {
                for (ContarctAddressConfirmPartsItem partsItem : items) {
                    if (!ArrayUtils.isEmpty(partsItem.recipients)) {
                        for (String name : partsItem.recipients) {
                            try {
                                if (selectPerson.get(i).getName().equals(name)) {
                                    selectPerson.remove(i);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        return selectPerson;
    }

    /**
     * Returns the parts to the caller under OBJECT_KEY and closes.
     */
    private void toSave(ContractAddressConfirmParts confirmInfo) {
        //传递存储数据
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, confirmInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the parts object from the current views; contacts come from getAllAddressInfo.
     */
    private ContractAddressConfirmParts saveContractPart() {
        ContractAddressConfirmParts confirmInfo = new ContractAddressConfirmParts();
        // With partsState 0 the id stays unset; any other state carries the existing partsId.
        if (0 != contractPreVo.partsState) {
            confirmInfo.id = contractPreVo.partsId;
        }
        confirmInfo.contractId = contractPreVo.contractId;
        confirmInfo.signatory = signatory;
        //房屋地址
        confirmInfo.houseAddress = tvHouseAddress.getText().toString();
        //获取所有的地址信息,手机号
        confirmInfo.contacts = getAllAddressInfo();
        return confirmInfo;
    }

    /**
     * One item per row in display order; an empty name or phone text leaves that field unset on
     * the item.
     */
    private ArrayList<ContarctAddressConfirmPartsItem> getAllAddressInfo() {
        ArrayList<ContarctAddressConfirmPartsItem> contacts = new ArrayList<>();
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            EditText edtAddress = (EditText) view.findViewById(R.id.edtAddress);
            ContarctAddressConfirmPartsItem item = new ContarctAddressConfirmPartsItem();
            item.address = edtAddress.getText().toString();
            if (!TextUtils.isEmpty(tvPhone.getText().toString())) {
                List<String> list = new ArrayList<>();
                if (tvPhone.getText().toString().contains(",")) {
                    // Arrays.asList returns a fixed-size list, which is fine for phones since they
                    // are only read.
                    list = Arrays.asList(tvPhone.getText().toString().split(","));
                } else {
                    list.add(tvPhone.getText().toString());
                }
                item.phones = list;
            }
            if (!TextUtils.isEmpty(tvName.getText().toString())) {
                List<String> list = new ArrayList<>();
                if (tvName.getText().toString().contains(",")) {
                    // Recipients are copied into an ArrayList so getSelectPerson can remove names
                    // from the snapshot.
                    list = new ArrayList<>(Arrays.asList(tvName.getText().toString().split(",")));
                } else {
                    list.add(tvName.getText().toString());
                }
                item.recipients = list;
            }
            contacts.add(item);
        }
        return contacts;
    }

    /**
     * Rows are checked from the top; the first row missing an address or a recipient shows a toast
     * and stops. Phones are not required.
     */
    private boolean verfyData() {
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            EditText edtAddress = (EditText) view.findViewById(R.id.edtAddress);
            if (TextUtils.isEmpty(edtAddress.getText().toString())) {
                ToastHelper.ToastSht("请输入地址", this);
                return false;
            }
            if (TextUtils.isEmpty(tvName.getText().toString())) {
                ToastHelper.ToastSht("请选择收件人", this);
                return false;
            }
        }
        return true;
    }

    /**
     * "Yes" validates, saves the draft and closes; if validation fails the dialog is already
     * dismissed and the screen stays open. "No" writes an empty draft, which initView treats as no
     * draft, then closes.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment)
                .build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (verfyData()) {
                    cacheToLocal(saveContractPart());
                    finish();
                }
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.put(self, getCacheKey(), "");
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Besides the draft JSON, this also sets the show_net flag read in initView to true.
     */
    private void cacheToLocal(ContractAddressConfirmParts confirmInfo) {
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(confirmInfo));
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId()
                + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", true);
    }

    /**
     * Key is user id, "_", house id, "_", handle type, then "2.0", so each user, house and side
     * has its own draft.
     */
    private String getCacheKey() {
        return ServiceComponentUtil.getLoginUserId()
                + "_" + contractPreVo.houseId + "_" + contractPreVo.partsHandleType + "2.0";
    }

    /**
     * Saves the draft without running verfyData when asked, then closes.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            cacheToLocal(saveContractPart());
        }
        finish();
    }

    /**
     * Closes this screen once the parts have been saved.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    /**
     * Closes this screen when asked to go back to the parts list.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackPartList event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker result; picked names and phones are joined in the same order
        // into the remembered row, and an empty selection leaves that row unchanged.
        if (resultCode == RESULT_OK && requestCode == RQ_SELECT_PERSON) {
            ArrayList<ContractPersonInfo> selectPersons = (ArrayList<ContractPersonInfo>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
            if (!ArrayUtils.isEmpty(selectPersons)) {
                StringBuffer names = new StringBuffer();
                StringBuffer phones = new StringBuffer();
                for (ContractPersonInfo info : selectPersons) {
                    names.append(info.getName());
                    names.append(",");
                    phones.append(info.getPhone());
                    phones.append(",");
                }
                names.deleteCharAt(names.length() - 1);
                phones.deleteCharAt(phones.length() - 1);
                ((TextView) clickSelectPerson.findViewById(R.id.tvName)).setText(names.toString());
                ((TextView) clickSelectPerson.findViewById(R.id.tvPhone)).setText(phones.toString());
            }
        }
    }
}
