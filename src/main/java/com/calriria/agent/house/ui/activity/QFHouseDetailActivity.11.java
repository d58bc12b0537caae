package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.bean.SharePosterInfo;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.bean.ShareRoomVXcodeFrom;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId;
    private String houseBeanStatue;
    private HouseDetailBean houseBean;
    private CommonSampleBottomPopup bizPopup;
    private View bottomBtnView;

    boolean showWeiXinTipDialog = false;
    private HouseDetailMorePopup mMorePopup;
    /*微信分享的roomVXpath字段**/
    String roomVXpath;
    /*分享渠道*/
    String shareWay;
    /*分享类型*/
    String shareMode;
    /*二手租房*/
    String shareStatue;
    /*二手房dealId*/
    String dealShareId;
    /*分享海报*/
    SharePosterBean posterBean;
    /*分享房源信息*/
    SharePosterInfo sharePosterInfo;
    private BottomView shareView;
    String shareTitleType;
    UMShareHelper umShareHelper = new UMShareHelper(this);
    /*房源勘察配置*/
    HouseSurveyConfig houseSurveyConfig;
    /*户型图和图片*/
    HouseModelWrapper.HouseDetailImage images;

    /**
     * 分享房源,需要先获取dealShareId再拿dealShareId获取房源分享相关数据
     */
    private void getShareId() {

        // Step one of the share chain: fetches dealShareId for houseId and shareStatue, then
        // branches on shareMode. An empty or null id ends the chain silently, with no toast and no
        // dialog change.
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
                        dealShareId = result.result;
                        if (!TextUtils.isEmpty(dealShareId)) {
                            // MICRO_PROGRAM and LINK_SHARE first load the poster image, which then
                            // calls getShareInfoByDealId; any other mode goes straight to the
                            // share info, so posterBean keeps whatever value an earlier share left
                            // in it.
                            if (ShareTypeEnum.MICRO_PROGRAM.name().equals(shareMode) ||
                                    ShareTypeEnum.LINK_SHARE.name().equals(shareMode)) {
                                //微信海报分享和网页端都要获取海报数据
                                getSharePosterInfo();
                            } else {
                                getShareInfoByDealId();
                            }
                        }
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.SHARE_DEAL_SHAREID, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }

    /**
     * 获取微信海报信息
     */
    private void getSharePosterInfo() {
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
                // The dialog is closed before the next request opens its own, so the loading
                // dialog flickers between the two steps.
                canceRequestDialog();
                // isSucceed() runs before the null check on result, so a null result would throw
                // before that check is reached.
                if (result.isSucceed() && result != null && result.result != null) {
                    posterBean = result.result;
                    getShareInfoByDealId();
                } else {
                    ToastHelper.ToastSht(result.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.SHARE_GET_POSTER_IMAGES, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }


    /**
     * 获取房源信息用于分享
     */
    private void getShareInfoByDealId() {
        // The dialog opens here, not in getShareId or getSharePosterInfo, so those two steps show
        // no loading state of their own.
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
                // Appending "" turns a null dealShareId into the text "null". This is only reached
                // after getShareId saw a non-empty id.
                params.put("id", dealShareId + "");
                params.put("type", shareMode);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterInfo> result) {
                canceRequestDialog();
                if (result.isSucceed() && null != result.result) {
                    sharePosterInfo = result.result;
                    // shareWay must be set before the chain starts; a null shareWay throws here.
                    // Ways other than WEIXIN, WEIXINCIRCLE and COPYURL store sharePosterInfo and
                    // do nothing else.
                    if (shareWay.equals(ShareWayEnum.WEIXIN.name()) ||
                            shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                        requestCreateRoomVXcode(result.result);
                    } else if (shareWay.equals(ShareWayEnum.COPYURL.name())) {
                        toShareCopyLink();
                    }
                } else {
                    ToastHelper.ToastSht(result.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.SHARE_GET_SHARE_INFO, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }

    /**
     * @param info
     * 生成微信分享通道
     */
    private void requestCreateRoomVXcode(SharePosterInfo info) {
        // Request body for the mini program path; bizType carries shareStatue, which is SALE or
        // RENT when set from the bottom popup.
        ShareRoomVXcodeFrom from = new ShareRoomVXcodeFrom();
        from.shareId = info.shareId;
        from.roomId = info.houseNumberId;
        from.shareMode = shareMode;
        from.personId = info.personId;
        from.city = info.cityEnum;
        from.bizType = shareStatue;
        // The dialog is reopened only if it exists and is hidden; getShareInfoByDealId has just
        // closed it, so normally it shows again.
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }
        AndroidNetworking.post("https://openapi.agency.example/openapi/marketing/createRoomVXcode")
                .addApplicationJsonBody(from)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>(){}, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
            @Override
            public void onResponse(ReturnResult<ShareRoomVXcode> response) {
                canceRequestDialog();
                if (response.isSucceed() && response.result != null) {
                    ShareRoomVXcode result = response.result;
                    // roomVXpath must be stored before toShareWeiXin runs, since that method reads
                    // the field rather than taking it as a parameter.
                    roomVXpath = result.roomVXpath;
                    copyContent();
                    if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                        toShareWeiXin();
                    } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                        toShareWeixinCircle();
                    }
                } else {
                    ToastHelper.ToastSht(response.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            public void onError(ANError anError) {
                // Failures only close the dialog and write a log; the user gets no toast on this
                // path.
                canceRequestDialog();
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        "https://openapi.agency.example/openapi/marketing/createRoomVXcode",
                        anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }

    /**
     * 调用微信分享
     */
    private void toShareWeiXin() {
        // genCircleMsg() is passed twice, once for title and once for description. An empty
        // posterBean picture is passed as "", with no default image, unlike getShareImg.
        umShareHelper.shareMicroProgram(getShareUrl(),
                posterBean != null ? posterBean.picture : "", genCircleMsg(), genCircleMsg(),
                roomVXpath, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showRequestDialog("启动微信中,请稍后...");
                        // The flag stays true from onStart until one of the three end callbacks
                        // clears it; it marks that a WeChat launch is pending.
                        showWeiXinTipDialog = true;
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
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

    private void toShareWeixinCircle() {
        // The moments share uses the web link and getShareImg, which falls back to the bundled
        // default drawable; roomVXpath is not used here.
        umShareHelper.shareToWeb(getShareTitle(), getShareContent(),
                getShareUrl(), getShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
    }


    private void toShareCopyLink() {
        AgentUtil.copyText(getShareUrl(), self);
        ToastHelper.ToastSht("房源信息已复制，快去粘贴吧！", self);
    }

    /**
     * 分享标题的取值
     */
    private String getShareTitle() {
        // The default price comes from AgentUtil; for SALE in SHENZHEN or a check-price city with
        // a reference price, it is replaced with a rounded reference total, e.g. "352.6" gives
        // "售参考价352万" or "353万", depending on how removeDecimals rounds.
        String price = AgentUtil.formatHousePrice(houseBean, HouseState.getEnumById(shareStatue), shareStatue);
        if (HouseState.SALE.name().equals(shareStatue) && houseBean.cityDto != null &&
                !TextUtils.isEmpty(houseBean.cityDto.id) &&
                (TextUtils.equals("SHENZHEN", houseBean.cityDto.id) ||
                        HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {
            price = "售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万";
        }
        // Parts are joined with two spaces, e.g. "GardenA  300万  89.5m²"; a null gardenName is
        // added as "null".
        List<String> retList = new ArrayList<>();
        retList.add(houseBean.gardenName);
        retList.add(price);
        retList.add(houseBean.buildArea + "m²");
        return TextUtils.join("  ", retList);
    }

    /**
     * 分享内容的取值
     */
    private String getShareContent() {
        // Reads propertyTypeDto.id with no null check; this needs houseBean and its property type
        // to be loaded.
        if (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id)) {
            return houseBean.getFormatHouseNoBalcony();
        } else {
            return houseBean.getFormatPropertyType();
        }
    }

    /**
     * 分享链接的取值
     */
    private String getShareUrl() {
        // Returns "" unless share info with a city and shareStatue are present. Example of the
        // format: city "SHENZHEN", state "SALE" give
        // /shenzhen/sale/<houseNumberId>?source=ershoufang..., and any state other than SALE gives
        // source=zufang. shareMode is always LINK_SHARE here, whatever mode was chosen.
        return (sharePosterInfo != null && !TextUtils.isEmpty(sharePosterInfo.cityEnum) && !TextUtils.isEmpty(shareStatue)) ?
                String.format("https://m.agency.example/%1$s/%2$s/%3$s?source=%4$s&brokerPhone=%5$s&shareId=%6$s&shareMode=%7$s",
                        sharePosterInfo.cityEnum.toLowerCase(), shareStatue.toLowerCase(), sharePosterInfo.houseNumberId,
                        HouseState.SALE.name().equals(shareStatue) ? "ershoufang" : "zufang",
                        sharePosterInfo.cell, sharePosterInfo.shareId, ShareTypeEnum.LINK_SHARE.name()) :
                "";
    }

    /**
     * 分享图片的取值
     */
    private String getShareImg() {
        String shareImage = (posterBean != null) ? posterBean.picture : "";
        // An empty or missing poster picture falls back to the bundled default drawable, wrapped
        // as a drawable scheme URI.
        return TextUtils.isEmpty(shareImage) ? Scheme.DRAWABLE.wrap(R.drawable.res_qf_default + "") :
                shareImage;
    }

    /**
     * 微信分享内容的拼装
     */
    private String genCircleMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append(houseBean.gardenName);
        sb.append("优质房源，");
        // buildArea is used through doubleValue() with no null check; the area is left out when it
        // is 0 or less, but the comma after it is still added, which gives "，，".
        sb.append(houseBean.buildArea.doubleValue() > 0 ? (MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²") : "");
        sb.append("，");
        if (houseBean.decorationDto != null && TextUtils.equals(houseBean.decorationDto.id, DecorationEnum.HARDCOVER.name())) {
            sb.append(DecorationEnum.HARDCOVER.getName());
            sb.append("，");
        }
        sb.append(HouseComponetUtil.getFormatHouseAttachKitchen(houseBean));
        sb.append("，");
        // Only RENT gives the rent price; every other state, including a null shareStatue, uses
        // the sale branch.
        if (HouseState.RENT.name().equals(shareStatue)) {
            sb.append("租" + houseBean.getFormatRentPrice());
        } else {
            if (houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                    (TextUtils.equals("SHENZHEN", houseBean.cityDto.id) ||
                            HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))) {
                // In reference price cities, an empty reference price falls back to the normal
                // sale price.
                if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                    sb.append("售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
                } else {
                    sb.append("售" + houseBean.getFormatSalePrice());
                }
            } else {
                sb.append("售" + houseBean.getFormatSalePrice());
            }
        }
        LoginUser user = ServiceComponentUtil.getLoginUser();
        // The broker contact line is only added when someone is logged in.
        if (user != null) {
            sb.append("，");
            sb.append("可立即看房，看房请联系");
            sb.append(user.phone);
        }
        return sb.toString();
    }

    private void gotoJoinHouseCar() {
        dissMisssShareView();
        ARouter.getInstance()
                .build("/customer/joinHouseCar")
                .withString(ExtraConstant.STRING_KEY, houseId)
                .withString(ExtraConstant.STRING_KEY1, houseBeanStatue)
                .navigation();
    }

    /**
     * 销毁分享底部弹框
     */
    private void dissMisssShareView() {
        if (shareView != null) {
            shareView.dismissBottomView();
        }
    }

    /**
     * 判断是否显示了分享当前户型图和当前房源图
     *
     * @return true : 显示了  ;false:没有显示
     */
    private boolean showShareViewType() {
        // Says whether "share current layout / house photos" options apply. Surveyed houses count
        // only images with surveyImage set; other houses count any layout or interior image.
        if (houseBean == null || images == null)
            return false;
        // A missing config is treated as not surveyed; only the exact string "YES" counts as
        // surveyed.
        String hasSurvey = houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed;
        if (!"YES".equals(hasSurvey)) {
            return !ArrayUtils.isEmpty(images.layoutImageDtoList) ||
                    !ArrayUtils.isEmpty(images.interiorPictureDtoList);
        } else {
            if (!ArrayUtils.isEmpty(images.interiorPictureDtoList)) {
                for (HouseModelWrapper.HouseImageDto image : images.interiorPictureDtoList) {
                    if (image.surveyImage) {
                        return true;
                    }
                }
            }
            if (!ArrayUtils.isEmpty(images.layoutImageDtoList)) {
                for (HouseModelWrapper.HouseImageDto image : images.layoutImageDtoList) {
                    if (image.surveyImage) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param list
     * 展示分享选择弹框
     */
    private void showShareBottomPopup(List<? extends IDisplay> list) {
        // The popup is built once and then reused, so the listener fixed here serves every later
        // list passed in.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4F)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                shareTitleType = value.getDisplayName();
                                // Any BottomPopupBizEnum other than SHARESALE maps to RENT.
                                shareStatue = (value == BottomPopupBizEnum.SHARESALE ? HouseState.SALE : HouseState.RENT).name();
                                toPosterOrshareHouse();
                            }
                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(bottomBtnView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化弹窗
     */
    private void initMorePopup(List<HDetialMoreOperationEnum> data) {
        // Built once and reused; each call only replaces the data list.
        if (mMorePopup == null) {
            mMorePopup = HouseDetailMorePopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4F)
                    .setOnSelectListener(this).apply();
        }
        mMorePopup.setDataList(data);
    }

    /**
     * 显示弹窗
     */
    private void showMorePopup() {
        // Does nothing until initMorePopup has run.
        if (mMorePopup != null) {
            mMorePopup.showAtLocation(bottomBtnView, Gravity.BOTTOM, 0, 0);
        }
    }


}
