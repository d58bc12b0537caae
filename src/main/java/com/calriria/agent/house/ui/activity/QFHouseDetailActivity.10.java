package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.callback.IHouseOwnerInterface;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId, houseCity;
    private HouseDetailBean houseBean;
    HouseDetailConfig houseConfig;
    //分享
    ServiceModelWrapper.HouseCommentAll houseComment;
    HouseModelWrapper.HouseDetailImage images;
    String shareTitleType, shareStatue;
    private String mHouseStatue, houseBeanStatue;
    String shareWay, shareMode;
    String dealShareId;

    private String getCallTips() {
        // Receive type "PERSON" means a named contact is shown, while "STORE" or "COMPANY" count
        // as platform-held; a null receive object matches neither, so that side adds nothing to
        // the tips.
        boolean isSalePerson = houseBean.saleReceive != null && TextUtils.equals(houseBean.saleReceive.receiveType, "PERSON");
        boolean isSalePlatform = houseBean.saleReceive != null && (TextUtils.equals(houseBean.saleReceive.receiveType, "STORE") || TextUtils.equals(houseBean.saleReceive.receiveType, "COMPANY"));
        boolean isRentPerson = houseBean.rentReceive != null && TextUtils.equals(houseBean.rentReceive.receiveType, "PERSON");
        boolean isRentPlatform = houseBean.rentReceive != null && (TextUtils.equals(houseBean.rentReceive.receiveType, "STORE") || TextUtils.equals(houseBean.rentReceive.receiveType, "COMPANY"));
        // With both sides platform-held the fixed no-permission text is returned; both sides
        // personal gives both contacts, and exactly one platform side shows only the other side's
        // contact.
        if (isSalePlatform && isRentPlatform) {
            return "权限外房源无法查看，请联系相关角色人";
        } else if (isSalePerson && isRentPerson) {
            return getString(R.string.house_call_tips2, houseBean.saleReceive.name, houseBean.saleReceive.mobile, houseBean.rentReceive.name, houseBean.rentReceive.mobile);
        } else if (isSalePlatform || isRentPlatform) {
            // When sale is platform-held the rent contact is shown, and the reverse; rentReceive
            // is read here without a null check, so a null rent side with a platform sale side
            // would fail.
            return isSalePlatform ? getString(R.string.house_call_tips3, houseBean.rentReceive.name, houseBean.rentReceive.mobile) : getString(R.string.house_call_tips3, houseBean.saleReceive.name, houseBean.saleReceive.mobile);
        }
        // An empty string covers every mix not matched above, such as one personal side with the
        // other side null.
        return "";
    }

    /**
     * The callback is always invoked exactly once, with the owner list or with null on empty data,
     * a failed result or a network error, so the caller can always finish its loading state.
     */
    private void loadCustomer(final IHouseOwnerInterface houseOwner) {
        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_OWNER)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("permission", houseConfig != null && !TextUtils.isEmpty(houseConfig.permission) ? houseConfig.permission : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.HouseDetailOwnerDto> result) {
                        if (result.isSucceed()) {
                            if (result.result != null && result.result.owners != null && result.result.owners.size() > 0) {
                                houseOwner.afterQueryCustomer(result.result.owners);
                            } else {
                                // Only users without permission who hold the receive role get told
                                // that no owner was added; houseConfig is dereferenced here
                                // without the null guard used when building the request.
                                if (TextUtils.equals(houseConfig.permission, "NO") && TextUtils.equals(houseConfig.receiveRole, "YES")) {
                                    ToastHelper.ToastSht("该房源是权限外房源，您未添加业主信息", getApplicationContext());
                                }
                                houseOwner.afterQueryCustomer(null);
                            }
                        } else {
                            result.showError();
                            houseOwner.afterQueryCustomer(null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        houseOwner.afterQueryCustomer(null);
                        // The cause is logged only when present, so a null cause records an empty
                        // string rather than "null".
                        ErrorLogUtil.SaveErrorLog(QFHouseDetailActivity.class.getSimpleName(), UrlConstant.HOUSE_DETAIL_OWNER, anError.toString(),
                                anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });

    }

    /**
     * Decides which state to share: an explicit mHouseStatue wins, otherwise the house's own state
     * is used when it is plainly RENT or SALE.
     */
    private void showShareHouseView() {
        if (!checkHouse()) {
            return;
        }
        // Order matters: shareStatue must be set before the share view opens, since title, price
        // and the later share targets all read it.
        if (TextUtils.isEmpty(mHouseStatue)) {
            if (HouseState.RENT.name().equals(houseBeanStatue) || HouseState.SALE.name().equals(houseBeanStatue)) {
                shareStatue = houseBeanStatue;
            }
        } else {
            shareStatue = mHouseStatue;
        }

        if (!TextUtils.isEmpty(mHouseStatue)) {
            toPosterOrshareHouse();
        } else {
            // A house that is both for rent and for sale with no chosen state asks the user first
            // through the bottom popup instead of sharing directly.
            if (TextUtils.equals(HouseState.RENT_SALE.name(), houseBeanStatue)) {
                showShareBottomPopup(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.SHARESALE, BottomPopupBizEnum.SHARERENT)));
            } else if (!TextUtils.isEmpty(shareStatue)) {
                toPosterOrshareHouse();
            }
        }
    }

    /**
     * Sharing needs the image data; without it the share view is not shown at all.
     */
    private void toPosterOrshareHouse() {
        if (images == null) {
            return;
        }
        showShareView();
    }

    private void gotoShareLongPicActivity() {
        Map<String, Serializable> param = new HashMap<>();
        param.put(ExtraConstant.OBJECT_KEY, images);
        param.put(ExtraConstant.OBJECT_KEY1, houseBean);
        param.put(ExtraConstant.STRING_KEY, shareStatue);
        param.put(ExtraConstant.STRING_KEY1, generateShareTitle());
        param.put(ExtraConstant.STRING_KEY2, generateSharePrice());
        param.put(ExtraConstant.STRING_KEY3, houseBean.id);

        // Sale is the default state when none was chosen, so the long picture gets a sale label
        // unless told otherwise.
        String houseState = HouseState.SALE.name();
        if (!TextUtils.isEmpty(shareStatue)) {
            houseState = shareStatue;
        }
        // && binds tighter than ||, so this reads SALE, or RENT_SALE together with the sale share
        // title; a RENT_SALE state with any other title type gets no STRING_KEY4.
        if (TextUtils.equals(HouseState.SALE.name(), houseState) ||
                TextUtils.equals(HouseState.RENT_SALE.name(), houseState) && TextUtils.equals(shareTitleType, "分享售房")) {
            param.put(ExtraConstant.STRING_KEY4, "sale");
        } else if (TextUtils.equals(HouseState.RENT.name(), houseState) ||
                TextUtils.equals(HouseState.RENT_SALE.name(), houseState) && TextUtils.equals(shareTitleType, "分享租房")) {
            param.put(ExtraConstant.STRING_KEY4, "rent");
        }
        SystemUtil.gotoActivity(this, QFHouseShareLongPictureActivity.class, false, param);
    }

    private void gotoShareLinkActivity() {
        Map<String, Serializable> param = new HashMap<>();
        param.put(ExtraConstant.STRING_KEY, mHouseStatue);
        param.put(ExtraConstant.STRING_KEY1, houseId);
        param.put(ExtraConstant.STRING_KEY2, shareStatue);
        param.put(ExtraConstant.STRING_KEY3, dealShareId);
        param.put(ExtraConstant.STRING_KEY4, generateShareTitle());
        param.put(ExtraConstant.STRING_KEY5, generateSharePrice());
        param.put(ExtraConstant.OBJECT_KEY, images);
        param.put(ExtraConstant.OBJECT_KEY1, houseBean);
        SystemUtil.gotoActivity(this, QFShareLinkActivity.class, false, param);
    }

    /**
     * 分享标题
     */
    private String generateShareTitle() {
        String shareTitle = "";
        if (houseComment != null && !ArrayUtils.isEmpty(houseComment.houseRoomCommentDtos)) {
            for (EvaluationInfoBean bean : houseComment.houseRoomCommentDtos) {
                // Only comments whose bizType matches the current share state count, and the first
                // one with a non-empty title wins.
                if ((TextUtils.equals(shareStatue, HouseState.SALE.name()) && TextUtils.equals("SALE", bean.bizType))
                        || (TextUtils.equals(shareStatue, HouseState.RENT.name()) && TextUtils.equals("RENT", bean.bizType))) {
                    if (bean.person != null && !TextUtils.isEmpty(bean.person.title)) {
                        shareTitle = bean.person.title;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(shareTitle)) {
            if (TextUtils.equals(shareStatue, HouseState.SALE.name())) {
                // For sale listings the five-year and unique tag goes into the title only for
                // non-data houses that have one; otherwise the decoration name is used, or nothing
                // when it is absent.
                boolean isDataHouse = HouseComponetUtil.isDataHouse(houseBean);
                String year5uniqueSB = HouseComponetUtil.foramtProperty5YearUnique(houseBean.xYear, houseBean.uniqueEstateDto == null ? "" : houseBean.uniqueEstateDto.id);
                if (isDataHouse || TextUtils.isEmpty(year5uniqueSB)) {
                    // Example: garden "A", 2 bedrooms, 1 living room, area 89 gives "A 2室1厅 89㎡ "
                    // followed by the decoration name.
                    shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                            houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                            (houseBean.decorationDto != null ? houseBean.decorationDto.name : "");
                } else {
                    shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                            houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                            year5uniqueSB;
                }
            } else {
                shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                        houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                        (houseBean.rentalMethodDto != null && !TextUtils.isEmpty(houseBean.rentalMethodDto.name) ?
                                houseBean.rentalMethodDto.name : "");
            }
        }
        return shareTitle;
    }

    /**
     * 分享的价格描述
     */
    private String generateSharePrice() {
        if (HouseState.SALE.name().equals(shareStatue) && houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) && HouseComponetUtil.isGuidePriceCity(houseCity)) {
            if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                // Example: a reference total price of 300 is shown as the city's price prefix
                // followed by "300万".
                return HouseComponetUtil.buildSharePriceDesc(houseBean.cityDto.id, true) + houseBean.referTotalPrice + "万";
            } else {
                return "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月");
            }
        } else {
            return "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月");
        }
    }

    private BottomView shareView;

    /**
     * 显示分享界面
     */
    private void showShareView() {
        // The view is built once and reused, so the button visibility below is fixed by the config
        // values at the first opening; later changes are not reflected.
        if (shareView == null) {
            shareView = new BottomView(this,
                    R.style.common_easy_dialog, R.layout.house_view_house_detail_share);
            // Poster and long-picture buttons are shown or hidden together.
            if (showShareViewType()) {
                shareView.getView().findViewById(R.id.btn_share_poster).setVisibility(View.VISIBLE);// 分享海报
                shareView.getView().findViewById(R.id.btn_share_long_picture).setVisibility(View.VISIBLE);
            } else {
                shareView.getView().findViewById(R.id.btn_share_poster).setVisibility(View.GONE);
                shareView.getView().findViewById(R.id.btn_share_long_picture).setVisibility(View.GONE);
            }

            if (houseConfig != null && houseConfig.isShowHouseCartBtn()) {
                shareView.getView().findViewById(R.id.ll_join_house_car).setVisibility(View.VISIBLE);
            } else {
                shareView.getView().findViewById(R.id.ll_join_house_car).setVisibility(View.GONE);
            }

            shareView.getView().findViewById(R.id.btn_share_copy_link).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each share entry first sets shareMode and shareWay, then calls getShareId,
                    // which must see those values, so they are set before that call.
                    dissMisssShareView();
                    shareMode = ShareTypeEnum.LINK_SHARE.name();
                    shareWay = ShareWayEnum.COPYURL.name();
                    // Analytics events fire only when a state was passed in explicitly; any value
                    // other than SALE counts as rent.
                    if (!TextUtils.isEmpty(mHouseStatue)) {
                        if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Copy_link");
                        } else {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Copy_link");
                        }
                    }
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_LINK.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                    getShareId();
                }
            });
            // 微信
            shareView.getView().findViewById(R.id.btn_share_weixin).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                    if (!TextUtils.isEmpty(mHouseStatue)) {
                        if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Weixin");
                        } else {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Weixin");
                        }
                    }
                    // Both WeChat entries check that the WeChat package is installed; without it
                    // only a toast shows and no share id is requested, though the analytics above
                    // have already fired.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        // Sharing to a chat uses the mini-program mode, while the moments entry
                        // below uses a link share.
                        shareMode = ShareTypeEnum.MICRO_PROGRAM.name();
                        shareWay = ShareWayEnum.WEIXIN.name();
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        getShareId();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }
            });
            // 微信朋友圈
            shareView.getView().findViewById(R.id.btn_share_weixin_circle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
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
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        getShareId();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }
            });
            // 取消
            shareView.getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                }
            });
            //一键分享海报
            shareView.getView().findViewById(R.id.btn_share_poster).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());
                    dissMisssShareView();
                    gotoSharePoster();
                }
            });
            //一键分享长图海报
            shareView.getView().findViewById(R.id.btn_share_long_picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LONG_PICTURE_SHARE.name());
                    dissMisssShareView();
                    gotoShareLongPicActivity();
                }
            });

            // Joining the house cart leaves the share view open, unlike the other entries, which
            // dismiss it first.
            shareView.getView().findViewById(R.id.ll_join_house_car).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoJoinHouseCar();
                }
            });
        }
        shareView.showBottomView(false);
    }


    /**
     * 复制房源信息
     */
    private void copyContent() {
        // This price line does not apply the guide-price rule used by generateSharePrice.
        String content = generateShareTitle() + "\n" +
                "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月") + "\n" + ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone;
        AgentUtil.copyText(content, self);
        ToastHelper.ToastSht("房源信息已复制，快去粘贴吧！", self);
    }


}
