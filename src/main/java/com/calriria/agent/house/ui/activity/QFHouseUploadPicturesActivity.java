/*
 * Lets an agent attach photos to a house listing and save them in one request. Photos enter the
 * add grid from the gallery picker, the camera, the recommended-layout screen or the drafts
 * screen. Gallery and camera files are uploaded one by one in the background, and every photo
 * needs a room type before submit. Startup reads the house id, state, detail bean and survey
 * config from the intent; without a bean it fetches the detail and then the config before building
 * the view. The survey config decides whether per-room quotas apply, and UploadPicturesHint writes
 * those quotas into the hint text, which the submit check reads back. Each RoomTypeUploadItem
 * carries a what index that the upload callbacks use to find its slot in photoLayout_Add, so what
 * must keep matching the item's position.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseImageTypeQuantitys;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.bean.RecommendLayoutBean;
import com.calriria.agent.house.bean.RoomTypeUploadItem;
import com.calriria.agent.house.bean.SurveyPicturesBean;
import com.calriria.agent.house.qenum.ApartmentPicTypeEnum;
import com.calriria.agent.house.qenum.BIGPicturesEnum;
import com.calriria.agent.house.ui.view.ValtaVanUploadPicPhotoLayout;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the delegate for both photo grids, so every nine-photo callback compares the grid it was
 * given with photoLayout_Add or photoLayout_Drafts to tell added photos from drafts.
 */
public class QFHouseUploadPicturesActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes for the screens and pickers started here; onActivityResult switches on them,
     * so each must stay distinct for its result to reach the right case.
     */
    private static final int RQ_RECOMMEND_LAYOUT = 100;
    private static final int RQ_PHOTO_PICKED = 1234;
    private static final int RQ_PICTURES_TYPE = 1235;
    private static final int REQUEST_TAKE_PHOTO = 1236;
    private static final int RQ_PICTYPE_CODE = 1237;
    private static final int RQ_BROWSE_PHOTO = 1238;
    TextView tvHouseInterval;//户型
    TextView tvUploadPicturesHint;//上传图片提示（至少添加...）
    ValtaVanUploadPicPhotoLayout photoLayout_Add;
    LinearLayout llyDrafts;//草稿区域
    LinearLayout llRecommendLayout;//推荐户型
    TextView tvDraftsEmpty;//草稿 空文本
    ValtaVanUploadPicPhotoLayout photoLayout_Drafts;//草稿图片区域
    TextView tvDrafts;//草稿
    TextView tvSubmit;//提交
    String houseId, houseState;
    HouseDetailBean houseBean;
    HouseSurveyConfig houseConfig;
    private CommonSampleBottomPopup bizPopup;// 底部popu
    boolean surveySwitchOpen;
    private LoadService loadService;
    /**
     * Cap on photos in photoLayout_Add. initView lowers it to 20 when the survey switch is off,
     * and it limits both the gallery's selection count and the recommended-layout button.
     */
    private int MAX_PIC_COUNT = 100;

    /**
     * Room types offered by the type picker. initImageTypes appends to it and nothing here clears
     * it.
     */
    ArrayList<CommonModelWrapper.CommonModel> typeList = new ArrayList<>();
    /**
     * Target file for the camera. preparePhotoFile replaces it only when external storage is
     * mounted, and the REQUEST_TAKE_PHOTO result reads it back.
     */
    private File photoFile;
    boolean return_data = false;
    /**
     * 草稿
     */
    ArrayList<HouseDraftImage> houseDraftImage;
    /**
     * Per-type counts of photos the server already holds for this room, filled by
     * getImageTypeQuantitys. It starts empty, so getImgeTypeQuantity returns 0 until the response
     * arrives.
     */
    private ArrayList<HouseImageTypeQuantitys> imageTypeQuantitys=new ArrayList<>();
    /**
     * Stays null until loadRecommendImage gets a non-empty successful result; the recommend button
     * refuses to open while it is null or empty.
     */
    private ArrayList<RecommendLayoutBean> recommendLayoutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_upload_pictures);
        // initData may build the view at once, when the bean came in the intent, or only after two
        // requests; loadRecommendImage runs independently of either path.
        initData();
        loadRecommendImage();
    }

    /**
     * Chooses the image-type list from the parent property type id. Apartment, living building,
     * villa, lodging house, other, or any id in residentialSubclasses get residentialImageTypes.
     * Building, shop and factory get businessImageTypes, and all other ids get otherImageTypes.
     * Nothing is added if the bean, config or property type is missing.
     */
    private void initImageTypes() {
        if (houseBean != null && houseConfig != null && houseBean.propertyTypeParentDto != null) {// 物业分类
            if (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.LIVINGBUILDING.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.VILLA.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.LODGINGHOUSE.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.OTHER.name().equals(houseBean.propertyTypeParentDto.id)
                    || (!ArrayUtils.isEmpty(houseConfig.surveyConfig.residentialSubclasses)
                    && houseConfig.surveyConfig.residentialSubclasses.contains(houseBean.propertyTypeParentDto.id))) {// 住宅 和  其他
                typeList.addAll(houseConfig.residentialImageTypes);
            } else if (PropertyTypeEnum.BUILDING.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.SHOP.name().equals(houseBean.propertyTypeParentDto.id)
                    || PropertyTypeEnum.FACTORY.name().equals(houseBean.propertyTypeParentDto.id)) {// 办公
                typeList.addAll(houseConfig.businessImageTypes);
            } else {
                typeList.addAll(houseConfig.otherImageTypes);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so draft-deletion events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Wraps ll_content so its loading layout can be shown over it; a reload tap runs loading()
        // again.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        loadService = loadSir.register(findViewById(R.id.ll_content), new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loading();
            }
        });
        // Intent extras: STRING_KEY is the house id, STRING_KEY1 the house state, OBJECT_KEY the
        // detail bean (it may be absent) and OBJECT_KEY1 the survey config.
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseConfig = (HouseSurveyConfig) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // The config is dereferenced here unconditionally, so callers must pass it even when the
        // bean is absent. The switch value captured now is what initView, isSurveySwitchOpen and
        // uploadImage use later, even if requestHouseConfig replaces houseConfig.
        surveySwitchOpen = houseConfig.surveySwitch;
        loading();
    }

    /**
     * Fetches recommended layout images for the house. A successful non-empty list is stored as an
     * ArrayList (Gson builds List fields as ArrayList), a failed result shows the server's error,
     * and a network error is ignored, leaving the list unchanged.
     */
    private void loadRecommendImage() {
        AndroidNetworking.get(UrlConstant.LIST_RECOMMEND_LAYOUT_IMAGE)
                .addQueryParameter("houseId",houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<RecommendLayoutBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<RecommendLayoutBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<RecommendLayoutBean>> result) {
                        if (result.isSucceed()) {
                            if (!ArrayUtils.isEmpty(result.result)) {
                                recommendLayoutList = (ArrayList<RecommendLayoutBean>) result.result;
                            }
                        } else {
                            result.showError();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


    /**
     * With a bean it builds the view, then starts the quota, type-list and draft steps. Without
     * one, requestHouseBean fetches the bean and chains requestHouseConfig, which runs the same
     * steps. initView has to come first because the later callbacks write into the views it looks
     * up.
     */
    private void loading() {
        if (houseBean != null) {
            initView();
            getImageTypeQuantitys();
            initImageTypes();
            initMyDraftImage();
        } else {
            requestHouseBean();
        }
    }

    private void initView() {
        // Shows the loading layout; initMyDraftImage's normal response or exception handler
        // replaces it with the content.
        loadService.showCallback(CommonLoadingCallback.class);
        tvHouseInterval = findViewById(R.id.tvHouseInterval);
        tvUploadPicturesHint = findViewById(R.id.tvUploadPicturesHint);
        tvDraftsEmpty = findViewById(R.id.tvDraftsEmpty);
        llyDrafts = findViewById(R.id.llyDrafts);
        llRecommendLayout=findViewById(R.id.ll_recommend_layout);
        llRecommendLayout.setOnClickListener(this);
        tvDrafts = findViewById(R.id.tvDrafts);
        tvDrafts.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvSubmit.setText(getString(R.string.res_commit));
        tvSubmit.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        photoLayout_Add = findViewById(R.id.photoLayout_Add);
        photoLayout_Drafts = findViewById(R.id.photoLayout_Drafts);
        photoLayout_Add.setDelegate(this);
        photoLayout_Drafts.setDelegate(this);
        photoLayout_Drafts.setCheckStatus(false);
        photoLayout_Add.setCheckStatus(true);
        photoLayout_Add.setNestedScrollingEnabled(false);
        photoLayout_Drafts.setNestedScrollingEnabled(false);
        // With the survey switch on, the header shows the formatted layout and the hint lists the
        // missing photos per room. With it off, the cap drops to 20, the hint is a fixed message
        // and the drafts area is hidden.
        if (surveySwitchOpen) {
            tvHouseInterval.setText(AgentUtil.formatHouseHuxing(houseBean,isBusiness()));
            UploadPicturesHint();
            llyDrafts.setVisibility(View.VISIBLE);
        } else {
            MAX_PIC_COUNT=20;
            tvHouseInterval.setText("本房源类型为" + houseBean.propertyTypeParentDto.name);
            // This fixed text contains nonzero digits, which checkPicTypeSize would read as a
            // shortfall, so uploadImage runs that check only when the switch is on.
            tvUploadPicturesHint.setText("至少上传1张,最多上传20张");
            llyDrafts.setVisibility(View.GONE);
        }

    }

    /**
     * True only when the parent property type id is listed in businessClasses; false when the
     * config, its surveyConfig or the list is missing or empty.
     */
    public boolean isBusiness() {
        if (houseConfig != null && houseConfig.surveyConfig != null && !ArrayUtils.isEmpty(houseConfig.surveyConfig.businessClasses)) {
            return houseConfig.surveyConfig.businessClasses.contains(houseBean.propertyTypeParentDto.id);
        }
        return false;
    }
    /**
     * True only when the parent property type id is listed in residentialSubclasses; false when
     * the config or the list is missing or empty.
     */
    public boolean isApartment() {
        if (houseConfig != null && houseConfig.surveyConfig != null && !ArrayUtils.isEmpty(houseConfig.surveyConfig.residentialSubclasses)) {
            return houseConfig.surveyConfig.residentialSubclasses.contains(houseBean.propertyTypeParentDto.id);
        }
        return false;
    }

    /**
     * 房源状态
     *
     * @return
     */
    private boolean isSurveySwitchOpen() {
        // Decides whether the residential quota rules apply, and needs houseState to be non-null.
        // For SALE or RENT_SALE houses, reHouseStatuses must contain RENT_SALE or SALE and
        // reSaleSurveyWays must contain AGENT. For any other state, reHouseStatuses must contain
        // RENT and reRentSurveyWays must contain AGENT. The result is false if the switch is off
        // or the config is missing.
        if (houseConfig != null && houseConfig.surveyConfig != null) {
            if (surveySwitchOpen) {
                if (houseState.equals(HouseState.RENT_SALE.name()) || houseState.equals(HouseState.SALE.name())) {
                    if ((!ArrayUtils.isEmpty(houseConfig.surveyConfig.reHouseStatuses) && (houseConfig.surveyConfig.reHouseStatuses.contains(HouseState.RENT_SALE.name()) || houseConfig.surveyConfig.reHouseStatuses.contains(HouseState.SALE.name())))
                            && !ArrayUtils.isEmpty(houseConfig.surveyConfig.reSaleSurveyWays) && houseConfig.surveyConfig.reSaleSurveyWays.contains("AGENT")) {
                        return true;
                    }
                } else {
                    if (!ArrayUtils.isEmpty(houseConfig.surveyConfig.reHouseStatuses) && houseConfig.surveyConfig.reHouseStatuses.contains(HouseState.RENT.name())
                            && !ArrayUtils.isEmpty(houseConfig.surveyConfig.reRentSurveyWays) && houseConfig.surveyConfig.reRentSurveyWays.contains("AGENT")) {
                        return true;
                    }
                }

            }
        }
        return false;

    }

    /**
     * Same decision as isSurveySwitchOpen, but it reads the business lists buHouseStatuses,
     * buSaleSurveyWays and buRentSurveyWays. Callers test the residential version first, so when
     * both hold, the residential rules win.
     */
    private boolean isBuSurveySwitchOpen() {
        if (houseConfig != null && houseConfig.surveyConfig != null) {
            if (surveySwitchOpen) {
                if (houseState.equals(HouseState.RENT_SALE.name()) || houseState.equals(HouseState.SALE.name())) {
                    if ((!ArrayUtils.isEmpty(houseConfig.surveyConfig.buHouseStatuses) && (houseConfig.surveyConfig.buHouseStatuses.contains(HouseState.RENT_SALE.name()) || houseConfig.surveyConfig.buHouseStatuses.contains(HouseState.SALE.name())))
                            && !ArrayUtils.isEmpty(houseConfig.surveyConfig.buSaleSurveyWays) && houseConfig.surveyConfig.buSaleSurveyWays.contains("AGENT")) {
                        return true;
                    }
                } else {
                    if (!ArrayUtils.isEmpty(houseConfig.surveyConfig.buHouseStatuses) && houseConfig.surveyConfig.buHouseStatuses.contains(HouseState.RENT.name())
                            && !ArrayUtils.isEmpty(houseConfig.surveyConfig.buRentSurveyWays) && houseConfig.surveyConfig.buRentSurveyWays.contains("AGENT")) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Rebuilds the hint of photos still needed. It counts the added photos by type, then for each
     * required type writes required minus added minus already on the server, clamped at 0. It must
     * rerun after the add grid or the server counts change, because the submit check reads this
     * text.
     */
    private void UploadPicturesHint() {
        if (houseBean == null || !surveySwitchOpen) {
            return;
        }
        StringBuilder sb = new StringBuilder();

        // This local shadows the field: here it means the residential rules apply, not merely that
        // the switch is on.
        boolean surveySwitchOpen = isSurveySwitchOpen();
        if (surveySwitchOpen){
            int bedRoom = 0;
            int livingRoom = 0;
            int kitchen = 0;
            int bathRoom = 0;
            int layout = 0;
            // Bedroom and study share one count, as do living room and restaurant; kitchen,
            // bathroom and layout are counted alone, and every other type is ignored.
            if (!ArrayUtils.isEmpty(photoLayout_Add.getData())) {
                List<ImageProvider> allPics = photoLayout_Add.getData();
                for (ImageProvider ip : allPics) {
                    RoomTypeUploadItem rp = (RoomTypeUploadItem) ip;
                    if (ApartmentPicTypeEnum.BEDROOM.name().equals(rp.roomENType) || ApartmentPicTypeEnum.STUDY.name().equals(rp.roomENType)) {
                        bedRoom = bedRoom + 1;
                    } else if (ApartmentPicTypeEnum.LIVING_ROOM.name().equals(rp.roomENType) || ApartmentPicTypeEnum.RESTAURANT.name().equals(rp.roomENType)) {
                        livingRoom = livingRoom + 1;
                    } else if (ApartmentPicTypeEnum.KITCHEN.name().equals(rp.roomENType)) {
                        kitchen = kitchen + 1;
                    } else if (ApartmentPicTypeEnum.BATHROOM.name().equals(rp.roomENType)) {
                        bathRoom = bathRoom + 1;
                    } else if (ApartmentPicTypeEnum.LAYOUT.name().equals(rp.roomENType)) {
                        layout = layout + 1;
                    }

                }
            }
            sb.append("至少还需添加");
            // Example: bedRoom 3, one bedroom photo added, server holds 1 bedroom and 0 study: 3 −
            // 1 − 1 − 0 = 1, giving a count of 1. A house with 0 bedrooms, or one with enough
            // local photos, writes 0.
            if (houseBean.bedRoom != 0 && houseBean.bedRoom > bedRoom) {
                sb.append((houseBean.bedRoom - bedRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.BEDROOM.name()) -getImgeTypeQuantity(ApartmentPicTypeEnum.STUDY.name())) > 0 ? houseBean.bedRoom - bedRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.BEDROOM.name())-getImgeTypeQuantity(ApartmentPicTypeEnum.STUDY.name()) : 0);
                sb.append("张房,");
            } else {
                sb.append("0张房,");
            }
            if (houseBean.livingRoom != 0 && houseBean.livingRoom > livingRoom) {
                sb.append((houseBean.livingRoom - livingRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.LIVING_ROOM.name())-getImgeTypeQuantity(ApartmentPicTypeEnum.RESTAURANT.name())) > 0 ? houseBean.livingRoom - livingRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.LIVING_ROOM.name())-getImgeTypeQuantity(ApartmentPicTypeEnum.RESTAURANT.name()): 0);
                sb.append("张厅,");
            } else {
                sb.append("0张厅,");
            }
            if (houseBean.kitchen != 0 && houseBean.kitchen > kitchen) {
                sb.append((houseBean.kitchen - kitchen -getImgeTypeQuantity(ApartmentPicTypeEnum.KITCHEN.name())) > 0 ? houseBean.kitchen - kitchen -getImgeTypeQuantity(ApartmentPicTypeEnum.KITCHEN.name()): 0);
                sb.append("张厨房,");
            } else {
                sb.append("0张厨房,");
            }
            if (houseBean.bathRoom != 0 && houseBean.bathRoom > bathRoom) {
                sb.append((houseBean.bathRoom - bathRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.BATHROOM.name())) > 0 ? houseBean.bathRoom - bathRoom -getImgeTypeQuantity(ApartmentPicTypeEnum.BATHROOM.name()) : 0);
                sb.append("张卫生间,");
            } else {
                sb.append("0张卫生间,");
            }
            // The layout drawing needs exactly one photo, and only while none is added here and
            // none is counted on the server.
            if (layout == 0&&getImgeTypeQuantity(ApartmentPicTypeEnum.LAYOUT.name())==0) {
                sb.append("1");
                sb.append("张户型图");
            } else {
                sb.append("0");
                sb.append("张户型图");
            }
        }else if (isBuSurveySwitchOpen()){
            int office = 0;
            int open_office = 0;
            int facade = 0;
            if (!ArrayUtils.isEmpty(photoLayout_Add.getData())) {
                List<ImageProvider> allPics = photoLayout_Add.getData();
                for (ImageProvider ip : allPics) {
                    RoomTypeUploadItem rp = (RoomTypeUploadItem) ip;
                    if (ApartmentPicTypeEnum.OFFICE.name().equals(rp.roomENType)) {
                        office = office + 1;
                    } else if (ApartmentPicTypeEnum.OPEN_OFFICE.name().equals(rp.roomENType)) {
                        open_office = open_office + 1;
                    } else if (ApartmentPicTypeEnum.FACADE.name().equals(rp.roomENType)) {
                        facade = facade + 1;
                    }

                }
            }
            if (PropertyTypeEnum.SHOP.name().equals(houseBean.propertyTypeParentDto.id)){
                // Example: compartment 2, one OFFICE photo added, none on the server: 2 − 1 − 0 =
                // 1. A null or zero compartment or openRoom gives 0, and the facade count is 1
                // minus the local and server facade photos, floored at 0.
                sb.append(String.format("至少还需要添加%1$d张门头照,%2$d张隔间,%3$d张开间图片"
                        ,1>facade&&(1-facade -getImgeTypeQuantity(ApartmentPicTypeEnum.FACADE.name())) > 0? 1-facade-getImgeTypeQuantity(ApartmentPicTypeEnum.FACADE.name()): 0
                        ,(houseBean.compartment != null&&houseBean.compartment>0&&houseBean.compartment > office &&(houseBean.compartment -office -getImgeTypeQuantity(ApartmentPicTypeEnum.OFFICE.name())) > 0)
                                ?houseBean.compartment -office -getImgeTypeQuantity(ApartmentPicTypeEnum.OFFICE.name()): 0
                        ,(houseBean.openRoom!=null&&houseBean.openRoom>0&&houseBean.openRoom > open_office&&(houseBean.openRoom -open_office -getImgeTypeQuantity(ApartmentPicTypeEnum.OPEN_OFFICE.name())) > 0)
                                ? houseBean.openRoom -open_office -getImgeTypeQuantity(ApartmentPicTypeEnum.OPEN_OFFICE.name()) : 0));
            }else {
                sb.append(String.format("至少还需要添加%1$d张办公室隔间,%2$d张办公室开间图片"
                        ,(houseBean.compartment != null&&houseBean.compartment>0&&houseBean.compartment > office &&(houseBean.compartment -office -getImgeTypeQuantity(ApartmentPicTypeEnum.OFFICE.name())) > 0)
                                ?houseBean.compartment -office -getImgeTypeQuantity(ApartmentPicTypeEnum.OFFICE.name()): 0
                        ,(houseBean.openRoom!=null&&houseBean.openRoom>0&&houseBean.openRoom > open_office&&(houseBean.openRoom -open_office -getImgeTypeQuantity(ApartmentPicTypeEnum.OPEN_OFFICE.name())) > 0)
                                ? houseBean.openRoom -open_office -getImgeTypeQuantity(ApartmentPicTypeEnum.OPEN_OFFICE.name()) : 0));
            }
        }
        // When neither rule set applies the builder stays empty, and checkPicTypeSize accepts an
        // empty hint.
        tvUploadPicturesHint.setText(sb.toString());
    }

    /**
     * Second step of the fetch path: it requests the survey config by house id. On a successful
     * non-null result it builds the view and runs the type, quota and draft steps; on any other
     * result nothing further runs.
     */
    private void requestHouseConfig() {
        QFBaseOkhttpRequest<HouseSurveyConfig> request = new QFBaseOkhttpRequest<HouseSurveyConfig>(this, UrlConstant.HOUSE_SURVEY_CONFIG) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseSurveyConfig>>() {}
                        .getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", houseId);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseSurveyConfig> result) {
                if (result.isSucceed() && result.result != null) {
                    // Only houseConfig is replaced; surveySwitchOpen keeps the value read in
                    // initData.
                    houseConfig = result.result;
                    initView();
                    initImageTypes();
                    getImageTypeQuantitys();
                    initMyDraftImage();
                }
            }
        };
        request.execute();
    }

    /**
     * First step when the intent had no bean: it fetches the house detail and chains
     * requestHouseConfig, so the view is built only after both responses arrive.
     */
    private void requestHouseBean() {
        QFBaseOkhttpRequest<HouseDetailBean> request = new QFBaseOkhttpRequest<HouseDetailBean>(this, UrlConstant.HOUSE_DETAIL_BASE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseDetailBean>>() {}
                        .getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", houseId);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseDetailBean> result) {
                if (result.isSucceed() && result.result != null) {
                    houseBean = result.result;
                    requestHouseConfig();
                }
            }
        };
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or camera leaves the grids unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_PHOTO_PICKED:
                    // Gallery results go through processSelectFromGallery, which appends and
                    // uploads them.
                    processSelectFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data), photoLayout_Add);
                    break;
                case RQ_PICTURES_TYPE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        CommonModelWrapper.CommonModel bean = (CommonModelWrapper.CommonModel) bundle.getParcelable(ExtraConstant.OBJECT_KEY);
                        // The new type is applied only if checkPicturesType allows it; otherwise
                        // the picker's choice is dropped without a message.
                        if (checkPicturesType(bean.id)) {
                            // INT_KEY1 is the same key gotoSelectRoomType used to send the tapped
                            // position, and it indexes the photo to retype.
                            int picPosition = bundle.getInt(ExtraConstant.INT_KEY1);
                            RoomTypeUploadItem rp = (RoomTypeUploadItem) photoLayout_Add.getData().get(picPosition);
                            rp.roomType = bean.name;// 图片中文名称
                            rp.roomENType = bean.id;// 图片类别
                            photoLayout_Add.notifyItemChanged(picPosition);
                            UploadPicturesHint();
                        }

                    }
                    break;
                case REQUEST_TAKE_PHOTO://相机回调
                    if (photoFile != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes only the bounds, without loading pixels. It accepts landscape
                        // shots of at least 800×600: 1024×768 passes, while 768×1024 is rejected
                        // for being portrait.
                        options.inJustDecodeBounds = true;//只读取图片尺寸
                        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                        if (options.outWidth >= 800 && options.outHeight >= 600 &&options.outWidth>options.outHeight) {
                            ArrayList<LocalMedia> list = new ArrayList<>();
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(photoFile.getAbsolutePath());
                            list.add(localMedia);
                            processSelectFromGallery(list, photoLayout_Add);
                        }else {
                            ToastHelper.ToastSht("请上传大于800*600的横向房源图片",this);
                        }
                    }
                    break;
                // Drafts picked on the drafts screen are already on the server, so they are added
                // as SUCESS with their url, size and id, and no upload runs.
                case RQ_PICTYPE_CODE:
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        ArrayList<SurveyPicturesBean> commitList = mBundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
                        if (!ArrayUtils.isEmpty(commitList)) {
                            for (int i = 0; i < commitList.size(); i++) {
                                SurveyPicturesBean bean = commitList.get(i);
                                RoomTypeUploadItem mRoomTypeUploadItem = new RoomTypeUploadItem(bean.url);
                                mRoomTypeUploadItem.roomType = bean.pictureTypeDesc;// 图片中文名称
                                mRoomTypeUploadItem.roomENType = bean.pictureType;// 图片类别
                                mRoomTypeUploadItem.imageFileId = bean.id;
                                mRoomTypeUploadItem.url = bean.url;
                                mRoomTypeUploadItem.width = bean.width;
                                mRoomTypeUploadItem.height = bean.height;
                                mRoomTypeUploadItem.id = bean.id;
                                mRoomTypeUploadItem.status = UpLoadStatus.SUCESS;
                                // Setting what to the size before each add keeps it equal to the
                                // item's new position.
                                mRoomTypeUploadItem.what = photoLayout_Add.getData().size();
                                photoLayout_Add.addLastItem(mRoomTypeUploadItem);
                            }
                            UploadPicturesHint();
                        }
                    }
                    break;
                // A recommended layout image is appended with the returned path, url and size and
                // is not uploaded; no type is set, so one must be chosen before submit.
                case RQ_RECOMMEND_LAYOUT:
                    String filePath = data.getStringExtra(ExtraConstant.STRING_KEY);
                    String fileUrl=data.getStringExtra(ExtraConstant.STRING_KEY1);
                    int width = data.getIntExtra(ExtraConstant.INT_KEY, 0);
                    int height = data.getIntExtra(ExtraConstant.INT_KEY1, 0);
                    ArrayList<RoomTypeUploadItem> list = new ArrayList<>();
                    RoomTypeUploadItem media = new RoomTypeUploadItem(fileUrl);
                    int index = photoLayout_Add.getData().size();
                    // what is used as this item's 0-based index here, as gallery items use
                    // index + i starting from the current size.
                    media.what = index;
                    media.path = filePath;
                    media.url=fileUrl;
                    media.width = width;
                    media.height = height;
                    list.add(media);
                    photoLayout_Add.addMoreData(list);
                    break;
                case RQ_BROWSE_PHOTO:
                    if (data != null) {
                        ArrayList<Integer> delList = (ArrayList<Integer>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                        if (!ArrayUtils.isEmpty(photoLayout_Add.getData()) && !ArrayUtils.isEmpty(delList)) {
                            // Deleted indexes are handled from highest to lowest. Each is matched
                            // by the item's what, not by its position, and every item with that
                            // what is removed.
                            Collections.sort(delList);
                            Collections.reverse(delList);
                            for (Integer i : delList) {
                                for (int j = photoLayout_Add.getData().size() - 1; j > -1; j--) {
                                    if (((RoomTypeUploadItem) photoLayout_Add.getData().get(j)).what == i) {
                                        photoLayout_Add.removeItem(j);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * 同类别限制添加数量
     *
     * @return
     */
    private boolean checkPicturesType(String type) {
        // Counts the add-grid photos that already have this type; the photo being retyped counts
        // too if it already had it. The change is allowed while that count is at most ten per room
        // of the type: 2 bedrooms allow a count up to 20. Layout and facade are capped at 10
        // whatever the room counts. Types with no rule, rooms counted as zero or null, and houses
        // under neither rule set always pass.
        int imageSize = 0;
        ArrayList<ImageProvider> images = photoLayout_Add.getData();
        for (ImageProvider ip : images) {
            RoomTypeUploadItem roomItem = (RoomTypeUploadItem) ip;
            if (type.equals(roomItem.roomENType)) {
                imageSize++;
            }
        }
        boolean surveySwitchOpen = isSurveySwitchOpen();
         if (surveySwitchOpen){
            if (ApartmentPicTypeEnum.BEDROOM.name().equals(type)) {
                if (houseBean.bedRoom > 0) {
                    return imageSize <= houseBean.bedRoom * 10;
                }
            } else if (ApartmentPicTypeEnum.LIVING_ROOM.name().equals(type)) {
                if (houseBean.livingRoom > 0) {
                    return imageSize <= houseBean.livingRoom * 10;
                }
            } else if (ApartmentPicTypeEnum.KITCHEN.name().equals(type)) {
                if (houseBean.kitchen > 0) {
                    return imageSize <= houseBean.kitchen * 10;
                }
            } else if (ApartmentPicTypeEnum.BATHROOM.name().equals(type)) {
                if (houseBean.bathRoom > 0) {
                    return imageSize <= houseBean.bathRoom * 10;
                }
            } else if (ApartmentPicTypeEnum.LAYOUT.name().equals(type)) {
                return imageSize <= 10;
            }
        }else if (isBuSurveySwitchOpen()) {
            if (ApartmentPicTypeEnum.OFFICE.name().equals(type)) {
                if (houseBean.compartment != null && houseBean.compartment>0) {
                    return imageSize <= houseBean.compartment * 10;
                }
            } else if (ApartmentPicTypeEnum.OPEN_OFFICE.name().equals(type)) {
                if (houseBean.openRoom != null && houseBean.openRoom>0) {
                    return imageSize <= houseBean.openRoom * 10;
                }
            } else if (ApartmentPicTypeEnum.FACADE.name().equals(type)) {
                return imageSize <= 10;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tvDrafts == id) {// 草稿

            // The drafts screen opens only when drafts were loaded; the current hint text and the
            // house id go with the list.
            if (!ArrayUtils.isEmpty(houseDraftImage)) {
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.LIST_KEY, houseDraftImage);
                parameters.put(ExtraConstant.STRING_KEY, tvUploadPicturesHint.getText().toString());
                parameters.put(ExtraConstant.STRING_KEY1, houseId);
                SystemUtil.gotoActivityForResult(this, QFHouseDraftsActivity.class, false, parameters, RQ_PICTYPE_CODE);
            }

        } else if (R.id.ll_recommend_layout == id) {// 推荐户型
            // Blocked once the add grid holds MAX_PIC_COUNT photos, since the picked layout would
            // be one more.
            if (MAX_PIC_COUNT-photoLayout_Add.getData().size()<=0){
                ToastHelper.ToastLg("最多上传" +MAX_PIC_COUNT + "张照片", self);
                return;
            }
            if (ArrayUtils.isEmpty(recommendLayoutList)) {
                ToastHelper.ToastLg("暂无推荐户型图", self);
                return;
            }
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, houseId);
            parameters.put(ExtraConstant.LIST_KEY, recommendLayoutList);
            SystemUtil.gotoActivityForResult(this, QFRecommendLayoutPhotoActivity.class, false, parameters, RQ_RECOMMEND_LAYOUT);
        } else if (R.id.tvSubmit == id) {// 提交
            uploadImage();
        }

    }

    /**
     * Runs the submit checks in order: at least one photo, none uploading, none failed, every url
     * set, every type chosen, and no shortfall under the survey switch. It posts only when all
     * pass, and each failed check shows its own toast.
     */
    private void uploadImage() {
        ArrayList<ImageProvider> allPics = photoLayout_Add.getData();
        if (allPics.size() <= 0) {
            ToastHelper.ToastLg("你好像没有添加图片哦", getApplicationContext());
            return;
        }
        if (checkPicUploading(allPics)) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            return;
        }
        if (checkPicFail(allPics)) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
            return;
        }
        if (hasEmptyUrl(allPics)) {
            ToastHelper.ToastLg("图片正在处理中", getApplicationContext());
            return;
        }
        if (!checkPicTypeSelect(allPics)) {
            ToastHelper.ToastLg("请选择图片类型", getApplicationContext());
            return;
        }
        if (surveySwitchOpen && !checkPicTypeSize()) {//是否开启调研
            ToastHelper.ToastLg("图片数量不够,请补充对应图片", getApplicationContext());
            return;
        }
        submitData();

    }

    /**
     * 检测类别数量
     *
     * @return
     */
    private boolean checkPicTypeSize() {
        // Uses the hint as the record of quotas: any digit 1–9 means some type still needs photos.
        // A hint made only of zero counts passes, and so does an empty one.
        String picHint = tvUploadPicturesHint.getText().toString();
        if (!TextUtils.isEmpty(picHint)) {
            Pattern pattern = Pattern.compile("[1-9]");
            return !pattern.matcher(picHint).find();
        }
        return true;
    }

    /**
     * 检测是否选择图片类别
     *
     * @param allPics
     * @return
     */
    private boolean checkPicTypeSelect(List<ImageProvider> allPics) {
        // Checks the display name roomType, not roomENType, so any item whose name was never
        // filled in blocks submit.
        for (ImageProvider ip : allPics) {
            RoomTypeUploadItem rp = (RoomTypeUploadItem) ip;
            if (TextUtils.isEmpty(rp.roomType)) {
                return false;
            }
        }
        return true;
    }


    /**
     * True as soon as any photo is in UPLOADING state, which only the progress callback sets.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if (((RoomTypeUploadItem) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * True as soon as any photo is in FAIL state. Upload errors and undersized server results both
     * set it, so such photos must be removed before submit.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if (((RoomTypeUploadItem) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * The upload success path fills url from the server result, so an item without one is treated
     * as still being processed.
     */
    private boolean hasEmptyUrl(final List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0) {
            return false;
        }

        for (ImageProvider ip : allPics) {
            if (TextUtils.isEmpty(((RoomTypeUploadItem) ip).url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the room's drafts, sending roomId under the name value. A successful non-empty list
     * shows the drafts grid, hides the empty text and fills it. Both the normal result and a
     * network exception clear the loading layout; a parse error goes only to the base handler.
     */
    private void initMyDraftImage() {
        QFBaseOkhttpRequest<List<HouseDraftImage>> request = new QFBaseOkhttpRequest<List<HouseDraftImage>>(this, UrlConstant.HOUSE_DRAFT_IMAGE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<HouseDraftImage>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap();
                parms.put("value", houseBean.roomId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<HouseDraftImage>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    houseDraftImage = (ArrayList<HouseDraftImage>) data.result;
                    if (!ArrayUtils.isEmpty(houseDraftImage)) {
                        photoLayout_Drafts.setVisibility(View.VISIBLE);

                        tvDraftsEmpty.setVisibility(View.GONE);
                        setDraftsImageData();
                    } else {
                        photoLayout_Drafts.setVisibility(View.GONE);
                    }
                }
                loadService.showSuccess();
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                loadService.showSuccess();
            }

            @Override
            protected void onParseError() {
                super.onParseError();

            }
        };
        request.execute();
    }

    private void setDraftsImageData() {
        // Turns each draft into a finished item for the drafts grid. what numbers items from 0 in
        // list order, and url prefers sourceUrl over url. It appends, so any caller that rebuilds
        // the grid clears it first.
        int index = 0;
        for (HouseDraftImage draftImage : houseDraftImage) {
            RoomTypeUploadItem rp = new RoomTypeUploadItem(draftImage.url);
            rp.roomENType = draftImage.pictureType;
            rp.roomType = draftImage.name;
            rp.imageFileId = draftImage.url;
            rp.status = UpLoadStatus.SUCESS;
            rp.width = draftImage.width;
            rp.height = draftImage.height;
            rp.id = draftImage.id;
            rp.url = TextUtils.isEmpty(draftImage.sourceUrl) ? draftImage.url : draftImage.sourceUrl;
            rp.what = index++;
            photoLayout_Drafts.addLastItem(rp);
        }
    }


    /**
     * 房源已上传数量
     */
    private void getImageTypeQuantitys() {
        // Fetched only when one of the quota rule sets applies. When the counts arrive, the hint
        // is rebuilt so photos already on the server reduce each shortfall.
        if (isBuSurveySwitchOpen()||isSurveySwitchOpen()) {
            QFBaseOkhttpRequest<List<HouseImageTypeQuantitys>> request = new QFBaseOkhttpRequest<List<HouseImageTypeQuantitys>>(this, UrlConstant.HOUSE_IMAGE_TYPE_QUANTITYS) {
                @Override
                public Type getParseType() {
                    return new TypeToken<ReturnResult<List<HouseImageTypeQuantitys>>>() {
                    }.getType();
                }

                @Override
                protected HttpMethod getHttpMethod() {
                    return HttpMethod.GET;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap();
                    parms.put("roomId", houseBean.roomId);
                    parms.put("surveyWay", "AGENT");
                    return parms;
                }

                @Override
                protected void onNormalResult(ReturnResult<List<HouseImageTypeQuantitys>> data) {
                    super.onNormalResult(data);
                    if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                        imageTypeQuantitys= (ArrayList<HouseImageTypeQuantitys>) data.result;
                        if (surveySwitchOpen)
                        UploadPicturesHint();
                    }
                }
            };
            request.execute();
        }

    }

    /**
     * Posts houseId plus every photo in grid order as type, url, width, height and id. On a
     * successful result it toasts and closes the screen.
     */
    private void submitData() {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.HOUSE_IMGE_SAVE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> parms = new HashMap();
                parms.put("houseId", houseId);
                ArrayList<ImageProvider> list = photoLayout_Add.getData();
                if (!ArrayUtils.isEmpty(list)) {
                    ArrayList<HouseDraftImage> surveyPictures = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        RoomTypeUploadItem item = (RoomTypeUploadItem) list.get(i);
                        HouseDraftImage bean = new HouseDraftImage(item.roomENType, item.url);
                        bean.width = item.width;
                        bean.height = item.height;
                        bean.id=item.id;
                        surveyPictures.add(bean);
                    }
                    parms.put("surveyPictures", surveyPictures);
                }

                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(parms);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    ToastHelper.ToastSht("上传成功", QFHouseUploadPicturesActivity.this);
                    finish();
                }
            }
        };
        request.execute();
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // The add tile asks for storage and camera permission first; the source popup opens only
        // if both are granted.
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Child taps act only on the add grid: the type label opens the type picker and the flag
        // icon deletes the photo.
        if (sortableNinePhotoLayout == photoLayout_Add) {
            int id = view.getId();
            if (id == R.id.rl_select_type) {
                gotoSelectRoomType(position);
            } else if (id == R.id.iv_item_nine_photo_flag) {
                // Deleting is refused while any upload runs, because the progress and result
                // callbacks locate items by what, and a removal would shift the positions it
                // points at.
                if (checkPicUploading(sortableNinePhotoLayout.getData())) {
                    EasyToastUtil.showShort(this, "图片正在上传中, 请稍候...");
                    return;
                }
                // The hint is rebuilt after the item is removed, so it no longer counts the photo
                // being deleted.
                sortableNinePhotoLayout.removeItem(position);//移除图片
                UploadPicturesHint();
            }
        }

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // A tap in the add grid opens the browser with the whole list and the position, unless an
        // upload is running; the browser returns the what values to delete under RQ_BROWSE_PHOTO.
        if (sortableNinePhotoLayout == photoLayout_Add) {//已添加图片区域展示
            if (checkPicUploading(sortableNinePhotoLayout.getData())) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
                return;
            }
            HashMap<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.LIST_KEY, sortableNinePhotoLayout.getData());
            params.put(ExtraConstant.STRING_KEY, BIGPicturesEnum.ADD.name());
            params.put(ExtraConstant.INT_KEY, position);
            SystemUtil.gotoActivityForResult(this, QFHouseBrowsePicturesActivity.class, false, params, RQ_BROWSE_PHOTO);
        } else if (sortableNinePhotoLayout == photoLayout_Drafts) {//草稿图片区域
            HashMap<String, ArrayList<HouseDraftImage>> hashMap = new HashMap<>();

            // Groups the drafts by name for the browser: a name seen again appends to its list,
            // and a new name starts one.
            for (int i = 0; i < houseDraftImage.size(); i++) {
                HouseDraftImage image = houseDraftImage.get(i);
                if (hashMap.containsKey(image.name)) {
                    hashMap.get(image.name).add(image);
                } else {
                    ArrayList<HouseDraftImage> images = new ArrayList<>();
                    images.add(image);
                    hashMap.put(image.name, images);
                }
            }
            HashMap<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.MAP_KEY, hashMap);
            params.put(ExtraConstant.STRING_KEY, BIGPicturesEnum.DRAFT.name());
            // The tapped draft is found by comparing image urls; if several drafts share a url,
            // the last match is the one sent.
            for (HouseDraftImage image : houseDraftImage) {
                if (image.getImgUrl().equals(models.get(position).getImgUrl())) {
                    params.put(ExtraConstant.OBJECT_KEY, image);
                }
            }
            SystemUtil.gotoActivityForResult(this, QFHouseBrowsePicturesActivity.class, false, params, RQ_BROWSE_PHOTO);
        }


    }

    /**
     * Does nothing for a null or empty list. Each file gets a pending item whose what starts at
     * the grid's current size, so it equals the item's position once appended. Example: with 3
     * photos in the grid and 2 picked, the new items get what 3 and 4. All items are appended
     * before any upload starts, then the hint is rebuilt.
     */
    private void processSelectFromGallery(final ArrayList<LocalMedia> mediaList, final ValtaVanUploadPicPhotoLayout photoLayout) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<RoomTypeUploadItem> retList = new ArrayList<>(files.size());
        int index = photoLayout.getData().size();
        for (int i = 0; i < files.size(); i++) {
            RoomTypeUploadItem bean = new RoomTypeUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            retList.add(bean);
        }
        photoLayout.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), photoLayout);
        }
        UploadPicturesHint();
    }


    /**
     * Compresses files at or over Constant.UPLOAD_MAX_IMAGE and uploads on the io scheduler, then
     * marks the item SUCESS or FAIL on the main thread. Each step looks the item up by media.what,
     * so it relies on what still matching the item's position.
     */
    private void uploadImage(final RoomTypeUploadItem media,
                             final ValtaVanUploadPicPhotoLayout photoLayout) {
        final File file = new File(media.path);
        final boolean needCompress = (com.blankj.utilcode.util.FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE);
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                final ANResponse response = AndroidNetworking
                        .upload(UrlConstant.UPLOAD_HOUSE_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Progress as a percentage: 512 of 2048 bytes gives 25. Only
                                // intermediate ticks mark the item UPLOADING; the final tick is
                                // left to the result handler.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                if (bytesUploaded != totalBytes) {
                                    ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).progess = progress;
                                    photoLayout.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // The file here is the Compressor output rather than the picked original, so only
                // the compressed copy is deleted.
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return response;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // A missing response, a failed request, a null or unsuccessful result, or
                        // an empty url each count as a failure.
                        if (response == null ||
                                !response.isSuccess() ||
                                response.getResult() == null ||
                                !((ReturnResult) response.getResult()).isSucceed() ||
                                ((ReturnResult) response.getResult()).result == null ||
                                TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)
                                ) {
                            ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            photoLayout.notifyItemChanged(media.what);
                        } else {
                            ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                            // The server-reported size must be landscape and beyond 800×600 on
                            // both sides: 1200×900 passes, while exactly 800×600 does not because
                            // both comparisons are strict.
                            if (((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).width>((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).height&&((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).width>800&&((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).height>600) {
                                ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).imageFileId = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).postfixUrl;
                                ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).width = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).width;
                                ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).height = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).height;
                                ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).url = TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url) ? ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).postfixUrl : ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                            }else {
                                // A rejected size leaves the item in FAIL, which makes the submit
                                // check refuse until the photo is removed.
                                EasyToastUtil.showShort(QFHouseUploadPicturesActivity.this, "请上传不小于800*600的横向房源图片");
                                ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).status=UpLoadStatus.FAIL;
                            }
                            photoLayout.notifyItemChanged(media.what);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The catch absorbs a lookup by what that no longer has a matching slot,
                        // for example after items were removed.
                        try {
                            ((RoomTypeUploadItem) photoLayout.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            photoLayout.notifyItemChanged(media.what);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void gotoSelectRoomType(int position) {
        HashMap<String, Serializable> parameters = new HashMap<>();
        // Sends the type list and the tapped position; the RQ_PICTURES_TYPE result reads the
        // position back under the same key.
        parameters.put(ExtraConstant.LIST_KEY, typeList);
        parameters.put(ExtraConstant.INT_KEY1, position);
        SystemUtil.gotoActivityForResult(QFHouseUploadPicturesActivity.this, QFHousePicturesTypeListActivity.class, false, parameters, RQ_PICTURES_TYPE);
    }

    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                // 当Activity或Fragment销毁时会自动解注册,防止内存溢出
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * 展示选择图片的弹出框
     */
    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup is built once and reused. Its listener reads MAX_PIC_COUNT and the grid size
        // when an option is chosen, so the gallery limit reflects the grid at that moment.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {

                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                // PICTURE opens the camera and PHOTO opens the gallery.
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // The gallery allows only as many picks as free slots remain,
                                    // and its verifier applies the same 800×600 landscape rule as
                                    // the camera path.
                                    PictureSelector.create(QFHouseUploadPicturesActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - photoLayout_Add.getData().size())// 最大图片选择数量
                                            .minSelectNum(1)// 最小选择数量
                                            .imageSpanCount(3)// 每行显示个数
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(true)// 是否可预览视频
                                            .enablePreviewAudio(true) // 是否可播放音频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .compress(true)// 是否压缩
                                            .synOrAsy(true)//同步true或异步false 压缩
                                            .glideOverride(160, 160)// glide 加载宽高 用于加速glide加载的速度
                                            .isGif(false)
                                            .freeStyleCropEnabled(true)
                                            .setPhotoVerifiy(new WidthHeightPhotoVerifier(800, 600, "请上传不小于800*600的横向房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);//结果回调onActivityResult code
                                }
                            }

                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照
     */
    protected void doTakePhoto() {
        try {
            // The camera writes to photoFile through the uri from FileUtil.getCameraOutUri, and
            // the REQUEST_TAKE_PHOTO case reads the same file.
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra("android.intent.extra.videoQuality", 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            // Names the file by the current time in whole seconds inside FileAccessor.PICTURE_DIR.
            photoFile = new File(FileAccessor.PICTURE_DIR, System.currentTimeMillis() / 1000 + ".jpg");
        }
    }
    /**
     * 根据图片类型id 获取数量
     * @param type
     * @return
     */
    private int getImgeTypeQuantity(String type){
        // Returns the quantity of the first entry whose imageType matches, else 0. An empty or
        // unloaded list makes the hint count only the local photos.
        if (!ArrayUtils.isEmpty(imageTypeQuantitys)){
            for (HouseImageTypeQuantitys imageType:imageTypeQuantitys) {
                if (imageType.imageType.equals(type)){
                    return imageType.quantity;
                }
            }
        }
        return 0;
    }

    @Subscribe
    public  void  onEventMainThread(EventMessage.DraftsDeleteSuccessEvent event){
        // Removes the deleted draft by matching id, then clears and refills the drafts grid so
        // what numbering restarts from 0.
        HouseDraftImage deleteItem = event.houseDraftImage;
        if (!ArrayUtils.isEmpty(houseDraftImage)) {
            for (HouseDraftImage draftImage : houseDraftImage) {
                if (TextUtils.equals(deleteItem.id, draftImage.id)) {
                    houseDraftImage.remove(draftImage);
                    // Stopping right after the removal avoids iterating further over a list that
                    // the loop has just changed.
                    break;
                }
            }
            photoLayout_Drafts.setData(new ArrayList<ImageProvider>());
            setDraftsImageData();
        }
    }
}
