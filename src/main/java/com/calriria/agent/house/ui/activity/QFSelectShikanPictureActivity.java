/*
 * Loads a house's survey pictures once into a three-column grid, lets the user tick them and
 * returns the ticked ones. The tick state lives on each bean's isSelect field. Loaded pictures are
 * marked from selectImageList, the adapter gets the largest number allowed, and confirm collects
 * the flagged beans from the adapter in grid order. A picture ticked before but missing from the
 * loaded list is therefore not returned.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFSelectShikanPictureAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择实勘图片：the survey pictures of a house (GET_LIST_HOUSE_SURVEY_IMAGE) to tick, up to a
 * number. Confirm returns the ticked ones under OBJECT_KEY.
 *
 * Extras: STRING_KEY house id, OBJECT_KEY the pictures ticked before, INT_KEY the most that may be
 * ticked.
 */
public class QFSelectShikanPictureActivity extends BaseActivity {

    private String houseId;
    private ArrayList<CommonModelWrapper.SurveyImageBean> selectImageList;
    private QFSelectShikanPictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_shikan_picture);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        selectImageList = (ArrayList<CommonModelWrapper.SurveyImageBean>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // Integer.MAX_VALUE when the extra is missing. Only the adapter uses this value.
        int maxShikanCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, Integer.MAX_VALUE);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择实勘图片");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CommonModelWrapper.SurveyImageBean> checked = new ArrayList<>();
                // Confirming before the load ends returns an empty list, because the adapter
                // starts with no items.
                for (CommonModelWrapper.SurveyImageBean bean : adapter.getmObjects()) {
                    if (bean.isSelect) {
                        checked.add(bean);
                    }
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, checked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new QFSelectShikanPictureAdapter(this, R.layout.house_item_select_shikan_picture, maxShikanCount);
        recyclerView.setAdapter(adapter);
        loadPictures();
    }

    private boolean wasSelected(CommonModelWrapper.SurveyImageBean bean) {
        // With no earlier choice from the caller, every picture starts unticked.
        if (selectImageList == null) {
            return false;
        }
        for (CommonModelWrapper.SurveyImageBean selected : selectImageList) {
            // Both id and url must match. A picture with the same id but a different url counts as
            // another picture and starts unticked.
            if (TextUtils.equals(selected.id, bean.id) && TextUtils.equals(selected.url, bean.url)) {
                return true;
            }
        }
        return false;
    }

    private void loadPictures() {
        QFBaseOkhttpRequest<List<CommonModelWrapper.SurveyImageBean>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.SurveyImageBean>>(this, UrlConstant.GET_LIST_HOUSE_SURVEY_IMAGE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.SurveyImageBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.SurveyImageBean>> data) {
                super.onNormalResult(data);
                // The flags are set before setmObjects, so the grid is first drawn with them. A
                // failed call or a null result leaves the grid empty.
                if (data.isSucceed() && data.result != null) {
                    for (CommonModelWrapper.SurveyImageBean bean : data.result) {
                        bean.isSelect = wasSelected(bean);
                    }
                    adapter.setmObjects(data.result);
                }
            }
        };
        request.execute();
    }
}
