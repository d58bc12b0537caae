/*
 * Shows the success screen after a batch assignment. It reads the house id, garden name and
 * assigned count from the intent, formats the count and the name into the message, and offers one
 * button that opens the house detail screen for that id and closes this one.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QFBatchAssignSuccessActivity extends BaseActivity implements View.OnClickListener {

    String gaedenName;
    String houseId;
    /**
     * Defaults to 0 when the INT_KEY extra is absent.
     */
    int count;

    private TextView tvSuccessMaintain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_batch_assign_success);
        // The extras must be read before initView, because the success text is formatted from
        // count and gaedenName.
        initData();
        initView();
    }

    private void initData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        gaedenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        count = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("指定成功");
        tvSuccessMaintain = findViewById(R.id.tv_success_maintain);
        // The resource string takes the count first and the garden name second, matching the order
        // of the format arguments.
        tvSuccessMaintain.setText(getString(R.string.house_batch_assign_maintain_person_success, count, gaedenName));
        findViewById(R.id.tv_back_to_housedetai).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back_to_housedetai) {//返回房源详情

            // The house id is passed to the detail screen under STRING_KEY, the same key this
            // screen used to receive it.
            Map<String, Serializable> paramters = new HashMap<>();
            paramters.put(ExtraConstant.STRING_KEY, houseId);
            SystemUtil.gotoActivity(this, QFHouseDetailActivity.class, true, paramters);

            // finish runs right after the navigation call, so this success screen does not stay in
            // the back stack.
            finish();
        }
    }
}
