/*
 * Edits the proxy (agent) identity for an entrust record and returns it to the caller as a
 * ProxyIdentity extra. The record holds a certificate type, number, name, certificate images and
 * agent images. ID cards use two fixed obverse and reverse slots; any other type uses the
 * snplImage list, capped at MAX_IMAGE_COUNT. Agent images go in snplAgentImage, capped at
 * MAX_AGENT_IMAGE_COUNT. onCreate reads the intent extras, binds views, applies the edit rules,
 * pre-fills from any existing record and wires listeners. Picking an image sets isIDCard, cardType
 * and selectSnpl first, then asks for permissions and shows the chooser. The gallery or camera
 * result is then routed back to whichever target those fields name. Each image is uploaded on its
 * own, and list uploads write progress and results into the item whose position equals its stored
 * "what" index. An uploaded ID-card side is also sent for recognition, which fills the name and
 * number only if they are empty.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.CommonModelWrapper.UploadFileResult;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NormalInputFilter;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustIDCardImageInfo;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleFromInfo.ProxyIdentity;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo.EntrustModuleIdentityDto;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.EntrustCertificateTypeEnum;
import com.calriria.agent.house.qenum.EntrustIDCardSideEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.EntrustUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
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
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 委托模块 - 代理人身份证明
public class QFHouseEntrustAddAgentActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    // 相册选择Rqcode
    private final static int RQ_PHOTO_PICKED = 1234;

    // 相机Rqcode
    private static final int RQ_CAMERA = 1236;
    /**
     * Obverse (1) and reverse (2) ID-card previews; tapping one opens the full-size viewer only
     * when that side has a URL.
     */
    ImageView ivIDCardImg1, ivIDCardImg2;
    /**
     * For each side, the upload button shows while the side has no image and the delete button
     * shows once it has one; the code always toggles the two together.
     */
    ImageView ivUploadIDCard1, ivUploadIDCard2,ivDelete1, ivDelete2;
    // 是否传回data
    boolean return_data = false;
    // 拍照保存的图片文件
    private File photoFile;
    /**
     * The ID-card view for the side whose upload button was tapped last; it is assigned on those
     * clicks only.
     */
    ImageView selectIDCardImg;
    /**
     * Visibility is switched between these two together: llyIDCard for the ID-card type,
     * llyCompany for every other type.
     */
    LinearLayout llyCompany, llyIDCard;
    /**
     * tvImageTitle shows either the ID-card prompt or the "(最多N张)" count hint, depending on the
     * chosen type.
     */
    TextView tvCertificateType, tvImageTitle;
    /**
     * Both fields are checked for emptiness by verify and may be filled in by ID-card recognition.
     */
    EditText edtNumber, edtName;
    /**
     * snplImage holds certificate images for non-ID types; snplAgentImage holds the agent images.
     * Both report add, delete and tap events to this activity.
     */
    ValtaVanEntrustPhotoLayout snplImage, snplAgentImage;
    // 图片是否必传
    boolean imgMustUpload = false;
    // 证书id
    String id;
    /**
     * From the BOOLEAN_KEY1 extra. It makes the form editable and, together with edit permission,
     * marks loaded images with fromNet false.
     */
    boolean allEmpty = false;
    // 身份证面 0:正面 1:反面
    int cardType;
    // 当前是否为身份证图片选择
    boolean isIDCard = false;
    // 身份证正反面图片地址
    String IDCardUrl1, IDCardUrl2;
    // 身份证正反面图片id
    String IDCardId1, IDCardId2;
    // 是否可编辑
    boolean editState = false;
    // 规格后url
    String fixedUrl1, fixedUrl2;
    // 选择证件类型
    CommonModelWrapper.CommonModel certificateTypeModel = new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.ID_CARD.name(), "身份证");

    // 是否是详情跳转
    boolean fromDetail = false;
    /**
     * Both come from the intent. houseId is replaced by the loaded record's houseId in initNetData
     * and is copied into the saved result.
     */
    String houseId, roomId;
    // 代理人信息
    ProxyIdentity proxyIdentity;
    // 登录人信息
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();

    /**
     * Upper bounds for the two photo lists. Add buttons are enabled only while a list's size is
     * below its bound.
     */
    private static int MAX_IMAGE_COUNT = 2;
    private static int MAX_AGENT_IMAGE_COUNT = 10;
    /**
     * The photo layout whose add button was tapped last. The picker uses it to count free slots,
     * and processImageFromGallery and uploadImage use it as the target list.
     */
    ValtaVanEntrustPhotoLayout selectSnpl;


    /**
     * The choices offered by the type picker, rebuilt in initData as exactly ID_CARD and OTHER.
     */
    ArrayList<CommonModelWrapper.CommonModel> certificateTypeList = new ArrayList<>();
    /**
     * Prompt shown in tvImageTitle whenever the ID-card layout is visible.
     */
    String IDTextTitle = "请上传原始比例身份证正反面照，保持图片清晰度，不可勿涂改裁切，保证审核通过率";
    /**
     * When present, initNetData switches to a display-only layout with no-data markers in place of
     * missing images.
     */
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleIdentityDto>> identities;
    /**
     * Built on first use and then reused. Its listener reads isIDCard and selectSnpl when an
     * option is chosen, not when the popup is built.
     */
    CommonSampleBottomPopup bizPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up views; initData then needs both the
        // extras and the bound views, which is why this order is kept.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_add_agent);
        // Extras come first because initData decides editability and pre-fill from them.
        getInitData();
        initView();
        initData();
        initListener();
    }

    /**
     * Copies launch arguments into fields. Missing boolean extras keep the fields' initial false
     * values, and missing objects stay null.
     */
    private void getInitData(){
        proxyIdentity = (ProxyIdentity) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, allEmpty);
        imgMustUpload = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY3, imgMustUpload);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        fromDetail = getIntent().getBooleanExtra("fromDetail", false);
        // Unchecked cast of a generic Serializable; a null result means the normal editing layout
        // is used.
        identities = (EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleIdentityDto>>) getIntent().getSerializableExtra("identities");
    }

    /**
     * Binds every view used later. This must run before initData and initListener, which both
     * dereference these fields.
     */
    private void initView(){
        ((TextView)findViewById(R.id.tvTopTitle)).setText("代理人身份证明");
        tvCertificateType = findViewById(R.id.tvCertificateType);
        edtNumber = findViewById(R.id.edtNumber);
        edtName = findViewById(R.id.edtName);
        snplImage = findViewById(R.id.snplImage);
        snplAgentImage = findViewById(R.id.snplAgentImage);

        llyCompany = findViewById(R.id.llyCompany);
        llyIDCard = findViewById(R.id.llyIDCard);

        tvImageTitle = findViewById(R.id.tvImageTitle);
        ivIDCardImg1 = findViewById(R.id.ivIDCardImg1);
        ivIDCardImg2 = findViewById(R.id.ivIDCardImg2);
        ivUploadIDCard1 = findViewById(R.id.ivUploadIDCard1);
        ivUploadIDCard2 = findViewById(R.id.ivUploadIDCard2);
        ivDelete1 = findViewById(R.id.ivDelete1);
        ivDelete2 = findViewById(R.id.ivDelete2);

        // The number field accepts at most 20 characters, and a pattern filter keeps only letters,
        // digits and a few slash, hyphen and bracket characters.
        edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new NormalInputFilter("^[a-zA-Z0-9\\/-[(][)]（）]+$")});
        // The audit bar (pass / no pass) is hidden here, although initListener still attaches
        // listeners to its buttons.
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);

        // The bounds are handed to the layouts so they can limit their own add buttons.
        snplImage.setMaxItemCount(MAX_IMAGE_COUNT);
        snplAgentImage.setMaxItemCount(MAX_AGENT_IMAGE_COUNT);
    }

    /**
     * Applies the default ID-card type, decides editability, then either pre-fills from the record
     * or shows the empty ID-card layout.
     */
    private void initData(){
        // certificateTypeModel starts as ID_CARD, so the default display name is shown before any
        // record is loaded.
        tvCertificateType.setText(certificateTypeModel.getDisplayName());
        certificateTypeList.clear();
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.ID_CARD.name(), "身份证"));
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.OTHER.name(), "其他"));

        // Editable when the user has entrust edit permission, allEmpty is set, or there is no
        // saved record id. Example: no permission, allEmpty false, record id "42" gives false, so
        // the fields lock and Save is hidden.
        editState = (loginUser.hasEditEntrust() || allEmpty || proxyIdentity == null || TextUtils.isEmpty(proxyIdentity.id)) ? true : false;
        // Opening from detail overrides editState completely: inputs are disabled, the photo
        // layouts lose add and delete, and Save is hidden.
        if(fromDetail){
            // 详情跳转不可编辑
            edtName.setEnabled(false);
            edtNumber.setEnabled(false);
            tvCertificateType.setEnabled(false);
            snplImage.setDelectVisible(false);
            snplImage.setPlusEnable(false);
            snplAgentImage.setPlusEnable(false);
            snplAgentImage.setDelectVisible(false);
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
        }else{
            // Outside detail mode only the text fields, type picker and Save follow editState; the
            // photo layouts keep their add and delete controls.
            if(editState){
                // 可编辑
                edtName.setEnabled(editState);
                edtNumber.setEnabled(editState);
                tvCertificateType.setEnabled(editState);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.VISIBLE);
            }else{
                // 不可编辑
                edtName.setEnabled(false);
                edtNumber.setEnabled(false);
                tvCertificateType.setEnabled(false);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
            }
        }

        // With a record the form is pre-filled. Without one, the ID-card layout and its prompt are
        // shown so the default type matches what is visible.
        if(proxyIdentity != null){
            initNetData(proxyIdentity);
        }else{
            tvCertificateType.setText(certificateTypeModel.name);
            llyCompany.setVisibility(View.GONE);
            llyIDCard.setVisibility(View.VISIBLE);
            tvImageTitle.setText(IDTextTitle);
        }
    }

    /**
     * Every click goes through onClick, and the two photo layouts report to the Delegate methods
     * below.
     */
    private void initListener(){
        snplImage.setDelegate(this);
        snplAgentImage.setDelegate(this);
        tvCertificateType.setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnNoPass).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);
        findViewById(R.id.llySave).findViewById(R.id.btnSave).setOnClickListener(this);
        ivDelete1.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
        ivUploadIDCard1.setOnClickListener(this);
        ivUploadIDCard2.setOnClickListener(this);
        ivIDCardImg1.setOnClickListener(this);
        ivIDCardImg2.setOnClickListener(this);
    }

    /**
     * Loads a saved record into the form; it runs once from initData. Images are given upload
     * state so they look like finished uploads.
     */
    private void initNetData(ProxyIdentity data){
        houseId = data.houseId;
        id = data.id;
        // The model is changed in place. Any type other than ID_CARD is labelled "其他", whatever
        // its stored id.
        if(!TextUtils.isEmpty(data.certificateType)){
            certificateTypeModel.id = data.certificateType;
            certificateTypeModel.name = EntrustCertificateTypeEnum.ID_CARD.name().equals(data.certificateType)? "身份证" : "其他";
        }
        tvCertificateType.setText(certificateTypeModel.getDisplayName());
        // A masked number containing '*' would be rejected by the pattern filter set in initView,
        // because filters also apply to setText, so only the length limit is kept.
        if(!TextUtils.isEmpty(data.number) && data.number.contains("*")){
            edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        edtNumber.setText(!TextUtils.isEmpty(data.number)? data.number : null);
        edtName.setText(!TextUtils.isEmpty(data.name)? data.name : null);
        // Certificate images are placed only when the record has any; otherwise the type layouts
        // keep their current visibility.
        if(!ArrayUtils.isEmpty(data.images)){
            if(EntrustCertificateTypeEnum.ID_CARD.name().equals(data.certificateType)){
                llyCompany.setVisibility(View.GONE);
                llyIDCard.setVisibility(View.VISIBLE);
                tvImageTitle.setText(IDTextTitle);
                if(!ArrayUtils.isEmpty(data.images)){
                    EntrustUtils.formatIdentityImageFroms(data.images);
                    for (EntrustModuleFromInfo.EntrustImageFrom item: data.images) {
                        // Each image is routed by its position field: OBVERSE fills slot 1 and
                        // REVERSE fills slot 2. Images with any other position are skipped.
                        if(EntrustIDCardSideEnum.OBVERSE.name().equals(item.position)){
                            IDCardUrl1 = item.url;
                            IDCardId1 = item.id;
                            fixedUrl1 = item.fixedUrl;
                            // Delete is offered only when the form is editable and not opened from
                            // detail.
                            ivDelete1.setVisibility(editState && !fromDetail? View.VISIBLE : View.GONE);
                            ivUploadIDCard1.setVisibility(View.GONE);
                            // Loads fixedUrl when it is present, otherwise the plain url with the
                            // "-ew800x600" suffix; the drawable shows while loading.
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivIDCardImg1, !TextUtils.isEmpty(item.fixedUrl) ?item.fixedUrl:IDCardUrl1+"-ew800x600")
                                    .placeholder(R.drawable.house_entrust_idcard_1)
                                    .build());
                            // In detail mode a record with a single image hides the empty opposite
                            // slot. Example: only OBVERSE present, so rlyIDCardImg2 is hidden.
                            if(fromDetail && data.images.size() == 1)
                                findViewById(R.id.rlyIDCardImg2).setVisibility(View.GONE);
                        }else if(EntrustIDCardSideEnum.REVERSE.name().equals(item.position)){
                            IDCardUrl2 = item.url;
                            IDCardId2 = item.id;
                            fixedUrl2 = item.fixedUrl;
                            ivDelete2.setVisibility(editState && !fromDetail? View.VISIBLE : View.GONE);
                            ivUploadIDCard2.setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivIDCardImg2, !TextUtils.isEmpty(item.fixedUrl) ?item.fixedUrl:IDCardUrl2+"-ew800x600")
                                    .placeholder(R.drawable.house_entrust_idcard_2)
                                    .build());
                            if(fromDetail && data.images.size() == 1)
                                findViewById(R.id.rlyIDCardImg1).setVisibility(View.GONE);
                        }
                    }
                }
            }else{
                // Non-ID types show the list layout and the count hint instead of the ID-card
                // prompt.
                llyCompany.setVisibility(View.VISIBLE);
                llyIDCard.setVisibility(View.GONE);
                tvImageTitle.setText("(最多" + MAX_IMAGE_COUNT + "张)");
                // Each item's "what" is its index once it is appended. Example: empty list and two
                // images give what values 0 and 1, which upload callbacks later use with
                // getData().get(what).
                int index = snplImage.getData().size();
                for (int i=0; i<data.images.size(); i++) {
                    EntrustUploadBean bean = data.images.get(i);
                    bean.what = index + i;
                    bean.status = UpLoadStatus.NORMAL;
                    bean.mediaType = MediaType.IMAGE;
                    bean.imgSize = "-ew800x600";
                    // fromNet is false only when the user has edit permission and allEmpty is set;
                    // in every other case it is true.
                    bean.fromNet = loginUser.hasEditEntrust() && allEmpty ? false : true;
                }
                snplImage.addMoreData(data.images);
                // Add stays enabled only while there is room. Example: 2 loaded images with a
                // limit of 2 disables it.
                snplImage.setPlusEnable(MAX_IMAGE_COUNT > snplImage.getData().size());
                snplImage.setTag(MAX_IMAGE_COUNT);
            }
        }
        // Agent images get the same preparation as list images, with "what" values starting at the
        // list's current size.
        if(!ArrayUtils.isEmpty(data.proxyImages)){
            int index = snplAgentImage.getData().size();
            for (int i=0; i<data.proxyImages.size(); i++) {
                EntrustUploadBean proxyImage = data.proxyImages.get(i);
                proxyImage.what = index + i;
                proxyImage.status = UpLoadStatus.NORMAL;
                proxyImage.mediaType = MediaType.IMAGE;
                proxyImage.imgSize = "-ew800x600";
                proxyImage.fromNet = loginUser.hasEditEntrust() && allEmpty ? false : true;
            }
            snplAgentImage.addMoreData(data.proxyImages);
            snplAgentImage.setPlusEnable(MAX_AGENT_IMAGE_COUNT > snplAgentImage.getData().size());
            snplAgentImage.setTag(MAX_AGENT_IMAGE_COUNT);
        }

        // Display-only mode: titles and the ID arrow are hidden, and the layout for the stored
        // type is shown only when images exist.
        if(identities != null){
            tvImageTitle.setVisibility(View.GONE);
            findViewById(R.id.ivAgentTitle).setVisibility(View.GONE);
            findViewById(R.id.ivIDCardArrow).setVisibility(View.GONE);
            if(!ArrayUtils.isEmpty(data.images)){
                llyIDCard.setVisibility(EntrustCertificateTypeEnum.ID_CARD.name().equals(data.certificateType)? View.VISIBLE : View.GONE);
                llyCompany.setVisibility(EntrustCertificateTypeEnum.ID_CARD.name().equals(data.certificateType)? View.GONE : View.VISIBLE);
            }else{
                llyIDCard.setVisibility(View.GONE);
                llyCompany.setVisibility(View.GONE);
                findViewById(R.id.ivIDCardNoData).setVisibility(View.VISIBLE);
            }
            // With no agent images the list is replaced by its no-data marker.
            if(ArrayUtils.isEmpty(data.proxyImages)){
                snplAgentImage.setVisibility(View.GONE);
                findViewById(R.id.ivAgentImageNoData).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All click handling for the form, grouped by view id.
     */
    @Override
    public void onClick(View v) {
        // Save and Pass behave the same. If name, number and both image lists are all empty, null
        // is returned without validation; otherwise verify must pass first.
        if(v.getId() == R.id.btnSave || v.getId() == R.id.btnPass){
            ProxyIdentity proxyIdentity = saveProxyIdentity();
            if(!TextUtils.isEmpty(proxyIdentity.name) || !TextUtils.isEmpty(proxyIdentity.number)
                    || !ArrayUtils.isEmpty(proxyIdentity.images) || !ArrayUtils.isEmpty(proxyIdentity.proxyImages) ){
                if (verify())
                    ToResult(proxyIdentity);
            }else{
                ToResult(null);
            }
        }else if(v.getId() == R.id.tvCertificateType){
            // The picker opens on the currently chosen type.
            WheelPickerSingleDialogFragment.newInstance(certificateTypeList, certificateTypeModel != null?certificateTypeModel.getDisplayName():null)
                    .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                        @Override
                        public void OnPickerClick(IDisplay data) {
                            // Switching type only changes which layout is visible. Images already
                            // held for the other type stay in memory, but saveProxyIdentity
                            // collects only those matching the chosen type.
                            certificateTypeModel = (CommonModelWrapper.CommonModel) data;
                            tvCertificateType.setText(data.getDisplayName());
                            llyCompany.setVisibility(!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)? View.VISIBLE : View.GONE);
                            llyIDCard.setVisibility(!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)? View.GONE : View.VISIBLE);
                            tvImageTitle.setText(!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)? "(最多" + MAX_IMAGE_COUNT + "张)" : IDTextTitle);
                        }
                    }).show(getSupportFragmentManager(), "tag");
        }else if(v.getId() == R.id.btnNoPass){
            // 不通过暂无处理
        }else if(v.getId() == R.id.ivUploadIDCard1){
            // cardType 0 marks the obverse side. isIDCard true sends the coming upload to the
            // ID-card slot instead of a photo list.
            cardType = 0;
            selectIDCardImg = ivIDCardImg1;
            isIDCard = true;
            reqPermissions();
        }else if(v.getId() == R.id.ivUploadIDCard2){
            // cardType 1 marks the reverse side.
            cardType = 1;
            selectIDCardImg = ivIDCardImg2;
            isIDCard = true;
            reqPermissions();
        }else if(v.getId() == R.id.ivDelete1){
            // Clearing to "" makes TextUtils.isEmpty treat the side as absent, so verify and
            // saveProxyIdentity skip it and the placeholder and upload button return.
            IDCardUrl1 = "";
            IDCardId1 = "";
            fixedUrl1 = "";
            ivIDCardImg1.setImageResource(R.drawable.house_entrust_idcard_1);
            ivDelete1.setVisibility(View.GONE);
            ivUploadIDCard1.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.ivDelete2){
            IDCardUrl2 = "";
            IDCardId2 = "";
            fixedUrl2 = "";
            ivIDCardImg2.setImageResource(R.drawable.house_entrust_idcard_2);
            ivDelete2.setVisibility(View.GONE);
            ivUploadIDCard2.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.ivIDCardImg1) {
            // Opens the viewer with a one-item list starting at index 0; the id passed is empty
            // because the viewer only needs the URLs.
            if(!TextUtils.isEmpty(IDCardUrl1)){
                ArrayList<EntrustUploadBean> models = new ArrayList<>();
                models.add(new EntrustUploadBean("", IDCardUrl1, fixedUrl1));
                Intent intent = new Intent(this, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, models);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }
        }else if(v.getId() == R.id.ivIDCardImg2) {
            if(!TextUtils.isEmpty(IDCardUrl2)){
                ArrayList<EntrustUploadBean> models = new ArrayList<>();
                models.add(new EntrustUploadBean("", IDCardUrl2, fixedUrl2));
                Intent intent = new Intent(this, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, models);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }
        }
    }

    // 验证信息
    private boolean verify(){
        // Name and number are always required here, even when no image is needed.
        if(TextUtils.isEmpty(edtName.getText().toString())){
            ToastHelper.ToastSht("请输入名称", this);
            return false;
        }
        if(TextUtils.isEmpty(edtNumber.getText().toString())){
            ToastHelper.ToastSht("请输入证件号码", this);
            return false;
        }

        // Required images: at least one agent image and, for the chosen type, at least one list
        // image (non-ID) or at least one side (ID). Example: an ID card with only the reverse side
        // passes.
        if(imgMustUpload){
            if(snplAgentImage.getData().size() < 1){
                ToastHelper.ToastSht("至少上传1张图片", this);
                // 代理人必传模块验证
                return false;
            }
            if(!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)){
                if(snplImage.getData().size() < 1){
                    ToastHelper.ToastSht("至少上传1张图片", this);
                    return false;
                }
            }else{
                if(EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id) && TextUtils.isEmpty(IDCardUrl1) && TextUtils.isEmpty(IDCardUrl2)){
                    ToastHelper.ToastSht("至少上传1张图片", this);
                    return false;
                }
            }
        }

        // Both lists are checked whatever the type. The order is uploading, then failed, then
        // items still without a URL, so the most specific message wins.
        if(!ArrayUtils.isEmpty(snplImage.getData())){
            if(checkPicUploading(snplImage.getData())){
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
                return false;
            }else if(checkPicFail(snplImage.getData())){
                ToastHelper.ToastLg("图片上传失败，请重新上传", this);
                return false;
            } else if(hasEmptyUrl(snplImage.getData())){
                ToastHelper.ToastLg("图片正在处理中", this);
                return false;
            }
        }

        // The same three checks, applied to the agent images.
        if(!ArrayUtils.isEmpty(snplAgentImage.getData())){
            if(checkPicUploading(snplAgentImage.getData())){
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
                return false;
            }else if(checkPicFail(snplAgentImage.getData())){
                ToastHelper.ToastLg("图片上传失败，请重新上传", this);
                return false;
            } else if(hasEmptyUrl(snplAgentImage.getData())){
                ToastHelper.ToastLg("图片正在处理中", this);
                return false;
            }
        }
        return true;
    }

    // 返回的信息
    private void ToResult(ProxyIdentity item){
        // Returns the identity, or null when the form was emptied, under OBJECT_KEY and closes the
        // screen.
        Intent res = new Intent();
        res.putExtra(ExtraConstant.OBJECT_KEY, item);
        setResult(RESULT_OK, res);
        finish();
    }

    // 保存代理人信息
    private ProxyIdentity saveProxyIdentity(){
        // Builds a new object from the current form instead of changing the loaded proxyIdentity.
        // type is always "PROXY", and id keeps the loaded record's id, which is null for a new
        // entry.
        ProxyIdentity proxyIdentity = new ProxyIdentity();
        proxyIdentity.certificateType = certificateTypeModel.id;
        proxyIdentity.number = edtNumber.getText().toString();
        proxyIdentity.name = edtName.getText().toString();
        proxyIdentity.type = "PROXY";
        proxyIdentity.houseId = houseId;
        proxyIdentity.id = id;
        ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
        // For ID cards only the sides that have a URL are added, obverse first. Example: only the
        // reverse uploaded gives one image with position REVERSE.
        if(EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)){
            if(!TextUtils.isEmpty(IDCardUrl1)){
                EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(IDCardId1, IDCardUrl1, fixedUrl1);
                imageFrom.position = EntrustIDCardSideEnum.OBVERSE.name();
                images.add(imageFrom);
            }
            if(!TextUtils.isEmpty(IDCardUrl2)){
                EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(IDCardId2, IDCardUrl2, fixedUrl2);
                imageFrom.position = EntrustIDCardSideEnum.REVERSE.name();
                images.add(imageFrom);
            }
        }else{
            // For other types every list item is copied in display order without a position; the
            // cast assumes only EntrustUploadBean items are in the list.
            if(!ArrayUtils.isEmpty(snplImage.getData())){
                for (ImageProvider imageProvider: snplImage.getData()) {
                    EntrustUploadBean uploadBean = (EntrustUploadBean) imageProvider;
                    images.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl));
                }
            }
        }
        proxyIdentity.images = images;

        // proxyImages is left unset when there are no agent images, while images is always a list,
        // possibly empty.
        if(!ArrayUtils.isEmpty(snplAgentImage.getData())){
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> proxyImages = new ArrayList<>();
            for (ImageProvider imageProvider: snplAgentImage.getData()) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) imageProvider;
                proxyImages.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl));
            }
            proxyIdentity.proxyImages = proxyImages;
        }
        return proxyIdentity;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<ImageProvider> arrayList) {
        // Remembers which list asked for images and clears isIDCard so the upload goes to that
        // list.
        selectSnpl = (ValtaVanEntrustPhotoLayout) sortableNinePhotoLayout;
        isIDCard = false;
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider uploadBeans, ArrayList<ImageProvider> arrayList) {
        // Only the item's delete flag is handled; other child views are ignored.
        if(view.getId() == R.id.iv_item_nine_photo_flag){
            boolean isVaild = true;
            // Removal is refused while any item is uploading or still waiting to upload, because
            // in-flight callbacks address items by their stored "what" index, and removing an item
            // shifts positions.
            for (ImageProvider ip: sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING
                        || (((UploadBean) ip).getStatus() == UpLoadStatus.NORMAL && TextUtils.isEmpty(((EntrustUploadBean) ip).url))) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", QFHouseEntrustAddAgentActivity.this.getApplicationContext());
                return;
            }
            // After removal the add button is re-enabled if the list is now below its limit.
            sortableNinePhotoLayout.removeItem(position);
            if(sortableNinePhotoLayout.getId() == snplAgentImage.getId())
                sortableNinePhotoLayout.setPlusEnable(MAX_AGENT_IMAGE_COUNT > sortableNinePhotoLayout.getData().size());
            else if(sortableNinePhotoLayout.getId() == snplImage.getId())
                sortableNinePhotoLayout.setPlusEnable(MAX_IMAGE_COUNT > sortableNinePhotoLayout.getData().size());
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ImageProvider uploadBean, ArrayList<ImageProvider> arrayList) {
        // Opens the viewer on the whole list, starting at the tapped item.
        Intent intent = new Intent(this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, sortableNinePhotoLayout.getData());
        intent.putExtra(ExtraConstant.INT_KEY, i);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    // 权限申请
    private void reqPermissions(){
        // The chooser appears only when both camera and storage permissions are granted. The
        // subscription is disposed at ON_DESTROY, which logs through doOnDispose.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean){
                            // Two options are shown: PICTURE starts the camera and PHOTO opens the
                            // gallery, as handled in onSelect.
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        }else{
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * Shows the source chooser at the bottom of ll_content. The popup is built on the first call
     * only, and later calls just replace its options.
     */
    private void showChoosePicture(List<? extends IDisplay> list) {
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // The gallery limit is 1 for an ID-card side, otherwise the free slots
                            // of the target list. Example: 7 agent images leave 10 - 7 = 3.
                            int maxSelectNum = 1;
                            if(!isIDCard)
                                maxSelectNum = selectSnpl.getId() == snplImage.getId()
                                        ? MAX_IMAGE_COUNT - snplImage.getData().size()
                                        : MAX_AGENT_IMAGE_COUNT - snplAgentImage.getData().size();
                            if (value instanceof BottomPopupBizEnum) {
                                // The camera path ignores maxSelectNum because it always yields
                                // one photo.
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // Multi-select gallery of still images with compression. The
                                    // verifier is given minimum dimensions, a maximum byte size
                                    // and a message for each failure; results return under
                                    // RQ_PHOTO_PICKED.
                                    PictureSelector.create(QFHouseEntrustAddAgentActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(maxSelectNum)
                                            .minSelectNum(1)
                                            .imageSpanCount(3)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .previewImage(true)
                                            .previewVideo(true)
                                            .enablePreviewAudio(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .compress(true)
                                            .synOrAsy(true)
                                            .glideOverride(160, 160)
                                            .isGif(false)
                                            .freeStyleCropEnabled(true)
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600,"请上传不低于800*600的横向房源图片", 20971520L,"请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    }).apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    // 相机
    protected void doTakePhoto() {
        try {
            // When storage is not mounted, photoFile keeps its previous value, which is null at
            // first; onActivityResult then ignores the camera result.
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // return_data is false, so the image is read from photoFile rather than from the
            // result intent.
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * 获取拍照保存的路径
     */
    private void preparePhotoFile() {
        // The file is named by seconds since the epoch, so two photos taken within one second get
        // the same name.
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR,
                    String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the target state set before picking stays
        // unused.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                // 相册返回
                ArrayList<LocalMedia> result = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(result)) {// 多选
                    processImageFromGallery(result);
                }
            }else if(requestCode == RQ_CAMERA && photoFile != null){
                // 相机返回
                ArrayList<LocalMedia> mediaData = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // The camera result carries no media list, so the file chosen in preparePhotoFile is
                // treated as the single result.
                localMedia.setPath(photoFile.getAbsolutePath());
                mediaData.add(localMedia);
                processImageFromGallery(mediaData);
            }
        }
    }

    /**
     * 处理从图库选择的照片
     *
     * @param results
     */
    private void processImageFromGallery(final ArrayList<LocalMedia> results) {
        if (results == null || results.isEmpty())
            return;
        List<File> files = new ArrayList<>();
        for (LocalMedia media : results) {
            files.add(new File(media.getPath()));
        }
        ArrayList<EntrustUploadBean> uploadBeans = new ArrayList<EntrustUploadBean>(files.size());
        // 当前列表的图片个数
        int index = isIDCard? 0 : (selectSnpl != null? selectSnpl.getData().size() : 0);
        for (int i = 0; i < files.size(); i++) {
            EntrustUploadBean bean = new EntrustUploadBean(files.get(i).getAbsolutePath());
            bean.what = index+i;
            bean.mediaType = MediaType.IMAGE;
            bean.status = UpLoadStatus.NORMAL;
            bean.imgSize = "-ew800x600";
            uploadBeans.add(bean);
        }

        // Items are shown in a list only when this is not an ID-card pick and the list is either
        // the agent list or a non-ID certificate list; uploadImage repeats the same test.
        if(!isIDCard && selectSnpl != null && (!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id) || selectSnpl.getId() == snplAgentImage.getId())){
            // 非身份证拍照，且证件类型非身份证或为代理人图片
            selectSnpl.addMoreData(uploadBeans);
            if(selectSnpl.getId() == snplAgentImage.getId())
                selectSnpl.setPlusEnable(MAX_AGENT_IMAGE_COUNT > selectSnpl.getData().size());
            else if(selectSnpl.getId() == snplImage.getId())
                selectSnpl.setPlusEnable(MAX_IMAGE_COUNT > selectSnpl.getData().size());
        }
        // The uploads run independently, so they can finish in any order; each one finds its item
        // by "what".
        for (int i=0; i<uploadBeans.size(); i++) {
            uploadImage(uploadBeans.get(i), selectSnpl);
        }
    }

    // 上传图片
    private void uploadImage(final EntrustUploadBean media, final ValtaVanEntrustPhotoLayout selectSnpl) {
        // The target (list item or ID-card side) is fixed when the upload starts.
        final boolean listPath = !isIDCard && selectSnpl != null && (!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id) || selectSnpl.getId() == snplAgentImage.getId());
        // Captured now so a later tap on the other side's upload button cannot redirect this
        // result.
        final int side = cardType;
        File file;
        // A path containing Chinese characters is first copied to a file named by the current
        // time and the item index under PICTURE_DIR, and that copy is uploaded.
        if (RegexUtil.ContainsZH(media.path)) {
            file = new File(FileAccessor.PICTURE_DIR, System.currentTimeMillis() + "_" + media.what + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }
        // Only files at or above UPLOAD_MAX_IMAGE are compressed. The compressed copy is deleted
        // after its upload.
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        // The upload runs synchronously inside map on the io scheduler, and the result is handled
        // on the main thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse responses = AndroidNetworking.upload(UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG)
                        .addMultipartFile("file", file)
                        .build()

                        .setUploadProgressListener(new UploadProgressListener() {
                                                       @Override
                                                       public void onProgress(long bytesUploaded, long totalBytes) {
                                                           // 更新进度
                                                           if (listPath) {
                                                               // Percent sent, by integer division. Example: 512 of
                                                               // 2048 bytes gives 25.
                                                               int progress = (int) (bytesUploaded * 100 / totalBytes);
                                                               // A completed transfer marks the item SUCESS before
                                                               // the server reply arrives; the reply handler later
                                                               // adds the id and url.
                                                               if(bytesUploaded == totalBytes){
                                                                   ((EntrustUploadBean)selectSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                                                   selectSnpl.notifyItemChanged(media.what);
                                                               }else{
                                                                   ((EntrustUploadBean)selectSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                                                   ((EntrustUploadBean)selectSnpl.getData().get(media.what)).progess = progress;
                                                                   selectSnpl.notifyItemChanged(media.what);
                                                               }
                                                           }
                                                       }
                                                   }
                        )
                        .executeForParsed(new TypeToken<ReturnResult<UploadFileResult>>() {
                        });
                //删除中间图片
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return responses;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse response) throws Exception {
                // The upload counts as successful only if the HTTP call, the parsed envelope and
                // its result all succeed and a non-empty URL is returned.
                if (response != null && response.isSuccess()
                        && response.getResult() != null
                        && ((ReturnResult) response.getResult()).isSucceed()
                        && ((ReturnResult) response.getResult()).result != null
                        && !TextUtils.isEmpty(((UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {

                    // The list item at "what" receives the server id and url, so verify's
                    // empty-URL check now passes for it.
                    if(listPath){
                        // 普通功能
                        ((EntrustUploadBean)selectSnpl.getData().get(media.what)).id = ((UploadFileResult) ((ReturnResult) response.getResult()).result).id;
                        ((EntrustUploadBean)selectSnpl.getData().get(media.what)).url = ((UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                        ((EntrustUploadBean)selectSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                        selectSnpl.notifyItemChanged(media.what);
                    }else{
                        // 证件照功能

                        ToastHelper.ToastSht("图片识别中...", QFHouseEntrustAddAgentActivity.this);
                        // side is 0 for the obverse side and 1 for the reverse. It is taken from
                        // cardType when the upload starts. After
                        // the upload, the local file is sent for recognition to fill in the name
                        // and number.
                        if(side == 0){
                            // The side's fields and preview are filled from the reply; fixedUrl1
                            // keeps its earlier value.
                            IDCardUrl1 = ((UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                            IDCardId1 = ((UploadFileResult) ((ReturnResult) response.getResult()).result).id;
                            ivDelete1.setVisibility(View.VISIBLE);
                            ivUploadIDCard1.setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivIDCardImg1, IDCardUrl1+"-ew800x600")
                                    .placeholder(R.drawable.house_entrust_idcard_1)
                                    .build());
                        }else{
                            IDCardUrl2 = ((UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                            IDCardId2 = ((UploadFileResult) ((ReturnResult) response.getResult()).result).id;
                            ivDelete2.setVisibility(View.VISIBLE);
                            ivUploadIDCard2.setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivIDCardImg2, IDCardUrl2+"-ew800x600")
                                    .placeholder(R.drawable.house_entrust_idcard_2)
                                    .build());
                        }
                        // 请求信息
                        uploadIDCardImageGetInfo(media.path, side);
                    }
                } else {
                    // On a rejected reply the server error is shown, and a list item is marked
                    // FAIL so verify blocks saving until it is replaced.
                    if(listPath){
                        ((ReturnResult) response.getResult()).showError();
                        ((EntrustUploadBean)selectSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        selectSnpl.notifyItemChanged(media.what);
                    }else{
                        ((ReturnResult) response.getResult()).showError();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network or processing errors are toasted only when they carry a message.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustAddAgentActivity.this);
                }
                if (listPath) {
                    // The item lookup is guarded, so an index that no longer exists is ignored
                    // instead of crashing.
                    try {
                        ((EntrustUploadBean)selectSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        selectSnpl.notifyItemChanged(media.what);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 识别图片返回信息
     *
     * @param imgPath  上传路径的地址
     * @param cardType 证件还是国徽面 0 1
     */
    private void uploadIDCardImageGetInfo(String imgPath, int cardType) throws IOException {
        File file = new File(imgPath);
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        File finalFile;
        if (needCompress) {
            finalFile = new Compressor(getApplicationContext()).compressToFile(file);
        } else {
            finalFile = file;
        }
        new QFBaseOkhttpRequest<EntrustIDCardImageInfo>(this, "https://openapi.house-service.example/tencent/idCardAnalysis") {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustIDCardImageInfo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters are sent; the whole body comes from getUpJson.
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                params.put("image",  FileUtil.fileToBase64(finalFile).replaceAll("\n", ""));
                params.put("cardType", cardType);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustIDCardImageInfo> result) {
                // Recognised values fill only empty fields, so anything the user has typed is
                // kept.
                if (result.isSucceed() && result != null) {
                    EntrustIDCardImageInfo mResult = result.result;
                    if(TextUtils.isEmpty(edtName.getText().toString()) && !TextUtils.isEmpty(mResult.name))
                        edtName.setText(mResult.name);
                    if(TextUtils.isEmpty(edtNumber.getText().toString()) && !TextUtils.isEmpty(mResult.idcard))
                        edtNumber.setText(mResult.idcard);
                }
            }

            // Recognition errors leave the form unchanged and show nothing.
            @Override
            protected void handleException(Throwable ex) {

            }
        }.execute();
    }

    // 检查图片正在上传
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        // True as soon as any item is UPLOADING.
        boolean hasUpload = false;
        for (ImageProvider ip: allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    // 检查图片上传失败
    private boolean checkPicFail(List<ImageProvider> allPics) {
        // True as soon as any item is FAIL.
        boolean hasFail = false;
        for (ImageProvider ip: allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * True when any item still lacks a URL, for example a freshly added item before its reply. A
     * null list counts as false.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0)
            return false;
        boolean isEmpty = false;
        for (ImageProvider ip: allPics) {
            if (TextUtils.isEmpty(((EntrustUploadBean) ip).url)) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    // 验证是否发生变化
    private boolean verifyHasEdit(){
        if(proxyIdentity == null) {
            proxyIdentity = new EntrustModuleFromInfo.ProxyIdentity();
        }
        // The type counts as unchanged when it equals the stored type, or when the current type is
        // ID_CARD and none was stored. Example: stored OTHER and current ID_CARD returns true at
        // once.
        if ((EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id) && TextUtils.isEmpty(proxyIdentity.certificateType)) || certificateTypeModel.id.equals(proxyIdentity.certificateType)) {
            if(isChanged(edtName.getText().toString().trim(), proxyIdentity.name))
                return true;
            if(isChanged(edtNumber.getText().toString().trim(), proxyIdentity.number))
                return true;
            // For list types a change is a different count or a different URL at the same index.
            if(!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateTypeModel.id)){
                if (!ArrayUtils.isEmpty(snplImage.getData())) {
                    if(ArrayUtils.isEmpty(proxyIdentity.images)){
                        return true;
                    }else{
                        if(proxyIdentity.images.size() != snplImage.getData().size()){
                            return true;
                        }
                        for (int i=0; i<snplImage.getData().size(); i++){
                            EntrustUploadBean uploadBean = (EntrustUploadBean) snplImage.getData().get(i);
                            if(uploadBean.url != proxyIdentity.images.get(i).url) {
                                return true;
                            }
                        }
                    }
                }else if(!ArrayUtils.isEmpty(proxyIdentity.images)){
                    return true;
                }
            }else{
                // With no stored ID images, the form is changed as soon as either side has a URL.
                if(ArrayUtils.isEmpty(proxyIdentity.images)){
                    return (TextUtils.isEmpty(IDCardUrl1) && TextUtils.isEmpty(IDCardUrl2)) ? false : true;
                }else{
                    // When both sides were stored and either is now empty, the form is changed.
                    if(proxyIdentity.images.size() == 2 && (TextUtils.isEmpty(IDCardUrl1) || TextUtils.isEmpty(IDCardUrl2))){
                        return true;
                    }else{
                        // Otherwise each stored side's URL is compared with the current URL for
                        // that side; stored images with any other position are ignored.
                        for (int i=0; i<proxyIdentity.images.size(); i++){
                            EntrustModuleFromInfo.EntrustImageFrom uploadBean = proxyIdentity.images.get(i);
                            if(EntrustIDCardSideEnum.OBVERSE.name().equals(uploadBean.position)){
                                if(!uploadBean.url.equals(IDCardUrl1)){
                                    return true;
                                }
                            }else if(EntrustIDCardSideEnum.REVERSE.name().equals(uploadBean.position)){
                                if(!uploadBean.url.equals(IDCardUrl2)){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Both empty means unchanged; otherwise the texts are compared. Example: "" against null gives
     * false, "" against "x" gives true, "x" against null gives true.
     */
    private boolean isChanged(String text, String data){
        return (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(data)) && !text.equals(data);
    }

}
