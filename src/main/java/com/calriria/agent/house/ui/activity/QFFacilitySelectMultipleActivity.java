/*
 * Lets the user tick several facilities in a list passed in the launching intent and returns that
 * list, with each item's selected flag updated, as the activity result. Item taps and the
 * select-all checkbox both change the selected flags on the shared dataList objects, and the
 * adapter redraws straight from those flags. The SPAREROOM entry cannot be selected together with
 * any other entry, and select-all ignores it. Tapping the submit button returns the list under
 * OBJECT_KEY with RESULT_OK.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PublishRoomDto;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QFFacilitySelectMultipleActivity extends BaseActivity implements  RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CheckBox allCheck;
	ArrayList<PublishRoomDto.PublishFacilityDto> dataList;

	RecyclerView recycleView;
	FacilityAdapter adapter;

	LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_activity_list_select_multiple);
		// The adapter, all handlers and the returned result share this one list instance, so every
		// change is made on its items.
		dataList = (ArrayList<PublishRoomDto.PublishFacilityDto>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);

		initView();

	}

	private void initView(){
		findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvSubmit)).setText("确定");
		findViewById(R.id.tvSubmit).setOnClickListener(this);
		recycleView = EasyViewUtil.findViewById(this,R.id.lv_result);
		allCheck = (CheckBox) findViewById(R.id.cb_selected);
		((ViewGroup) allCheck.getParent()).setVisibility(View.VISIBLE);

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recycleView.setLayoutManager(layoutManager);
		adapter = new FacilityAdapter(this, R.layout.house_item_selecte_multiple,dataList);
		recycleView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		recycleView.addItemDecoration(new DividerItemDecoration(this,OrientationHelper.VERTICAL));

		// The select-all box starts out reflecting the flags that came in with the intent.
		setCustomCheck(isAllSelected());
	}

	@Override
	public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
		PublishRoomDto.PublishFacilityDto bean = dataList.get(position);
		bean.selected = bean.selected == false;

		// Tapping SPAREROOM, whether selecting or deselecting it, clears every other item, so
		// select-all is turned off.
		if (TextUtils.equals("SPAREROOM",bean.facility)){//如果是空房间
			for (int i = 0; i <dataList.size() ; i++) {
				if (i!=position)dataList.get(i).selected = false;

			}
			setCustomCheck(false);
		}else  if (bean.selected){
			for (int i = 0; i <dataList.size() ; i++) {
				if (TextUtils.equals(dataList.get(i).facility,"SPAREROOM")){
					dataList.get(i).selected = false;
				}
			}
			setCustomCheck(isAllSelected());

		}else {
			setCustomCheck(false);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * The listener is detached so that setting the box from code does not run onCheckedChanged,
	 * which would overwrite every item's selection.
	 */
	private void setCustomCheck(boolean check) {
		allCheck.setOnCheckedChangeListener(null);
		allCheck.setChecked(check);
		allCheck.setOnCheckedChangeListener(this);
	}

	/**
	 * SPAREROOM is skipped, so an empty list, or one holding only SPAREROOM, counts as all
	 * selected.
	 */
	private boolean isAllSelected() {
		for (PublishRoomDto.PublishFacilityDto item:dataList){
			if (TextUtils.equals(item.facility,"SPAREROOM"))continue;
			if (!item.selected){
				return false;
			}
		}

		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box by hand selects every regular item and clears SPAREROOM. Unchecking it
		// clears all items.
		if (isChecked){
			for (int i = 0; i <dataList.size() ; i++) {
				if (!TextUtils.equals(dataList.get(i).facility,"SPAREROOM")){
					  dataList.get(i).selected = true;
				 }else{
					 dataList.get(i).selected = false;
				  }

			}
		}else {
			for (int i = 0; i <dataList.size() ; i++) {
				 dataList.get(i).selected = false;
			}
		}
		adapter.notifyDataSetChanged();

	}

	class FacilityAdapter extends RecyclerViewBaseAdapter<PublishRoomDto.PublishFacilityDto>{

		public FacilityAdapter(Context context, int layoutResId, List<PublishRoomDto.PublishFacilityDto> data) {
			super(context, layoutResId, data);
		}

		@Override
		public void onBindItemHolder(BaseViewHolder holder, int position) {
			final PublishRoomDto.PublishFacilityDto item = getmObjects().get(position);

			holder.setText(R.id.tv_name,item.facilityDesc);
			// The checkbox image is chosen only from the item's selected flag, so a redraw shows
			// the current list state.
			holder.setImageResource(R.id.imageview,item.selected?R.drawable.res_checkbox_press:R.drawable.res_checkbox_normal);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()== R.id.tvSubmit){
			Intent intent = new Intent();
			// Unselected items are returned as well, so the caller has to filter them by their
			// selected flag.
			intent.putExtra(ExtraConstant.OBJECT_KEY,dataList);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
