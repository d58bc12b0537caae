/*
 * Shows a list of displayable options passed in by the caller, marks the preset choice with a
 * check image, and returns the tapped option as the activity result. initData must run before
 * initView, because the title, option list and preset index it reads from the intent feed the
 * header text and the adapter.
 */
package com.calriria.agent.service.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.adapter.ServiceFilterOptionAdater;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用单选列表页
 * 只负责单个选择，不负责选择内容的管理(比如跳转)
 */

public class QFServiceListSelectOneActivity extends BaseActivity {

    private ListView lvResult;
    protected ServiceFilterOptionAdater mAdapter;
    private ArrayList<IDisplay> mObjects;
    private String title;
    /**
     * Position of the option shown as checked. The default of -1, used when the caller passes
     * none, matches no row, so no row is checked.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_list_select_one);

        initData();
        initView();
    }

    private void initData() {
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        mObjects = (ArrayList<IDisplay>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        selectIndex = getIntent().getIntExtra(ExtraConstant.INT_KEY, -1);
    }

    private void initView() {
        TextView topTitle = (TextView) findViewById(R.id.tvTopTitle);
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        } else {
            topTitle.setText("筛选");
        }

        lvResult = (ListView) findViewById(R.id.lv_result);

        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The row position indexes mObjects directly, so the list handed to the adapter
                // and mObjects must stay in the same order. The tapped object is returned as is.
                intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) mObjects.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mAdapter = new ServiceFilterOptionAdater(this, selectIndex) {
            @Override
            protected int getLayoutId() {
                return R.layout.service_item_list_select_one;
            }

            @Override
            protected void onSelection(int pos, PropHoder holder) {
                if (holder.checkedImg == null) {
                    return;
                }
                // Rows are recycled, so visibility is set both ways: the row whose position equals
                // selectIndex shows the check, and every other row hides it.
                holder.checkedImg.setVisibility(selectIndex == pos ? View.VISIBLE : View.GONE);
            }
        };
        lvResult.setAdapter(mAdapter);
        mAdapter.setmObjects(mObjects);
    }
}
