/*
 * Shows a published room listing as a read-only page with its details, evaluations and two photo
 * grids, and offers edit and share actions. onCreate binds the views, reads the room id and
 * business type from the intent, and covers the content with a loading state. It then subscribes
 * to EventBus and posts a JSON request whose successful result is stored in publishRoomDto and
 * rendered by fillData. publishRoomDto is shared by the click handlers and the share helpers, and
 * stays null until a request succeeds. detailImage is filled alongside the photo grids and handed
 * to the photo viewer when a thumbnail is tapped, and a FabuHouseFinish event closes the page.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.PublishRoomDto;
import com.calriria.agent.house.ui.view.ValtaVanCommentPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QFHouseCheckCommentActivity extends BaseActivity implements View.OnClickListener,BGASortableNinePhotoLayout.Delegate {

    /**
     * Toolbar title, filled with the garden name once the listing loads.
     */
    TextView tvTopTitle;

    TextView tvHouseInfo;
    TextView tvTitle;
    TextView tvRentType;
    TextView tvPaymentWay;
    TagView tagview_house_info;
    TagView tagview_house_facility;
    LinearLayout llyPublishEvaluation;
    TextView tvNoEvaluation;
    ValtaVanCommentPhotoLayout snpl_layout_photos;
    ValtaVanCommentPhotoLayout snpl_room_photos;


    /**
     * Thumbnail lists for the layout and interior grids, built in the same order as the grids so a
     * tapped position indexes the matching image in the viewer.
     */
    HouseModelWrapper.HouseDetailImage detailImage = new HouseModelWrapper.HouseDetailImage();


    /**
     * Covers ll_content; tapping it in its callback state re-runs requestInitData.
     */
    LoadService loadService;
    /**
     * Sent as publishRoomId in the request body; comes from the STRING_KEY extra.
     */
    String publishRoomId;
    /**
     * Compared with HouseState.RENT's name in fillData to decide whether the rent-only rows are
     * shown.
     */
    String bizType;
    boolean goldenBooth;
    
    /**
     * Null until a request succeeds with a non-null result; read by onClick and the share text
     * builders.
     */
    PublishRoomDto publishRoomDto;

    UMShareHelper umSharehelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_check_comment);

        // Both init steps must run before requestInitData, because the response handlers call
        // loadService.showSuccess and a null loadService would throw.
        initView();
        initData();

        EventBus.getDefault().register(this);

        requestInitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    //    发布成功后的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.FabuHouseFinish event) {
        // Runs on the main thread, as the annotation asks, once publishing reports it has
        // finished.
        finish();
    }

    private void initView() {
        tvTopTitle = (TextView) findViewById(R.id.tv_title);

        // The two views bound through EasyViewUtil with this as the last argument, tvhouseInfo and
        // tvTitle, are the ones whose ids onClick handles.
        tvHouseInfo = (TextView) EasyViewUtil.findViewById(this, R.id.tvhouseInfo, this);
        tvTitle = (TextView) EasyViewUtil.findViewById(this, R.id.tvTitle, this);
        tvRentType = (TextView) findViewById(R.id.tvRentType);
        tvPaymentWay = (TextView) findViewById(R.id.tvPaymentWay);

        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        tagview_house_info = (TagView) findViewById(R.id.tagview_house_info);
        tagview_house_facility = (TagView) findViewById(R.id.tagview_house_facility);

        llyPublishEvaluation = (LinearLayout) findViewById(R.id.llyPublishEvaluation);
        tvNoEvaluation = (TextView) findViewById(R.id.tvNoEvaluation);

        snpl_layout_photos = (ValtaVanCommentPhotoLayout) findViewById(R.id.snpl_layout_photos);
        snpl_room_photos = (ValtaVanCommentPhotoLayout) findViewById(R.id.snpl_room_photos);

        // The share outcome is ignored; the callback body is empty.
        umSharehelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String platform, boolean success) {

            }
        });

        // Both grids report taps here, but only onChildClickNinePhotoItem acts on them.
        snpl_layout_photos.setDelegate(this);
        snpl_room_photos.setDelegate(this);
    }

    private void initData() {
        publishRoomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        bizType = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        goldenBooth = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);

        // Only the loading callback is added, so the content is either covered by the loading view
        // or shown as is.
        LoadSir loadSir = new LoadSir.Builder().addCallback(new CommonLoadingCallback()).build();
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                requestInitData();
            }
        });
        // Loading shows at once; both the success and the failure handler call showSuccess, so
        // after an error the page shows its unfilled views.
        loadService.showCallback(CommonLoadingCallback.class);
    }

    private void requestInitData() {
        // Anonymous request subclass: each override supplies one piece of the call, and the two
        // result hooks move the load state on.
        QFBaseOkhttpRequest<PublishRoomDto> request = new QFBaseOkhttpRequest<PublishRoomDto>(this,UrlConstant.PUBLISH_VALTAVAN_INIT) {
            @Override
            public Type getParseType() {
                // Tells the parser to read the body as ReturnResult wrapping a PublishRoomDto.
                return new TypeToken<ReturnResult<PublishRoomDto>>(){}.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                // Body is a flat JSON object with two keys, for example
                // {"publishRoomId":"42","source":"APP"}.
                Map<String,String> parms = new HashMap<>();
                parms.put("publishRoomId",publishRoomId);
                parms.put("source", "APP");

                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(parms);
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters; everything travels in the JSON body from getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<PublishRoomDto> result) {
                super.onNormalResult(result);

                // Loading is hidden before the result is checked, so a failed or empty answer
                // still reveals the page.
                loadService.showSuccess();

                // Only a succeeded result replaces publishRoomDto, and fillData runs only when
                // that result is non-null.
                if (result != null && result.isSucceed()) {
                    publishRoomDto = result.result;
                    if (publishRoomDto != null) {
                        fillData(publishRoomDto);
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);

                loadService.showSuccess();
            }
        };
        request.execute();
    }


    private void fillData(PublishRoomDto publishRoomDto) {
        // Edit button visibility follows the server flag on each load.
        findViewById(R.id.btn_edit).setVisibility(publishRoomDto.showEditEvaluationBtn ? View.VISIBLE : View.GONE);


        // The lease type, payment and facility rows are only made visible for apartment or shop
        // rentals whose bizType is RENT; otherwise they keep the layout's own visibility.
        if ((TextUtils.equals("APARTMENT_RENT", publishRoomDto.propertyType)
                || TextUtils.equals("SHOP_RENT", publishRoomDto.propertyType)) && HouseState.RENT.name().equals(bizType)) {
//            房屋信息
            findViewById(R.id.llyLeaseType).setVisibility(View.VISIBLE);
            findViewById(R.id.llyPayWay).setVisibility(View.VISIBLE);
            findViewById(R.id.llyHouseFacility).setVisibility(View.VISIBLE);
        }

        tvTopTitle.setText(publishRoomDto.gardenName);
        tvHouseInfo.setText(getHouseInfo(publishRoomDto));

        // Labels cycle through three tag styles by index mod 3; for five labels the styles run 1,
        // 2, 3, 1, 2.
        if (!ArrayUtils.isEmpty(publishRoomDto.houseLabels)) {
            // Cleared first so a repeated fill does not stack old tags under the new ones.
            tagview_house_info.removeAllTags();
            List<TagBean> tagList = new ArrayList<>();
            for (int i = 0; i < publishRoomDto.houseLabels.size(); i++) {

                if (i % 3 == 0) {
                    TagBean shikan = new TagBean(publishRoomDto.houseLabels.get(i));
                    shikan.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg1);
                    shikan.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text1);
                    shikan.tagTextSize = 10f;
                    tagList.add(shikan);
                } else if (i % 3 == 1) {
                    TagBean weituo = new TagBean(publishRoomDto.houseLabels.get(i));
                    weituo.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg2);
                    weituo.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text2);
                    weituo.tagTextSize = 10f;
                    tagList.add(weituo);
                } else if (i % 3 == 2) {
                    TagBean yaoshi = new TagBean(publishRoomDto.houseLabels.get(i));
                    yaoshi.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg3);
                    yaoshi.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text3);
                    yaoshi.tagTextSize = 10f;
                    tagList.add(yaoshi);
                }
            }
            tagview_house_info.setTags(tagList);
        }

        tvTitle.setText(publishRoomDto.title);

        tvRentType.setText(getRentType(publishRoomDto));
        tvPaymentWay.setText(getPaymentWay(publishRoomDto));

        // Only facilities marked selected become tags; null entries are skipped.
        if (!ArrayUtils.isEmpty(publishRoomDto.facilityList)) {
            tagview_house_facility.removeAllTags();
            List<TagBean> tagList = new ArrayList<>();
            for (int i = 0; i < publishRoomDto.facilityList.size(); i++) {
                PublishRoomDto.PublishFacilityDto publishFacilityDto = publishRoomDto.facilityList.get(i);
                if (publishFacilityDto != null && publishFacilityDto.selected) {
                    tagList.add(CommonComponentUtils.createTag(publishFacilityDto.facilityDesc, 13f, R.color.res_color_7886A1, R.drawable.res_shape_tag_gray));
                }
            }
            tagview_house_facility.setTags(tagList);
        }

        addHouseCommentList(publishRoomDto);


        if (!ArrayUtils.isEmpty(publishRoomDto.publishLayoutPictureList)) {
            // The raw cast needs the runtime list to be an ArrayList, which is what Gson builds
            // for a List field.
            ArrayList<PublishRoomDto.PublishPictureDto> arrayList = (ArrayList)publishRoomDto.publishLayoutPictureList;
            snpl_layout_photos.addMoreData(arrayList);

            // Only the thumbnail URL is carried over for layout pictures.
            ArrayList<HouseModelWrapper.HouseImageDto> imageDtos = new ArrayList<>();
            for (PublishRoomDto.PublishPictureDto dto : arrayList) {
                HouseModelWrapper.HouseImageDto imageDto = new HouseModelWrapper.HouseImageDto();
                imageDto.url = dto.thumbnail;
                imageDtos.add(imageDto);
            }
            detailImage.layoutImageDtoList = imageDtos;
        }

        if (!ArrayUtils.isEmpty(publishRoomDto.publishInteriorPictureList)) {
            ArrayList<PublishRoomDto.PublishPictureDto> arrayList = (ArrayList)publishRoomDto.publishInteriorPictureList;
            snpl_room_photos.addMoreData(arrayList);

            ArrayList<HouseModelWrapper.HouseImageDto> imageDtos = new ArrayList<>();
            for (PublishRoomDto.PublishPictureDto dto : arrayList) {
                HouseModelWrapper.HouseImageDto imageDto = new HouseModelWrapper.HouseImageDto();
                imageDto.url = dto.thumbnail;
                // Interior images also keep their picture type text, which the layout images do
                // not.
                imageDto.pictureTypeDesc = dto.pictureTypeDesc;
                imageDtos.add(imageDto);
            }
            detailImage.interiorPictureDtoList = imageDtos;
        }
    }

    /**
     * Inflates one row per evaluation with a non-empty description; entries with an empty
     * description are skipped. If none qualify, the list is hidden and the "no evaluation" text
     * shows.
     */
    private void addHouseCommentList(PublishRoomDto publishRoomDto) {
        boolean hasComment = false;
        if (!ArrayUtils.isEmpty(publishRoomDto.publishEvaluationList)) {
            for (PublishRoomDto.PublishEvaluationDto publishEvaluationDto : publishRoomDto.publishEvaluationList) {
                if (!TextUtils.isEmpty(publishEvaluationDto.description)){
                    // Inflated with a null parent, so the row's root layout parameters from XML
                    // are not applied when it is added to the list.
                    View view = LayoutInflater.from(this).inflate(R.layout.house_item_publish_evaluation, null);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                    tvTitle.setText(publishEvaluationDto.typeDesc);
                    tvDesc.setText(publishEvaluationDto.description);
                    // Setting these inside the loop repeats harmlessly; once any row is added the
                    // list is visible and the empty text hidden.
                    llyPublishEvaluation.setVisibility(View.VISIBLE);
                    tvNoEvaluation.setVisibility(View.GONE);
                    hasComment = true;
                    llyPublishEvaluation.addView(view);
                }
            }
        }

        if (!hasComment) {
            llyPublishEvaluation.setVisibility(View.GONE);
            tvNoEvaluation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the display name of the option whose id equals rentType; returns an empty string when
     * either list or value is empty, or no option matches. Each option's id must be non-null,
     * since equals is called on it.
     */
    private String getRentType(PublishRoomDto publishRoomDto) {
        String rentType = "";
        if (!ArrayUtils.isEmpty(publishRoomDto.allRentTypeList) && !TextUtils.isEmpty(publishRoomDto.rentType)) {
            for (CommonModelWrapper.CommonModel common : publishRoomDto.allRentTypeList) {
                if (common.id.equals(publishRoomDto.rentType)) {
                    rentType = common.getDisplayName();
                    break;
                }
            }
        }
        return rentType;
    }

    /**
     * Same lookup as getRentType over the payment options; for paymentWay "A" and options
     * [{id:"B"},{id:"A"}] it returns the second option's display name.
     */
    private String getPaymentWay(PublishRoomDto publishRoomDto) {
        String PaymentWay = "";
        if (!ArrayUtils.isEmpty(publishRoomDto.allPaymentWayList) && !TextUtils.isEmpty(publishRoomDto.paymentWay)) {
            for (CommonModelWrapper.CommonModel common : publishRoomDto.allPaymentWayList) {
                if (common.id.equals(publishRoomDto.paymentWay)) {
                    PaymentWay = common.getDisplayName();
                    break;
                }
            }
        }
        return PaymentWay;
    }

    /**
     * Builds a slash-separated summary of price, pattern, area and floor, skipping empty parts.
     * For example, price "300" with unit "W" outside the special branch, APARTMENT_SALE, pattern
     * "P", area "89" and an empty floor gives "300W/P/89/", trimmed to "300W/P/89".
     */
    private String getHouseInfo(PublishRoomDto publishRoomDto) {
        StringBuffer stringBuffer = new StringBuffer();

        //价格,面积，楼层，户型
        if (!TextUtils.isEmpty(publishRoomDto.houseState) && (TextUtils.equals("SALE", publishRoomDto.houseState)
                || TextUtils.equals("RENT_SALE", publishRoomDto.houseState)) && !TextUtils.isEmpty(publishRoomDto.city)
                && TextUtils.equals("SHENZHEN", publishRoomDto.city)) {
            // For sale or rent-and-sale listings in SHENZHEN with a reference price, the owner's
            // quote and the reference price are both shown with their labels; without one only the
            // price is shown.
            if (!TextUtils.isEmpty(publishRoomDto.referTotalPrice)) {
                stringBuffer.append("业主报价").append(publishRoomDto.price).append(publishRoomDto.priceUnit).append("/")
                        .append("参考价格").append(publishRoomDto.referTotalPrice).append(publishRoomDto.priceUnit).append("/");
            } else {
                stringBuffer.append(publishRoomDto.price).append(publishRoomDto.priceUnit).append("/");
            }
        } else if (!TextUtils.isEmpty(publishRoomDto.price)){
            stringBuffer.append(publishRoomDto.price).append(publishRoomDto.priceUnit).append("/");
        }

        // Pattern is included only for apartment rent or sale listings.
        if (TextUtils.equals("APARTMENT_RENT", publishRoomDto.propertyType) || TextUtils.equals("APARTMENT_SALE", publishRoomDto.propertyType)) {
            if (!TextUtils.isEmpty(publishRoomDto.pattern)) {
                stringBuffer.append(publishRoomDto.pattern).append("/");
            }
        }
        if (!TextUtils.isEmpty(publishRoomDto.buildArea)) {
            stringBuffer.append(publishRoomDto.buildArea).append("/");
        }
        if (!TextUtils.isEmpty(publishRoomDto.floor)) {
            // Floor is appended without a separator, so a trailing slash is only left when the
            // floor is empty.
            stringBuffer.append(publishRoomDto.floor);
        }

        // Removes exactly one trailing slash, enough because every part adds at most one.
        if (stringBuffer.toString().endsWith("/")) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        return stringBuffer.toString();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the house detail page with the house id and biz type taken from the loaded
        // listing, not from this page's intent; does nothing before the listing loads.
        if (id == R.id.tvhouseInfo) {
            if (publishRoomDto != null) {
                Intent intent = new Intent(this, QFHouseDetailActivity.class);
                intent.putExtra(ExtraConstant.STRING_KEY, publishRoomDto.houseId);
                intent.putExtra(ExtraConstant.ENUM_KEY, publishRoomDto.bizType);
                startActivity(intent);
            }
        } else if (id == R.id.tvTitle) {
            // Opens the listing's web page through the "/hybrid/web" route with the garden name as
            // page title; skipped when there is no URL.
            if (publishRoomDto != null && !TextUtils.isEmpty(publishRoomDto.extraNetUrl)) {
                ARouter.getInstance()
                        .build("/hybrid/web")
                        .withString(ExtraConstant.STRING_KEY, publishRoomDto.extraNetUrl)
                        .withString(ExtraConstant.STRING_KEY1, publishRoomDto.gardenName)
                        .navigation();
            }
        } else if (id == R.id.btn_edit) {
            // Hands the current listing to the publish screen, with a fixed source label in
            // fromReason.
            Intent intent = new Intent(this, QFPublishHouseActivity.class);
            intent.putExtra(ExtraConstant.OBJECT_KEY, publishRoomDto);
            intent.putExtra("fromReason", "发房列表");
            startActivity(intent);
        } else if (id == R.id.btn_share) {
            showShareView();
        } else if (id == R.id.btn_close) {
            dissMisssShareView();
        } else if (id == R.id.btn_weixin) {
            // Each share button closes the sheet first, then shares only if the target app's
            // package is installed, otherwise it shows a toast.
            dissMisssShareView();
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(), genShareImg(), SHARE_MEDIA.WEIXIN);
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (id == R.id.btn_weixin_circle) {
            dissMisssShareView();
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(), genShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (id == R.id.btn_qq) {
            dissMisssShareView();
            if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                umSharehelper.shareToWeb(genShareTitle(), genShareContent(), genShareUrl(), genShareImg(), SHARE_MEDIA.QQ);
            } else {
                ToastHelper.ToastSht("没有安装QQ!", getApplicationContext());
            }
        } else if (id == R.id.btn_copy) {
            dissMisssShareView();
            // Copies the listing URL, or an empty string if nothing has loaded.
            StringUtils.copyData(this, genShareUrl());
        } else if (id == R.id.ivBack) {
            finish();
        }
    }

    /**
     * Created lazily on first share and kept, so the button listeners are bound only once.
     */
    private BottomView shareView;
    private void showShareView() {
        if (null == shareView){
            shareView = new BottomView(this, R.style.common_easy_dialog, R.layout.common_include_share);
            shareView.getView().findViewById(R.id.btn_close).setOnClickListener(this);
            shareView.getView().findViewById(R.id.btn_weixin).setOnClickListener(this);
            shareView.getView().findViewById(R.id.btn_weixin_circle).setOnClickListener(this);
            shareView.getView().findViewById(R.id.btn_qq).setOnClickListener(this);
            // Copy-link is made visible explicitly for this page.
            shareView.getView().findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
            shareView.getView().findViewById(R.id.btn_copy).setOnClickListener(this);
        }
        shareView.showBottomView(false);
    }

    private void dissMisssShareView() {
        if (null != shareView) {
            // Guarded because closing can be requested before the sheet was ever created.
            shareView.dismissBottomView();
        }
    }


    /**
     * The three text builders fall back to empty strings until the listing has loaded.
     */
    private String genShareTitle(){

        return publishRoomDto != null ? publishRoomDto.gardenName : "";
    }

    private String genShareContent(){

        return publishRoomDto != null ? publishRoomDto.title : "";
    }

    private String genShareUrl(){

        return publishRoomDto != null ? publishRoomDto.extraNetUrl : "";
    }

    private UMImage genShareImg(){

        // Always the app launcher drawable, not a listing photo.
        return  new UMImage(this,R.drawable.res_share_ic_launcher);
    }

    /**
     * Left empty: the grids here only display photos, so the add tile does nothing.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // The whole detailImage is passed; photoType picks which list the viewer opens, and
        // currentIndex the starting image.
        Intent intent = new Intent(this, QFPHousePhotoActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, detailImage);

        // Grids are told apart by view id; any grid other than the layout grid opens the BEDROOM
        // list.
        if (sortableNinePhotoLayout.getId() == snpl_layout_photos.getId()){
            intent.putExtra("photoType", "LAYOUT");
        } else {
            intent.putExtra("photoType", "BEDROOM");
        }

        intent.putExtra("currentIndex", position);
        startActivity(intent);
    }

    /**
     * Plain item taps are ignored; only child taps open the viewer.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {

    }
}
