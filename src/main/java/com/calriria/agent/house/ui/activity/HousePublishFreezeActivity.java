/*
 * Shows a notice that publishing is frozen under a fixed title. The text passed in the launching
 * intent is formatted into the house_publsh_freeze_content string, and the Route annotation lets
 * the router open this screen by its path.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

/**
 * 房源发布冻结提示页面
 */
@Route(path = "/house/publish/house/freeze")
public class HousePublishFreezeActivity extends BaseActivity {
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_publish_freeze);
        initView();
        // initView must run first so that tvContent is bound before initData sets its text.
        initData();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);

        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("Q房端口");
    }

    private void initData() {
        String expireTimeStr = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        tvContent.setText(getResources().getString(R.string.house_publsh_freeze_content, expireTimeStr));
    }
}
