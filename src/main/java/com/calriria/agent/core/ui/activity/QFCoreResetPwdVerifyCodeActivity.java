/*
 * Runs the second step of a password reset. It shows the phone number the code was sent to and
 * posts the typed code with that phone once input is complete; on success it opens
 * QFCoreResetPwdFinalActivity with both values. Tapping the resend button first opens a
 * slider-puzzle dialog: one request loads its images, the seek bar moves the piece, and releasing
 * it sends the offset with the phone, which on success restarts the timer. The activity is
 * registered on EventBus from onCreate to onDestroy and closes itself when a ResetPwdSuccessEvent
 * arrives.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.AuthCodeTimer;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码-验证码
 */
public class QFCoreResetPwdVerifyCodeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {


    private VerificationCodeEditText vciInput;
    private TextView btnVerify;
    private String phone;
    /**
     * Replaced on every startTimer call, so it always refers to the latest timer; onDestroy only
     * stops that one.
     */
    private AuthCodeTimer authCodeTimer;

    /**
     * Rebuilt on every resend tap, so ivBg, ivSmall, seekBar and tvVerifyFail always point into
     * the newest dialog.
     */
    EasyDialog blockDialog;
    private ImageView ivBg;
    private ImageView ivSmall;
    private SeekBar seekBar;
    /**
     * Puzzle width in dp. onProgressChanged converts it to pixels to move the piece, while
     * onStopTrackingTouch sends the raw dp-based offset to the server.
     */
    int inageWidth = 260;
    private TextView tvVerifyFail;
    /**
     * Created with the activity, so posted runnables run on the main thread and may touch views.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_reset_pwd_verify_code);
        initData();
        initView();

        EventBus.getDefault().register(this);
        // The countdown starts as soon as the screen opens, before any slider check has been made.
        startTimer();
    }


    private void startTimer(){
        // Built with a 60000 ms span, a 1000 ms step and the resend button. The previous instance
        // is overwritten, not cancelled, here.
        authCodeTimer = new AuthCodeTimer(60000,1000,btnVerify);
        authCodeTimer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(authCodeTimer!=null){
            authCodeTimer.cancel();
            // Called explicitly after cancel so the timer's completion handling still runs for the
            // button when the screen closes early.
            authCodeTimer.onFinish();
        }

    }

    /**
     * 事件侦听
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ResetPwdSuccessEvent event) {
        finish();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard check runs once per gesture; the event is
        // still always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //当点击位置不是输入框的时候，隐藏键盘
            KeyBoardUtils.hideInputAuto(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        // Read as a Serializable extra and cast, so a missing extra leaves phone null; the text
        // below then shows "null" and null is sent in every request.
        phone=(String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText("已向 "+phone+" 发送验证码");
        vciInput = (VerificationCodeEditText) findViewById(R.id.vci_input);
        btnVerify = (TextView) findViewById(R.id.btn_verify);
        vciInput.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // The whole code string is sent only when the widget reports the input as
                // complete, not on each keystroke.
                verifyCode(s.toString());
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSlidingBlockDialog();
            }
        });

    }

    //验证验证码
    private void verifyCode(final String code){
        JSONObject jsonObject=new JSONObject();
        // If a put fails, the exception is only printed and the request still goes out with
        // whatever fields were added.
        try {
            jsonObject.put("code", code);
            jsonObject.put("phone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.RESET_PWD_VERIFY_CODE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>(){}, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if(result.isSucceed()){
                            // The phone goes under STRING_KEY and the code under STRING_KEY1. This
                            // activity stays on the stack until a ResetPwdSuccessEvent finishes
                            // it.
                            Intent intent=new Intent(QFCoreResetPwdVerifyCodeActivity.this,QFCoreResetPwdFinalActivity.class);
                            intent.putExtra(ExtraConstant.STRING_KEY,phone);
                            intent.putExtra(ExtraConstant.STRING_KEY1,code);
                            startActivity(intent);
                        }else{
                            // A rejected code clears every box so the user retypes the whole code;
                            // the network-error path below does the same.
                            vciInput.setText(null);
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        vciInput.setText(null);
                        ToastHelper.ToastSht("验证失败",getApplicationContext());
                    }
                });

    }

    private void showSlidingBlockDialog(){
        // The dialog is shown before its images arrive; loadBlockVerifyCode fills them in when the
        // response comes back.
        initBlockDialog();
        blockDialog.show();
        loadBlockVerifyCode();
    }

    private void initBlockDialog(){
        blockDialog = new EasyDialog.Builder(this)
                .view(R.layout.res_dialog_register_vaild_sliding_block)
                .build();
        ivBg= (ImageView) blockDialog.findView(R.id.iv_bg);
        ivSmall= (ImageView) blockDialog.findView(R.id.iv_small);
        seekBar= (SeekBar) blockDialog.findView(R.id.seekbar);
        tvVerifyFail=(TextView)blockDialog.findView(R.id.tv_verify_fail);
        LinearLayout llRefresh=(LinearLayout)blockDialog.findView(R.id.ll_refresh);
        seekBar.setOnSeekBarChangeListener(this);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh fetches a new puzzle into the same dialog without resetting the slider
                // position.
                loadBlockVerifyCode();
            }
        });


    }

    private void loadBlockVerifyCode(){
        AndroidNetworking.get(UrlConstant.RESET_PWD_VERFIY_SLIDE)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.VerifySlide>>(){},
                        new ParsedRequestListener<ReturnResult<CommonModelWrapper.VerifySlide>>() {
                            @Override
                            public void onResponse(ReturnResult<CommonModelWrapper.VerifySlide> result) {
                                if (result.isSucceed() && result.result!=null) {
                                    CommonModelWrapper.VerifySlide verifySlide= result.result;
                                    // Both images arrive as strings that BitmapHelper2 turns into
                                    // bitmaps. Only the piece's vertical place comes from the
                                    // server (y in dp, converted to px); its horizontal start is
                                    // the layout's leftMargin.
                                    ivBg.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.bgImg));
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSmall
                                            .getLayoutParams();
                                    layoutParams.topMargin = DisplayUtil.dip2px(
                                            QFCoreResetPwdVerifyCodeActivity.this, verifySlide.y);
                                    ivSmall.setLayoutParams(layoutParams);
                                    ivSmall.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.smallImg));
                                }else{
                                    result.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ToastHelper.ToastSht("获取拼图验证码失败",getApplicationContext());
                            }
                        });
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used as a percentage of the puzzle width in pixels. Example at density 2:
        // dip2px(260) = 520 px, so progress 50 gives i = 260 px.
        int i = (int) (DisplayUtil.dip2px(this, inageWidth) * progress * 0.01);
        int left = i + ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin;
        int top = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin;
        // Right and bottom add the measured size to the shifted left and top, so the piece only
        // slides and keeps its size.
        int right = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth() + i;
        int bottom = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight();
        ivSmall.layout(left, top, right, bottom);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Unlike the drag, this uses the dp width with no pixel conversion. Example: progress 50
        // gives 260 × 50 × 0.01 = 130, cast to int and sent as "x".
        int x = (int) (inageWidth * seekBar.getProgress() * 0.01);
        sendSmsForVerifySlide(x);
    }

    //校验拼图验证码
    private void sendSmsForVerifySlide(int x){
        AndroidNetworking.get(UrlConstant.SEND_SMS_FOR_VERIFY_SLIDE)
                .addQueryParameter("phone",phone)
                .addQueryParameter("x", String.valueOf(x))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>(){},
                        new ParsedRequestListener<ReturnResult<String>>() {
                            @Override
                            public void onResponse(ReturnResult<String> result) {
                                // A passed puzzle closes the dialog and starts a fresh countdown
                                // on the resend button.
                                if (result.isSucceed()) {
                                    blockDialog.dismiss();
                                    ToastHelper.ToastSht("验证成功，进行后续操作",getApplicationContext());
                                    startTimer();


                                }else if(TextUtils.equals(result.status,"FMGR_F0003")||TextUtils.equals(result.status,"FMGR_F0005")
                                        ||TextUtils.equals(result.status,"FWEB_COMMON_SMS_F0002")){
                                    blockDialog.dismiss();
                                    result.showError();
                                }else{
                                    result.showError();
                                    setEror();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ToastHelper.ToastSht("拼图验证失败",getApplicationContext());
                                setEror();

                            }
                        });


    }

    private void setEror(){
        tvVerifyFail.setVisibility(View.VISIBLE);
        // The pending hide is removed before reposting, so every failure keeps the label visible
        // for a full 2000 ms from the latest error.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,2000);
        // Resetting progress gives i = 0 in onProgressChanged. The explicit layout below then puts
        // the piece back at its margins at its measured size.
        seekBar.setProgress(0);
        ivSmall.layout(((RelativeLayout.LayoutParams) ivSmall
                        .getLayoutParams()).leftMargin, ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin,
                ((RelativeLayout.LayoutParams) ivSmall
                        .getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth(),
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight());

    }

    /**
     * Posted by setEror to hide the failure label again; it only changes visibility.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            tvVerifyFail.setVisibility(View.GONE);
        }
    };


}
