/*
 * Shows the success screen after a house has been entered and lets the agent either keep
 * maintaining the house or give it up. onCreate reads the house id, estate name and permission
 * flag and registers with EventBus, and initData uses the flag to choose which parts are visible.
 * Each choice sends a JSON request carrying the house id. Keeping maintenance moves on to
 * QFGrabMaintainPersonActivity, while giving up shows a confirm dialog that opens
 * QFHouseDetailActivity. Back press and the top back button show the same dialog, and two EventBus
 * events close the screen once a maintainer is assigned or maintenance is abandoned.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QFHouseEntrySuccessActivity extends BaseActivity implements View.OnClickListener{

    ImageView ivSuccess;
    TextView tvNo;
    TextView tvMaintainAdvantage1,tvMaintainAdvantage2,tvMaintainAdvantage3,tvMaintainAdvantage4;
    TextView tvYes;
    TextView tvSuccessMaintain;
    ConstraintLayout clRemind;
    ConstraintLayout clButton;

    String gardenName;
    String houseId;
    /**
     * Read from BOOLEAN_KEY with a default of false, so a missing extra takes the no-permission
     * branch in initData.
     */
    boolean permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_entry_success);
        // Registered here and unregistered in onDestroy; the two subscriber methods below are only
        // called while this registration holds.
        EventBus.getDefault().register(this);

        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        permission = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY,false);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){

        ((TextView)findViewById(R.id.tvTopTitle)).setText("拓房成功");

        ivSuccess = findViewById(R.id.iv_success);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_agree);
        tvSuccessMaintain = findViewById(R.id.tv_success_maintain);
        clRemind = findViewById(R.id.cl_remind);
        clButton = findViewById(R.id.cl_button);

        tvMaintainAdvantage1 = findViewById(R.id.tv_maintain_advantage1);
        tvMaintainAdvantage2 = findViewById(R.id.tv_maintain_advantage2);
        tvMaintainAdvantage3 = findViewById(R.id.tv_maintain_advantage3);
        tvMaintainAdvantage4 = findViewById(R.id.tv_maintain_advantage4);

        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);

    }
    /**
     * Colors the first occurrence of span inside content with res_color_FF5960 and leaves the rest
     * plain. span must occur in content, since indexOf would otherwise return -1 and setSpan
     * rejects a negative range. Example: content "AB12CD" with span "12" colors characters 2 up to
     * 4, end exclusive.
     */
    private void setTextData(String content,String span,TextView tv){

        SpannableStringBuilder ssbAdvantage = new SpannableStringBuilder();
        ssbAdvantage.append(content);
        ssbAdvantage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_FF5960)),content.indexOf(span),content.indexOf(span)+span.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssbAdvantage);
    }
    private void initData(){

        // With permission the reminder stays hidden and the two action buttons show. Without it
        // the buttons also hide and only the message text changes, so neither maintenance request
        // can be started from this screen.
        if(permission){//有拓房权限
            clRemind.setVisibility(View.GONE);
            clButton.setVisibility(View.VISIBLE);

        } else {
            tvSuccessMaintain.setText(getResources().getString(R.string.house_outside_the_permission_house_entry_success));
            clRemind.setVisibility(View.GONE);
            clButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.tv_agree){//自主维护
            // Only this branch is debounced against fast repeated taps.
            if(ClickFilter.isFastDoubleClick()){
                return;
            }
            maintainByMyself();

        }else if(view.getId() == R.id.tv_no){
            giveUpMaintain();
        }


    }

    /**
     * 自主维护
     */
    private void maintainByMyself() {
        // The house id travels as a JSON body built in getUpJson, which is why getParams returns
        // null.
        QFBaseOkhttpRequest<CommonModelWrapper.MaintainByMyself> request = new QFBaseOkhttpRequest<CommonModelWrapper.MaintainByMyself>(this, UrlConstant.MAINTAIN_BY_MYSELF) {
            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("houseId", houseId);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.MaintainByMyself>>(){}.getType();
            }


            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onParseComplete(ReturnResult<CommonModelWrapper.MaintainByMyself> dto) {
                if (dto.isSucceed()) {
                   // Passes null, so gotoGrabMaintainSuccess skips OBJECT_KEY and the next screen
                   // receives only the house id, the estate name and false under BOOLEAN_KEY.
                   gotoGrabMaintainSuccess(null);
                } else {
                    // A failed reply shows the server message as a short toast and keeps the user
                    // on this screen.
                    ToastHelper.ToastSht(dto.message, QFHouseEntrySuccessActivity.this.getApplicationContext());
                }
            }

            @Override
            protected void handleException(Throwable e) {
                super.handleException(e);
            }
        };
        request.execute();
    }

    private void gotoGrabMaintainSuccess(CommonModelWrapper.MaintainByMyself dto) {

        // Extras are collected as Serializable values for SystemUtil.gotoActivity; OBJECT_KEY is
        // added only when a response object is given.
        Map<String,java.io.Serializable> parameters=new HashMap<>();
        if (null!=dto){
            parameters.put(ExtraConstant.OBJECT_KEY,(java.io.Serializable)dto);
        }
        parameters.put(ExtraConstant.STRING_KEY,houseId);
        parameters.put(ExtraConstant.STRING_KEY1,gardenName);
        parameters.put(ExtraConstant.BOOLEAN_KEY,false);
        SystemUtil.gotoActivity(this, QFGrabMaintainPersonActivity.class,true,parameters);


    }

    /**
     * 放弃维护
     */
    private void giveUpMaintain() {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.GIVE_UP_MAINTAIN) {
            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("houseId", houseId);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onParseComplete(ReturnResult<String> dto) {
                // Only a successful reply brings up the confirm dialog; this override shows
                // nothing for a failed reply.
                if (dto.isSucceed()) {
                    showGiveUpMaintainDialog();
                }
            }

            @Override
            protected void handleException(Throwable e) {
                super.handleException(e);
            }
        };
        request.execute();
    }

    @Override
    public void onBackPressed() {
        // Back navigation does not leave directly; it shows the dialog, whose confirm button leads
        // on to the house detail.
        showGiveUpMaintainDialog();
    }

    @Override
    public void onBackClick(View view) {
        showGiveUpMaintainDialog();
    }

    private void showGiveUpMaintainDialog() {
        // The dialog cannot be dismissed by the back key or by an outside touch, and it is three
        // quarters of the screen width wide. With the cancel view hidden below, confirm is its
        // only action.
        EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_content)).setText("拓房成功");

        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确定");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoHousedetail();
            }
        });
        dialog.show();
    }

    /**
     * 跳转房源详情
     */
    private void gotoHousedetail(){

        Map<String,java.io.Serializable> parameters=new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY,houseId);
        // Only the house id is passed to the detail screen.
        SystemUtil.gotoActivity(QFHouseEntrySuccessActivity.this, QFHouseDetailActivity.class,true,parameters);
    }



    /**
     * 跟进人分配后当前界面直接结束
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AssignMaintainPersonEvent event) {
        // @Subscribe sets no threadMode here, so EventBus calls this on the posting thread
        // whatever the method is named.
        finish();
    }

    /**
     * 放弃维护后当前界面直接结束
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AbandonMaintainPersonEvent event){
        // An abandon event closes the screen in the same way.
        finish();
    }


}
