/*
 * Loads one maintainer-assignment record by the id passed in the intent and fills five text views
 * from it. onCreate binds the views before it starts the request, so the response callback always
 * finds them. The loaded bean is kept in a field, and the click handler reads its houseId from
 * there. Until a successful response arrives, taps on the house line do nothing.
 */
package com.calriria.agent.message.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.BeAssignMaintainBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Notice that the user was assigned as a house's maintainer, opened from a MAINTAINASSIGN
 * notification or push: loads the assignment by the id extra and shows the house, who assigned it
 * and when; a tap on the house opens the house detail.
 */
@Route(path = "/message/beMaintain")
public class BeAssignMaintainActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    /**
     * Null until the request succeeds; onClick checks it, so taps on the house line before then
     * are ignored.
     */
    private BeAssignMaintainBean bean;

    private TextView tvTitle;
    private TextView tvHouseInfo;
    private TextView tvCreatePerson;
    private TextView tvCreatePersonOrg;
    private TextView tvCreateAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_be_assign_maintain);
        // The assignment id, sent as the request's id parameter; a missing extra leaves it null.
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Views are bound before the request starts, so setData never runs against unbound fields.
        initView();
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("维护权指定");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHouseInfo = (TextView) findViewById(R.id.tv_house_info);
        tvCreatePerson = (TextView) findViewById(R.id.tv_create_person);
        tvCreatePersonOrg = (TextView) findViewById(R.id.tv_create_person_org);
        tvCreateAt = (TextView) findViewById(R.id.tv_create_at);
        tvHouseInfo.setOnClickListener(this);
    }

    /**
     * 获取维护权指定详情
     */
    private void loadData() {
        // A GET with the single id parameter; getParseType makes the response parse as
        // ReturnResult<BeAssignMaintainBean>.
        QFBaseOkhttpRequest<BeAssignMaintainBean> request = new QFBaseOkhttpRequest<BeAssignMaintainBean>(this, UrlConstant.GET_ASSIGN_DETAIL) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<BeAssignMaintainBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<BeAssignMaintainBean> result) {
                // Only a success flag together with a non-null body fills the screen; otherwise
                // result.showError reports it and bean keeps its previous value.
                if (result.isSucceed() && result.result != null) {
                    bean = result.result;
                    setData();
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    private void setData() {
        tvTitle.setText(bean.title);
        tvHouseInfo.setText(bean.houseInfo);
        // The phone is added after the name, with a space, only when present: createPerson "Ann"
        // with cell "555" shows "Ann 555", and with an empty cell shows just "Ann".
        tvCreatePerson.setText(TextUtils.isEmpty(bean.createPersonCell) ? bean.createPerson : bean.createPerson + " " + bean.createPersonCell);
        tvCreatePersonOrg.setText(bean.createPersonOrg);
        tvCreateAt.setText(bean.createAt);
    }

    @Override
    public void onClick(View v) {
        // Opens the house detail only when a house id was loaded; the id travels under STRING_KEY,
        // the same key this screen reads its own id from.
        if (v.getId() == R.id.tv_house_info && bean != null && !TextUtils.isEmpty(bean.houseId)) {
            ARouter.getInstance().build("/house/detail")
                    .withString(ExtraConstant.STRING_KEY, bean.houseId)
                    .navigation();
        }
    }
}
