/*
 * Final step of a password flow: the user types a new password, and the OK button sends its
 * lowercase MD5 to one of two server endpoints, chosen by a boolean intent extra. When the extra
 * is false, the phone and code from the intent go to the reset endpoint, and on success the screen
 * closes and posts a reset event on EventBus. When it is true, the stored old hash and the new
 * hash go to the update endpoint, and on success the saved user and hash are updated before
 * navigating to a main screen. In that mode, back navigation is ignored and the back button is
 * hidden.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QFCoreResetPwdFinalActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Phone number from the intent; only resetPassword sends it.
     */
    private String phone;
    private String code;
    private EditText etPwd;
    /**
     * True while the field masks its text; it starts true, so the first tap on the switch reveals
     * the password.
     */
    private boolean inputPwd = true;
    ImageButton pwdSwitchBtn;
    private TextView hintTextView;
    private Button btnOk;
    /**
     * Selects update mode over reset mode; it is read once in initData and not changed afterwards.
     */
    private boolean firstChangePwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_activity_reset_pwd_final);
        // initData must run before initView, because initView reads firstChangePwd to decide
        // whether the back button is visible.
        initData();
        initView();
    }

    @Override
    public void onBackClick(View view) {
        // In update mode, this and onBackPressed do nothing, so the screen closes only through
        // finish after a successful update.
        if (!firstChangePwd) super.onBackClick(view);
    }

    @Override
    public void onBackPressed() {
        if (!firstChangePwd) super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch-down lets the helper hide the soft keyboard; the event is still
            // dispatched, so the touched view still receives it.
            KeyBoardUtils.hideInputAuto(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        phone = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        code = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        // Defaults to false, so an intent without this flag gets the reset flow.
        firstChangePwd = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
    }

    private void initView() {
        etPwd = findViewById(R.id.etPwd);
        pwdSwitchBtn = findViewById(R.id.btn_pwd_switch);
        hintTextView = findViewById(R.id.tv_hint);
        btnOk = findViewById(R.id.btn_ok);
        findViewById(R.id.btn_pwd_switch).setOnClickListener(this);
        btnOk.setOnClickListener(this);
        etPwd.addTextChangedListener(this);
        findViewById(R.id.btnBack).setVisibility(firstChangePwd ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pwd_switch) {
            // Each tap flips the state: masked uses the text class plus the password variation,
            // and visible sets only the visible-password variation.
            inputPwd = !inputPwd;
            pwdSwitchBtn.setImageResource(inputPwd ? R.drawable.core_pwd_hide : R.drawable.core_pwd_show);
            etPwd.setInputType(inputPwd ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (v.getId() == R.id.btn_ok) {
            if (firstChangePwd) {
                updatePassword();
            } else {
                resetPassword();
            }
        }
    }

    private void resetPassword() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            // The password is trimmed before hashing, so "abc123 " and "abc123" give the same MD5,
            // and only the lowercase hex digest is sent.
            jsonObject.put("password", EncryptUtils.encryptMD5ToString(etPwd.getText().toString().trim()).toLowerCase());
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.RESET_PWD)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            ToastHelper.ToastSht("密码设置成功，请重新登录", getApplicationContext());
                            finish();
                            // Reset success closes the screen and announces it through EventBus;
                            // any action after that is left to subscribers.
                            EventBus.getDefault().post(new EventMessage.ResetPwdSuccessEvent());
                        } else {
                            // A non-success result lets ReturnResult show its own error, and the
                            // screen stays open for another attempt.
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or parsing failure shows a generic toast and leaves the screen
                        // open.
                        ToastHelper.ToastSht("重置失败", getApplicationContext());
                    }
                });
    }

    private void updatePassword() {
        JSONObject jsonObject = new JSONObject();
        final String newPwd = etPwd.getText().toString().trim();
        // Final so the response callback can store this same hash as the new login password.
        final String newPwdMd5 = EncryptUtils.encryptMD5ToString(newPwd).toLowerCase();
        try {
            // The old hash comes from preferences under "login_pwd", with an empty string sent if
            // nothing is stored.
            jsonObject.put("oldPswMd5", SharedPreferencesUtils.get("login_pwd", ""));
            jsonObject.put("newPswMd5", newPwdMd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.UPDATE_PWD)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.PlainModel>>() {
                             }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.PlainModel>>() {
                                 @Override
                                 public void onResponse(ReturnResult<CommonModelWrapper.PlainModel> result) {
                                     if (result.isSucceed()) {
                                         LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                                         // Without a logged-in user, the change count and stored
                                         // hash stay as they were, but the toast and navigation
                                         // still happen.
                                         if (loginUser != null) {
                                             loginUser.pswChangeCount++;
                                             SharedPreferencesUtils.saveObject("login_user", loginUser);
                                             // Replacing the stored hash keeps the next update
                                             // request's old-password value matching the new
                                             // password.
                                             SharedPreferencesUtils.put("login_pwd", newPwdMd5);
                                         }
                                         ToastHelper.ToastSht("密码修改成功", getApplicationContext());
                                         // Outreach or case users go to a hybrid target derived
                                         // from the user object, and everyone else goes to the
                                         // "/core/main" route.
                                         if (ServiceComponentUtil.isOutReachOrCase(loginUser)) {
                                            RNSystemUtil.gotoXPTRN(ServiceComponentUtil.getXPTOutCaseTarget(loginUser), null, "/hybrid/main_xf");
                                        } else {
                                            ARouter.getInstance().build("/core/main").navigation();
                                         }
                                         finish();
                                     } else {
                                         result.showError();
                                     }
                                 }

                                 @Override
                                 public void onError(ANError anError) {
                                     ToastHelper.ToastSht("修改失败", getApplicationContext());
                                 }
                             });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.toString().trim().length();
        // OK is enabled only when the trimmed text has at least six characters, so " abc12 " trims
        // to five and leaves it disabled.
        btnOk.setEnabled(s.toString().trim().length() >= 6);
    }

}
