/*
 * Collects a new furniture or appliance item: a name, a quantity and one brand text box per unit.
 * The quantity counter and the brand rows move together. Adding raises the count and appends a
 * row, while deleting lowers it and removes the last row, never below 1. Saving checks the name,
 * rejects names already in the base list, and returns a ContractHandoverDetailParts with the name,
 * quantity and brand texts to the calling screen.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseContractHandoverCategoryEnum;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 增加家电界面
 */
public class LeaseElectricalAddActivity extends BaseActivity implements View.OnClickListener {

    TextView tvNumber;
    Button btnSave;
    /**
     * Holds the brand rows. Its child count is kept equal to number.
     */
    LinearLayout llyGroup;
    /**
     * The item name box from the screen layout. It is separate from the per-row boxes with the
     * same id inside llyGroup.
     */
    EditText edtName;
    ArrayList<KeyValueVo> valueVos;
    /**
     * Starts at 1, matching the single brand row added in initView.
     */
    int number = 1;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_electrical_add);

        initData();
        initView();
    }

    private void initData() {
        category = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        valueVos = (ArrayList<KeyValueVo>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
    }

    private void initView() {
        btnSave = findViewById(R.id.btnSave);
        llyGroup = findViewById(R.id.llyGroup);
        tvNumber = findViewById(R.id.tvNumber);
        edtName = findViewById(R.id.edtName);
        findViewById(R.id.ivAdd).setOnClickListener(this);
        findViewById(R.id.ivDel).setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvNumber.setText("" + number);
        // The first brand row, matching the starting quantity of 1.
        addItemView("");
        ((TextView) findViewById(R.id.tvTopTitle)).setText("新增" + (LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ? LeaseContractHandoverCategoryEnum.FURNITURE : LeaseContractHandoverCategoryEnum.APPLIANCE).getDesc());
        ((TextView) findViewById(R.id.tvTitle)).setText((LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ? LeaseContractHandoverCategoryEnum.FURNITURE : LeaseContractHandoverCategoryEnum.APPLIANCE).getDesc() + "名称");
    }

    /**
     * Inflates one brand row without a parent and appends it to the group. A non-empty name
     * prefills its box.
     */
    public void addItemView(String name) {
        View view = LayoutInflater.from(this).inflate(R.layout.house_item_cart_child_view, null);//获取View对象
        EditText edtName = view.findViewById(R.id.edtName);
        ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
        edtName.setTextColor(getResources().getColor(R.color.res_color_33));
        if (!TextUtils.isEmpty(name)) {
            edtName.setText(name);
        }
        llyGroup.addView(view);
    }

    /**
     * Removes the last row. An empty group is left unchanged.
     */
    public void delItemView() {
        if (llyGroup.getChildCount() != 0)
            llyGroup.removeView(llyGroup.getChildAt(llyGroup.getChildCount() - 1));
    }

    /**
     * Reads each row's box in order, empty texts included, so the list size equals number. For
     * example, with number 3 and one box filled, the list holds one name and two empty strings.
     */
    public List<String> getAllData() {
        List<String> brands = new ArrayList<>();
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            EditText edtName = view.findViewById(R.id.edtName);
            brands.add(edtName.getText().toString());
        }
        return brands;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Both checks compare the untrimmed text. Only the name stored below is trimmed.
            if (TextUtils.isEmpty(edtName.getText().toString())) {
                ToastHelper.ToastSht("请输入" + (LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ? LeaseContractHandoverCategoryEnum.FURNITURE : LeaseContractHandoverCategoryEnum.APPLIANCE).getDesc() + "名称", this);
                return;
            }
            if (!ArrayUtils.isEmpty(valueVos)) {
                for (KeyValueVo v1 : valueVos) {
                    // Exact, case-sensitive match against each base item name.
                    if (edtName.getText().toString().equals(v1.name)) {
                        ToastHelper.ToastSht("该" + (LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ? LeaseContractHandoverCategoryEnum.FURNITURE : LeaseContractHandoverCategoryEnum.APPLIANCE).getDesc() + "已存在,请勿重复添加", this);
                        return;
                    }
                }
            }
            // No type is set here. The calling screen assigns OTHERS when it builds the row.
            ContractHandoverDetailParts parts = new ContractHandoverDetailParts();
            parts.brands = getAllData();
            parts.quantity = number;
            parts.name = edtName.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY, parts);
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.ivAdd) {
            number++;
            tvNumber.setText("" + number);
            addItemView("");
        } else if (id == R.id.ivDel) {
            // The count never drops below 1. Each decrement also removes the matching last brand
            // row.
            if (number != 1) {
                number--;
                tvNumber.setText("" + number);
                delItemView();
            } else {
                ToastHelper.ToastSht("最小值为1", this);
            }
        }
    }
}
