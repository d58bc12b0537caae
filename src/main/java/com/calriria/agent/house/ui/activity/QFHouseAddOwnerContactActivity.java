/*
 * Edits one owner contact in a form and returns it to the caller. The owner object from the
 * intent, or a fresh one when adding, is the single working copy. The relation and country pickers
 * write into it immediately. save copies the typed fields in last, after checking them. The result
 * carries the owner and the row index the caller passed in.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;

/**
 * 添加/编辑业主联系方式：name, relation to the property, country (area code), phone and extension of
 * one owner, and whether it is the main contact. Save returns the owner under OBJECT_KEY (and, when
 * editing, its row under INT_KEY).
 *
 * Extras: LIST_KEY the countries, LIST_KEY1 the relations; when editing also OBJECT_KEY the owner,
 * BOOLEAN_KEY whether the main contact may be set, INT_KEY the owner's row.
 */
public class QFHouseAddOwnerContactActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<HouseEditOptionBean.CountryEnumBean> countryList;
    private ArrayList<CommonModelWrapper.CommonModel> relationList;
    private HouseEditOptionBean.HouseBean.OwnersBean ownersBean;
    /**
     * Echoed back unchanged in the result; it is 0 when the caller passed no row.
     */
    private int index;

    private EditText etName;
    private TextView tvRelation;
    private TextView tvCountry;
    private EditText etPhone;
    private EditText etExtension;
    private CheckBox cbMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_add_owner_contact);
        countryList = (ArrayList<HouseEditOptionBean.CountryEnumBean>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        relationList = (ArrayList<CommonModelWrapper.CommonModel>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY1);
        ownersBean = (HouseEditOptionBean.HouseBean.OwnersBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        boolean canSetMainOwner = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        index = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        // Edit mode is decided only by whether an owner object arrived.
        boolean isEdit = ownersBean != null;
        if (!isEdit) {
            ownersBean = new HouseEditOptionBean.HouseBean.OwnersBean();
        }

        ((TextView) findViewById(R.id.tvTopTitle)).setText(isEdit ? "编辑联系人" : "添加联系人");
        etName = findViewById(R.id.et_name);
        tvRelation = findViewById(R.id.tv_relation);
        tvCountry = findViewById(R.id.tv_country);
        etPhone = findViewById(R.id.et_phone);
        etExtension = findViewById(R.id.et_extension);
        cbMain = findViewById(R.id.cb_main);
        // The main-contact row is shown only when the caller allows it, and save reads that
        // visibility.
        findViewById(R.id.ll_main).setVisibility(canSetMainOwner ? View.VISIBLE : View.GONE);
        tvRelation.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        etName.setText(ownersBean.name);
        tvRelation.setText(ownersBean.renationName);
        etPhone.setText(ownersBean.mobileTel);
        etExtension.setText(ownersBean.telExtension);
        // Ticked only for the exact string "YES"; a null or other value leaves it unticked.
        cbMain.setChecked(TextUtils.equals("YES", ownersBean.main));
        // The matched country is written back into the owner. A new owner therefore starts with
        // the first country's id and area code even before the picker is used.
        HouseEditOptionBean.CountryEnumBean country = findCountry();
        if (country != null) {
            ownersBean.territory = country.id;
            ownersBean.areaCode = country.areaCode;
            tvCountry.setText(country.getDisplayName());
        }
    }

    /**
     * The owner's country, or the first one offered when it has none.
     */
    private HouseEditOptionBean.CountryEnumBean findCountry() {
        if (countryList == null || countryList.isEmpty()) {
            return null;
        }
        for (HouseEditOptionBean.CountryEnumBean country : countryList) {
            // Matches on id first. Only an owner with no territory is matched by area code; for
            // example, an empty territory with area code equal to the second country's picks that
            // country.
            if (TextUtils.equals(country.id, ownersBean.territory)
                    || (TextUtils.isEmpty(ownersBean.territory) && TextUtils.equals(country.areaCode, ownersBean.areaCode))) {
                return country;
            }
        }
        // Reached when nothing matches, including an owner whose territory names a country not in
        // the list.
        return countryList.get(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_relation) {
            // Without options the picker is not opened and the tap does nothing.
            if (relationList == null || relationList.isEmpty()) {
                return;
            }
            // The current label is passed as the picker's starting text.
            WheelPickerSingleDialogFragment.newInstance(relationList, tvRelation.getText().toString())
                    .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                        @Override
                        public void OnPickerClick(IDisplay data) {
                            // The picker is built from relationList, so the item it returns is
                            // cast back to that type.
                            CommonModelWrapper.CommonModel relation = (CommonModelWrapper.CommonModel) data;
                            // The relation id is what save checks, not the label text.
                            ownersBean.renation = relation.id;
                            ownersBean.renationName = relation.name;
                            tvRelation.setText(relation.name);
                        }
                    }).show(getSupportFragmentManager(), "relation");
        } else if (id == R.id.tv_country) {
            if (countryList == null || countryList.isEmpty()) {
                return;
            }
            WheelPickerSingleDialogFragment.newInstance(countryList, tvCountry.getText().toString())
                    .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                        @Override
                        public void OnPickerClick(IDisplay data) {
                            HouseEditOptionBean.CountryEnumBean country = (HouseEditOptionBean.CountryEnumBean) data;
                            // Territory and area code are always set together, so they cannot
                            // disagree after a pick.
                            ownersBean.territory = country.id;
                            ownersBean.areaCode = country.areaCode;
                            tvCountry.setText(country.getDisplayName());
                        }
                    }).show(getSupportFragmentManager(), "country");
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Checked in the order name, relation, phone; the first missing one shows a toast and
        // nothing is returned.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.ToastLg("请输入业主姓名", this);
            return;
        }
        if (TextUtils.isEmpty(ownersBean.renation)) {
            ToastHelper.ToastLg("请选择与产权关系", this);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ToastLg("请输入联系电话", this);
            return;
        }
        ownersBean.name = name;
        ownersBean.mobileTel = phone;
        ownersBean.telExtension = etExtension.getText().toString().trim();
        // When the row is hidden the owner's previous main value is kept, so an owner's main flag
        // is not cleared on a screen that may not change it.
        if (findViewById(R.id.ll_main).getVisibility() == View.VISIBLE) {
            ownersBean.main = cbMain.isChecked() ? "YES" : "NO";
        }
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, ownersBean);
        intent.putExtra(ExtraConstant.INT_KEY, index);
        setResult(RESULT_OK, intent);
        finish();
    }
}
