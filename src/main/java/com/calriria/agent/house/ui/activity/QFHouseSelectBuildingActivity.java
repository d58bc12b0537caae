/*
 * Lists buildings handed in by the caller, marks the preselected row, and checks each tapped
 * building against the server's blacklist before returning it. A tap builds a GET request from the
 * building's ids plus the city, house status and property type taken from the intent. The reply
 * alone decides whether the activity finishes with RESULT_OK and the bean, or stays open and shows
 * a toast.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.adapter.QFHouseSelectBuildingAdater;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.BuildingBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 楼栋列表
 */

public class QFHouseSelectBuildingActivity extends BaseActivity {

    /**
     * The three filter values below come from the caller's intent and are sent unchanged with the
     * blacklist query for each tapped building.
     */
    String city;//城市
    String propertyType;//物业类型
    String houseStatus;//房源状态
    protected QFHouseSelectBuildingAdater mAdapter;
    private ArrayList<BuildingBean> mObjects;
    private ListView lvResult;
    private String title;
    /**
     * Row index marked as checked; it is -1 when the caller passes none, so no row shows the
     * check. It is read once and taps do not change it.
     */
    private int selectIndex = -1;//选中的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_list_select_one);
        // initData must run first, because initView reads title, selectIndex and mObjects when it
        // builds the header and the adapter.
        initData();
        initView();
    }

    private void initData() {
        title = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        city = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseStatus = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        propertyType = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        mObjects = (ArrayList<BuildingBean>) this.getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        selectIndex = this.getIntent().getIntExtra(ExtraConstant.INT_KEY, -1);
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTopTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {

            tvTitle.setText("筛选");
        }

        lvResult = (ListView) findViewById(R.id.lv_result);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The row position indexes mObjects directly, so the adapter must show the same
                // list in the same order.
                BuildingBean selectBuilding = mObjects.get(position);
                vaildBlack(selectBuilding);
                //此处查询所选楼栋是否已在楼盘黑名单当中
            }
        });
        mAdapter = new QFHouseSelectBuildingAdater(this, selectIndex) {
            @Override
            protected int getLayoutId() {
                return R.layout.service_item_list_select_one;
            }

            @Override
            protected void onSelection(int position, PropHoder holder) {
                // The row layout may lack a check image; in that case nothing is marked.
                if (holder.checkedImg == null){
                    return;
                }
                // Compares against the activity's selectIndex, so only the row preselected by the
                // caller is marked.
                holder.checkedImg.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
            }
        };
        lvResult.setAdapter(mAdapter);
        mAdapter.setmObjects(mObjects);

    }

    //楼栋点击事件，需判断是否已被楼盘加入黑名单
    private void vaildBlack(final BuildingBean bean) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.IS_BLACK_GARDEN) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // Both the garden id and the building id of the tapped bean are sent, together
                // with the caller's city, status and property type.
                parms.put("gardenId", bean.gardenId);
                parms.put("houseStatus",houseStatus);
                parms.put("propertyType",propertyType);
                parms.put("cityId",city);
                parms.put("buildingId",bean.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // A successful call whose result is false means the building is not blacklisted,
                // so it is returned under OBJECT_KEY. A true result or an unsuccessful call shows
                // the server message and keeps the list open for another choice.
                if (data.isSucceed() && !data.result){
                    //不在黑名单，所选楼栋可用,跳转出去
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.OBJECT_KEY, bean);
                    QFHouseSelectBuildingActivity.this.setResult(Activity.RESULT_OK, intent);
                    QFHouseSelectBuildingActivity.this.finish();
                }else {
                    ToastHelper.ToastLg(data.message, QFHouseSelectBuildingActivity.this);
                }

            }
        };
        request.execute();
    }
}
