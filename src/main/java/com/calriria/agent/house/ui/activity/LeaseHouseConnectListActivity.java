/*
 * Collects a rental-house handover checklist for one contract: meter readings, fee-paid-until
 * dates, a remark, and the appliance and furniture items chosen in a separate picker screen. The
 * contract comes from the launching Intent. Any saved server record may come with it, and a local
 * JSON draft kept in SharedPreferences under a per-user, per-house key takes precedence when
 * present. Every exit path builds a ContractHandoverParts snapshot from the current views through
 * saveContractPart. The snapshot is cached as a draft and then passed on to the attachment-save
 * screen, returned to the caller, or dropped. EventBus messages from later screens close this one;
 * registration lasts from onCreate to onDestroy.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailPartsVo;
import com.calriria.agent.house.bean.lease.ContractHandoverParts;
import com.calriria.agent.house.bean.lease.ContractHandoverPartsVo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.HandoverVo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseContractHandoverCategoryEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LeaseHouseConnectListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each meter-reading field has a TextWatcher added in initView that cuts the text to at most
     * two digits after the decimal point.
     */
    EditText edtElectricMeterReading;
    EditText edtWaterMeterReading;
    EditText edtGasMeterReading;   //燃气表读数

    /**
     * These fee labels are set by the date picker in showDateWheelPickerAndGetData and read back
     * as plain text in saveContractPart.
     */
    TextView tvPropertyFeeUntil; //物业费缴至
    TextView tvTVFeeUntil;  //电视费缴至
    TextView tvNetworkFeeUntil; //网络费缴至
    EditText edtRemark;  //备注

    TextView tvAddress;
    TextView tvAppliances;
    TextView tvFurniture;

    /**
     * handoverPartsVo is the saved record passed under OBJECT_KEY and may be null. contractPreVo
     * comes under OBJECT_KEY1 and is read without a null check throughout.
     */
    ContractHandoverPartsVo handoverPartsVo;
    ContractPreVo contractPreVo;
    /**
     * Both request codes launch the same picker activity; onActivityResult uses them to tell which
     * list the returned selection replaces.
     */
    private final int RQ_APPLIANCES_CODE = 105; //家电
    private final int RQ_FURNITURE_CODE = 106; //家具

    /**
     * The *All lists are the option catalogues taken from contractPreVo.handovers. appliances and
     * furniture hold the current selection and are replaced wholesale by the cache load or a
     * picker result, so their references change over the screen's life.
     */
    ArrayList<HandoverVo> handovers;
    ArrayList<ContractHandoverDetailParts> appliances = new ArrayList<>();
    ArrayList<ContractHandoverDetailParts> furniture = new ArrayList<>();
    ArrayList<KeyValueVo> appliancesAll = new ArrayList<>();
    ArrayList<KeyValueVo> furnitureAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_house_connect_list);
        // initData has to run before initView, because initView reads contractPreVo for the
        // address, cache key and audit check.
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        handoverPartsVo = (ContractHandoverPartsVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);

        // For each handover whose category matches, the catalogue is overwritten, so the last
        // entry of a category wins; other categories are ignored.
        handovers = contractPreVo.handovers;
        if (!ArrayUtils.isEmpty(handovers)) {
            for (HandoverVo handoverVo : handovers) {
                if (LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(handoverVo.category)) {
                    furnitureAll = (ArrayList<KeyValueVo>) handoverVo.options;
                } else if (LeaseContractHandoverCategoryEnum.APPLIANCE.name().equals(handoverVo.category)) {
                    appliancesAll = (ArrayList<KeyValueVo>) handoverVo.options;
                }
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("房屋租赁交接清单");
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAppliances = (TextView) findViewById(R.id.tvAppliances);
        tvFurniture = (TextView) findViewById(R.id.tvFurniture);

        edtElectricMeterReading = (EditText) findViewById(R.id.edtElectricMeterReading);
        edtWaterMeterReading = (EditText) findViewById(R.id.edtWaterMeterReading);
        edtGasMeterReading = (EditText) findViewById(R.id.edtGasMeterReading);
        tvPropertyFeeUntil = (TextView) findViewById(R.id.tvPropertyFeeUntil);
        tvTVFeeUntil = (TextView) findViewById(R.id.tvTVFeeUntil);
        tvNetworkFeeUntil = (TextView) findViewById(R.id.tvNetworkFeeUntil);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        // Caps the remark at 500 characters and also passes input through a SimpleInputFilter
        // built with the given pattern.
        edtRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
        tvAppliances.setOnClickListener(this);
        tvFurniture.setOnClickListener(this);
        findViewById(R.id.tvPropertyFeeUntil).setOnClickListener(this);
        findViewById(R.id.tvTVFeeUntil).setOnClickListener(this);
        findViewById(R.id.tvNetworkFeeUntil).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        tvAddress.setText(contractPreVo.houseAddress);
        // An empty string is the "no draft" marker; the "否" branch of showSaveLeaseDialog writes
        // it to discard a draft.
        String localData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        // The show_net flag defaults to true when never written, and cacheToLocal only ever writes
        // true here.
        boolean showNet=(boolean)SharedPreferencesUtils.get(self,ServiceComponentUtil.getLoginUserId()+"_"+contractPreVo.houseId+contractPreVo.partsHandleType+"show_net",true);
        // Source priority for the form: local draft first, then the server record if present and
        // showNet is true, otherwise the layout defaults.
        if (!TextUtils.isEmpty(localData)) {
            //有离线缓存的数据显示离线缓存的数据
            getLocalCacheData(localData);
        } else {
            //没有缓存显示已保存的
            if (handoverPartsVo != null) {
                if(showNet){
                    setData(handoverPartsVo);
                }
            }
        }

        // Without a handoverPartsVo there is nothing to warn about. The check only warns; editing
        // is still allowed.
        if (contractPreVo.partsState == 1 && handoverPartsVo != null && handoverPartsVo.auditState != null && LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(handoverPartsVo.auditState.key)) {
            //附件审核中时提示先撤销
            ToastHelper.ToastSht("附件审核中/签署中，请先撤销再修改附件", this);
        }

        // afterTextChanged trims and truncates, e.g. "12.345": the dot is at index 2, 2 >= 6-3 is
        // false, so the text becomes "12.34" with the cursor at 5. On the re-entry that setText
        // causes, 2 >= 5-3 holds and nothing changes, so the loop stops.
        edtElectricMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && !(amount.indexOf(".") >= amount.length() - 3)) {
                    edtElectricMeterReading.setText(amount.substring(0, amount.indexOf(".") + 3));
                    edtElectricMeterReading.setSelection(amount.indexOf(".") + 3);
                }
            }
        });

        // Same two-decimal rule as the electric meter, applied to the water reading.
        edtWaterMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && !(amount.indexOf(".") >= amount.length() - 3)) {
                    edtWaterMeterReading.setText(amount.substring(0, amount.indexOf(".") + 3));
                    edtWaterMeterReading.setSelection(amount.indexOf(".") + 3);
                }
            }
        });

        // Same two-decimal rule, applied to the gas reading.
        edtGasMeterReading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount) && amount.contains(".") && !(amount.indexOf(".") >= amount.length() - 3)) {
                    edtGasMeterReading.setText(amount.substring(0, amount.indexOf(".") + 3));
                    edtGasMeterReading.setSelection(amount.indexOf(".") + 3);
                }
            }
        });

    }

    /**
     * Fills the form from the server record. Fee labels are only set when non-empty, so the
     * layout's default text stays otherwise, and each detail VO is converted into a
     * ContractHandoverDetailParts for the selection lists.
     */
    private void setData(ContractHandoverPartsVo result) {
        edtRemark.setText(result.remark);
        edtGasMeterReading.setText(result.gasMeterReading);
        edtWaterMeterReading.setText(result.waterMeterReading);
        edtElectricMeterReading.setText(result.electricMeterReading);
        if (!TextUtils.isEmpty(result.tvFeeUntil)) {
            tvTVFeeUntil.setText(result.tvFeeUntil);
        }
        if (!TextUtils.isEmpty(result.networkFeeUntil)) {
            tvNetworkFeeUntil.setText(result.networkFeeUntil);
        }
        if (!TextUtils.isEmpty(result.propertyFeeUntil)) {
            tvPropertyFeeUntil.setText(result.propertyFeeUntil);
        }

        // Names are joined with trailing commas and the last comma is removed; the non-empty guard
        // keeps deleteCharAt from running on an empty buffer. If the list is empty, the current
        // selection is left as it was.
        if (!ArrayUtils.isEmpty(result.furniture)) {
            StringBuffer stringBuffer = new StringBuffer();
            furniture.clear();
            for (ContractHandoverDetailPartsVo detailParts : result.furniture) {
                stringBuffer.append(detailParts.name);
                stringBuffer.append(",");
                furniture.add(new ContractHandoverDetailParts(detailParts));
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            tvFurniture.setText(stringBuffer.toString());
        }

        if (!ArrayUtils.isEmpty(result.appliances)) {
            appliances.clear();
            StringBuffer stringBuffer = new StringBuffer();
            for (ContractHandoverDetailPartsVo detailParts : result.appliances) {
                stringBuffer.append(detailParts.name);
                stringBuffer.append(",");
                appliances.add(new ContractHandoverDetailParts(detailParts));
            }

            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            tvAppliances.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Back opens the draft dialog, the fee labels open the date picker, save submits, and the
        // appliance and furniture labels open the item picker.
        int id = v.getId();
        if (id == R.id.btnBack) {
            showSaveLeaseDialog();
        } else if (id == R.id.tvPropertyFeeUntil) {
            showDateWheelPickerAndGetData(tvPropertyFeeUntil);
        } else if (id == R.id.tvTVFeeUntil) {
            showDateWheelPickerAndGetData(tvTVFeeUntil);
        } else if (id == R.id.tvNetworkFeeUntil) {
            showDateWheelPickerAndGetData(tvNetworkFeeUntil);
        } else if (id == R.id.btnSave) {
            // Repeated taps within ClickFilter's window are ignored, so the draft is not written
            // twice and a second screen is not opened.
            if (ClickFilter.isFastDoubleClick()) return;
            ContractHandoverParts data = saveContractPart();
            // The draft is cached before branching, so both the attachment path and the return
            // path keep a local copy.
            cacheToLocal(data);
            // With a contract id the flow continues to LeaseAttachFileSaveActivity. Without one,
            // the snapshot is handed back to the caller and this screen finishes.
            if (!TextUtils.isEmpty(contractPreVo.contractId)) {
                HashMap<String, Serializable> paramMap = new HashMap<>();
                // saveContractPart is called again here, so the extra is a second snapshot built
                // from the same view state as data.
                paramMap.put(ExtraConstant.OBJECT_KEY, saveContractPart());
                paramMap.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
                SystemUtil.gotoActivity(this, LeaseAttachFileSaveActivity.class, false, paramMap);
            } else {
                toSave(data);
            }
        } else if (id == R.id.tvAppliances) {
            //家电
            HashMap<String, Serializable> paramMap2 = new HashMap<>();
            // The picker receives the category name, the full catalogue and the current selection;
            // its answer arrives in onActivityResult under RQ_APPLIANCES_CODE.
            paramMap2.put(ExtraConstant.STRING_KEY, LeaseContractHandoverCategoryEnum.APPLIANCE.name());
            paramMap2.put(ExtraConstant.LIST_KEY, appliancesAll);
            paramMap2.put(ExtraConstant.LIST_KEY1, appliances);
            SystemUtil.gotoActivityForResult(this, LeaseElectricalActivity.class, false, paramMap2, RQ_APPLIANCES_CODE);
        } else if (id == R.id.tvFurniture) {
            //家具
            HashMap<String, Serializable> paramMap3 = new HashMap<>();
            // Same contract as the appliance picker, but for furniture and answered under
            // RQ_FURNITURE_CODE.
            paramMap3.put(ExtraConstant.STRING_KEY, LeaseContractHandoverCategoryEnum.FURNITURE.name());
            paramMap3.put(ExtraConstant.LIST_KEY, furnitureAll);
            paramMap3.put(ExtraConstant.LIST_KEY1, furniture);
            SystemUtil.gotoActivityForResult(this, LeaseElectricalActivity.class, false, paramMap3, RQ_FURNITURE_CODE);
        }
    }

    /**
     * 日期选择,选中的日期写回到传入的TextView
     */
    private void showDateWheelPickerAndGetData(final TextView textView) {
        // Defaults to today as yyyy-MM-dd. When the label already holds text, that text becomes
        // the picker's starting value instead.
        String predate = DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd");
        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
            try {
                predate = textView.getText().toString().trim();
            } catch (Exception e) {
            }
        }

        // The picked string is written back into the label as-is, and later saved from there.
        WheelPickerTimeDialogFragment.newInstance(predate).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String dateTime) {
                textView.setText(dateTime);
            }
        }).show(getSupportFragmentManager(), "tag");

    }

    /**
     * Returns the snapshot under OBJECT_KEY with RESULT_OK and closes this screen.
     */
    private void toSave(ContractHandoverParts confirmInfo) {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, confirmInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * When needSave is set, the current form is cached as a draft before closing, matching the "是"
     * branch of the back dialog.
     */
    @Subscribe
    public void onEventMainThread(final EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            cacheToLocal(saveContractPart());
        }
        finish();
    }

    /**
     * A successful parts save elsewhere closes this screen without touching the draft.
     */
    @Subscribe
    public void onEventMainThread(final EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(final EventMessage.LeaseBackPartList event) {
        finish();
    }

    /**
     * Parses the JSON that cacheToLocal wrote. Text fields are set unconditionally, so fields
     * missing from the draft clear what the views held.
     */
    private void getLocalCacheData(String localData) {
        Gson gson = new Gson();
        ContractHandoverParts handoverParts = gson.fromJson(localData, new TypeToken<ContractHandoverParts>() {
        }.getType());
        edtRemark.setText(handoverParts.remark);
        edtGasMeterReading.setText(handoverParts.gasMeterReading);
        edtWaterMeterReading.setText(handoverParts.waterMeterReading);
        edtElectricMeterReading.setText(handoverParts.electricMeterReading);
        tvTVFeeUntil.setText(handoverParts.tvFeeUntil);
        tvNetworkFeeUntil.setText(handoverParts.networkFeeUntil);
        tvPropertyFeeUntil.setText(handoverParts.propertyFeeUntil);

        if (!ArrayUtils.isEmpty(handoverParts.furniture)) {
            // The selection lists are replaced by the deserialized lists, so later picker launches
            // and snapshots use these objects.
            furniture = (ArrayList<ContractHandoverDetailParts>) handoverParts.furniture;
            StringBuffer stringBuffer = new StringBuffer();
            for (ContractHandoverDetailParts detailParts : handoverParts.furniture) {
                stringBuffer.append(detailParts.name);
                stringBuffer.append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            tvFurniture.setText(stringBuffer.toString());
        }

        if (!ArrayUtils.isEmpty(handoverParts.appliances)) {
            appliances = (ArrayList<ContractHandoverDetailParts>) handoverParts.appliances;
            StringBuffer stringBuffer = new StringBuffer();
            for (ContractHandoverDetailParts detailParts : handoverParts.appliances) {
                stringBuffer.append(detailParts.name);
                stringBuffer.append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            tvAppliances.setText(stringBuffer.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the previous selection and label
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_APPLIANCES_CODE:
                    // The returned list replaces the selection. A null or empty list clears the
                    // label, so the next snapshot carries that empty or null list.
                    appliances = (ArrayList<ContractHandoverDetailParts>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                    if (!ArrayUtils.isEmpty(appliances)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (ContractHandoverDetailParts parts : appliances) {
                            stringBuffer.append(parts.name);
                            stringBuffer.append(",");
                        }
                        // substring drops the trailing comma, e.g. "TV,Fridge," becomes
                        // "TV,Fridge".
                        tvAppliances.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                    } else {
                        tvAppliances.setText("");
                    }

                    break;
                case RQ_FURNITURE_CODE:
                    // Same handling as appliances: the picker's list becomes the furniture
                    // selection, and null or empty clears the label.
                    furniture = (ArrayList<ContractHandoverDetailParts>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                    if (!ArrayUtils.isEmpty(furniture)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (ContractHandoverDetailParts parts : furniture) {
                            stringBuffer.append(parts.name);
                            stringBuffer.append(",");
                        }
                        tvFurniture.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                    } else {
                        tvFurniture.setText("");
                    }

                    break;
            }
        }
    }

    private String getCacheKey() {
        // The key is made of user id, house id and parts handling type, joined by underscores,
        // with a "2.0" suffix. initView reads it, cacheToLocal writes it and the back dialog
        // clears it.
        return ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + "_" + contractPreVo.partsHandleType + "2.0";
    }


    /**
     * "是" caches the current form and closes; "否" clears the draft and closes. Either way the
     * screen finishes, and the next open falls back to the server record.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cacheToLocal(saveContractPart());
                finish();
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
     * Stores the snapshot as JSON under the cache key, then sets the show_net flag, whose key is
     * built from the user and house values without the cache key's separators or suffix.
     */
    private void cacheToLocal(ContractHandoverParts data) {
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(data));
        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_net", true);

    }

    /**
     * Builds a fresh snapshot from the views. Blank meter readings stay null, while remark and fee
     * dates are always set, possibly to empty strings. The id is copied only when partsState is
     * non-zero, and the selection lists are shared by reference, not copied.
     */
    private ContractHandoverParts saveContractPart() {
        ContractHandoverParts data = new ContractHandoverParts();
        if (!TextUtils.isEmpty(edtElectricMeterReading.getText().toString().trim())) {
            data.electricMeterReading = edtElectricMeterReading.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(edtWaterMeterReading.getText().toString().trim())) {
            data.waterMeterReading = edtWaterMeterReading.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(edtGasMeterReading.getText().toString().trim())) {
            data.gasMeterReading = edtGasMeterReading.getText().toString().trim();
        }
        data.contractId = contractPreVo.contractId;
        if (contractPreVo.partsState != 0) {
            data.id = contractPreVo.partsId;
        }
        data.remark = edtRemark.getText().toString().trim();
        data.propertyFeeUntil = tvPropertyFeeUntil.getText().toString().trim();
        data.networkFeeUntil = tvNetworkFeeUntil.getText().toString().trim();
        data.tvFeeUntil = tvTVFeeUntil.getText().toString().trim();
        data.appliances = appliances;
        data.furniture = furniture;
        return data;
    }

}
