/*
 * Edits a lease's handover list of furniture or appliances, with one counter row per item. Rows
 * are first built from the base item list, then filled from previously saved parts of the same
 * type. Saved parts of type OTHERS get rows of their own. The add button opens
 * LeaseElectricalAddActivity, and the part it returns becomes another OTHERS row. Saving returns
 * every row with a non-zero count to the caller as a list.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractHandoverDetailParts;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseContractHandoverCategoryEnum;
import com.calriria.agent.house.ui.view.ElectricCountView;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 家电配置清单
 */
public class LeaseElectricalActivity extends BaseActivity implements View.OnClickListener {

    Button btnSave, btnAdd;
    LinearLayout llyGroup;

    /**
     * Base items, one row each. The list is also handed to the add screen for its duplicate-name
     * check.
     */
    ArrayList<KeyValueVo> valueVos;
    /**
     * Previously saved parts used to prefill rows. When absent, rows keep the state set by
     * initData.
     */
    ArrayList<ContractHandoverDetailParts> detailParts;

    /**
     * FURNITURE selects the furniture wording. Any other value, including null, falls back to the
     * appliance wording.
     */
    String category;
    private final int REQUEST_ADD_ELECTRICAL_CODE = 0x69;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_electrical);
        initData();
        initView();
    }

    private void initData() {
        category = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        valueVos = (ArrayList<KeyValueVo>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        detailParts = (ArrayList<ContractHandoverDetailParts>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY1);

    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText((LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ? LeaseContractHandoverCategoryEnum.FURNITURE : LeaseContractHandoverCategoryEnum.APPLIANCE).getDesc());
        btnSave = findViewById(R.id.btnSave);
        btnAdd = findViewById(R.id.btnAdd);
        llyGroup = findViewById(R.id.llyGroup);
        btnAdd.setText(LeaseContractHandoverCategoryEnum.FURNITURE.name().equals(category) ?
                "新增家具" : "新增家电");
        btnSave.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        //基础
        if (!ArrayUtils.isEmpty(valueVos)) {
            for (KeyValueVo v : valueVos) {
                ElectricCountView view = new ElectricCountView(this);
                view.initData(v);
                llyGroup.addView(view);
            }
        }
        //有值得，设置值
        if (!ArrayUtils.isEmpty(detailParts)) {
            // Each base row receives every saved part whose type equals the row's type. If several
            // parts share a type, setData runs for each, and the row ends up with the last one
            // applied.
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                ElectricCountView view = (ElectricCountView) llyGroup.getChildAt(i);
                for (ContractHandoverDetailParts p : detailParts) {
                    if (view.getType().equals(p.type)) {
                        view.setData(p);
                    }
                }
            }
            //其它单独增加
            for (ContractHandoverDetailParts p : detailParts) {
                if ("OTHERS".equals(p.type)) {
                    ElectricCountView view = new ElectricCountView(this);
                    KeyValueVo vo = new KeyValueVo(p.type, p.name, p.type);
                    view.initData(vo);
                    view.setData(p);
                    llyGroup.addView(view);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Rapid repeat taps are dropped, so the result is not set and finish is not called
            // twice.
            if (ClickFilter.isFastDoubleClick()) return;
            ArrayList<ContractHandoverDetailParts> details = new ArrayList<>();
            if (llyGroup.getChildCount() != 0) {
                for (int i = 0; i < llyGroup.getChildCount(); i++) {
                    ElectricCountView view = (ElectricCountView) llyGroup.getChildAt(i);
                    // Rows with a count of 0 are left out, so an item set back to 0 drops out of
                    // the saved list.
                    if (view.getNumber() != 0) {
                        ContractHandoverDetailParts parts = view.getData();
                        details.add(parts);
                    }
                }
            }
            Intent intent = new Intent();
            // When every row is 0, an empty list is still returned with RESULT_OK.
            intent.putExtra(ExtraConstant.LIST_KEY, details);

            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btnAdd) {
            HashMap<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, category);
            params.put(ExtraConstant.LIST_KEY, valueVos);
            // The category and base list go to the add screen so it can label itself and reject
            // names already in the base list.
            SystemUtil.gotoActivityForResult(this, LeaseElectricalAddActivity.class, false, params, REQUEST_ADD_ELECTRICAL_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_ELECTRICAL_CODE) {
            ContractHandoverDetailParts parts = (ContractHandoverDetailParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            //添加到list中
            ElectricCountView view = new ElectricCountView(this);
            // The add screen sets no type on the part. Wrapping it in an OTHERS entry lets it be
            // saved and reloaded like the other OTHERS parts.
            view.initData(new KeyValueVo("OTHERS", parts.name, "OTHERS"));
            view.setData(parts);
            llyGroup.addView(view);

        }

    }
}
