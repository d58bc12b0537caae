/*
 * Lets an agent pick up to nine house photos, previews them as a column inside a scroll view, and
 * renders that scroll view into one tall bitmap that is either saved as a file or handed to a
 * share helper. On start, three chained requests fetch a share id, then poster info for it, then a
 * code image URL that is loaded into ivQrcode. Thumbnail taps keep a selection order in parallel
 * lists that drive both the numbered badges and the rebuilt preview column. A button press asks
 * for storage permission, and only after it is granted is the chosen mode stored in mType, every
 * selected photo checked as loaded, and a background task started to draw, save or share.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.CircleImageView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.SharePosterInfo;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.bean.ShareRoomVXcodeFrom;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the three action buttons and its own permission
 * callback, so every button press comes back through onPermissionGranted with one of the request
 * codes below before any picture work starts.
 */
public class QFHouseShareLongPictureActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallback {
    /**
     * Request codes passed to EasyPermissions from onClick; onPermissionGranted switches on them
     * to choose between saving and the two share targets, so each must stay distinct.
     */
    public final static int PERMISSION_SAVE = 200;
    public final static int PERMISSION_SHARE_WEIXIN = 201;
    public final static int PERMISSION_SHARE_WEIXIN_CIRCLE = 202;
    RecyclerView rvLittle;
    LittlePictureAdapter littlePictureAdapter;
    /**
     * Its content is what getBitmapByView draws into the long picture, and its current width
     * becomes the bitmap width.
     */
    ScrollView svLongPicture;
    /**
     * llLongPic holds one ImageView per selected photo and its child count sizes the bitmap;
     * llEmpty takes its place while nothing is selected.
     */
    LinearLayout llLongPic, llEmpty, llViewEdit;
    CircleImageView ivHead;
    TextView tvName, tvPhone, tvWeixin, tvWeixinCircle, tvSave;
    CircleImageView ivQrcode, ivQrcodeBg;
    TextView tvTitle, tvPriceTitle, tvPrice, tvArea, tvRoom;
    /**
     * One entry per thumbnail, in the same order as the adapter's list, holding whether it is
     * selected and its 1-based pick order; built in initData and read by position in
     * clickLittlePic and onBindItemHolder.
     */
    List<LittlePicBean> indexList = new ArrayList<>();
    /**
     * Selected photos in the order they were picked; this is the top-to-bottom order of the
     * preview column and therefore of the rendered picture.
     */
    List<LongPicture> selectPictureList = new ArrayList<>();
    /**
     * Number of selected thumbnails, raised and lowered together with selectPictureList; it caps
     * selection at nine and gates the three action buttons.
     */
    int selectCount;
    /**
     * Handles messages sent after compressing. The success and fail codes are checked here.
     */
    private android.os.Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAVE_lONG_PICTURE_SUCCESS) {
                String type = (String) msg.obj;
            } else if (msg.what == SAVE_lONG_PICTURE_FAIL) {
                // SAVE_lONG_PICTURE_FAIL is posted by getBitmapByView and compressImage after an
                // OutOfMemoryError; because this Handler was created during construction on the
                // main thread, the dialog and toast are handled here even when the failure came
                // from the worker thread.
                canceRequestDialog();
                ToastHelper.ToastSht("长图生成失败", QFHouseShareLongPictureActivity.this);
            }
        }
    };
    /**
     * Height in pixels of each preview row, 257dp converted in initData; getBitmapByView relies on
     * every row having exactly this height to size the bitmap.
     */
    private int picHeight;
    /**
     * Intermediate file the rendered bitmap is written to first; for sharing this is the file
     * passed on. Rebuilt on every saveLongPicture call.
     */
    String tempPicPath;
    /**
     * Final file written in save mode and reported through BitmapHelper2.notificationSysLibrary.
     */
    String picPath;
    public static int SAVE_lONG_PICTURE_SUCCESS = 1;
    public static int SAVE_lONG_PICTURE_FAIL = 2;
    /**
     * Result of the second startup request; its shareId, houseNumberId, personId and cityEnum feed
     * the code request.
     */
    SharePosterInfo sharePosterInfo;
    Bitmap mTempBitmap;
    private HouseModelWrapper.HouseDetailImage images;
    HouseDetailBean houseBean;
    String shareStatue, shareTitle, sharePrice, houseId, houseStatus;
    /**
     * Chosen action: empty string for save, or a ShareWayEnum name for sharing; set in
     * onPermissionGranted and read by the copy dialog and by BitmapcompressTask to pick save or
     * share.
     */
    private String mType;
    UMShareHelper umShareHelper;
    /**
     * Id returned by the first startup request and sent as "id" to the poster info request.
     */
    String dealShareId;

    /**
     * Order matters: intent extras must be read before initData uses houseBean and images, and
     * getShareId needs houseId and houseStatus from the same extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_long_picture);

        getInitData();
        initView();
        initData();
        getShareId();
    }

    /**
     * Reads the photo wrapper, the house detail, the sale or rent state, the share title and price
     * text, and the house id and status from the intent; any missing extra leaves its field null.
     */
    private void getInitData() {
        images = (HouseModelWrapper.HouseDetailImage) getIntent()
                .getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        shareStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        shareTitle = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        sharePrice = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        houseStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
    }


    /**
     * Only the three action buttons get click handling here; thumbnail taps are wired through the
     * adapter in initData.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("长图分享");
        svLongPicture = (ScrollView) findViewById(R.id.sv_long_picture);
        rvLittle = (RecyclerView) findViewById(R.id.rv_little);
        llLongPic = (LinearLayout) findViewById(R.id.ll_long_pic);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivQrcode = (CircleImageView) findViewById(R.id.iv_qrcode);
        ivQrcodeBg = (CircleImageView) findViewById(R.id.iv_qrcode_bg);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin);
        tvWeixinCircle = (TextView) findViewById(R.id.tv_weixin_circle);
        tvSave = (TextView) findViewById(R.id.tv_save);
        llViewEdit = (LinearLayout) findViewById(R.id.ll_view_edit);

        tvWeixin.setOnClickListener(this);
        tvWeixinCircle.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    private void initData() {
        // Converted once so each preview row and the height sum in getBitmapByView use the same
        // pixel value.
        picHeight = DisplayUtil.dip2px(this, 257);
        umShareHelper = new UMShareHelper(this);
        // The thumbnail strip is set up only when at least one interior or layout photo exists;
        // with neither list filled, littlePictureAdapter stays null and no thumbnails can be
        // tapped.
        if (images != null && (!ArrayUtils.isEmpty(images.interiorPictureDtoList)
                || !ArrayUtils.isEmpty(images.layoutImageDtoList))) {
            // Interior photos come first, then layout photos, so adapter positions follow that
            // order and indexList is built to the same length with every entry unselected.
            List<HouseModelWrapper.HouseImageDto> pictureDtoList = new ArrayList<>();
            if (!ArrayUtils.isEmpty(images.interiorPictureDtoList)) {
                pictureDtoList.addAll(images.interiorPictureDtoList);
            }

            if (!ArrayUtils.isEmpty(images.layoutImageDtoList)) {
                pictureDtoList.addAll(images.layoutImageDtoList);
            }

            for (int i = 0; i < pictureDtoList.size(); i++) {
                indexList.add(new LittlePicBean(false, -1));
            }

            littlePictureAdapter = new LittlePictureAdapter(this, R.layout.house_item_little_picture,
                    pictureDtoList);
            // Taps pass the position and its image to clickLittlePic, which updates indexList at
            // the same position.
            littlePictureAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                    clickLittlePic(position, (HouseModelWrapper.HouseImageDto) adapter.getItem(position));
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // Horizontal strip with a transparent 5dp gap between thumbnails.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvLittle.setLayoutManager(linearLayoutManager);
            rvLittle.addItemDecoration(
                    new VerticalDividerItemDecoration.Builder(SaasApplicationContext.application).size(
                            DisplayUtil.dip2px(getApplicationContext(), 5))
                            .colorResId(R.color.res_transparent).build());
            rvLittle.setAdapter(littlePictureAdapter);
        }

        // Label and value default to sale price in 万 when shareStatue equals the SALE name,
        // otherwise to monthly rent.
        tvPriceTitle.setText(HouseState.SALE.name().equals(shareStatue) ? "售价" : "租价");
        tvPrice.setText(HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万"
                : houseBean.rent + "元/月");
        if (houseBean != null) {
            tvTitle.setText(houseBean.gardenName);

            // For a sale listing whose city id is "SHENZHEN" or passes isCheckPriceCity, a
            // non-empty referTotalPrice replaces both the label and the value, the value passed
            // through MathUtils.removeDecimals.
            if (houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                    (TextUtils.equals("SHENZHEN", houseBean.cityDto.id)
                            || (HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id)))
                    && HouseState.SALE.name().equals(shareStatue)) {
                if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                    tvPriceTitle.setText(HouseComponetUtil.buildSharePriceDesc(houseBean.cityDto.id, false));
                    tvPrice.setText(MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
                }
            }
        }
        tvArea.setText(houseBean.buildArea + "㎡");
        // Counts are joined with their unit characters; for example 3, 2, 1 and 2 give "3室2厅1厨2卫".
        tvRoom.setText(houseBean.bedRoom + "室" + houseBean.livingRoom + "厅" + houseBean.kitchen + "厨"
                + houseBean.bathRoom + "卫");

        // Agent photo, name and phone come from the logged-in user, not from the house.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHead,
                ServiceComponentUtil.getLoginUser().photoUrl).error(R.drawable.res_default_head)
                .placeholder(R.drawable.res_default_head).build());
        tvName.setText(ServiceComponentUtil.getLoginUser().name);
        tvPhone.setText("电话：" + ServiceComponentUtil.getLoginUser().phone);
    }


    /**
     * First of three chained requests; the loading dialog opened here stays up through
     * getShareInfoByDealId and requestCreateRoomVXcode, and is closed on their failure branches or
     * once the code image load settles.
     */
    private void getShareId() {
        showRequestDialog("加载中...");
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this,
                UrlConstant.SHARE_DEAL_SHAREID) {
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
                // houseStatus must be non-null here, since it is uppercased before sending.
                params.put("houseStatus", houseStatus.toUpperCase());
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                // A successful, non-empty id moves on to the poster request with the SCAN_CODE
                // share type.
                if (result.isSucceed() && result.result != null) {
                    dealShareId = result.result;
                    if (!TextUtils.isEmpty(dealShareId)) {
                        getShareInfoByDealId(ShareTypeEnum.SCAN_CODE.name());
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
     * Second request: fetches poster info for dealShareId and the given type, then passes both to
     * the code request.
     */
    private void getShareInfoByDealId(String type) {
        // Shows the dialog again only if mDialog exists and is not showing, so no second dialog is
        // stacked while the one from getShareId is still up.
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }

        QFBaseOkhttpRequest<SharePosterInfo> request = new QFBaseOkhttpRequest<SharePosterInfo>(this,
                UrlConstant.SHARE_GET_SHARE_INFO) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterInfo>>() {
                }.getType();
            }


            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating "" turns a null id into the text "null" rather than a null
                // parameter.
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
                // On failure the server's message is shown as a toast and the chain stops.
                if (result.isSucceed() && result.result != null) {
                    sharePosterInfo = result.result;
                    requestCreateRoomVXcode(type, sharePosterInfo);
                } else {
                    canceRequestDialog();
                    ToastHelper.ToastSht(result.message, QFHouseShareLongPictureActivity.this);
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
     * Third request: posts a JSON body built from the poster info, the share type and the
     * uppercased house status, and expects a URL for the scan code image.
     */
    private void requestCreateRoomVXcode(String type, SharePosterInfo sharePosterInfo) {
        ShareRoomVXcodeFrom roomVXcodeFrom = new ShareRoomVXcodeFrom();
        roomVXcodeFrom.shareId = sharePosterInfo.shareId;
        roomVXcodeFrom.roomId = sharePosterInfo.houseNumberId;
        roomVXcodeFrom.shareMode = type;
        roomVXcodeFrom.personId = sharePosterInfo.personId;
        String requestUrl = "https://openapi.example/openapi/marketing/createRoomVXcode";
        roomVXcodeFrom.city = sharePosterInfo.cityEnum;
        roomVXcodeFrom.bizType = houseStatus.toUpperCase();
        // Same dialog rule as in getShareInfoByDealId.
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }
        AndroidNetworking.post(requestUrl).addApplicationJsonBody(roomVXcodeFrom).build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>() {
                }, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
                    @Override
                    public void onResponse(ReturnResult<ShareRoomVXcode> result) {
                        if (result.isSucceed()) {
                            ShareRoomVXcode shareRoomVXcode = result.result;
                            String roomVXcode = shareRoomVXcode.roomVXcode;
                            // Only a value starting with "http" is loaded; an empty or other value
                            // closes the dialog and shows a failure toast instead.
                            if (!TextUtils.isEmpty(roomVXcode) && roomVXcode.startsWith("http")) {
                                Glide.with(getApplicationContext()).load(roomVXcode)
                                        .apply(new RequestOptions()).listener(new RequestListener() {
                                    // Both outcomes reveal ivQrcodeBg and close the dialog;
                                    // returning false lets Glide go on to place the image or its
                                    // failure result into ivQrcode.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        canceRequestDialog();
                                        ivQrcodeBg.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        ivQrcodeBg.setVisibility(View.VISIBLE);
                                        canceRequestDialog();
                                        return false;
                                    }
                                }).into(ivQrcode);
                            } else {
                                canceRequestDialog();

                                EasyToastUtil.showShort(QFHouseShareLongPictureActivity.this, "二维码获取失败");
                            }
                        } else {
                            canceRequestDialog();
                            ToastHelper.ToastSht(result.message, QFHouseShareLongPictureActivity.this);
                        }
                    }

                    // Network or parse errors close the dialog and show a longer toast.
                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        EasyToastUtil.showLong(QFHouseShareLongPictureActivity.this, "二维码获取失败");
                    }
                });
    }


    /**
     * Toggles one thumbnail and keeps three things in step: the badge numbers in indexList,
     * selectCount and selectPictureList, then refreshes the strip and rebuilds the preview.
     */
    private void clickLittlePic(int position, HouseModelWrapper.HouseImageDto houseImageDto) {
        LittlePicBean littlePicBean = indexList.get(position);
        // A new selection is refused once nine are chosen; deselecting still works at the cap.
        if (selectCount >= 9 && !littlePicBean.select) {
            ToastHelper.ToastLg("最多可选9张哦~", this);
            return;
        }
        littlePicBean.select = !littlePicBean.select;
        // On deselect, every later pick number moves down by one so numbers stay 1..selectCount
        // without gaps; e.g. with A=1, B=2, C=3, removing B leaves A=1, C=2 and selectCount 2, and
        // the next pick gets 3.
        if (!littlePicBean.select) {
            selectCount--;
            int cancelIndex = littlePicBean.index;
            littlePicBean.index = -1;
            // Unselected entries hold -1, which is never above cancelIndex (at least 1), so they
            // are left unchanged.
            for (LittlePicBean picBean : indexList) {
                if (picBean.index > cancelIndex) {
                    picBean.index--;
                }
            }

            // Removes only the first preview entry whose url matches the tapped image.
            for (int i = 0; i < selectPictureList.size(); i++) {
                if (TextUtils.equals(selectPictureList.get(i).url, houseImageDto.url)) {
                    selectPictureList.remove(i);
                    break;
                }
            }
        } else {
            // New picks go to the end of the preview list and are numbered with the new count,
            // matching their place in the preview order.
            selectCount++;
            littlePicBean.index = selectCount;
            selectPictureList.add(new LongPicture(houseImageDto.url, false));
        }
        // The preview container is visible only while something is selected; otherwise the empty
        // placeholder is shown.
        if (!ArrayUtils.isEmpty(selectPictureList)) {
            llLongPic.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            llLongPic.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        // Whole-list refresh, since one deselect can renumber any number of badges.
        littlePictureAdapter.notifyDataSetChanged();
        refreshLongPic();
    }


    /**
     * Rebuilds the preview column from scratch in selection order, one fixed-height row per photo;
     * with an empty list it does nothing and the hidden container keeps its old rows until the
     * next selection rebuilds it.
     */
    private void refreshLongPic() {
        if (!ArrayUtils.isEmpty(selectPictureList)) {
            llLongPic.removeAllViews();
            for (final LongPicture longPicture : selectPictureList) {
                ImageView picView = (ImageView) View.inflate(this, R.layout.house_item_long_picture, null);
                // Fixed row height keeps the column height equal to row count times picHeight,
                // which getBitmapByView uses to size the bitmap.
                picView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picHeight));
                // Images are requested at screen width by picHeight, with placeholder and error
                // drawables.
                Glide.with(getApplicationContext()).load(longPicture.url)
                        .apply(new RequestOptions()
                                .error(R.drawable.res_house_list_error)
                                .override(DisplayUtil.getScreenWidth(getApplicationContext()), picHeight)
                                .placeholder(R.drawable.res_house_list_default))
                        .listener(new RequestListener() {
                            // Both outcomes mark the row as finished, so a failed load shows the
                            // error drawable yet still lets loadAllPicture pass; returning false
                            // leaves the drawable handling to Glide.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                longPicture.loadingComplete = true;

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                                           boolean isFirstResource) {

                                longPicture.loadingComplete = true;
                                return false;
                            }
                        }).into(picView);
                llLongPic.addView(picView);
            }
        }
    }

    /**
     * Each button first requires at least one selected photo, then asks for external storage write
     * access under its own request code; the real work starts in onPermissionGranted.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_weixin) {
            if (selectCount <= 0) {
                ToastHelper.ToastLg("最少选择1张哦~", this);
                return;
            }
            EasyPermissions.requestPermissions(this, PERMISSION_SHARE_WEIXIN, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (v.getId() == R.id.tv_weixin_circle) {
            if (selectCount <= 0) {
                ToastHelper.ToastLg("最少选择1张哦~", this);
                return;
            }
            EasyPermissions.requestPermissions(this, PERMISSION_SHARE_WEIXIN_CIRCLE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (v.getId() == R.id.tv_save) {
            if (selectCount <= 0) {
                ToastHelper.ToastLg("最少选择1张哦~", this);
                return;
            }
            EasyPermissions.requestPermissions(this, PERMISSION_SAVE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Writes the final picture from a rendered bitmap: when the temp file is under 10 MiB
     * (10,485,760 bytes) the bitmap is saved as is, otherwise the temp file is decoded again at
     * reduced size and recompressed. Unless an OutOfMemoryError stops it, it then reports picPath
     * to the system library, closes the dialog and posts SAVE_lONG_PICTURE_SUCCESS carrying mType.
     */
    private void compressImage(Bitmap tempBitmap, File file, File picfile) {
        //分享不超過10兆，進行質量壓縮
        if (file.length() < 1024 * 1024 * 10) {
            BitmapHelper2.savePic(tempBitmap, picfile);
            if (file.exists()) {
                file.delete();
            }
            System.gc();
            BitmapHelper2.notificationSysLibrary(self, picPath);
            canceRequestDialog();
            Message msg = handler.obtainMessage();
            msg.what = SAVE_lONG_PICTURE_SUCCESS;
            msg.obj = mType;
            handler.sendMessage(msg);
        } else {
            try {
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                // The first decode with inJustDecodeBounds only fills the size fields of opts and
                // returns no bitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tempPicPath, opts);
                // inSampleSize 2 halves width and height, so a 1080×20000 image decodes as
                // 540×10000, a quarter of the pixels.
                opts.inSampleSize = 2;
                opts.inJustDecodeBounds = false;
                Bitmap precessBitmap = BitmapFactory.decodeFile(tempPicPath, opts);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Starts at JPEG quality 90; the loop below compares whole KiB, so 10,486,000
                // bytes gives 10240 and is not above the limit, while 10,486,784 bytes gives 10241
                // and triggers another pass with the quality 10 lower.
                int options = 90;
                precessBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                while (baos.toByteArray().length / 1024 > 1024 * 10) { // 循环判断如果压缩后图片是否大于10m,大于继续判断
                    baos.reset(); // 重置baos即清空baos
                    options -= 10;// 每次都减少10
                    precessBitmap.compress(Bitmap.CompressFormat.PNG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                }
                FileOutputStream fOut = new FileOutputStream(picPath);
                fOut.write(baos.toByteArray());
                fOut.flush();
                fOut.close();

                baos.flush();
                baos.close();

                precessBitmap.recycle();
                if (file.exists()) {
                    file.delete();
                }
            } catch (OutOfMemoryError o) {
                Message msg = handler.obtainMessage();
                msg.what = SAVE_lONG_PICTURE_FAIL;
                handler.sendMessage(msg);
                System.gc();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception other than OutOfMemoryError is only printed, and the method still goes
            // on to the success message below.
            System.gc();
            BitmapHelper2.notificationSysLibrary(self, picPath);
            canceRequestDialog();
            Message msg = handler.obtainMessage();
            msg.what = SAVE_lONG_PICTURE_SUCCESS;
            msg.obj = mType;
            handler.sendMessage(msg);
        }
    }

    /**
     * Gate before rendering: if any selected photo has not yet finished loading, whether it
     * succeeded or failed, a toast asks to wait and nothing is rendered; otherwise saveLongPicture
     * starts the render.
     */
    private void loadAllPicture() {
        if (!ArrayUtils.isEmpty(selectPictureList)) {
            for (LongPicture longPicture : selectPictureList) {
                if (!longPicture.loadingComplete) {
                    ToastHelper.ToastLg("请等待图片加载完成", getApplicationContext());
                    return;
                }
            }
        }
        saveLongPicture();
    }

    /**
     * Runs the render and then the save or share off the main thread; onPreExecute, on the main
     * thread, requests a GC before the large bitmap is allocated.
     */
    public class BitmapcompressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // getBitmapByView calls this listener on the same worker thread, after the draw has
            // been posted and the 500 ms wait has passed.
            getBitmapByView(new GenerateCompleteListener() {
                @Override
                public void onGenerateCompleteListener(Bitmap tempBitmap) {
                    mTempBitmap = tempBitmap;
                    File file = new File(tempPicPath);
                    // Every rendered bitmap is written to tempPicPath first; in share mode that
                    // temp file is what gets shared.
                    BitmapHelper2.savePic(tempBitmap, file);
                    // An empty mType means save; any other value means share.
                    if (TextUtils.isEmpty(mType)) {
                        saveLongPicture(tempBitmap);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        File picfile = new File(picPath);
                        // A temp file over 10 MiB only closes the dialog and is not shared.
                        if (file.length() > 1024 * 1024 * 10) {

                            canceRequestDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            // The share call runs on the main thread, wraps the temp path with the
                            // file scheme and picks the share media from mType; a value matching
                            // neither name shares nothing.
                            canceRequestDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (file != null) {
                                        if (TextUtils.equals(ShareWayEnum.WEIXIN.name(), mType)) {
                                            umShareHelper.shareImage(Scheme.FILE.wrap(file.getAbsolutePath()), SHARE_MEDIA.WEIXIN);
                                        } else if (TextUtils.equals(ShareWayEnum.WEIXINCIRCLE.name(), mType)) {
                                            umShareHelper.shareImage(Scheme.FILE.wrap(file.getAbsolutePath()), SHARE_MEDIA.WEIXIN_CIRCLE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.gc();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Both names combine the house id with a millisecond timestamp, so repeated saves do not
     * overwrite earlier files; the two currentTimeMillis calls may differ, so the temp and final
     * names need not carry the same number. houseBean must be non-null here.
     */
    private void saveLongPicture() {
        tempPicPath = FileAccessor.LONG_PIC_DIR + File.separator + houseBean.id
                + System.currentTimeMillis() + "v4_temp" + ".jpg";
        picPath = FileAccessor.LONG_PIC_DIR + File.separator + houseBean.id
                + System.currentTimeMillis() + "v4" + ".jpg";
        showRequestDialog("正在提交");
        // A new task instance is needed on each call, since an AsyncTask can be executed only
        // once.
        new BitmapcompressTask().execute();
    }

    /**
     * Save path, called on the worker thread: writes the rendered bitmap straight to picPath,
     * deletes the temp copy, closes the dialog, confirms with a toast on the main thread and
     * reports picPath to the system library.
     */
    private void saveLongPicture(Bitmap tempBitmap) {
        File file = new File(tempPicPath);
        File picfile = new File(picPath);
        BitmapHelper2.savePic(tempBitmap, picfile);
        if (file.exists()) {
            file.delete();
        }
        canceRequestDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastLg("长图已保存至手机相册", getApplicationContext());
            }
        });
        BitmapHelper2.notificationSysLibrary(self, picPath);
    }

    /**
     * Sizes the bitmap as child count times picHeight plus a fixed 223dp, at the scroll view's
     * current width; e.g. three photos give 3×257dp + 223dp = 994dp, which at 3x density is 2982
     * px, and at 1080 px wide in RGB_565 (2 bytes per pixel) is about 6.4 MB.
     */
    public void getBitmapByView(final GenerateCompleteListener generateCompleteListener) {
        // 得到整个View
        int height = 0;

        for (int i = 0; i < llLongPic.getChildCount(); i++) {
            height = height + picHeight;
        }

        height = height + DisplayUtil.dip2px(this, 223);

        try {
            // 创建一个Bitmap
            final Bitmap mScrollViewBitmap = Bitmap.createBitmap(svLongPicture.getWidth(), height, Bitmap.Config.RGB_565);
            // 利用Bitmap生成一个画布
            final Canvas canvas = new Canvas(mScrollViewBitmap);
            // 把ScrollView 画到画布上
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    svLongPicture.draw(canvas);
                }
            });
            // The draw is posted to the main thread while this method runs on a worker, so the
            // fixed 500 ms sleep is what gives the draw time to run before the bitmap is handed
            // on; nothing here waits for the draw itself.
            SystemClock.sleep(500);
            if (generateCompleteListener != null) {
                generateCompleteListener.onGenerateCompleteListener(mScrollViewBitmap);
            }
        } catch (OutOfMemoryError e) {
            // Allocation failure posts SAVE_lONG_PICTURE_FAIL so the handler closes the dialog and
            // shows the failure toast on the main thread; the listener is not called.
            Message msg = handler.obtainMessage();
            msg.what = SAVE_lONG_PICTURE_FAIL;
            handler.sendMessage(msg);
            System.gc();
            return;
        }
    }

    /**
     * Receives the rendered bitmap from getBitmapByView on the thread that called it.
     */
    public interface GenerateCompleteListener {
        void onGenerateCompleteListener(Bitmap bitmap);
    }

    /**
     * Thumbnail adapter; selection state comes from indexList by position, not from the image
     * items, so both lists must keep the same length and order.
     */
    class LittlePictureAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.HouseImageDto> {

        public LittlePictureAdapter(Context mContext, int mLayoutResId, List<HouseModelWrapper.HouseImageDto> data) {
            super(mContext, mLayoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.HouseImageDto bean = getItem(position);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(
                    holder.getView(R.id.iv_picture), bean.url, R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error)
                    .placeholder(R.drawable.res_house_list_default)
                    .build());
            // Selected items show the overlay, the selected frame and their 1-based pick number;
            // others clear the number so a recycled holder shows no stale badge.
            LittlePicBean littlePicBean = indexList.get(position);
            if (littlePicBean.select) {
                holder.setVisible(R.id.view_bg, true);
                holder.getView(R.id.rl_select).setBackgroundResource(R.drawable.house_little_pic_select);
                ((TextView) holder.getView(R.id.tv_index)).setText(String.valueOf(littlePicBean.index));
            } else {
                holder.setVisible(R.id.view_bg, false);
                holder.getView(R.id.rl_select).setBackgroundResource(R.drawable.house_little_pic_unselect);
                ((TextView) holder.getView(R.id.tv_index)).setText("");
            }
        }
    }

    /**
     * Per-thumbnail selection state; index is the 1-based pick order while selected and -1
     * otherwise.
     */
    class LittlePicBean {
        boolean select;
        int index;

        public LittlePicBean(boolean select, int index) {
            this.select = select;
            this.index = index;
        }
    }

    /**
     * 长图信息
     */
    class LongPicture implements Serializable {
        /**
         * Set by the preview's Glide listener on success or failure; loadAllPicture refuses to
         * render until every selected entry has it.
         */
        public boolean loadingComplete;
        public String url;

        public LongPicture(String url, boolean loadingComplete) {
            this.url = url;
            this.loadingComplete = loadingComplete;
        }
    }

    /**
     * Asks whether to copy share text before sharing, showing the title, the price text and the
     * agent's name and phone; both buttons close the dialog and go on to loadAllPicture, but only
     * the confirm button copies first.
     */
    private void showCopyDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this)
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
        // Only the two share modes lead on to rendering; any other mType just closes the dialog.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mType.equals(ShareWayEnum.WEIXIN.name())) {
                    copyContent();
                    loadAllPicture();
                } else if (mType.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    copyContent();
                    loadAllPicture();
                }
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mType.equals(ShareWayEnum.WEIXIN.name())) {
                    loadAllPicture();
                } else if (mType.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                    loadAllPicture();
                }
            }
        });
        dialog.show();
    }

    private void copyContent() {
        // Copied text is the share title, a price line using price in 万 or monthly rent depending
        // on shareStatue, and the agent's name and phone on the last line.
        String content = shareTitle + "\n价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月") +
                "\n" + ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone;
        AgentUtil.copyText(content, self);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PERMISSION_SAVE:
                // The empty string is the save marker that BitmapcompressTask tests with
                // TextUtils.isEmpty.
                mType = "";//标识保存功能
                // The click is recorded for statistics before checking whether the selected photos
                // have finished loading.
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_PICTURE.name(),  HouseShareNewTypeEnum.LONG_PICTURE_SHARE.name());
                loadAllPicture();
                break;
            case PERMISSION_SHARE_WEIXIN:
                mType = ShareWayEnum.WEIXIN.name();
                // Sharing continues only when the package checked by isAppInstalled is present;
                // otherwise a toast is shown, no statistics are recorded and no dialog opens.
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(),  HouseShareNewTypeEnum.LONG_PICTURE_SHARE.name());
                    showCopyDialog();
                } else {
                    ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                }
                break;
            case PERMISSION_SHARE_WEIXIN_CIRCLE:
                mType = ShareWayEnum.WEIXINCIRCLE.name();
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(),  HouseShareNewTypeEnum.LONG_PICTURE_SHARE.name());
                    showCopyDialog();
                } else {
                    ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                }
                break;
        }
    }

    /**
     * Hands the denied permissions to EasyPermissions with the file rationale string; nothing is
     * saved or shared in this case.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(
                QFHouseShareLongPictureActivity.this,
                getString(R.string.res_rationale_file),
                perms);
    }

    /**
     * Forwards the system result to EasyPermissions together with this activity, which also serves
     * as the permission callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
