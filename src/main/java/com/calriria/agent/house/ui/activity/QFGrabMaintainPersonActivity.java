/*
 * Confirmation screen with two modes chosen by the BOOLEAN_KEY extra. Without the flag it shows
 * the maintain-success text and a button that returns to the house detail. With the flag it shows
 * the maintain-count-limit text and hides that button. It is registered with EventBus from
 * onCreate to onDestroy and closes itself when an AbandonMaintainPersonEvent is posted.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QFGrabMaintainPersonActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivSuccess;
    TextView tvSuccessMaintain;
    TextView tvAgree;
    TextView tvMaintain;

    String houseId;
    String gardenName;
    boolean reachLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_grab_maintain);
        // initView runs before the extras are read because both branches below write to views it
        // looks up.
        initView();
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        // The flag defaults to false, so a launch without it takes the success branch.
        reachLimit = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        if (!reachLimit) {
            tvMaintain.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvTopTitle)).setText("抢维护成功");
            tvSuccessMaintain.setText(getResources().getText(R.string.house_grab_maintain_success));
            tvAgree.setText("返回房源详情页");
        } else {
            tvMaintain.setVisibility(View.GONE);
            // Hiding tvAgree removes the only click path to the house detail, leaving back
            // navigation or the event to close the screen.
            tvAgree.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvTopTitle)).setText("拓房成功");
            tvSuccessMaintain.setText(getResources().getText(R.string.house_house_entry_success_maintain_count_limit));
        }
        // tvMaintain is drawn underlined and anti-aliased in both modes, even though each branch
        // above hides it.
        tvMaintain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMaintain.getPaint().setAntiAlias(true);
    }

    private void setTextData(String price, String colorText, TextView textView) {
        SpannableStringBuilder ssbAdvantage = new SpannableStringBuilder();
        ssbAdvantage.append(price);
        ssbAdvantage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_FF5960)),
                price.indexOf(colorText), price.indexOf(colorText) + colorText.length(), 33);
        textView.setText(ssbAdvantage);
    }

    private void initView() {
        // Registered here and unregistered in onDestroy to match the activity lifecycle; without
        // the unregister the bus would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        tvSuccessMaintain = (TextView) findViewById(R.id.tv_success_maintain);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvMaintain = (TextView) findViewById(R.id.tv_maintain);
        ivSuccess = (ImageView) findViewById(R.id.iv_success);
        tvAgree.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree) {
            gotoHousedetail();
        }
    }

    private void gotoHousedetail() {
        Intent intent = new Intent(this, QFHouseDetailActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, houseId);
        startActivity(intent);
        // Finishing after starting the detail screen removes this screen from the back stack, so
        // pressing back there does not return here.
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AbandonMaintainPersonEvent event) {
        finish();
    }
}
