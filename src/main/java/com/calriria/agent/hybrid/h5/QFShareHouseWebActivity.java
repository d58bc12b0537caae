/*
 * Previews a house share page in a web screen and shares it to WeChat, moments, QQ or the
 * clipboard. It also relays EventBus messages back into the page as JavaScript callbacks. onCreate
 * reads the HouseDetailBean and status from the Intent, then fires two GET requests. getAllImages
 * picks a poster image URL for the share thumbnail. requestShareId fetches the share id that both
 * the preview URL and the shared link need, and the page loads only after that id arrives. The
 * activity stays registered with EventBus from onCreate to onDestroy.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.utils.ShareHouseUtils;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.PosterImageBean;
import com.calriria.agent.service.bean.ShareHosueBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/hybrid/shareHouse")
public class QFShareHouseWebActivity extends BaseAgentWebActivity implements View.OnClickListener {

    UMShareHelper umSharehelper;
    TextView mTitleTextView;
    /**
     * Sent as houseStatus in the share-id request and formatted into both the preview URL and the
     * shared link.
     */
    private String houseStatus;
    private HouseDetailBean houseBean;
    /**
     * Starts empty, so genShareImg falls back to the launcher drawable until getAllImages stores a
     * poster URL.
     */
    private String imageUrl = "";
    /**
     * Null until requestShareId succeeds. genShareUrl and getUrl format whatever value it holds
     * when they are called.
     */
    private Integer shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below fire
        // only during that span.
        EventBus.getDefault().register(this);
        // Must run before both requests, because their getParams read houseBean.id and
        // houseStatus.
        initData();
        mTitleTextView = findViewById(R.id.tvTopTitle);
        TextView helpView = findViewById(R.id.tvSubmit);
        helpView.setVisibility(View.VISIBLE);
        helpView.setText(R.string.res_share);

        mTitleTextView.setText(R.string.res_share_house_preview);
        helpView.setOnClickListener(this);

        // The two requests run independently and nothing is loaded here; afterLoadId loads the
        // page once the share id is known.
        getAllImages();
        requestShareId();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void getAllImages() {//根据房源获取海报可用的图片
        QFBaseOkhttpRequest<ArrayList<PosterImageBean>> request = new QFBaseOkhttpRequest<ArrayList<PosterImageBean>>(this, UrlConstant.SHARE_IMAGES) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ArrayList<PosterImageBean>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", houseBean.id);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ArrayList<PosterImageBean>> result) {
                // Dismisses the request dialog before the result is checked, so it also closes
                // when the response reports failure.
                QFShareHouseWebActivity.this.canceRequestDialog();
                // Keeps only the first URL found. The loops walk every bean's list in order but
                // assign imageUrl only while it is still empty, so lists [[], [a, b], [c]] give a.
                if ((result.isSucceed()) && result.result != null && result.result.size() > 0) {
                    for (int i = 0; i < result.result.size(); i++) {
                        PosterImageBean posterImageVo = result.result.get(i);
                        for (int j = 0; j < posterImageVo.getUrlList().size(); j++) {
                            if (TextUtils.isEmpty(imageUrl)) {
                                imageUrl = posterImageVo.getUrlList().get(j);
                            }
                        }
                    }
                }
            }
        };
        request.execute();
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.tvSubmit) {
            showShareView();
        }
    }


    private void showShareView() {

        // Built once and cached. Every share target rebuilds its title, text, URL and image at
        // click time, so they pick up a late shareId or poster URL.
        if (null == umSharehelper) {
            umSharehelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {

                @Override
                public void afterShare(String platform, boolean complete) {
                    // Logs the QF_HouseDetail_Share event on every share result callback, without
                    // checking the platform or the complete flag.
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "QF_HouseDetail_Share");
                }
            });
            umSharehelper.setShareListener(new UMShareHelper.IShareContentListener() {
                @Override
                public void shareToWX() {
                    // Each share target checks for the needed app package first. If it is missing,
                    // the user gets a short toast and nothing is shared.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(),
                                genShareImg(), SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToCircle() {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(),
                                genShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToQQ() {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(),
                                genShareImg(), SHARE_MEDIA.QQ);
                    } else {
                        ToastHelper.ToastSht("没有安装QQ!", getApplicationContext());
                    }
                }

                @Override
                public void copyLink() {
                    StringUtils.copyData(QFShareHouseWebActivity.this, genShareUrl());
                }
            });
        }
        umSharehelper.showDialog(true);

    }

    /**
     * Formats SHARE_PREVIEW_H5 with the login user id, the share id as text, the house id and the
     * status, in that order. A null shareId becomes the text null through String.valueOf.
     */
    private String getUrl() {
        return String.format(UrlConstant.SHARE_PREVIEW_H5, ServiceComponentUtil.getLoginUserId(), String.valueOf(shareId), houseBean.id, houseStatus);
    }

    private void afterLoadId() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            gotoUrl(url);
        }
    }

    private void requestShareId() {
        QFBaseOkhttpRequest<ShareHosueBean> request = new QFBaseOkhttpRequest<ShareHosueBean>(this, UrlConstant.SHARE_HOUSE_BY_ID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ShareHosueBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", houseBean.id);
                params.put("houseStatus", houseStatus);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ShareHosueBean> result) {
                QFShareHouseWebActivity.this.canceRequestDialog();
                // Only a successful response with a body sets shareId and loads the page.
                // Otherwise the web view is left without a page.
                if ((result.isSucceed()) && result.result != null) {
                    shareId = result.result.id;
                    afterLoadId();
                }

            }
        };

        request.execute();

    }

    /**
     * Sends the house id and the current shareId to SHARE_BY_ID. The share dialog opens only if
     * the response carries a body. A success with no body shows the data-exception toast, and a
     * failed response does nothing.
     */
    private void saveShare() {
        QFBaseOkhttpRequest<ShareHosueBean> request = new QFBaseOkhttpRequest<ShareHosueBean>(this, UrlConstant.SHARE_BY_ID) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ShareHosueBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseBean.id);
                params.put("id", String.valueOf(shareId));
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ShareHosueBean> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        showShareView();
                    } else {
                        ToastHelper.ToastLg(getString(R.string.common_data_exception), getApplicationContext());
                    }
                }
            }
        };
        request.execute();

    }

    /**
     * All three subscribers pass the event's callBack name and content to the page unchanged
     * through executeJavascript.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.SaveTaxSuccess event) {
        executeJavascript(event.callBack, event.content);
    }

    @Subscribe
    public void onEventMainThread(EventMessage.SaveLoanSuccess event) {
        executeJavascript(event.callBack, event.content);
    }

    @Subscribe
    public void onEventMainThread(EventMessage.ModifyCardShareHouseEvent event) {
        executeJavascript(event.callBack, event.content);
    }

    /**
     * Calls callBack('content') in the page. The content is written as an escaped JSON string
     * literal, so quotes and line breaks inside it stay part of the string. API 19+ uses evaluateJavascript;
     * older versions load it as a javascript: URL.
     */
    private void executeJavascript(String callBack, String content) {
        StringBuilder sb = new StringBuilder();
        // String.valueOf turns null content into the text null, so the page receives the string
        // "null" rather than a JavaScript null.
        String quoted = new Gson().toJson(String.valueOf(content));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sb.append(callBack + "(" + quoted + ")");
            getAgentWeb().getWebCreator().getWebView().evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            // javascript: URLs are percent-decoded before they run, so each literal % is escaped
            // first. Content 50% becomes 50%25 in the URL and reaches the page as 50%.
            sb.append("javascript:" + callBack + "(" + quoted.replace("%", "%25") + ")");
            getAgentWeb().getWebCreator().getWebView().loadUrl(sb.toString());
        }
    }

    private String genShareTitle() {
        // Builds the title from the garden name, the formatted price and the build area with an m²
        // suffix, passing two spaces as joinStr's separator. A buildArea of 89 gives the piece
        // 89m².
        String price = ShareHouseUtils.formatHousePrice(houseBean, houseStatus);
        return ShareHouseUtils.joinStr("  ", houseBean.gardenName, price, houseBean.buildArea + "m²");
    }

    private String genShareContent() {
        // Apartments use the result of getFormatHouseNoBalcony. Other houses use the property type
        // name, or an empty string when propertyTypeDto is null.
        if (ShareHouseUtils.isAparment(houseBean)) {
            return ShareHouseUtils.joinStr("  ", ShareHouseUtils.getFormatHouseNoBalcony(houseBean));
        }
        String proper = "";
        if (houseBean.propertyTypeDto != null) {
            proper = houseBean.propertyTypeDto.name;
        }
        return proper;
    }

    private String genShareUrl() {
        // The shared link carries only shareId and houseStatus. Before requestShareId succeeds,
        // shareId is null and is formatted as null.
        return String.format(UrlConstant.SHARE_H5, shareId, houseStatus);
    }

    private UMImage genShareImg() {
        // Uses the poster URL from getAllImages once one has arrived, otherwise the bundled
        // launcher drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            return new UMImage(this, imageUrl);
        }
        return new UMImage(this, R.drawable.res_share_ic_launcher);
    }
}
