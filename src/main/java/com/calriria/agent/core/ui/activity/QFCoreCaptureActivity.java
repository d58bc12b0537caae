/*
 * Reads the code text from a field, parses it as a URI and routes on its query parameters. A token
 * together with a host goes to QFCoreScanLoginActivity; otherwise a storeId goes through ARouter
 * to the store key screen; anything else only shows a toast.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.RouterConstants;

/**
 * 扫一扫. No camera scanner runs here: the screen takes the text of the scanned code and hands it
 * on. A code with a token (the PC log-in page, e.g. https://host:port/...?token=...) opens the
 * scan log-in confirmation for that host; a code with a storeId opens that store's key
 * borrow/return screen.
 */
public class QFCoreCaptureActivity extends BaseActivity {

    private EditText etScanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_capture);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("扫一扫");
        etScanResult = (EditText) findViewById(R.id.et_scan_result);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a field of only spaces counts as empty.
                handleResult(etScanResult.getText().toString().trim());
            }
        });
    }

    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastHelper.ToastSht("请输入二维码内容", getApplicationContext());
            return;
        }
        Uri uri = Uri.parse(result);
        // getQueryParameter throws on an opaque URI such as "mailto:x", so such text gets null for
        // both and falls through to the toast.
        String token = uri.isHierarchical() ? uri.getQueryParameter("token") : null;
        String storeId = uri.isHierarchical() ? uri.getQueryParameter("storeId") : null;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uri.getEncodedAuthority())) {
            Intent intent = new Intent(this, QFCoreScanLoginActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("ipport", uri.getEncodedAuthority());
            startActivity(intent);
            // Both routed cases close this screen, while an unrecognised code keeps it open for
            // another try.
            finish();
        } else if (!TextUtils.isEmpty(storeId)) {
            ARouter.getInstance().build(RouterConstants.ROUTER_TOOLS_STORE_KEY)
                    .withString(ExtraConstant.STRING_KEY, storeId)
                    .navigation();
            finish();
        } else {
            ToastHelper.ToastSht("无法识别的二维码", getApplicationContext());
        }
    }
}
