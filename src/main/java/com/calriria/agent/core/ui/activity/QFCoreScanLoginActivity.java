/*
 * Confirms a desktop login started by scanning a QR code. It reads a token and a host string from
 * the intent, and the confirm button posts the token with the current session id to the doLogin
 * path on that host over https. Cancel, or a successful login, posts LoginPCStateEvent and closes
 * the screen. A failed login shows the server message or a generic string and leaves the screen
 * open so the user can try again.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ERPDataResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码登录界面
 */
public class QFCoreScanLoginActivity extends BaseActivity {

        /**
         * Taken from the "token" intent extra and sent unchanged as the request body field.
         */
        String token;
        String ipport;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.core_activity_scan_login);
        token = getIntent().getStringExtra("token");
        ipport = getIntent().getStringExtra("ipport");
            TextView title = (TextView)findViewById(R.id.tvTopTitle);
            title.setText("扫码登录");
        title.setTextColor(getResources().getColor(R.color.res_color_3A));
            findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginPC();
                }
            });
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel posts the same event as a successful login, so any listener is told
                    // the flow ended either way.
                    EventBus.getDefault().post(new EventMessage.LoginPCStateEvent());
                    finish();
                }
            });
        // Shown every time the screen opens, before the user has chosen anything.
        ToastHelper.ToastSht("校验成功",this);
    }
    private void loginPC(){

                // Both callbacks close this progress dialog with canceRequestDialog before any
                // toast, so it never stays up after a reply.
                showRequestDialog("正在校验...", false);
            String url = "https://"+ipport+"/saas-infra/login/qrCode/doLogin";

            AndroidNetworking.post(url)
                    .addBodyParameter("token",token)
                    .addBodyParameter("sessionId",ServiceComponentUtil.getSessionId())
                    .build()
                    .getAsParsed(new TypeToken<ERPDataResult<String>>(){}, new ParsedRequestListener<ERPDataResult<String>>() {
                        @Override
                        public void onResponse(ERPDataResult<String> result) {
                            canceRequestDialog();

                            // A null parsed result counts as a failure just like an unsuccessful
                            // one.
                            if (result == null || !result.isSucceed()) {
                                String msg;
                                if (result != null && !TextUtils.isEmpty(result.msg)) {
                                    msg = result.msg;
                                } else {
                                    // Used when there is no result or its msg is empty, so the
                                    // toast always has text.
                                    msg = getString(R.string.common_data_exception);
                                }
                                ToastHelper.ToastSht(msg, getApplicationContext());
                            } else {
                                ToastHelper.ToastSht("登录成功", QFCoreScanLoginActivity.this);
                                EventBus.getDefault().post(new EventMessage.LoginPCStateEvent());
                                // The screen closes only after a success; errors leave it open for
                                // another attempt.
                                finish();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            canceRequestDialog();
                            ToastHelper.ToastSht("网络出现异常", QFCoreScanLoginActivity.this);
                        }
                    });
       }

}
