/*
 * Displays an analysis report page from a URL in the Intent and lets the user share it. Four
 * extras drive it: the URL, a fixed title, a report type and an image URL. The type picks the
 * share title, and the title doubles as the share text. The share button lazily builds a bottom
 * popup whose items send the page through the Umeng share helper, copy the URL, or cancel. A
 * dimming overlay view is shown with the popup and hidden by its dismiss listener.
 */
package com.calriria.agent.hybrid.h5;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.hybrid.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

@Route(path = "/hybrid/analyse")
public class HouseAnalyzeDetailWebActivity extends BaseAgentWebActivity implements View.OnClickListener {
    private TextView mTitleTextView;
    private String webUrl;
    private String webTitle;
    String type;
    String imageUrl;
    private View parentView;
    private View moreContentView, popupAlphaView;
    private PopupWindow sharePopupWindow;
    UMShareHelper umShareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_analyze_web_detail);
        initView();
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.rootView);
    }

    @Override
    protected void setTitle(WebView view, String title) {
        // When the Intent supplied a title it stays; otherwise page titles replace it, except
        // data: ones and about:blank.
        if (!TextUtils.isEmpty(webTitle)) {
            return;
        }
        if ((title.startsWith("data:") == false) && !TextUtils.equals("about:blank", title)) {
            mTitleTextView.setText(title);
        }
    }

    private void initView() {
        webUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        webTitle = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        type = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        imageUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        // Views are bound after the extras are read and before gotoUrl, so the title view is set
        // before loading starts.
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        parentView = findViewById(R.id.ll_parent);
        popupAlphaView = findViewById(R.id.popup_alpha_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        if (!TextUtils.isEmpty(webTitle)) {
            mTitleTextView.setText(webTitle);
        }
        // With no URL nothing is loaded; there is no content fallback here.
        if (!TextUtils.isEmpty(webUrl)) {
            gotoUrl(webUrl);
        }
        // The share result callback is empty, so share outcomes are not acted on.
        umShareHelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String shareType, boolean isCallBackSuccess) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
            showMorePopWindow();
        } else if (v.getId() == R.id.tv_weixin) {
            // Each share item first dismisses the popup, which also hides the dimming overlay
            // through the dismiss listener, and then acts on webUrl.
            sharePopupWindow.dismiss();
            umShareHelper.shareToWeb(
                    genShareTitle(),
                    genShareContent(),
                    webUrl,
                    genShareImg(),
                    SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.tv_circle) {
            sharePopupWindow.dismiss();
            umShareHelper.shareToWeb(
                    genShareTitle(),
                    genShareContent(),
                    webUrl,
                    genShareImg(),
                    SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.tv_copy) {
            sharePopupWindow.dismiss();
            SystemUtil.copyData(webUrl);
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel goes through the guarded dismiss, which acts only when the popup exists and
            // is showing.
            dissMissMorePopWindow();
        }
    }

    private void showMorePopWindow() {
        if (sharePopupWindow == null) {
            initPopWindow();
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural height.
        // That height is applied before the popup is shown at the bottom of parentView.
        moreContentView.measure(0, 0);
        int popupHeight = moreContentView.getMeasuredHeight();
        sharePopupWindow.setHeight(popupHeight);
        // The overlay is made visible before the popup appears; onDismiss hides it again.
        popupAlphaView.setVisibility(View.VISIBLE);
        sharePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWindow() {
        if (sharePopupWindow == null) {
            moreContentView = LayoutInflater.from(this).inflate(R.layout.popup_house_analyze_share, null);
            moreContentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_circle).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_copy).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            moreContentView.measure(0, 0);
            // Full width, with a starting height from the same measure; showMorePopWindow
            // re-measures before each show.
            sharePopupWindow = new PopupWindow(moreContentView, ViewGroup.LayoutParams.MATCH_PARENT, moreContentView.getMeasuredHeight());
            //设置弹出窗体的动画效果
            sharePopupWindow.setAnimationStyle(R.style.res_more_popwin_animation);
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupAlphaView.setVisibility(View.GONE);
                }
            });

            //设置单击弹出窗体外部区域，弹出窗体消失
            sharePopupWindow.setFocusable(true);
            // Focusable plus outside-touchable with a non-null background lets a tap outside or
            // the back key close the popup, which then runs onDismiss.
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

    }

    private void dissMissMorePopWindow() {
        if (sharePopupWindow != null) {
            if (sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }
        }
    }

    private String genShareTitle() {
        // Maps the report type to a share title; any other type, including null, gives an empty
        // string.
        if (TextUtils.equals("HOUSE", type)) {
            return "您有一份房源分析报告待查看";
        } else if (TextUtils.equals("GARDEN", type)) {
            return "您有一份小区分析报告待查看";
        } else if (TextUtils.equals("BUSINESSAREA", type)) {
            return "您有一份商圈分析报告待查看";
        } else {
            return "";
        }
    }

    private String genShareContent() {
        return webTitle;
    }

    private String genShareImg() {
        // Without an image URL the share uses the default drawable, passed as its resource id
        // wrapped in the drawable scheme.
        if (TextUtils.isEmpty(imageUrl)) {
            return Scheme.DRAWABLE.wrap("" + R.drawable.res_qf_default);
        }
        return imageUrl;
    }

}
