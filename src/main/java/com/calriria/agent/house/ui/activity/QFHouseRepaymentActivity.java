/*
 * Offers two repayment types and returns the chosen one to the caller. The option matching the
 * EXTRA_TYPE string from the intent starts checked. Tapping either row checks it and returns that
 * row's label text under EXTRA_TYPE with RESULT_OK, then closes the screen. Back returns
 * RESULT_CANCELED.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

public class QFHouseRepaymentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBenjin;
    private TextView tvBenxi;
    private LinearLayout llBenjin;
    private LinearLayout llBenxi;
    private CheckBox cbBenjin;
    private CheckBox cbBenxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_repayment);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("还款方式");
        init();
    }

    private void initView() {
        llBenjin = (LinearLayout) findViewById(R.id.llBase);
        llBenxi = (LinearLayout) findViewById(R.id.llFirst);
        llBenjin.setOnClickListener(this);
        llBenxi.setOnClickListener(this);
        cbBenjin = (CheckBox) findViewById(R.id.cbBase);
        cbBenxi = (CheckBox) findViewById(R.id.cbFirst);
        tvBenjin = (TextView) findViewById(R.id.tvBenjin);
        tvBenxi = (TextView) findViewById(R.id.tvFirst);
    }

    private void init() {
        initView();
        String type = getIntent().getStringExtra(QFHouseCalcActivity.EXTRA_TYPE);
        // Only the exact string 等额本金 checks the first option. Any other value, including a missing
        // extra, checks the second.
        if("等额本金".equals(type)){
            cbBenjin.setChecked(true);
        }else{
            cbBenxi.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only llBase and llFirst have this listener, so the else branch always means the second
        // row.
        if (v.getId() == R.id.llBase) {
            cbBenjin.setChecked(true);
            cbBenxi.setChecked(false);
            Intent intent = new Intent();
            // The result is the label text shown in the layout, not a constant from this class.
            intent.putExtra(QFHouseCalcActivity.EXTRA_TYPE,tvBenjin.getText().toString());
            setResult(Activity.RESULT_OK,intent);
        } else {
            cbBenjin.setChecked(false);
            cbBenxi.setChecked(true);
            Intent intent = new Intent();
            intent.putExtra(QFHouseCalcActivity.EXTRA_TYPE,tvBenxi.getText().toString());
            setResult(Activity.RESULT_OK,intent);
        }
        // Either choice finishes the screen, so one tap both selects and closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED with an empty intent, so the caller keeps its previous
        // type.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED,intent);
        super.onBackPressed();
    }
}
