/*
 * Runs a registration form whose fields are company, contact name, phone, SMS code and city, and
 * posts them as JSON to the register endpoint. Each field is re-checked as it changes, and the
 * submit button is enabled only when all five checks pass. The city comes back from a picker
 * activity through onActivityResult. Before the SMS code is sent, a slider-puzzle dialog is
 * fetched and shown. Releasing the SeekBar sends the piece offset and the phone, and a successful
 * reply starts a 60-second countdown on the verify button.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.AuthCodeTimer;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.ImageVerifyAdapter;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import me.dkzwm.widget.fet.FormattedEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, city, verify and submit views, and as the SeekBar
 * listener for the puzzle slider.
 */
public class QFCoreRegisterActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code that onActivityResult matches to pick up the city chosen in
     * QFCoreRegisterCityActivity.
     */
    private static final int RC_CITY = 100;

    EasyDialog dialog;
    /**
     * Replaced by a new dialog on every puzzle request, so the view fields below always point into
     * the most recent dialog.
     */
    EasyDialog blockDialog;

    RecyclerView mRecyclerView;
    ImageVerifyAdapter adapter;
    /**
     * Track width in dp. The slide offset sent to the server is scaled from this value in dp,
     * while the on-screen movement converts it to pixels first.
     */
    int inageWidth = 260;
    private EditText etCompany;
    private EditText etName;
    private FormattedEditText etPhone;
    private EditText etVercode;
    private TextView tvCompanyError;
    private TextView tvNameError;
    private TextView tvPhoneError;
    private TextView tvCity;
    private Button btnVerify;
    private Button btnOK;

    /**
     * Server-side id of the chosen city, sent as "city". The city check tests the label text, not
     * this field.
     */
    private String cityId;

    private ImageView ivBg;
    private ImageView ivSmall;
    private SeekBar seekBar;
    private TextView tvVerifyFail;
    /**
     * Posts the delayed hide of the failure text. The no-argument constructor binds it to the
     * looper of the thread that builds the activity.
     */
    private Handler handler = new Handler();

    /**
     * Stays null until a slide verification succeeds, which is why onDestroy checks it before use.
     */
    private AuthCodeTimer authCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_register);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops ticking after the screen is gone, then calls onFinish
        // directly.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
            authCodeTimer.onFinish();
        }
    }

    private void initView() {
        etCompany = (EditText) findViewById(R.id.et_company);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (FormattedEditText) findViewById(R.id.et_phone);
        etVercode = (EditText) findViewById(R.id.et_vercode);

        tvCompanyError = (TextView) findViewById(R.id.tv_company_error);
        tvNameError = (TextView) findViewById(R.id.tv_name_error);
        tvPhoneError = (TextView) findViewById(R.id.tv_phone_error);

        tvCity = (TextView) findViewById(R.id.tv_city);
        btnVerify = (Button) findViewById(R.id.btn_verify);

        btnOK = (Button) findViewById(R.id.btn_ok);

        // Each watcher keeps its own EditText so afterTextChanged can tell which field to check
        // and show an error for.
        etCompany.addTextChangedListener(new MyTextWatcher(etCompany));
        etName.addTextChangedListener(new MyTextWatcher(etName));
        etPhone.addTextChangedListener(new MyTextWatcher(etPhone));
        etVercode.addTextChangedListener(new MyTextWatcher(etVercode));

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);

        btnOK.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent, for example a picker closed with no data, leaves the current
        // city unchanged.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case RC_CITY:

                    cityId = data.getStringExtra(ExtraConstant.STRING_KEY);
                    String cityName = data.getStringExtra(ExtraConstant.STRING_KEY1);
                    tvCity.setText(cityName);
                    // Choosing a city changes no text field, so the submit button state has to be
                    // recomputed here as well.
                    btnOK.setEnabled(isCanRegister());

                    break;
            }
        }
    }

    /**
     * Valid means the trimmed text is 2 to 36 characters long. For example, "A " trims to length 1
     * and fails. With showError set, the error label is toggled and a failing field takes focus.
     */
    private boolean isCompanyValid(boolean showError) {
        String comany = etCompany.getText().toString().trim();
        // The isEmpty test is already covered by length < 2, and ret is true when the input is
        // invalid.
        boolean ret = TextUtils.isEmpty(comany) || comany.length() < 2 || comany.length() > 36;
        if (showError) {
            tvCompanyError.setVisibility(ret ? View.VISIBLE : View.GONE);
            if (ret) {
                etCompany.requestFocus();
            }
        }

        return !ret;
    }

    private boolean isNameValid(boolean showError) {
        String text = etName.getText().toString().trim();
        boolean ret = TextUtils.isEmpty(text) || text.length() < 2 || text.length() > 36;
        if (showError) {
            tvNameError.setVisibility(ret ? View.VISIBLE : View.GONE);
            if (ret) {
                etName.requestFocus();
            }
        }

        return !ret;
    }

    /**
     * Checks the text from getRealText rather than getText, so the formatting added by
     * FormattedEditText is not counted. There is a lower bound of 11 characters and no upper
     * bound.
     */
    private boolean isPhoneValid(boolean showError) {
        String text = etPhone.getRealText();
        boolean ret = TextUtils.isEmpty(text) || text.length() < 11;
        if (showError) {
            tvPhoneError.setVisibility(ret ? View.VISIBLE : View.GONE);
            if (ret) {
                etPhone.requestFocus();
            }
        }

        return !ret;
    }

    /**
     * Any non-empty trimmed code passes. There is no error label, so showError only moves focus.
     */
    private boolean isVercodeValid(boolean showError) {
        String text = etVercode.getText().toString().trim();
        boolean ret = TextUtils.isEmpty(text);
        if (showError) {
            if (ret) {
                etVercode.requestFocus();
            }
        }

        return !ret;
    }

    /**
     * Reads the visible city label, not cityId. The toast is shown only when showError is true,
     * and isCanRegister passes false.
     */
    private boolean isCityValid(boolean showError) {
        String text = tvCity.getText().toString().trim();
        boolean ret = TextUtils.isEmpty(text);
        if (showError) {
            if (ret) {
                ToastHelper.ToastSht("请选择城市", getApplicationContext());
            }
        }
        return !ret;
    }

    /**
     * Every check runs with showError false, so computing the button state never moves focus or
     * shows labels for fields the user has not touched.
     */
    private boolean isCanRegister() {
        return isCompanyValid(false) && isNameValid(false) && isPhoneValid(false) && isVercodeValid(false) && isCityValid(false);
    }

    /**
     * Submits without re-running the checks. The only gate is btnOK's enabled state kept by
     * isCanRegister.
     */
    private void registerAccount() {
        doRegister();
    }

    /**
     * A JSONException is only printed, and the request is still sent with whatever keys were put
     * before it.
     */
    private void doRegister() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyName", etCompany.getText().toString().trim());
            jsonObject.put("personName", etName.getText().toString().trim());
            jsonObject.put("personPhone", etPhone.getRealText());
            jsonObject.put("code", etVercode.getText().toString().trim());
            jsonObject.put("city", cityId);
            jsonObject.put("source", "APP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.ORG_REGISTER)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CoreModelWrapper.RegisterResult>>() {
                }, new ParsedRequestListener<ReturnResult<CoreModelWrapper.RegisterResult>>() {
                    @Override
                    public void onResponse(ReturnResult<CoreModelWrapper.RegisterResult> result) {
                        // Success opens a dialog that cannot be cancelled, so the screen is left
                        // only through its confirm button. A failed result shows its own error.
                        if (result.isSucceed()) {
                            showConfirmDialog();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("注册失败", getApplicationContext());
                    }
                });
    }

    /**
     * Hides the content and cancel views so only the title and a single confirm button remain, and
     * confirming closes both the dialog and this activity.
     */
    private void showConfirmDialog() {
        EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .setCancelable(false).cancelTouchout(false).build();
        ((TextView) (dialog.findView(R.id.tv_title))).setText("申请成功，我们将在2个工作日内联系您进行确认，如有疑问请致电：800 555 010");
        dialog.findView(R.id.tv_content).setVisibility(View.GONE);
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) (dialog.findView(R.id.tv_confirm))).setText("好的");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * initBlockDialog must come first, because the image response writes into ivBg and ivSmall,
     * which it assigns.
     */
    private void showSlidingBlockDialog() {
        initBlockDialog();
        blockDialog.show();
        loadBlockVerifyCode();
    }

    private void initBlockDialog() {
        blockDialog = new EasyDialog.Builder(this).view(R.layout.res_dialog_register_vaild_sliding_block).build();
        ivBg = (ImageView) blockDialog.findView(R.id.iv_bg);
        ivSmall = (ImageView) blockDialog.findView(R.id.iv_small);
        seekBar = (SeekBar) blockDialog.findView(R.id.seekbar);
        tvVerifyFail = (TextView) blockDialog.findView(R.id.tv_verify_fail);
        LinearLayout llRefresh = (LinearLayout) blockDialog.findView(R.id.ll_refresh);
        seekBar.setOnSeekBarChangeListener(this);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBlockVerifyCode();
                seekBar.setProgress(0);
                // Puts the piece back at its layout-param margins. Those margins are never changed
                // by dragging, so they stay the origin for every move.
                ivSmall.layout(((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin,
                        ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin,
                        ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth(),
                        ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight());
            }
        });
    }

    /**
     * 获取拼图图片的请求
     */
    private void loadBlockVerifyCode() {
        AndroidNetworking.get(UrlConstant.ORG_REGISTER_VERIFY_SLIDE)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.VerifySlide>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.VerifySlide>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.VerifySlide> result) {
                        // Both images are decoded from strings in the response. y is in dp and
                        // becomes the piece's top margin after dip2px, so the piece lines up
                        // vertically with the gap in the background.
                        if (result.isSucceed() && result.result != null) {
                            CommonModelWrapper.VerifySlide verifySlide = result.result;
                            ivBg.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.bgImg));
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSmall.getLayoutParams();
                            layoutParams.topMargin = DisplayUtil.dip2px(QFCoreRegisterActivity.this, verifySlide.y);
                            ivSmall.setLayoutParams(layoutParams);
                            ivSmall.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.smallImg));
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取拼图验证码失败", getApplicationContext());
                    }
                });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Moves the piece by progress percent of the track width in pixels. For example, with
        // progress 50 and dip2px(260) = 520 px, width = 520 × 50 × 0.01 = 260 px.
        int width = (int) (DisplayUtil.dip2px(this, inageWidth) * progress * 0.01);
        int l = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + width;
        int t = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin;
        int r = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth() + width;
        int d = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight();
        // Calls layout directly instead of changing the margins, so the saved leftMargin stays the
        // resting position that reset and the next move start from.
        ivSmall.layout(l, t, r, d);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the offset in dp units, not pixels: progress 50 gives x = 260 × 50 × 0.01 = 130.
        // The int cast drops any fraction.
        int x = (int) (inageWidth * seekBar.getProgress() * 0.01);
        sendSmsForVerifySlide(x);
    }

    /**
     * 根据返回的图标距离左边宽度 x 来判断是否里面
     */
    private void sendSmsForVerifySlide(final int x) {
        // The phone sent here is the one in the form when the slider is released.
        AndroidNetworking.get(UrlConstant.ORG_REGISTER_VERIFY_SLIDE_SEND)
                .addQueryParameter("phone", etPhone.getRealText())
                .addQueryParameter("x", String.valueOf(x))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            // Success closes the puzzle and starts the resend countdown on
                            // btnVerify.
                            blockDialog.dismiss();
                            ToastHelper.ToastSht("验证成功，进行后续操作", getApplicationContext());
                            startTimer();

                        } else if (TextUtils.equals(result.status, "FMGR_F0003") || TextUtils.equals(result.status, "FMGR_F0005") ||
                                TextUtils.equals(result.status, "FWEB_COMMON_SMS_F0002")) {
                            blockDialog.dismiss();
                            result.showError();
                        } else {
                            // Any other failure keeps the dialog open and resets the slider so the
                            // user can try again.
                            result.showError();
                            setEror();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("拼图验证失败", getApplicationContext());
                        setEror();
                    }
                });
    }

    /**
     * Shows the failure text for 2 seconds and puts the piece back at its start.
     */
    private void setEror() {
        tvVerifyFail.setVisibility(View.VISIBLE);
        // Removing the pending hide before reposting means repeated failures restart the 2-second
        // window instead of letting an older callback hide the text early.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
        seekBar.setProgress(0);
        ivSmall.layout(((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin,
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin,
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth(),
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight());
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvVerifyFail.setVisibility(View.GONE);
        }
    };


    /**
     * Runs for 60 seconds with 1-second ticks, and btnVerify is handed to the timer.
     */
    private void startTimer() {
        authCodeTimer = new AuthCodeTimer(60 * 1000, 1000, btnVerify);
        authCodeTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.ll_city) {
            gotoSelectCity();
        } else if (v.getId() == R.id.btn_ok) {
            registerAccount();
        } else if (v.getId() == R.id.btn_verify) {
            // Only an empty phone blocks the puzzle here. The 11-character rule is not checked
            // before the SMS request.
            if (TextUtils.isEmpty(etPhone.getRealText())) {
                ToastHelper.ToastSht("请输入手机号", getApplicationContext());
            } else {
                showSlidingBlockDialog();
            }
        }
    }

    /**
     * Re-checks and shows errors only for the field that changed, then recomputes the submit state
     * across all fields.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (view.getId() == R.id.et_company) {
                isCompanyValid(true);
            } else if (view.getId() == R.id.et_name) {
                isNameValid(true);
            } else if (view.getId() == R.id.et_phone) {
                isPhoneValid(true);
            } else if (view.getId() == R.id.et_vercode) {
                isVercodeValid(true);
            }
            // Runs after every edit, so clearing any field disables submission right away.
            btnOK.setEnabled(isCanRegister());
        }
    }

    /**
     * The picker's reply arrives in onActivityResult under RC_CITY.
     */
    private void gotoSelectCity() {
        Intent intent = new Intent(this, QFCoreRegisterCityActivity.class);
        startActivityForResult(intent, RC_CITY);
    }
}
