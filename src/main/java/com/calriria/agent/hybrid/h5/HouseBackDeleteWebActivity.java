/*
 * Web page screen that asks for confirmation before leaving. It loads a URL from the Intent or,
 * without one, an inline content string, and shows an optional Intent title that later page titles
 * may overwrite. Back first walks the web view's history. Only when there is nothing to go back
 * to, or no web view is available, does it open a confirm dialog, which the cancel button also
 * opens directly.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.service.R;

/**
 * web页面
 */
@Route(path = "/hybrid/backDeleteWeb")
public class HouseBackDeleteWebActivity extends BaseAgentWebActivity implements View.OnClickListener {


    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_back_delete_web);
        mTitleTextView = (TextView) findViewById(R.id.tvTopTitle);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        String title = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
        String url = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(url)) {
            gotoUrl(url);
        } else {
            loadData(content);
        }
    }


    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.rootView);
    }


    private TextView mTitleTextView;


    @Override
    protected void setTitle(WebView view, String title) {

        // There is no fixed-title check here, so each accepted page title replaces the Intent
        // title.
        if ((title.startsWith("data:") == false) && !TextUtils.equals("about:blank", title)) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    public void onBackClick(View v) {
        // Each link of the chain is checked, so a missing agent or web view falls through to the
        // dialog instead of failing.
        if (mAgentWeb == null || mAgentWeb.getWebCreator() == null || mAgentWeb.getWebCreator().getWebView() == null || !mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            backWebActivity();
            return;
        }
        mAgentWeb.getWebCreator().getWebView().goBack();
    }

    private void backWebActivity() {
        // The dialog is 75% of the screen width, so a 1080 px screen gives 810 px.
        EasyDialog dialog = new EasyDialog.Builder(this).
                view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("是否退出当前页面?");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确定");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishing so its window is not left attached to a
                // finishing activity.
                dialog.dismiss();
                HouseBackDeleteWebActivity.this.finish();
            }
        });
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("取消");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and stays on the page.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            backWebActivity();
        }
    }
}
