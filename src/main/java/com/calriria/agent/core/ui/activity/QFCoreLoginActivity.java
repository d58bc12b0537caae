/*
 * Validates the typed phone and password, then posts the phone, the lowercase MD5 of the password
 * and the company id last saved for that phone to the login URL. The parsed reply drives
 * everything else: on success saveCompanyId runs, then loginSuccess stores the user, phone and
 * hash in preferences and either forces a password change or calls gotoMainActivity. The loginUser
 * field carries the logged-in user from that step to faceSuccess, which does nothing until a
 * password login has succeeded in this instance. The forgot-password and register links only start
 * their screens.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password login. On success the user is stored under "login_user" (read back by
 * ServiceComponentUtil.getLoginUser), then a user who never changed the password is sent to change
 * it, and everyone else on to the main screen the splash would pick.
 */
@Route(path = "/core/login")
public class QFCoreLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPwd;
    private Button btnLogin;

    /**
     * The user of the last successful login, kept for faceSuccess.
     */
    private LoginUser loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById returns null without it.
        setContentView(R.layout.core_activity_login);
        initView();
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        // Forgot-password and register share onClick with the login button, which tells them apart
        // by view id.
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        // The last phone that logged in is filled in again.
        etPhone.setText(SharedPreferencesUtils.get("login_name", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_forget_pwd) {
            Intent intent = new Intent(this, QFCoreResetPwdIndexActivity.class);
            // The phone typed so far is passed on, so the reset screen can start with it.
            intent.putExtra(ExtraConstant.STRING_KEY, etPhone.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_register) {
            startActivity(new Intent(this, QFCoreRegisterActivity.class));
        }
    }

    private void login() {
        final String phone = etPhone.getText().toString().trim();
        final String password = etPwd.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and stops
        // here with a toast, before any request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ToastSht("请输入手机号", getApplicationContext());
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.ToastSht("请输入密码", getApplicationContext());
            return;
        }
        // The hash is computed once and used twice: it is sent as the password, and loginSuccess
        // stores it under "login_pwd".
        final String passwordMd5 = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", passwordMd5);
            // The company this phone logged into last time (saved by saveCompanyId below).
            jsonObject.put("companyId", SharedPreferencesUtils.get(ServiceComponentUtil.joinCompanyIdKey(phone), ""));
        } catch (JSONException e) {
            // If a put fails, the request still goes out with whatever fields were added before
            // the failure.
            e.printStackTrace();
        }
        // The button stays disabled while the request is in flight so a second tap cannot send a
        // second login; both callbacks enable it again.
        btnLogin.setEnabled(false);
        AndroidNetworking.post(UrlConstant.LOGIN)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<LoginUser>>() {
                }, new ParsedRequestListener<ReturnResult<LoginUser>>() {
                    @Override
                    public void onResponse(ReturnResult<LoginUser> result) {
                        btnLogin.setEnabled(true);
                        // Success needs both the succeed flag and a non-null payload; a reply that
                        // says it succeeded but has no user goes to showError.
                        if (result.isSucceed() && result.result != null) {
                            // The company id is saved before navigating, so the next login for
                            // this phone sends it in "companyId".
                            ServiceComponentUtil.saveCompanyId(result);
                            loginSuccess(result.result, phone, passwordMd5);
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        btnLogin.setEnabled(true);
                        ToastHelper.ToastSht("登录失败", getApplicationContext());
                    }
                });
    }

    private void loginSuccess(LoginUser user, String phone, String passwordMd5) {
        loginUser = user;
        SharedPreferencesUtils.saveObject("login_user", user);
        SharedPreferencesUtils.put("login_name", phone);
        // Kept as its MD5, which QFCoreResetPwdFinalActivity sends as the old password when the change is forced.
        SharedPreferencesUtils.put("login_pwd", passwordMd5);
        // Each successful login resets this flag to false.
        SharedPreferencesUtils.put("meet401Or403", false);
        // A count of 0 opens the final reset screen with BOOLEAN_KEY set to true, and the main
        // screen is skipped. finish removes the login screen from the back stack.
        if (user.pswChangeCount == 0) {
            Intent intent = new Intent(this, QFCoreResetPwdFinalActivity.class);
            intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
            startActivity(intent);
            finish();
            return;
        }
        gotoMainActivity(user);
    }

    /**
     * Called by QFCoreLoginFaceSuccessListener once the face check passed: goes on as after a
     * password login.
     */
    void faceSuccess() {
        // loginUser is still null when no password login has succeeded in this activity, and then
        // the call is ignored.
        if (loginUser != null) {
            gotoMainActivity(loginUser);
        }
    }

    private void gotoMainActivity(LoginUser user) {
        // Either route finishes the login screen, so going back does not return to it.
        if (ServiceComponentUtil.isOutReachOrCase(user)) {
            RNSystemUtil.gotoXPTRN(ServiceComponentUtil.getXPTOutCaseTarget(user), null, "/hybrid/main_xf");
        } else {
            ARouter.getInstance().build("/core/main").navigation();
        }
        finish();
    }
}
