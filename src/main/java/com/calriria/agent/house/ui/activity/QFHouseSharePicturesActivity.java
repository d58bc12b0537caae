/*
 * Builds a property share poster on screen and shares it as a WeChat mini-program card, a saved
 * poster image, or a link. onCreate reads intent extras, binds views and starts a request chain:
 * getShareId, then getPosterDetail (which fills the visible poster through initData), then
 * getShareInfoByDealId in SHOWIMG mode, which ends in requestCreateRoomVXcode loading the QR code.
 * One loading dialog stays up across this chain and closes when the second of the house picture
 * and the QR code finishes, tracked by pictureLoadComplete and roomCodeLoadComplete. Button taps
 * go through shareHouse, which branches on the share way. savePic copies the visible poster into
 * an unattached layout, reloads its images, and saveFile renders and writes the bitmap once every
 * load has succeeded, sharing the file afterwards when a WeChat share way was given.
 */
package com.calriria.agent.house.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ScreenCaptureHelper;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.CircleImageView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.bean.SharePosterInfo;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.bean.ShareRoomVXcodeFrom;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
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
import com.calriria.agent.service.util.SensitiveFilterBiz;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 海报分享
 */
public class QFHouseSharePicturesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Answers the base activity's Umeng-share hook with true, because this screen shares through
     * UMShareHelper.
     */
    @Override
    protected boolean hasUseUmengShare() {
        return true;
    }

    /**
     * ivQRCodeImgBg starts hidden as far as this class is concerned and is made visible once the
     * SHOWIMG QR load finishes, whether that load succeeded or failed.
     */
    CircleImageView ivHead, ivQRCodeImg, ivQRCodeImgBg;//头像、二维码
    ImageView ivHouseImage;//房源图片
    LinearLayout llyPosterImage;
    ScrollView scrollPoster;
    TextView tvAgentName, tvPhone;//经纪人名字
    TextView tvGardenName, tvHouseStatus, tvPrice, tvArea, tvTitle, tvHouseRoom, tvDescription, tvShareCount;//小区名、房源情况
    /**
     * Read once when the activity is constructed. Its photoUrl feeds both the on-screen header and
     * the offscreen poster in savePic, and its phone ends the mini-program text in genCircleMsg.
     */
    LoginUser loginData = ServiceComponentUtil.getLoginUser();
    /**
     * Preset titles offered in the edit dialog for sale listings. rentPosterTitles is used for
     * every other type; showChooseTitle picks between them by comparing the upper-cased
     * sharePosterBeanV4.type with SALE.
     */
    String[] salePosterTitles = new String[]{"诚意力荐", "刚需必看", "低价好房，超值推荐", "限时优惠，特价捡漏"};
    String[] rentPosterTitles = new String[]{"诚意力荐", "通勤便捷", "低价好房，超值推荐", "限时优惠，特价捡漏"};
    /**
     * roomVXpath gates the mini-program branch in shareHouse; while it is empty, a WeChat friend
     * share falls back to fetching a QR code and sharing the poster image. roomVXcode holds the QR
     * image URL from requestCreateRoomVXcode, and the moments and save buttons refuse to act while
     * it is empty.
     */
    String roomVXpath = "";
    String roomVXcode = "";
    /**
     * dealShareId comes from getShareId and is the key for the poster-detail and share-info
     * requests. The other three come from intent extras and feed the copy-text dialog and
     * copyContent.
     */
    String dealShareId, shareStatue, shareTitle, sharePrice;
    /**
     * sharePosterBeanV4 arrives through the intent and supplies the house id and listing type used
     * across the screen. posterBean is the server reply from getPosterDetail and supplies the
     * texts and picture that are shown.
     */
    SharePosterBean sharePosterBeanV4, posterBean; //新版详情对象
    /**
     * Supplies city, reference price, area, decoration and room data for the share title, content
     * and mini-program text. Those builders read it directly, so the share paths need it to have
     * been passed in the intent.
     */
    HouseDetailBean houseBean; //公共参数对象
    UMShareHelper umShareHelper;
    /**
     * Set by getShareInfoByDealId. shareHouse returns at once while it is null, so no share action
     * does anything before that request succeeds.
     */
    SharePosterInfo sharePosterInfo; //根据dealId 获取分享信息
    /**
     * Together with roomCodeLoadComplete, this decides when the initial loading dialog closes:
     * whichever of the house picture or the QR code finishes second closes it, so arrival order
     * does not matter.
     */
    boolean pictureLoadComplete = false;//是否加载海报图片完成
    boolean roomCodeLoadComplete = false;//是否加载海报二维码完成
    /**
     * True while Umeng is handing off to WeChat. onResume uses it to close the launch dialog when
     * the user comes back. Each of the three Umeng outcome callbacks clears it.
     */
    boolean showWeiXinTipDialog = false;//是否显示微信提示框显示用于控制关闭弹框

    /**
     * Order matters here. Extras must be read and views bound before getShareId, because its
     * request reads sharePosterBeanV4 and its replies write into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_share_pictures);
        getInitData();
        initView();
        getShareId();
    }

    private void getInitData() {
        // shareStatue is later compared with SALE's enum name in copyContent to choose between the
        // sale price and the rent text.
        shareStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        shareTitle = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        sharePrice = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {

        ((TextView) findViewById(R.id.tvTopTitle)).setText("生成海报");
        // The top-bar submit button is reused as an edit button that opens the title dialog
        // handled in showChooseTitle.
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("编辑");

        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.tvWeiXin).setOnClickListener(this);
        findViewById(R.id.tvWeiXinCircle).setOnClickListener(this);
        findViewById(R.id.tvHouseUrl).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);


        // sharePosterBeanV4 must be present, because getShareId reads its id and type as soon as
        // the request parameters are built. houseBean is checked for null only in initData's
        // reference-price test.
        sharePosterBeanV4 = (SharePosterBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        ivHead = (CircleImageView) findViewById(R.id.ivHead);
        ivHouseImage = (ImageView) findViewById(R.id.ivHouseImage);
        ivQRCodeImg = (CircleImageView) findViewById(R.id.ivQRCodeImg);
        ivQRCodeImgBg = (CircleImageView) findViewById(R.id.ivQRCodeImgBg);

        tvAgentName = (TextView) findViewById(R.id.tvAgentName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvGardenName = (TextView) findViewById(R.id.tvGardenName);
        tvHouseStatus = (TextView) findViewById(R.id.tvHouseStatus);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvHouseRoom = (TextView) findViewById(R.id.tvHouseRoom);
        tvShareCount = (TextView) findViewById(R.id.tvShareCount);

        llyPosterImage = (LinearLayout) findViewById(R.id.llyPosterImage);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        scrollPoster = (ScrollView) findViewById(R.id.scrollPoster);
        // A single helper instance serves every Umeng share started from this screen, both the
        // mini-program card and the image and web shares.
        umShareHelper = new UMShareHelper(this);
    }


    /**
     * First step of the load chain. It shows the loading dialog, asks the server for the share id
     * of this house and listing state, and hands that id to getPosterDetail. On success the dialog
     * stays open, to be closed later by the image callbacks. It is closed here only on a failed
     * reply or a request error.
     */
    private void getShareId() {
        showRequestDialog("加载中...");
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
                params.put("houseId", sharePosterBeanV4.id);
                // The type is upper-cased so the value matches enum names. The same normalization
                // is used in every SALE or RENT comparison in this class.
                params.put("houseStatus", sharePosterBeanV4.type.toUpperCase());
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed() && result.result != null) {
                    dealShareId = result.result;
                    // With an empty id, no further request starts.
                    if (!TextUtils.isEmpty(dealShareId)) {
                        getPosterDetail(dealShareId);
                    }
                } else {
                    canceRequestDialog();
                }
            }

            @Override
            protected void commonHandlerError(ReturnResult data) {
                super.commonHandlerError(data);
                canceRequestDialog();
            }
        };
        request.execute();
    }

    /**
     * Second step. It loads the poster fields for the share id, fills the visible poster through
     * initData, then requests share info in SCAN_CODE mode with the SHOWIMG way, which ends with
     * the QR code shown on screen.
     */
    private void getPosterDetail(String dealShareId) {

        QFBaseOkhttpRequest<SharePosterBean> request = new QFBaseOkhttpRequest<SharePosterBean>(this, UrlConstant.SHARE_GET_POSTER_IMAGES) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", dealShareId);
                return params;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterBean> result) {

                if (result.isSucceed() && result != null && result.result != null) {
                    posterBean = result.result;
                    initData(posterBean);
                    // SHOWIMG makes shareHouse go straight to requestCreateRoomVXcode without
                    // opening another dialog, so the dialog opened in getShareId is the one the
                    // image callbacks later close.
                    getShareInfoByDealId(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.SHOWIMG.name());
                } else {
                    canceRequestDialog();
                    // The server message is shown as the toast text on a failed reply.
                    ToastHelper.ToastSht(result.message, QFHouseSharePicturesActivity.this);
                }
            }

            @Override
            protected void commonHandlerError(ReturnResult data) {
                super.commonHandlerError(data);
                canceRequestDialog();
            }
        };
        request.execute();
    }


    /**
     * Fills the visible poster from the server reply. The price label and value depend on whether
     * the listing is a sale, and may be replaced by a city reference price taken from houseBean.
     */
    private void initData(SharePosterBean posterBean) {

        tvAgentName.setText(posterBean.name + "为您讲解此房源");
        tvPhone.setText("联系方式:" + posterBean.cell);
        // The header uses the logged-in user's photo, not a posterBean field, with the default
        // header icon as both placeholder and error image.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHead, loginData.photoUrl)
                .error(R.drawable.house_share_poster_header_icon)
                .placeholder(R.drawable.house_share_poster_header_icon)
                .isCircle()
                .build());

        // When the poster has no picture, no Glide load starts and pictureLoadComplete is set
        // right away, so the QR callback can close the dialog on its own.
        if (TextUtils.isEmpty(posterBean.picture)) {
            pictureLoadComplete = true;
        } else {
            // getHouseImage turns an http URL into https. Both Glide callbacks mark the picture
            // done and close the dialog only if the QR code has already finished, so the dialog
            // closes once in either order.
            Glide.with(getApplicationContext()).load(getHouseImage())
                    .apply(new RequestOptions()
                            .error(R.drawable.res_image_error)
                            .placeholder(R.drawable.res_image_default))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            pictureLoadComplete = true;
                            if (roomCodeLoadComplete) {
                                canceRequestDialog();
                            }
                            // Returning false lets Glide go on and apply the error drawable to the
                            // target, as the RequestListener contract defines.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            pictureLoadComplete = true;
                            if (roomCodeLoadComplete) {
                                canceRequestDialog();
                            }
                            return false;
                        }
                    })
                    .into(ivHouseImage);
        }

        // Sale listings use the sale label and show posterBean.sale with the ten-thousand unit.
        // Every other type shows posterBean.rent per month.
        tvHouseStatus.setText(HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase()) ? "售价" : "租价");

        tvPrice.setText(HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase()) ? posterBean.sale + "万" : posterBean.rent + "元/月");

        // For a sale listing in SHENZHEN, or in any city that HouseComponetUtil.isCheckPriceCity
        // accepts, with a non-empty reference total price, both the label and the price are
        // replaced. The price becomes referTotalPrice passed through MathUtils.removeDecimals,
        // followed by the ten-thousand unit.
        if (houseBean != null && houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id)
                && (TextUtils.equals("SHENZHEN", houseBean.cityDto.id ) || HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))
                && HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase())
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {

            tvHouseStatus.setText(HouseComponetUtil.buildSharePriceDesc(houseBean.cityDto.id, false));
            tvPrice.setText(MathUtils.removeDecimals(houseBean.referTotalPrice)+ "万");
        }

        // These values are later copied by text from these views into the offscreen poster in
        // savePic, so whatever is set here is what gets saved.
        tvHouseRoom.setText(posterBean.bedRoom);
        tvArea.setText(posterBean.buildArea + "㎡");
        tvGardenName.setText(posterBean.gardenName);

        // An empty label hides the description line. savePic applies the same rule to the
        // offscreen copy, using posterBean.label again.
        if (TextUtils.isEmpty(posterBean.label)) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(posterBean.label);
        }

        //该海报被使用
        tvShareCount.setText("该海报已被使用" + posterBean.shareCount + "次");

    }

    @Override
    public void onClick(View v) {

        // Routes the five buttons. Each share button first records a click statistic with its own
        // share type, then opens a dialog or calls shareHouse. The edit button records nothing.
        if (R.id.tvSubmit == v.getId()) {
            showChooseTitle();
        } else if (R.id.tvWeiXin == v.getId()) {

            // The WeChat app is checked by its package name. Without it, no statistic is recorded
            // and only a toast is shown.
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());
                showCopyDialog(ShareWayEnum.WEIXIN.name());
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }

        } else if (R.id.tvWeiXinCircle == v.getId()) {

            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());
                // The moments share needs the QR code already fetched for the visible poster. The
                // friend button has no such check, because shareHouse can fetch a code itself on
                // that path.
                if (TextUtils.isEmpty(roomVXcode)) {
                    ToastHelper.ToastSht("二维码生成中,请稍后分享", this);
                    return;
                }
                showCopyDialog(ShareWayEnum.WEIXINCIRCLE.name());
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (R.id.tvHouseUrl == v.getId()) {
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_LINK.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());

            // While share info has not loaded, the link button only records the statistic and does
            // nothing else.
            if (sharePosterInfo != null) {
                shareHouse(ShareTypeEnum.LINK_SHARE.name(), ShareWayEnum.COPYURL.name());
            }

        } else if (R.id.tvSave == v.getId()) {
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_PICTURE.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());
            // Saving is refused until the QR URL is known, because savePic reloads that URL into
            // the offscreen poster and skips saving without it.
            if (TextUtils.isEmpty(roomVXcode)) {
                ToastHelper.ToastSht("二维码生成中,请稍后分享", this);
                return;
            }
            shareHouse(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.SAVE.name());
        }
    }

    /**
     * 海报标题
     */
    private void showChooseTitle() {
        // Builds one check box per preset title for the current listing type, inside a dialog that
        // also has a free-text field. Picking a box unchecks the others and copies its text into
        // the field, and the field can still be edited by hand before confirming.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog dialog = builder.view(R.layout.house_dialog_share_poster_title)
                .build();
        ((TextView) dialog.findView(R.id.tvComplete)).setText("确定");
        LinearLayout llyGroup = (LinearLayout) dialog.findView(R.id.llyGroup);
        EditText edtTitle = (EditText) dialog.findView(R.id.edtTitle);
        String[] posterTitles = HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase()) ? salePosterTitles : rentPosterTitles;

        for (int i = 0; i < posterTitles.length; i++) {

            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(posterTitles[i]);
            checkBox.setButtonDrawable(R.drawable.checkbox_round_select_bg);
            checkBox.setPadding(20, 5, 0, 5);
            llyGroup.addView(checkBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only a check (isChecked true) runs this sweep. The setChecked(false)
                        // calls it makes on other boxes fire their listeners with false, which do
                        // nothing, and re-checking the chosen box causes no change, so the sweep
                        // does not recurse. Boxes are matched by text, so two identical titles
                        // would both stay checked.
                        for (int i = 0; i < llyGroup.getChildCount(); i++) {

                            ((CheckBox) llyGroup.getChildAt(i)).setChecked(((CheckBox) llyGroup.getChildAt(i)).getText().equals(checkBox.getText()));
                            edtTitle.setText(checkBox.getText());
                        }
                    }
                }
            });
        }

        dialog.findView(R.id.tvComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field shows a toast and keeps the dialog open. A non-empty one goes to
                // CheckSensitive, which closes the dialog only when the title passes both the
                // length and the sensitive-word checks.
                if (TextUtils.isEmpty(edtTitle.getText().toString())) {
                    ToastHelper.ToastSht("请编辑或选择海报标题", QFHouseSharePicturesActivity.this);
                } else {
                    CheckSensitive(edtTitle, dialog);
                }
            }
        });

        ((TextView) dialog.findView(R.id.tvCancel)).setText("取消");
        // Cancel only closes the dialog. The visible title is left as it was.
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 分享至微信
     */
    private void showCopyDialog(String shareWay) {

        // Asks whether to copy the share text before sharing to WeChat. Both answers go on to
        // shareHouse with SCAN_CODE and the same share way, and "yes" first calls copyContent. The
        // dialog body shows the title and price from the intent, plus the agent name and phone.
        EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        ((TextView) dialog.findView(R.id.tv_title)).setText("是否复制文案？");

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
            public void onClick(View v) {

                dialog.dismiss();
                // onClick passes only WEIXIN or WEIXINCIRCLE. Any other value would just close the
                // dialog without sharing.
                if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {

                    copyContent();
                    shareHouse(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.WEIXIN.name());
                } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    copyContent();
                    shareHouse(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.WEIXINCIRCLE.name());
                }
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The "no" answer takes the same share path as "yes" but skips copying the text.
                if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {

                    shareHouse(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.WEIXIN.name());
                } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    shareHouse(ShareTypeEnum.SCAN_CODE.name(), ShareWayEnum.WEIXINCIRCLE.name());
                }
            }
        });

        dialog.show();

    }

    /**
     * 复制文案
     */
    private void copyContent() {

        // The text has three lines: the title from the intent, the price, and the agent name and
        // phone. The price branch tests shareStatue from the intent rather than the poster type,
        // and reads houseBean.price or houseBean.rent. For example, a SALE statue with price 300
        // gives a second line ending in "300万".
        String content = shareTitle + "\n" + "价格：" +
                (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月")
                + "\n" + ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone;

        AgentUtil.copyText(content, self);
    }

    /**
     * 根据dealId 获取分享信息
     */
    private void getShareInfoByDealId(String type, String shareWay) {

        // Fetches share info for dealShareId in the given mode, then passes the same type and
        // share way on to shareHouse. A dialog is shown only when one exists and is hidden, so the
        // dialog left open by the load chain is reused rather than opened again.
        if (null != mDialog && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }

        QFBaseOkhttpRequest<SharePosterInfo> request = new QFBaseOkhttpRequest<SharePosterInfo>(this, UrlConstant.SHARE_GET_SHARE_INFO) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterInfo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Appending "" turns a null dealShareId into the text "null" rather than putting
                // null into the map.
                params.put("id", dealShareId + "");
                params.put("type", type);
                return params;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterInfo> result) {
                if (result.isSucceed() && result.result != null) {
                    sharePosterInfo = result.result;
                    // Each successful reply replaces sharePosterInfo, which every later share and
                    // getShareUrl read.
                    shareHouse(type, shareWay);
                } else {
                    canceRequestDialog();
                    ToastHelper.ToastSht(result.message, QFHouseSharePicturesActivity.this);
                }
            }

            @Override
            protected void commonHandlerError(ReturnResult data) {
                super.commonHandlerError(data);
                canceRequestDialog();
            }
        };
        request.execute();
    }

    /**
     * 分享房源
     *
     * @param type 分享方式
     */
    private void shareHouse(String type, String shareWay) {

        // Dispatches on shareWay. The type argument is passed on as the share mode of the QR
        // request. Nothing happens until share info has loaded.
        if (sharePosterInfo == null) {
            return;
        }

        if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
            // With a mini-program path, the friend share goes out as a mini-program card built
            // from the share URL, the house image, genCircleMsg for both title and description,
            // and roomVXpath. Otherwise a QR code is requested and the saved poster image is
            // shared.
            if (!TextUtils.isEmpty(roomVXpath)) {
                umShareHelper.shareMicroProgram(getShareUrl(), getHouseImage(), genCircleMsg(), genCircleMsg(), roomVXpath, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Umeng calls onStart as it hands off to WeChat. The launch dialog opened
                        // here is closed by whichever outcome callback arrives, or by onResume if
                        // none does.
                        showRequestDialog("启动微信中,请稍后...");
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
            } else {
                // When there is no mini-program path, this branch behaves like moments: fetch the
                // code, then savePic with the WEIXIN way shares the saved image to a friend.
                showRequestDialog("加载中...");
                requestCreateRoomVXcode(type, sharePosterInfo, shareWay);
            }
        } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
            // Moments always goes through a fresh QR request and then savePic, so the shared file
            // carries the code returned by that request.
            showRequestDialog("加载中...");
            requestCreateRoomVXcode(type, sharePosterInfo, shareWay);
        } else if (shareWay.equals(ShareWayEnum.SHOWIMG.name())) {
            // The initial display path opens no dialog here, because the dialog from the load
            // chain is still showing.
            requestCreateRoomVXcode(type, sharePosterInfo, shareWay);
        } else if (shareWay.equals(ShareWayEnum.COPYURL.name())) {
            // The link path copies the share URL, shows a toast, then also opens a Umeng web share
            // to WeChat moments using the title, content, URL and image from the helpers below.
            AgentUtil.copyText(getShareUrl(), self);
            ToastHelper.ToastSht("已复制房源链接", self);
            umShareHelper.shareToWeb(getShareTitle(), getShareContent(), getShareUrl(), getShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (shareWay.equals(ShareWayEnum.SAVE.name())) {
            showRequestDialog("正在加载");
            // An empty share way makes savePic and saveFile only save the poster, with no share
            // afterwards.
            savePic("");
        }
    }

    /**
     * 敏感词校验
     */
    private void CheckSensitive(EditText editText, CustomDialog dialog) {
        // Length is checked after trimming and must be 4 to 9 characters. A title with 3 or 10
        // characters, or one made only of spaces, gets the toast, and the dialog stays open.
        String title = editText.getText().toString().trim();
        if (TextUtils.isEmpty(title) || title.length() < 4 || title.length() > 9) {
            ToastHelper.ToastSht("海报标题最多输入9个字，最少输入4个字", this);
            return;

        }

        // Only a reply with no sensitive words sets the visible poster title and closes the
        // dialog. savePic later copies the title from that view, so the saved poster uses it too.
        SensitiveFilterBiz.verfiySensitive(title, new SensitiveFilterBiz.SensitiveListener() {
            @Override
            public void onSensitive(List<String> sensitives) {

                if (sensitives.size() == 0) {
                    tvTitle.setText(title);
                    dialog.dismiss();
                } else {

                    // Each flagged word is wrapped in brackets. Flagged words "a" and "b" give
                    // "[a][b]" followed by the request to change them.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String str : sensitives) {
                        stringBuffer.append("[").append(str).append("]");
                    }
                    stringBuffer.append("是敏感词，请修改");
                    ToastHelper.ToastSht(stringBuffer.toString(), QFHouseSharePicturesActivity.this);
                }
            }

            @Override
            public void onError(Exception ex) {
                // On a check error, the dialog stays open and the title is left unchanged.
                ToastHelper.ToastSht("校验敏感词失败!!!", getApplicationContext());
            }
        });

    }

    /**
     * 获取房源二维码
     */
    private void requestCreateRoomVXcode(final String type, SharePosterInfo sharePosterInfo, final String shareWay) {

        // Builds the request body from share info plus the upper-cased listing type, posts it as
        // JSON, and handles the returned QR URL by share way. WEIXIN and WEIXINCIRCLE load it into
        // the visible QR view and then build and share the poster image. SHOWIMG only loads it on
        // screen and sets the flag used by the initial dialog. A URL that does not start with
        // "http" counts as a failure.
        ShareRoomVXcodeFrom shareRoomVXcodeFrom = new ShareRoomVXcodeFrom();
        shareRoomVXcodeFrom.shareId = sharePosterInfo.shareId;
        shareRoomVXcodeFrom.roomId = sharePosterInfo.houseNumberId;
        shareRoomVXcodeFrom.shareMode = type;
        shareRoomVXcodeFrom.personId = sharePosterInfo.personId;
        shareRoomVXcodeFrom.city = sharePosterInfo.cityEnum;
        shareRoomVXcodeFrom.bizType = sharePosterBeanV4.type.toUpperCase();

        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }

        // Sent with AndroidNetworking rather than QFBaseOkhttpRequest, so none of
        // commonHandlerError's handling applies. Each failure branch below closes the dialog
        // itself.
        AndroidNetworking.post("https://openapi.agency.example/openapi/marketing/createRoomVXcode")
                .addApplicationJsonBody(shareRoomVXcodeFrom)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>() {
                }, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
                    @Override
                    public void onResponse(ReturnResult<ShareRoomVXcode> result) {

                        if (result.isSucceed()) {
                            ShareRoomVXcode shareRoomVXcode = result.result;
                            if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {

                                showRequestDialog("正在加载");
                                // roomVXcode is stored before the http check. savePic repeats that
                                // check before loading the URL.
                                roomVXcode = shareRoomVXcode.roomVXcode;

                                if (!TextUtils.isEmpty(roomVXcode) && roomVXcode.startsWith("http")) {
                                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                            .Builder(ivQRCodeImg, roomVXcode).build());
                                    // The on-screen load and savePic start together. savePic loads
                                    // the URL again into its own views rather than waiting for
                                    // this one.
                                    savePic(ShareWayEnum.WEIXIN.name());
                                } else {
                                    canceRequestDialog();
                                    EasyToastUtil.showShort(QFHouseSharePicturesActivity.this, "二维码获取失败");
                                }

                            } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {

                                showRequestDialog("正在加载");
                                roomVXcode = shareRoomVXcode.roomVXcode;

                                if (!TextUtils.isEmpty(roomVXcode) && roomVXcode.startsWith("http")) {
                                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                            .Builder(ivQRCodeImg, roomVXcode).build());
                                    savePic(ShareWayEnum.WEIXINCIRCLE.name());
                                } else {
                                    canceRequestDialog();
                                    EasyToastUtil.showShort(QFHouseSharePicturesActivity.this, "二维码获取失败");
                                }

                            } else if (shareWay.equals(ShareWayEnum.SHOWIMG.name())) {
                                // SHOWIMG path. Both Glide callbacks reveal the QR background and
                                // mark the code done, closing the dialog only if the house picture
                                // has already finished. This mirrors the picture listener in
                                // initData.
                                roomVXcode = shareRoomVXcode.roomVXcode;
                                if (!TextUtils.isEmpty(roomVXcode) && roomVXcode.startsWith("http")) {
                                    Glide.with(getApplicationContext()).load(roomVXcode)
                                            .apply(new RequestOptions()
                                            ).listener(new RequestListener() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            ivQRCodeImgBg.setVisibility(View.VISIBLE);
                                            roomCodeLoadComplete = true;
                                            if (pictureLoadComplete) {
                                                canceRequestDialog();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                            ivQRCodeImgBg.setVisibility(View.VISIBLE);
                                            roomCodeLoadComplete = true;
                                            if (pictureLoadComplete) {
                                                canceRequestDialog();
                                            }
                                            return false;
                                        }
                                    }).into(ivQRCodeImg);
                                } else {
                                    canceRequestDialog();
                                    EasyToastUtil.showShort(QFHouseSharePicturesActivity.this, "二维码获取失败");
                                }
                            }
                        } else {
                            // A failed reply shows the server message. A transport error in
                            // onError shows a fixed failure toast instead.
                            canceRequestDialog();
                            ToastHelper.ToastSht(result.message, QFHouseSharePicturesActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        EasyToastUtil.showLong(QFHouseSharePicturesActivity.this, "二维码获取失败");
                    }
                });
    }

    /**
     * 保存海报 分享
     */
    private void savePic(String shareWay) {

        // Inflates a separate poster layout that is never attached, copies every text from the
        // visible poster into it, then loads the header, the house picture and the QR URL twice
        // into its image views. Each Glide callback records its outcome and calls saveFile, which
        // acts only once the recorded states allow it.
        final View rootView = View.inflate(self, R.layout.house_view_house_poster_detail_share, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        ImageView ivViewHead = (ImageView) rootView.findViewById(R.id.ivViewHead);
        TextView tvAgentName = (TextView) rootView.findViewById(R.id.tvAgentName);
        TextView tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        ImageView ivViewHouseImage = (ImageView) rootView.findViewById(R.id.ivViewHouseImage);
        TextView tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        TextView tvGardenName = (TextView) rootView.findViewById(R.id.tvGardenName);
        TextView tvHouseStatus = (TextView) rootView.findViewById(R.id.tvHouseStatus);
        TextView tvPrice = (TextView) rootView.findViewById(R.id.tvPrice);
        TextView tvArea = (TextView) rootView.findViewById(R.id.tvArea);
        TextView tvHouseRoom = (TextView) rootView.findViewById(R.id.tvHouseRoom);
        ImageView ivViewQRCode = (ImageView) rootView.findViewById(R.id.ivViewQRCode);
        ImageView ivViewQRCode4 = (ImageView) rootView.findViewById(R.id.ivViewQRCode4);

        tvTitle.setText(this.tvTitle.getText().toString());
        tvAgentName.setText(this.tvAgentName.getText().toString());
        tvPhone.setText(this.tvPhone.getText().toString());
        // The garden-name width is copied from the laid-out visible view, so the offscreen text
        // wraps at the same width. getWidth returns 0 if the visible view has not been laid out
        // yet.
        ViewGroup.LayoutParams layoutParams = tvGardenName.getLayoutParams();
        layoutParams.width = this.tvGardenName.getWidth();
        tvGardenName.setLayoutParams(layoutParams);

        tvGardenName.setText(this.tvGardenName.getText().toString());
        tvHouseStatus.setText(this.tvHouseStatus.getText().toString());
        tvPrice.setText(this.tvPrice.getText().toString());
        tvArea.setText(this.tvArea.getText().toString());
        tvHouseRoom.setText(this.tvHouseRoom.getText().toString());

        // Visibility follows posterBean.label, as in initData, while the text itself is copied
        // from the visible view.
        if (TextUtils.isEmpty(posterBean.label)) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(this.tvDescription.getText().toString());
        }

        // One-element arrays let the anonymous listeners update shared state, since Java captures
        // only effectively final locals. -1 means pending, 1 means loaded, and 0 means failed.
        final int[] loadPhotoUrl = new int[]{-1};
        final int[] loadVXcode = new int[]{-1};
        final int[] loadPicture = new int[]{-1};
        final int[] loadVXcode4 = new int[]{-1};

        Glide.with(getApplicationContext()).load(loginData.photoUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.house_share_poster_header_icon)
                        .placeholder(R.drawable.house_share_poster_header_icon))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                        // A failed header load still records 1, because the error drawable is
                        // acceptable as a header. Only the house picture and the two QR codes can
                        // record 0 and block saving.
                        loadPhotoUrl[0] = 1;
                        saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                        loadPhotoUrl[0] = 1;
                        saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                        return false;
                    }
                }).into(ivViewHead);

        Glide.with(getApplicationContext()).load(getHouseImage())
                .addListener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The house-picture failure path sets 0, so the poster is not saved, and
                        // saveFile closes the loading dialog once every image has reported.
                        loadPicture[0] = 0;
                        EasyToastUtil.showShort(QFHouseSharePicturesActivity.this, "房源图片加载失败");
                        saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // A successful house picture records 1. This is one of four states that
                        // must all be 1 before saveFile writes the poster.
                        loadPicture[0] = 1;
                        saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                        return false;
                    }
                }).into(ivViewHouseImage);


        // Both QR views get the same URL. With an invalid URL, the dialog closes at once and both
        // QR states stay -1, so the header and picture callbacks that still arrive can never
        // satisfy any branch of saveFile.
        if (!TextUtils.isEmpty(roomVXcode) && roomVXcode.startsWith("http")) {

            Glide.with(getApplicationContext()).load(roomVXcode).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    // A failure of this QR load records 0. Saving is skipped, and a failure toast
                    // is shown only once both QR loads have failed.
                    loadVXcode[0] = 0;
                    saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    loadVXcode[0] = 1;
                    saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                    return false;
                }
            }).into(ivViewQRCode);

            Glide.with(getApplicationContext()).load(roomVXcode).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    loadVXcode4[0] = 0;
                    saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    loadVXcode4[0] = 1;
                    saveFile(loadPicture, loadVXcode, loadVXcode4, loadPhotoUrl, rootView, shareWay);
                    return false;
                }
            }).into(ivViewQRCode4);

        } else {
            canceRequestDialog();
            EasyToastUtil.showShort(this, "二维码获取失败");
        }
    }

    /**
     * 视图生成海报
     */
    private void saveFile(int[] loadPicture, int[] loadVXcode, int[] loadVXcode4, int[] loadPhotoUrl, View rootView, String shareWay) {

        // Runs after every image callback and checks the current states. With picture=1, head=1,
        // one QR=1 and the other -1, it does nothing, and the last callback to complete the set of
        // 1s saves. Both QR=0 gives the failure toast. When all four have reported but some other
        // failure exists, for example picture=0 with the rest 1, it only closes the dialog, since
        // the picture listener already showed its own toast.
        if (loadPicture[0] == 1 && loadVXcode[0] == 1 && loadVXcode4[0] == 1 && loadPhotoUrl[0] == 1) {
            // The name is the house id, the current milliseconds, then "v4.jpg". Id "123" with a
            // millisecond value of 5000 gives "1235000v4.jpg" inside POSTER_DIR.
            final String filePath = FileAccessor.POSTER_DIR + File.separator + sharePosterBeanV4.id + System.currentTimeMillis() + "v4" + ".jpg";
            File file = new File(filePath);

            // The dialog is closed before the bitmap work starts, so no loading indicator is shown
            // while the file is written.
            canceRequestDialog();

            // The bitmap is generated from the unattached rootView by ScreenCaptureHelper, so the
            // saved poster matches the offscreen layout rather than the visible scroll view.
            final Bitmap bitmap = ScreenCaptureHelper.generateBitmap(self, rootView);

            ScreenCaptureHelper.compressImage(self, filePath);

            BitmapHelper2.savePic(bitmap, file);

            // The toast, the media-library notification and the optional share are posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 海报已保存至手机相册
                    ToastHelper.ToastSht("海报已保存至手机相册", QFHouseSharePicturesActivity.this);
                    BitmapHelper2.notificationSysLibrary(self, filePath);

                    // Only the two WeChat share ways share the saved file afterwards. The save
                    // button passes an empty way and stops after saving and notifying.
                    if (!TextUtils.isEmpty(shareWay)) {

                        if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {

                            umShareHelper.shareImage(Scheme.FILE.wrap(filePath), SHARE_MEDIA.WEIXIN);

                        } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {

                            umShareHelper.shareImage(Scheme.FILE.wrap(filePath), SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                    }

                }
            });

        } else if (loadVXcode[0] == 0 && loadVXcode4[0] == 0) {
            canceRequestDialog();
            EasyToastUtil.showLong(this, "二维码获取失败");
        } else if (loadPicture[0] != -1 && loadVXcode[0] != -1 && loadVXcode4[0] != -1 && loadPhotoUrl[0] != -1) {
            canceRequestDialog();
        }
    }

    /**
     * 分享标题
     */
    private String getShareTitle() {
        // Joins the garden name, a price part and the area with two spaces. In a reference-price
        // city with referTotalPrice set, a sale listing gets the reference-price text; otherwise
        // the raw posterBean.sale or posterBean.rent text is used. For example, garden "A", sale
        // "300" and area 89 give "A  300  89m²".
        List<String> retList = new ArrayList<>();
        retList.add(houseBean.gardenName);
        if (HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase())) { //售
            if (houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                    ( TextUtils.equals("SHENZHEN", houseBean.cityDto.id) || HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))) {
                if (!TextUtils.isEmpty(houseBean.referTotalPrice)) { //参考价
                    retList.add("售" + "参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
                } else {
                    retList.add(posterBean.sale);
                }
            } else {
                retList.add(posterBean.sale);
            }
        } else { //租
            retList.add(posterBean.rent);
        }
        retList.add(houseBean.buildArea + "m²");
        return TextUtils.join("  ", retList);
    }

    /**
     * 分享内容
     */
    private String getShareContent() {
        // Flat apartments (APARTMENT) use the house format without balcony, and every other
        // property type uses the property-type format. propertyTypeDto is read directly, so it
        // must be set on houseBean.
        if (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id)) { //平层公寓
            return houseBean.getFormatHouseNoBalcony();
        } else {
            return houseBean.getFormatPropertyType();
        }
    }

    /**
     * 分享链接
     */
    private String getShareUrl() {

        // The source query value is "ershoufang" for sale listings and "zufang" for every other
        // type.
        String source = HouseState.SALE.name().equals(sharePosterBeanV4.type.toUpperCase()) ? "ershoufang" : "zufang";

        // The placeholders are filled in order: lower-cased city, lower-cased listing type, house
        // number id, source, broker cell, share id, and LINK_SHARE as the share mode. City
        // "SHENZHEN" with type "SALE" gives a path beginning "/shenzhen/sale/".
        return String.format("https://m.agency.example/%1$s/%2$s/%3$s?source=%4$s&brokerPhone=%5$s&shareId=%6$s&shareMode=%7$s",
                sharePosterInfo.cityEnum.toLowerCase(),
                sharePosterBeanV4.type.toLowerCase(),
                sharePosterInfo.houseNumberId,
                source,
                sharePosterInfo.cell,
                sharePosterInfo.shareId,
                ShareTypeEnum.LINK_SHARE.name());
    }

    /**
     * 分享图片
     */
    private String getShareImg() {

        // Falls back to the bundled default drawable, wrapped as a drawable scheme string, when
        // getHouseImage finds no usable URL.
        return TextUtils.isEmpty(getHouseImage()) ? Scheme.DRAWABLE.wrap(R.drawable.res_qf_default + "") : getHouseImage();
    }

    /**
     * 获取https图片链接
     */
    private String getHouseImage() {

        // Callers reach this method only after the poster detail has loaded.
        if (posterBean != null && !TextUtils.isEmpty(posterBean.picture) && posterBean.picture.startsWith("http")) {
            return posterBean.picture.startsWith("https") ? posterBean.picture : posterBean.picture.replaceFirst("http", "https");
        }

        return "";
    }

    /**
     * 小程序分享文案
     */
    private String genCircleMsg() {

        // Builds the comma-separated mini-program text: garden name with a quality phrase, area, a
        // hardcover label when decoration is HARDCOVER, the layout with kitchen, the price, and
        // the contact phone. An area that is not positive is left out, but the comma after it is
        // still appended.
        StringBuilder sb = new StringBuilder();

        sb.append(houseBean.gardenName);
        sb.append("优质房源，");
        sb.append(houseBean.buildArea.doubleValue() > 0 ? MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²" : "");//0时不显示
        sb.append("，");

        if (houseBean.decorationDto != null && TextUtils.equals(houseBean.decorationDto.id, DecorationEnum.HARDCOVER.name())) {
            sb.append(DecorationEnum.HARDCOVER.getName());
            sb.append("，");
        }

        sb.append(HouseComponetUtil.getFormatHouseAttachKitchen(houseBean));
        sb.append("，");

        // This checks RENT, whereas the other builders check SALE. Every type other than RENT,
        // including SALE, takes the sale branch here.
        if (HouseState.RENT.name().equals(sharePosterBeanV4.type.toUpperCase())) {
            sb.append("租" + houseBean.getFormatRentPrice());
        } else {
            // The reference-price rule is the same as in getShareTitle: SHENZHEN or a city
            // accepted by isCheckPriceCity, with a non-empty referTotalPrice. Otherwise the
            // formatted sale price from houseBean is used.
            if (houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                    ( TextUtils.equals("SHENZHEN", houseBean.cityDto.id) || HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))) {
                if (!TextUtils.isEmpty(houseBean.referTotalPrice)) { //参考价
                    sb.append("售" + "参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
                } else {
                    sb.append("售" + houseBean.getFormatSalePrice());
                }
            } else {
                sb.append("售" + houseBean.getFormatSalePrice());
            }
        }

        // The contact sentence is appended only when a login user was read at construction, and it
        // uses that user's phone.
        if (loginData != null) {
            sb.append("，");
            sb.append("可立即看房，看房请联系" + loginData.phone);
        }

        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back from WeChat while the launch dialog is still up, it is closed
        // here in case no Umeng callback has already closed it.
        if (showWeiXinTipDialog) {
            canceRequestDialog();
        }
    }
}
