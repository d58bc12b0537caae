/*
 * Presents a list of FacilityBean options for multiple choice, pre-ticking those whose id matches
 * an entry in the caller's selection, and returns the ticked ones on confirm. Selection lives in
 * each bean's isSelected flag, which the tap handler rewrites and the adapter redraws from after
 * notifyDataSetChanged. The handler treats the entries named 全选 (select all) and 空房 (vacant)
 * specially, and it relies on them sitting at positions 0 and 1 of dataList.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.HouseSelectMultipleAdapter;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;

public class QFHouseSelectMultipleActivity extends BaseActivity
        implements RecyclerViewBaseAdapter.OnItemClickListener,View.OnClickListener {

    HouseSelectMultipleAdapter adapter;
    RecyclerView recycleView;
    LinearLayoutManager layoutManager;

    /**
     * dataList is the full option list, and its beans are changed in place; selectList only seeds
     * the first ticks.
     */
    ArrayList<FacilityBean> dataList;
    ArrayList<FacilityBean> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_list_select_multiple);

        dataList = (ArrayList<FacilityBean>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        selectList = (ArrayList<FacilityBean>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY1);

        // Each preselected id is compared with every option, so all matching options are ticked.
        // dataList must be non-null whenever selectList has entries.
        if(selectList !=null && !selectList.isEmpty()){
            // 已选择的元素
            for (int i = 0; i < selectList.size(); i++) {
                FacilityBean selected = selectList.get(i);

                // 与数据集中的元素对比
                for (int j = 0; j < dataList.size(); j++) {
                    FacilityBean item = dataList.get(j);
                    if(TextUtils.equals(selected.id,item.id)){
                        item.isSelected = true;
                    }
                }
            }
        }

        initView();
    }


    private void initView() {
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tvSubmit)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        ((TextView) findViewById(R.id.tvSubmit)).setOnClickListener(this);
        recycleView = (RecyclerView) EasyViewUtil.findViewById(this, R.id.lv_result);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new HouseSelectMultipleAdapter(this, R.layout.house_item_selecte_multiple,dataList);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recycleView.addItemDecoration(new DividerItemDecoration(this,  DividerItemDecoration.VERTICAL));


    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View v, int position) {
        // The branch follows the row view's toggled state, not the bean's flag.
        v.setSelected(!v.isSelected());
        FacilityBean bean = dataList.get(position);
        if(v.isSelected()){
            // Select all ticks every option except index 1; for [全选, 空房, A, B] that gives true,
            // false, true, true.
            if(TextUtils.equals("全选", bean.name)){
                for (int i = 0; i < dataList.size(); i++) {
                    FacilityBean temp = dataList.get(i);
                    if(i==1){//空房的时候
                        temp.isSelected = false;
                    }else{
                        temp.isSelected = true;
                    }
                }
            }else if(TextUtils.equals("空房", bean.name)){
                // Choosing vacant ticks only index 1 and clears the rest, so it excludes every
                // other option.
                for (int i = 0; i < dataList.size(); i++) {
                    FacilityBean temp = dataList.get(i);
                    if(i==1){//空房的时候
                        temp.isSelected = true;
                    }else{
                        temp.isSelected = false;
                    }
                }
            }else{
                bean.isSelected = true;
                // Any ordinary option clears both special entries at indexes 0 and 1, so the list
                // needs at least two items.
                FacilityBean quanxuan = dataList.get(0);
                quanxuan.isSelected = false;
                FacilityBean kongfang = dataList.get(1);
                kongfang.isSelected = false;
            }
        }else {
            // Unticking either special entry clears the whole list; unticking an ordinary one also
            // clears select all.
            if(TextUtils.equals("全选", bean.name) || TextUtils.equals("空房", bean.name)){
                for (int i = 0; i < dataList.size(); i++) {
                    FacilityBean temp = dataList.get(i);
                    temp.isSelected = false;
                }
            }else{
                bean.isSelected = false;
                FacilityBean quanxuan = dataList.get(0);
                if( quanxuan.isSelected){
                    quanxuan.isSelected = false;
                }
            }
        }
        // A full refresh, since one tap can change many rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId== R.id.tvSubmit){
            ArrayList<FacilityBean> newList = new ArrayList<>();
            // Collects ticked beans in list order; a ticked 全选 entry is itself included.
            for (FacilityBean temp:dataList){
                if(temp.isSelected){
                    newList.add(temp);
                }
            }

            // With nothing ticked the tap does nothing and the screen stays open.
            if(newList.isEmpty()){
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.OBJECT_KEY,newList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
}
