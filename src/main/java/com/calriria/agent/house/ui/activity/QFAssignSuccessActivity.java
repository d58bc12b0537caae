/*
 * Shows the result screen after a maintainer is assigned to a house. It reads the person name,
 * house id and person id from the launching intent and shows the name in the success message. Of
 * the two buttons, tv_no closes the screen and tv_agree is routed to confirmAssignPerson.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

/**
 * 指定委托人
 */
public class QFAssignSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from intent extras in initData. They may be null when the extra is missing.
     */
    String name;
    String houseId;
    String personId;

    private TextView tvSuccessMaintain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView formats the name into the success
        // text.
        setContentView(R.layout.house_activity_assign_success);
        initData();
        initView();
    }

    private void initData() {
        name = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        personId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("指定成功");
        tvSuccessMaintain = findViewById(R.id.tv_success_maintain);
        // The resource string takes the assigned person's name as its format argument. A null name
        // is passed through unchanged.
        tvSuccessMaintain.setText(getString(R.string.house_assign_maintain_person_success, name));
        findViewById(R.id.tv_no).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no) {
            finish();
        } else if (v.getId() == R.id.tv_agree) {//确认指定联系人
            confirmAssignPerson();
        }
    }

    private void confirmAssignPerson() {
    }

    /**
     * Opens the house detail screen for the stored houseId under STRING_KEY, then finishes this
     * screen.
     */
    private void gotoHousedetail() {//返回房源详情
        Intent intent = new Intent(this, QFHouseDetailActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, houseId);
        startActivity(intent);
        finish();
    }

}
