/*
 * Shows a fixed list of ten orientations for multi-selection and returns the chosen ones. The
 * selection starts from the LIST_KEY extra. Tapping a row toggles its model in selectList and
 * rebinds the list, and the inner adapter colors each row and sets its checkbox by whether
 * selectList contains that model. Submit returns selectList under LIST_KEY as RESULT_OK, or shows
 * a toast and stays open when nothing is chosen. Membership relies on CommonModel equality, so
 * incoming entries show as ticked only when they equal one of the models built here.
 */
package com.calriria.agent.customer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.qenum.CustomerDemandTowardEnum;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择朝向
 */
public class QFCustomerSelectOrientationActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {

    RecyclerView recycleView;
    QFCustomerSelectHouseTypeAdapter adapter;
    /**
     * Rows appear in insertion order: the four single directions first, then the six combinations.
     */
    ArrayList<CommonModelWrapper.CommonModel> pickerList = new ArrayList<>();
    /**
     * Shared with the inner adapter, which reads it on every bind to decide each row's color and
     * checkbox.
     */
    ArrayList<CommonModelWrapper.CommonModel> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_orientation);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection keeps the screen open with a toast instead of returning an
                // empty result.
                if (!ArrayUtils.isEmpty(selectList)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Written as a parcelable list, whereas the incoming list is read below as a
                    // Serializable extra.
                    bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, selectList);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastHelper.ToastSht("请选择朝向", QFCustomerSelectOrientationActivity.this);
                }
            }
        });
        ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.res_complete);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ArrayList<CommonModelWrapper.CommonModel> tempList = (ArrayList<CommonModelWrapper.CommonModel>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        // Only a non-empty incoming list is copied into the selection.
        if (!ArrayUtils.isEmpty(tempList)) {
            selectList.addAll(tempList);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        // Each model is built from the enum constant's name and its display name.
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.EAST.name(), CustomerDemandTowardEnum.EAST.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.SOUTH.name(), CustomerDemandTowardEnum.SOUTH.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.WEST.name(), CustomerDemandTowardEnum.WEST.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.NORTH.name(), CustomerDemandTowardEnum.NORTH.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.ES.name(), CustomerDemandTowardEnum.ES.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.WS.name(), CustomerDemandTowardEnum.WS.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.EN.name(), CustomerDemandTowardEnum.EN.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.WN.name(), CustomerDemandTowardEnum.WN.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.EW.name(), CustomerDemandTowardEnum.EW.getDisplayName()));
        pickerList.add(new CommonModelWrapper.CommonModel(CustomerDemandTowardEnum.SN.name(), CustomerDemandTowardEnum.SN.getDisplayName()));
        adapter = new QFCustomerSelectHouseTypeAdapter(this, R.layout.customer_item_selecte_house_type, pickerList);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) adapter.getItem(position);

        // contains and remove use CommonModel equality, so a tap on a model equal to an incoming
        // entry deselects it.
        if (selectList.contains(commonModel)) {
            selectList.remove(commonModel);
        } else {
            selectList.add(commonModel);

        }
        // Sets the tapped row's views directly. notifyDataSetChanged then rebinds every row,
        // reapplying color and checkbox from selectList.
        view.findViewById(R.id.houseType).setSelected(selectList.contains(commonModel));
        view.findViewById(R.id.icon).setSelected(selectList.contains(commonModel));
        adapter.notifyDataSetChanged();
    }


    /**
     * Declared as an inner, non-static class so binding can read the activity's selectList and
     * resources.
     */
    public class QFCustomerSelectHouseTypeAdapter extends RecyclerViewBaseAdapter {
        /**
         * Overwritten on every bind, so these fields only point at the views of the most recently
         * bound row.
         */
        TextView houseType;
        ImageView icon;

        public QFCustomerSelectHouseTypeAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            // Items are assumed to be CommonModel, because pickerList is the only data given to
            // this adapter.
            CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) getItem(position);
            houseType = ((TextView) helper.getView(R.id.houseType));
            icon = ((ImageView) helper.getView(R.id.icon));
            houseType.setText(commonModel.getDisplayName());
            // Main color marks a chosen row and the grey color marks the rest, paired with the
            // pressed or normal checkbox image below.
            houseType.setTextColor(getResources().getColor(
                    selectList.contains(commonModel) ? R.color.res_color_main : R.color.res_color_33));
            icon.setImageResource(selectList.contains(commonModel) ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        }
    }
}
