/*
 * Generic web page screen that loads either a URL or, when no URL is given, an inline content
 * string into the web view supplied by the base class. A title from the Intent takes priority and
 * fixes the top bar; otherwise page titles passed to setTitle fill it in. An Intent flag decides
 * whether to show a close button that finishes the screen.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;

/**
 * web页面
 */
@Route(path = "/hybrid/web")
public class CommonWebActivity extends BaseAgentWebActivity {

    private boolean showClose;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // The title view is bound here, before any page load starts, because setTitle writes to
        // it.
        mTitleTextView = (TextView) findViewById(R.id.tvTopTitle);
        orginTitle = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        if (!TextUtils.isEmpty(orginTitle)) {
            mTitleTextView.setText(orginTitle);
        }
        String url = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        content = getIntent().getStringExtra("content");
        showClose = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        if (showClose) {
            findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.btnClose).setVisibility(View.GONE);
        }

        // The URL wins over content; with both empty, loadData still receives content, even when
        // it is null.
        if (!TextUtils.isEmpty(url)) {
            gotoUrl(url);
        } else {
            loadData(content);
        }
    }

    //True显示分享 false不显示
    public void showShareButton(boolean isShow) {
        // Reuses the btnDelete button as the share button by swapping its icon to the share
        // drawable.
        if (isShow) {
            ((ImageButton) findViewById(R.id.btnDelete)).setImageResource(R.drawable.house_share);
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnDelete).setVisibility(View.GONE);
        }
    }


    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.rootView);
    }


    private TextView mTitleTextView;

    private String orginTitle;

    @Override
    protected void setTitle(WebView view, String title) {
        // A non-empty Intent title stays fixed, so page titles are ignored.
        if (!TextUtils.isEmpty(orginTitle)) {
            return;
        }
        // Skips titles that begin with data: or equal about:blank, leaving the previous text in
        // place.
        if ((title.startsWith("data:") == false) && !TextUtils.equals("about:blank", title)) {
            mTitleTextView.setText(title);
        }
    }


}
