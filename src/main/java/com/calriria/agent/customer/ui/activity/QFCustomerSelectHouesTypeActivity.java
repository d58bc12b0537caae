/*
 * Offers a multi-select list of house layouts or shop kinds, chosen by the use type passed in, and
 * returns the picks. initData runs first and fills pickerList from the STRING_KEY extra, and the
 * adapter is then built on that same list. onItemClick toggles entries in selectList and rebinds
 * the rows, whose colour and checkbox icon follow membership in that list. The submit button
 * returns selectList under LIST_KEY with RESULT_OK, or shows a toast and keeps the screen open
 * when nothing is picked.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.calriria.agent.customer.qenum.CustomerLayoutEnum;
import com.calriria.agent.customer.qenum.CustomerShopEnum;
import com.calriria.agent.customer.qenum.CustomerUseEnum;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QFCustomerSelectHouesTypeActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Options for this screen, filled once by initData before the adapter wraps this list.
     */
    ArrayList<CommonModelWrapper.CommonModel> pickerList = new ArrayList<>();
    /**
     * Picks, starting empty on each launch with no size cap; entries are matched with
     * List.contains, so matching relies on CommonModel.equals.
     */
    ArrayList<CommonModelWrapper.CommonModel> selectList = new ArrayList<>();
    SelectHouseTypeAdapter adapter;
    RecyclerView recycleView;
    String useType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_house_type);
        // Must run before the adapter is created, because the adapter wraps pickerList and nothing
        // notifies it of later additions.
        initData();
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.res_complete);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        adapter = new SelectHouseTypeAdapter(this, R.layout.customer_item_selecte_house_type, pickerList);
        recycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
         useType = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        if(!TextUtils.isEmpty(useType)){
            // The four residential use types share six layout options, taken from
            // CustomerLayoutEnum in a fixed order; each option stores the enum name as its code
            // and the enum's display name as its label.
            if(useType.equals(CustomerUseEnum.APARTMENT.name())||useType.equals(CustomerUseEnum.LODGING_HOUSE.name())
                    ||useType.equals(CustomerUseEnum.VILLA.name())||useType.equals(CustomerUseEnum.LIVING_BUILDING.name())){
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.ONE.name(),CustomerLayoutEnum.ONE.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.SINGLE.name(),CustomerLayoutEnum.SINGLE.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.DOUBLE.name(),CustomerLayoutEnum.DOUBLE.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.THREE.name(),CustomerLayoutEnum.THREE.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.FOUR.name(),CustomerLayoutEnum.FOUR.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerLayoutEnum.FIVE.name(),CustomerLayoutEnum.FIVE.getDisplayName()));

            }else if(useType.equals(CustomerUseEnum.SHOP.name())){
                // SHOP gets the four shop kinds. Any other use type, or an empty one, leaves
                // pickerList empty, so no options are shown and submitting only shows the toast.
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerShopEnum.STREETSHOP.name(),CustomerShopEnum.STREETSHOP.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerShopEnum.CORNERSHOP.name(),CustomerShopEnum.CORNERSHOP.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerShopEnum.STORESHOP.name(),CustomerShopEnum.STORESHOP.getDisplayName()));
                pickerList.add(new CommonModelWrapper.CommonModel(CustomerShopEnum.OTHERSHOP.name(),CustomerShopEnum.OTHERSHOP.getDisplayName()));
            }

        }
    }

    class SelectHouseTypeAdapter extends RecyclerViewBaseAdapter {
        TextView houseType;
        ImageView icon;

        public SelectHouseTypeAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel)getItem(position);
            houseType = (TextView) holder.getView(R.id.houseType);
            icon = (ImageView) holder.getView(R.id.icon);
            houseType.setText(commonModel.getDisplayName());
            // Colour and icon are worked out from selectList on each bind rather than stored in
            // the view.
            houseType.setTextColor(getResources().getColor(selectList.contains(commonModel) ? R.color.res_color_main : R.color.res_color_33));
            icon.setImageResource(selectList.contains(commonModel) ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }
    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) adapter.getItem(position);
        // Tapping toggles the entry, so a second tap on a picked option removes it.
        if (selectList.contains(commonModel)) {
            selectList.remove(commonModel);
        } else {
            selectList.add(commonModel);
        }
        // setSelected updates the tapped row at once; notifyDataSetChanged then rebinds all rows
        // from selectList.
        view.findViewById(R.id.houseType).setSelected(selectList.contains(commonModel));
        view.findViewById(R.id.icon).setSelected(selectList.contains(commonModel));
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
                // An empty selection is refused with a toast asking the user to choose an intended
                // layout (请选择意向户型), and the screen stays open.
                if(!ArrayUtils.isEmpty(selectList)){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(ExtraConstant.LIST_KEY,selectList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    ToastHelper.ToastSht("请选择意向户型",this);
                }
        }

    }
}
