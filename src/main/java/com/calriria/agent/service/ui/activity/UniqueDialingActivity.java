/*
 * Shows a waiting screen while the platform calls the user back, then reports the call's outcome
 * through EventBus and leaves. initData reads the dial id, dial type and business id from the
 * intent, plus extra ids for house or customer dials. When the phone state returns to idle,
 * getDialInfo asks DialPlatformHelper for the final result and posts a DialFinalEvent or a
 * DialErrorEvent. The back button instead posts a DialBackEvent at once. Each of these paths ends
 * with SystemUtil.goBack.
 */
package com.calriria.agent.service.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.service.R;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.DialPlatformHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 独立拨打电话
 */
public class UniqueDialingActivity extends ListenPhoneActivity implements View.OnClickListener {

    private String dialId;
    protected View dialSuccessView;
    protected TextView dialText;
    protected ImageView dialImg;
    private DialPlatformHelper.DialTypeEnum dialTypeEnum;

    private String businessId;
    private String id;
    private String houseId;
    private String conert;
    private String callModule;
    //客源
    private String contactId;
    private String customerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_dialing);
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPhoneArrived() {

    }

    @Override
    protected void onPhoneIdle() {
        // Reached when the call ends; the final result is only queried at this point.
        MyLogger.getLogger().d("telephone call end, query info after!");
        getDialInfo(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initData() {
        dialId = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
        dialTypeEnum = (DialPlatformHelper.DialTypeEnum) getIntent().getSerializableExtra(ExtraConstant.ENUM_KEY);
        businessId = (String) getIntent().getSerializableExtra("businessId");
        // dialTypeEnum must be present, because switching on a null enum throws
        // NullPointerException; other dial types read no extra ids.
        switch (dialTypeEnum) {
            case HouseDetail:
                houseId = (String) getIntent().getSerializableExtra("houseId");
                conert = (String) getIntent().getSerializableExtra("conert");
                callModule = (String) getIntent().getSerializableExtra("callModule");
                break;
            case CustomerDetail:
                id = (String) getIntent().getSerializableExtra("id");
                contactId = (String) getIntent().getSerializableExtra("contactId");
                customerId = (String) getIntent().getSerializableExtra("customerId");
                break;

        }
    }

    private void initView() {
        dialImg = (ImageView) findViewById(R.id.im_dial_back);
        dialImg.setImageResource(R.drawable.dail_wait_anim);
        // The cast requires dail_wait_anim to be an animation-list drawable; start runs the
        // waiting frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) dialImg.getDrawable();
        animationDrawable.start();
        dialText = (TextView) findViewById(R.id.tv_dail_back);
        dialSuccessView = findViewById(R.id.ll_dial_success);
        findViewById(R.id.btnBack).setOnClickListener(this);
        dialSuccessView.setVisibility(View.VISIBLE);
        String phone = SharedPreferencesUtils.get("login_name", "");
        // Shows the stored login name in the call-back message when there is one, otherwise a
        // plain notice.
        dialText.setText(TextUtils.isEmpty(phone) ? "系统即将回拨" : getString(R.string.dail_back_key, phone));
    }


    public void schduleTaskRun(boolean fullRun) {

    }

    /**
     * 获取电话状态
     */
    protected void getDialInfo(final boolean isPolling) {
        DialPlatformHelper.loadDailFinalResult(dialId, new DialPlatformHelper.DialFinalResultListener() {
            @Override
            public void sucess(String str) {
                // The outcome string is forwarded as it is, together with the dial type, and the
                // businessId from the intent travels with the event.
                EventMessage.DialFinalEvent dialFinalEvent = new EventMessage.DialFinalEvent(str, dialTypeEnum);
                dialFinalEvent.businessId = businessId;
                EventBus.getDefault().post(dialFinalEvent);
                SystemUtil.goBack(UniqueDialingActivity.this);
            }

            @Override
            public void onError(String erorr) {
                // Error events carry dialId and businessId rather than a dial type.
                EventBus.getDefault().post(new EventMessage.DialErrorEvent(dialId, businessId));
                SystemUtil.goBack(UniqueDialingActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // Leaving by hand posts a DialBackEvent with the dial id and type without waiting for
            // the final result.
            EventMessage.DialBackEvent dialBackEvent = new EventMessage.DialBackEvent(dialId, dialTypeEnum);
            dialBackEvent.businessId = businessId;
            EventBus.getDefault().post(dialBackEvent);
            SystemUtil.goBack(this);
        }
    }
}
