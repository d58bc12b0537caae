/*
 * A single-choice picker screen. It reads a title, a list of IDisplay options and a preselected
 * index from the launching Intent, and shows the options in a ListView through a
 * FilterOptionAdater. A check mark is drawn only on the preselected row. Tapping a row returns
 * that option to the caller as an OK result and closes the screen. The cancel button leaves
 * through SystemUtil.goBack without setting a result here.
 */
package com.calriria.agent.house.ui.activity.erp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.erp.FilterOptionAdater;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonListSelectOneValueActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private ArrayList<IDisplay> mObjects;
    /**
     * The default of -1 matches no row position, so no check mark appears unless the caller passes
     * an index.
     */
    private int selectIndex = -1;

    private ListView lvResult;

    protected FilterOptionAdater mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_one_value);

        // initData must run before initView, because initView reads title, mObjects and
        // selectIndex.
        initData();
        initView();

    }

    private void initData() {
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        mObjects = (ArrayList<IDisplay>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        selectIndex = getIntent().getIntExtra(ExtraConstant.INT_KEY, -1);
    }

    private void initView() {

        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }

        findViewById(R.id.btnCancel).setOnClickListener(this);
        lvResult = (ListView) findViewById(R.id.lv_result);

        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen option is cast to Serializable, so every list item must be
                // serializable; the list itself arrived through getSerializableExtra.
                intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) mObjects.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAdapter = new FilterOptionAdater(this, selectIndex) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_text_v4;
            }

            @Override
            protected void onSelection(int position, PropHoder holder) {
                // Some item layouts have no check image, so there is nothing to show or hide.
                if (holder.checkedImg == null) {
                    return;
                }
                // With selectIndex 2, only the row at position 2 shows the image and every other
                // row hides it with GONE, so it takes no space.
                holder.checkedImg.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
            }
        };
        lvResult.setAdapter(mAdapter);
        mAdapter.setmObjects(mObjects);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            SystemUtil.goBack(this);
        }
    }
}
