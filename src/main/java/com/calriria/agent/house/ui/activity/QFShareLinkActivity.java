/*
 * Runs a screen that shares one house listing in one of three ways: to a WeChat friend as a
 * mini-program card, to WeChat Moments as a web link, or by copying the listing URL. Each button
 * logs analytics and sets shareMode and shareWay. The two WeChat buttons first ask whether to copy
 * a text blurb to the clipboard. Every path then runs a chain of server calls: getShareId stores
 * the share id, getSharePosterInfo stores the poster, and getShareInfoByDealId stores share info
 * and dispatches on shareWay. The share builders read the fields these responses fill, so they
 * only work once the chain has set them.
 */
package com.calriria.agent.house.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.bean.SharePosterInfo;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.bean.ShareRoomVXcodeFrom;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFShareLinkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Listing id from the intent, sent as houseId when requesting the share id.
     */
    private String houseId;
    /**
     * Only chooses between the sale and rent analytics event names in onClick. A null or empty
     * value logs no event.
     */
    private String mHouseStatue;
    /**
     * Listing details read by every text builder. Several builders dereference it without a null
     * check, so the caller must always pass it.
     */
    private HouseDetailBean houseBean;
    private HouseModelWrapper.HouseDetailImage images;
    /**
     * shareWay and shareMode are set by onClick before any request starts, and later callbacks
     * branch on them. shareStatue decides sale versus rent in all generated text and is sent to
     * the server. dealShareId starts from the intent but is replaced by the getShareId response
     * before anything reads it. roomVXpath is set only on the WeChat friend path.
     */
    String shareWay, shareMode, shareStatue, dealShareId, roomVXpath, shareTitle, sharePrice;
    /**
     * Built at field initialisation with this activity, so the helper is bound to this screen for
     * its whole lifetime.
     */
    UMShareHelper umShareHelper = new UMShareHelper(this); // 友盟分享
    /**
     * Filled by getSharePosterInfo. If it stays null, the friend share gets an empty picture and
     * the Moments share falls back to the default image.
     */
    SharePosterBean posterBean;
    /**
     * Filled by getShareInfoByDealId. Until then getShareUrl returns an empty string.
     */
    SharePosterInfo sharePosterInfo;

    /**
     * True from the moment the share SDK reports a start until it reports a result, error or
     * cancel. onResume reads it to clear a loading dialog that would otherwise stay up.
     */
    boolean showWeiXinTipDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link);
        // Intent values are read before any click can happen, so every handler sees the fields
        // already filled.
        getInitData();
        initView();
    }

    private void getInitData() {
        // Each value comes from a fixed intent key. A missing extra leaves the field null.
        mHouseStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        shareStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        dealShareId = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        shareTitle = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        sharePrice = getIntent().getStringExtra(ExtraConstant.STRING_KEY5);
        images = (HouseModelWrapper.HouseDetailImage) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
    }

    /**
     * Sets the title and routes all three share buttons to this activity's onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("链接分享");
        findViewById(R.id.btn_share_weixin).setOnClickListener(this);
        findViewById(R.id.btn_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.btn_share_copy_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If WeChat is not installed, the first two branches only show a toast and make no
        // request. The copy-link branch has no such check.
        if (v.getId() == R.id.btn_share_weixin) {
            if (!TextUtils.isEmpty(mHouseStatue)) {
                if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                    // 二手房
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Weixin");
                } else {
                    // 租房
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Weixin");
                }
            }
            // Checks for the WeChat package by its Android package name.
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                // The friend share uses the MICRO_PROGRAM mode. Moments and copy-link use
                // LINK_SHARE. Both modes lead getShareId to fetch the poster first.
                shareMode = ShareTypeEnum.MICRO_PROGRAM.name();
                shareWay = ShareWayEnum.WEIXIN.name();
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                // The share request starts from the dialog buttons, not here, so it waits until
                // the user has answered.
                showCopyDialog();
            } else {
                // 没有安装微信时
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (v.getId() == R.id.btn_share_weixin_circle) {
            if (!TextUtils.isEmpty(mHouseStatue)) {
                if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Weixin_Circle");
                } else {
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Weixin_Circle");
                }
            }

            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                shareMode = ShareTypeEnum.LINK_SHARE.name();
                shareWay = ShareWayEnum.WEIXINCIRCLE.name();
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                showCopyDialog();
            } else {
                // 没有安装微信时
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }

        } else if (v.getId() == R.id.btn_share_copy_link) {
            // shareMode and shareWay are set before getShareId because its response handlers read
            // both.
            shareMode = ShareTypeEnum.LINK_SHARE.name();
            shareWay = ShareWayEnum.COPYURL.name();
            if (!TextUtils.isEmpty(mHouseStatue)) {
                if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Copy_link");
                } else {
                    UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Copy_link");
                }
            }
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_LINK.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
            // Copy-link skips the confirmation dialog and goes straight to the request chain.
            getShareId();
        }
    }

    private void showCopyDialog() {
        // Dialog width is 75% of the screen width. For example, a 1080 px screen gives (int)(1080
        // * .75) = 810 px.
        EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * .75))
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("是否复制文案？");
        // Shows three content lines: the bold title, the price passed in the intent, and the
        // logged-in user's name and phone.
        dialog.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content1).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content2).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_content)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((TextView) dialog.findView(R.id.tv_content)).setTextColor(getResources().getColor(R.color.res_black));
        ((TextView) dialog.findView(R.id.tv_content)).setText(shareTitle);
        ((TextView) dialog.findView(R.id.tv_content1)).setText(sharePrice);
        ((TextView) dialog.findView(R.id.tv_content2)).setText(ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("是");
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("否");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons close the dialog and start getShareId. "Yes" also copies the blurb
                // first. Each branch acts only when shareWay is WEIXIN or WEIXINCIRCLE, the two
                // values set by the buttons that open this dialog.
                dialog.dismiss();
                if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                    copyContent();
                    getShareId();
                } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    copyContent();
                    getShareId();
                }

            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                    getShareId();
                } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    getShareId();
                }

            }
        });
        dialog.show();
    }

    /**
     * Builds title, price and contact lines. The price is houseBean.price with "万" when
     * shareStatue is SALE, otherwise houseBean.rent with "元/月". This uses the price from
     * houseBean, not the sharePrice text the dialog displayed.
     */
    private void copyContent() {
        String content = shareTitle + "\n价格：" +
                (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月") +
                "\n" + ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone;
        // Puts the blurb on the clipboard before WeChat opens, so the user can paste it there.
        AgentUtil.copyText(content, self);
    }

    private void getShareId() {
        // Sends a GET with houseId and shareStatue and expects a plain string id. If the call
        // fails, or returns a null or empty id, nothing further happens and no message is shown.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.SHARE_DEAL_SHAREID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("houseStatus", shareStatue);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        // Overwrites the intent-supplied id. Every later request uses this server
                        // value.
                        dealShareId = result.result;
                        if (!TextUtils.isEmpty(dealShareId)) {
                            // 判断所需的是否为海报
                            if (ShareTypeEnum.MICRO_PROGRAM.name().equals(shareMode) || ShareTypeEnum.LINK_SHARE.name().equals(shareMode)) {
                                getSharePosterInfo();
                            } else {
                                getShareInfoByDealId();
                            }
                        }
                    }
                }
            }
        };
        request.execute();
    }

    // 海报信息获取
    private void getSharePosterInfo() {
        // Fetches the poster for the share id, then continues to getShareInfoByDealId only on
        // success. On failure it toasts the server message and stops the chain.
        QFBaseOkhttpRequest<SharePosterBean> request = new QFBaseOkhttpRequest<SharePosterBean>(this, UrlConstant.SHARE_GET_POSTER_IMAGES) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", dealShareId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterBean> result) {
                // Clears any loading dialog before the next step, which shows its own dialog.
                canceRequestDialog();
                if (result.isSucceed() && result != null && result.result != null) {
                    posterBean = result.result;
                    getShareInfoByDealId();
                } else {
                    ToastHelper.ToastSht(result.message, QFShareLinkActivity.this);
                }
            }
        };
        request.execute();
    }

    /**
     * The "loading" dialog shown here is dismissed in the response handler.
     */
    private void getShareInfoByDealId() {
        showRequestDialog("加载中...");
        QFBaseOkhttpRequest<SharePosterInfo> request = new QFBaseOkhttpRequest<SharePosterInfo>(this, UrlConstant.SHARE_GET_SHARE_INFO) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterInfo>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the share id together with shareMode as type. Concatenating with "" turns
                // a null id into the string "null".
                params.put("id", dealShareId + "");
                params.put("type", shareMode);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterInfo> result) {
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    sharePosterInfo = result.result;
                    // Dispatches on shareWay. WEIXIN needs a mini-program path first. WEIXINCIRCLE
                    // shares a web page. COPYURL copies getShareUrl, which now has sharePosterInfo
                    // to build from.
                    if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                        requestCreateRoomVXcode(result.result);
                    } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                        toShareWeixinCircle();
                    } else if (shareWay.equals(ShareWayEnum.COPYURL.name())) {
                        toShareCopyLink();
                    }

                } else {
                    ToastHelper.ToastSht(result.message, QFShareLinkActivity.this);
                }
            }
        };
        request.execute();
    }

    /**
     * Fills the mini-program code request from the share info just received. bizType takes
     * shareStatue, so sale or rent follows the intent value.
     */
    private void requestCreateRoomVXcode(SharePosterInfo sharePosterInfo) {
        ShareRoomVXcodeFrom roomVXcodeFrom = new ShareRoomVXcodeFrom();
        roomVXcodeFrom.shareId = sharePosterInfo.shareId;
        roomVXcodeFrom.roomId = sharePosterInfo.houseNumberId;
        roomVXcodeFrom.shareMode = shareMode;
        roomVXcodeFrom.personId = sharePosterInfo.personId;
        roomVXcodeFrom.city = sharePosterInfo.cityEnum;
        roomVXcodeFrom.bizType = shareStatue;

        // Shows the loading dialog only when mDialog exists and is not already showing, which
        // avoids stacking a second one.
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }

        // Posts the form as a JSON body through AndroidNetworking, not QFBaseOkhttpRequest. Both
        // the response handler and the error handler dismiss the dialog.
        AndroidNetworking.post("https://openapi.house-portal.example/openapi/marketing/createRoomVXcode")
                .addApplicationJsonBody(roomVXcodeFrom)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>() {
                }, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
                    @Override
                    public void onResponse(ReturnResult<ShareRoomVXcode> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            ShareRoomVXcode data = result.result;
                            // Stores roomVXpath and shares only when the way is still WEIXIN, the
                            // value that led here.
                            if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                                roomVXpath = data.roomVXpath;
                                toShareWeiXin();
                            }
                        } else {
                            ToastHelper.ToastSht(result.message, QFShareLinkActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        ToastHelper.ToastSht(anError.getMessage(), QFShareLinkActivity.this);
                    }
                });


    }

    /**
     * 微信好友分享
     */
    private void toShareWeiXin() {
        // Sends a mini-program card. The web URL is from getShareUrl and the image is the poster
        // picture, or empty when there is no poster. genCircleMsg supplies both text arguments,
        // and roomVXpath is the mini-program page.
        umShareHelper.shareMicroProgram(
                getShareUrl(),
                posterBean != null ? posterBean.picture : "",
                genCircleMsg(),
                genCircleMsg(),
                roomVXpath, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Opening WeChat can take a moment, so a dialog is shown and the flag is
                        // raised for onResume.
                        showRequestDialog("启动微信中,请稍后...");
                        showWeiXinTipDialog = true;
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Each terminal callback clears the flag and the dialog, so onResume has
                        // nothing left to clean up.
                        showWeiXinTipDialog = false;
                        canceRequestDialog();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showWeiXinTipDialog = false;
                        canceRequestDialog();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showWeiXinTipDialog = false;
                        canceRequestDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from WeChat after a start with no terminal callback yet, the dialog is
        // dismissed here so it does not block the screen.
        if (showWeiXinTipDialog) {
            canceRequestDialog();
        }
    }

    /**
     * 朋友圈分享
     */
    private void toShareWeixinCircle() {
        // Moments gets a web-page share built from title, content, URL and image, with no
        // mini-program path.
        umShareHelper.shareToWeb(getShareTitle(),
                getShareContent(),
                getShareUrl(),
                getShareImg(),
                SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Copies the URL built from sharePosterInfo. If that info is incomplete, an empty string is
     * copied and the toast still shows.
     */
    private void toShareCopyLink() {
        AgentUtil.copyText(getShareUrl(), self);
        ToastHelper.ToastSht("已复制房源链接", self);
    }

    private String getShareTitle() {
        // The default price comes from AgentUtil.formatHousePrice. For a sale in SHENZHEN or a
        // city that HouseComponetUtil.isCheckPriceCity accepts, and only when referTotalPrice is
        // non-empty, the reference-price wording replaces it.
        String price = AgentUtil.formatHousePrice(houseBean, HouseState.getEnumById(shareStatue), shareStatue);
        if (HouseState.SALE.name().equals(shareStatue) && houseBean.cityDto != null
                && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                (TextUtils.equals("SHENZHEN", houseBean.cityDto.id)
                        || HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {
            price = "售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万";
        }

        // Joins garden name, price and area with two spaces. For example, "X", "P" and 89 give "X
        // P  89m²".
        List<String> retList = new ArrayList<String>();
        retList.add(houseBean.gardenName);
        retList.add(price);
        retList.add(houseBean.buildArea + "m²");
        return TextUtils.join("  ", retList);
    }

    private String getShareContent() {
        // Apartments use the format without balcony; every other property type uses the
        // property-type format. propertyTypeDto must not be null here.
        if (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id))
            return houseBean.getFormatHouseNoBalcony();

        return houseBean.getFormatPropertyType();
    }

    private String getShareUrl() {

        // Needs cityEnum and shareStatue to be non-empty. For example, cityEnum "SHENZHEN",
        // shareStatue "SALE" and houseNumberId 7 give the path segments shenzhen/sale/7 with
        // source ershoufang. Any status other than SALE gives zufang. shareMode is always fixed to
        // LINK_SHARE in the query.
        if (sharePosterInfo != null && !TextUtils.isEmpty(sharePosterInfo.cityEnum) && !TextUtils.isEmpty(shareStatue)) {
            return String.format("https://m.house-portal.example/%1$s/%2$s/%3$s?source=%4$s&brokerPhone=%5$s&shareId=%6$s&shareMode=%7$s",
                    sharePosterInfo.cityEnum.toLowerCase(), shareStatue.toLowerCase(), sharePosterInfo.houseNumberId,
                    (HouseState.SALE.name().equals(shareStatue) ? "ershoufang" : "zufang"), sharePosterInfo.cell, sharePosterInfo.shareId, ShareTypeEnum.LINK_SHARE.name());
        }
        return "";
    }


    private String getShareImg() {
        String url = "";
        if (posterBean != null) {
            url = posterBean.picture;
        }
        // Falls back to the bundled default drawable, wrapped in the drawable scheme, when there
        // is no poster or its picture is empty.
        if (TextUtils.isEmpty(url)) {
            url = Scheme.DRAWABLE.wrap("" + R.drawable.res_qf_default);
        }
        return url;
    }

    /**
     * Builds the card text as comma-separated parts: garden with a quality tag, area, "hardcover"
     * only for that decoration, layout with kitchen, price, and a viewing contact line.
     */
    private String genCircleMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append(houseBean.gardenName);
        sb.append("优质房源，");

        // Area text is added only when it is above zero. The comma after it is appended either
        // way.
        sb.append(houseBean.buildArea.doubleValue() > 0 ? MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²" : "");

        sb.append("，");
        if (houseBean.decorationDto != null && TextUtils.equals(houseBean.decorationDto.id, DecorationEnum.HARDCOVER.name())) {
            sb.append(DecorationEnum.HARDCOVER.getName());
            sb.append("，");
        }
        sb.append(HouseComponetUtil.getFormatHouseAttachKitchen(houseBean));
        sb.append("，");

        // Rentals show the rent price. Sales in SHENZHEN or a check-price city prefer the
        // reference total price when present. All other sales show the formatted sale price.
        if (HouseState.RENT.name().equals(shareStatue)) {
            sb.append("租" + houseBean.getFormatRentPrice());
        } else if (houseBean.cityDto != null
                && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                (TextUtils.equals("SHENZHEN", houseBean.cityDto.id)
                        || HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))) {
            if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                sb.append("售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
            } else {
                sb.append("售" + houseBean.getFormatSalePrice());
            }
        } else {
            sb.append("售" + houseBean.getFormatSalePrice());
        }

        LoginUser user = ServiceComponentUtil.getLoginUser();
        // The viewing contact line and its phone number are added only when a login user exists.
        if (user != null) {
            sb.append("，");
            sb.append("可立即看房，看房请联系");
            sb.append(user.phone);
        }

        return sb.toString();
    }


}
