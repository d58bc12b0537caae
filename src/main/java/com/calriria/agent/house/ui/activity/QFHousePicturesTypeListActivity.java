/*
 * Lets the user pick a category for one photo among several. The caller passes the category list
 * and the photo's index in the intent. They are shown in a vertical list, and a tap returns the
 * chosen category with the same index as a RESULT_OK result.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHousePicturesTypeAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 房源图片分类选择
 */
public class QFHousePicturesTypeListActivity extends BaseActivity {

    RecyclerView recycle;
    QFHousePicturesTypeAdapter adapter;
    //多张照片中第几张在选择照片分类
    int picPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_pictures_type_list);
        initView();
        initData();
    }

    private void initView() {
        recycle = EasyViewUtil.findViewById(this, R.id.recycle);
        // Gives the top bar a white background.
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(manager);
        // The adapter starts with an empty list and is filled in initData, which is why initView
        // must run first.
        adapter = new QFHousePicturesTypeAdapter(this, R.layout.house_item_pictures_type, new ArrayList<CommonModelWrapper.CommonModel>());
        recycle.setAdapter(adapter);
        // Dividers between rows, inset 20dp on both sides after conversion to pixels.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.res_horizontal_divider_line)
                .margin(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 20))
                .build();
        recycle.addItemDecoration(itemDecoration);

        // The clicked category goes back as a Parcelable under OBJECT_KEY. picPosition is echoed
        // under INT_KEY1 so the caller knows which photo the choice belongs to. The screen then
        // closes.
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                CommonModelWrapper.CommonModel type = (CommonModelWrapper.CommonModel) adapter.getItem(position);
                bundle.putParcelable(ExtraConstant.OBJECT_KEY, type);
                bundle.putInt(ExtraConstant.INT_KEY1, picPosition);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        // The list arrives as a Serializable extra. picPosition falls back to -1 when absent and
        // is returned unchanged. A missing or empty list leaves the adapter empty, so nothing can
        // be picked.
        ArrayList<CommonModelWrapper.CommonModel> types = (ArrayList<CommonModelWrapper.CommonModel>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        picPosition = getIntent().getIntExtra(ExtraConstant.INT_KEY1, -1);
        if (!ArrayUtils.isEmpty(types)) {
            adapter.setmObjects(types);
        }
    }
}
