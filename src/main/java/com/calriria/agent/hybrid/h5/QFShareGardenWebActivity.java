/*
 * Previews a garden share page in a web screen and lets the user share it. onCreate reads the
 * garden id, name and highlight text from the Intent extras, then loads the URL built by
 * genShareUrl. The top-right button opens a share dialog with four targets: WeChat chat, WeChat
 * moments, QQ and copy link. All of them reuse the same name, highlight text, URL and launcher
 * image. The share helper is built on the first click and kept for later clicks.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

@Route(path = "/hybrid/shareGarden")
public class QFShareGardenWebActivity extends BaseAgentWebActivity implements View.OnClickListener {

    UMShareHelper umSharehelper;
    TextView mTitleTextView;
    /**
     * Filled from Intent extras in initData. Any of them is null if the caller left that extra
     * out, and they go straight into the share title, the share text and the URL.
     */
    String gardenName, gardenLightSpot, gardenId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_garden_web);
        // initData must run before genShareUrl below, which formats gardenId into the URL.
        initData();
        mTitleTextView = findViewById(R.id.tvTopTitle);
        TextView helpView = findViewById(R.id.tvSubmit);
        helpView.setVisibility(View.VISIBLE);
        helpView.setText(R.string.res_share);

        // This fixed preview title is replaced once the page reports its own title through
        // setTitle.
        mTitleTextView.setText(R.string.res_share_garden_preview);
        helpView.setOnClickListener(this);
        gotoUrl(genShareUrl());
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.rootView);
    }

    @Override
    protected void setTitle(WebView view, String title) {
        mTitleTextView.setText(title);
    }

    @Override
    protected boolean hasUseUmengShare() {
        return true;
    }

    private void initData() {
        gardenId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        gardenLightSpot = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.tvSubmit) {
            showShareView();
        }
    }


    private void showShareView() {
        // The helper and its listeners are created only once and cached in umSharehelper, so later
        // clicks just reopen the same dialog.
        if (null == umSharehelper) {
            umSharehelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {

                @Override
                public void afterShare(String platform, boolean complete) {
                }
            });
            umSharehelper.setShareListener(new UMShareHelper.IShareContentListener() {
                @Override
                public void shareToWX() {
                    // Each target first checks that the needed app package is installed. If it is
                    // missing, a short toast says so and nothing is shared. WeChat chat and
                    // moments both depend on com.tencent.mm.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(gardenName, gardenLightSpot, genShareUrl(),
                                genShareImg(), SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToCircle() {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(gardenName, gardenLightSpot, genShareUrl(),
                                genShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToQQ() {
                    // QQ sharing depends on com.tencent.mobileqq instead, with its own
                    // not-installed toast.
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        umSharehelper.shareToWeb(gardenName, gardenLightSpot, genShareUrl(),
                                genShareImg(), SHARE_MEDIA.QQ);
                    } else {
                        ToastHelper.ToastSht("没有安装QQ!", getApplicationContext());
                    }
                }

                @Override
                public void copyLink() {
                    // Copies a freshly generated URL, built from whichever user is logged in at
                    // click time.
                    StringUtils.copyData(QFShareGardenWebActivity.this, genShareUrl());
                }
            });
        }
        umSharehelper.showDialog(true);

    }

    /**
     * Formats UrlConstant.SHARE_GARDEN with the login user's sid, the garden id and the user's id,
     * in that order. With no logged-in user it returns an empty string, which onCreate still
     * passes to gotoUrl and the share targets still use.
     */
    private String genShareUrl() {
        final LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (null != loginUser) {
            return String.format(UrlConstant.SHARE_GARDEN,loginUser.sid,gardenId,loginUser.id);
        }
        return "";
    }

    private UMImage genShareImg() {
        // Always the bundled launcher drawable; this screen uses no per-garden image.
        return new UMImage(this, R.drawable.res_share_ic_launcher);
    }

}
