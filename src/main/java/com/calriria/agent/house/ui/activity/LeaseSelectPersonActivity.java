/*
 * Shows a contract's persons as a checkbox list and returns the checked ones to the caller.
 * initData reads the person list and a list of names to pre-check from the intent. The adapter
 * checks a row when its name equals any passed name. On save, the checked rows are read back from
 * the RecyclerView's child views by position. If any are checked, they are returned under LIST_KEY
 * with RESULT_OK; otherwise a toast asks for a choice and the page stays.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;

public class LeaseSelectPersonActivity extends BaseActivity {

    ArrayList<ContractPersonInfo> personInfos;
    /**
     * Names, not person objects: pre-checking in the adapter compares by name.
     */
    ArrayList<String> selectPerson;
    String contractId;
    RecyclerView mRecyclerView;
    SelectPersonAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_select_person);
        initData();
        initView();
    }


    private void initData() {
        personInfos = (ArrayList<ContractPersonInfo>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        selectPerson = (ArrayList) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY1);
        contractId = getIntent().getStringExtra("contractId");

    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        TextView tvTopTate = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTate.setText("选择收件人");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // With auto-measure on and nested scrolling off, the list is measured and laid out by its
        // parent rather than scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);

        adapter = new SelectPersonAdapter(this);
        mRecyclerView.setAdapter(adapter);

        //设置展示收件人数据
        if (!ArrayUtils.isEmpty(personInfos)) {

            adapter.setmObjects(personInfos);
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-empty selection ends the page; an empty one keeps it open with a
                // toast.
                ArrayList<ContractPersonInfo> datas = getSelectData();
                if (!ArrayUtils.isEmpty(datas)) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.LIST_KEY, datas);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastHelper.ToastSht("请选择收件人", LeaseSelectPersonActivity.this);
                }

            }
        });
    }


    /**
     * Reads child view i for adapter item i, so it depends on every row being a laid-out child in
     * adapter order.
     */
    private ArrayList<ContractPersonInfo> getSelectData() {
        ArrayList<ContractPersonInfo> datas = new ArrayList<>();
        for (int index = 0; index < adapter.getmObjects().size(); index++) {
            View view = mRecyclerView.getChildAt(index);
            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            if (mCheckBox.isChecked()) {
                datas.add(adapter.getItem(index));
            }
        }
        return datas;
    }


    public class SelectPersonAdapter extends RecyclerViewBaseAdapter<ContractPersonInfo> {

        public SelectPersonAdapter(Context context) {
            super(context, R.layout.house_item_lease_select_person);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {

            ContractPersonInfo personInfo = getItem(position);
            CheckBox mCheckBox = holder.getView(R.id.checkBox);
            // The leading spaces put a gap between the box and the name.
            mCheckBox.setText("    " + personInfo.getName());
            // Every row whose name matches a passed name is checked; with ["Li"], two rows both
            // named "Li" would both start checked.
            if (!ArrayUtils.isEmpty(selectPerson)) {
                for (String name : selectPerson) {
                    if (personInfo.getName().equals(name))
                        mCheckBox.setChecked(true);
                }
            }

        }
    }


}
