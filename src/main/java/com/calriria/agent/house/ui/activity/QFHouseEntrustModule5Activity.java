/*
 * Collects owner identity proof for a house entrust as a list of owner rows, each holding a
 * certificate type, name, number, optional agent and images in either front and back ID card slots
 * or a photo grid. Rows are built from server data or a SharedPreferences cache, and most row
 * state lives in view tags that getUIIdentity reads back into ProxyIdentity objects. An image tap
 * records the target row and slot in fields, requests permissions, takes or picks a photo, uploads
 * it and runs recognition that fills empty fields. Saving either caches and returns the rows or
 * posts them, and the back button compares the rows with a snapshot taken at start.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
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
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NormalInputFilter;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustBusinessImageInfo;
import com.calriria.agent.house.bean.EntrustIDCardImageInfo;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.EntrustCertificateTypeEnum;
import com.calriria.agent.house.qenum.EntrustIDCardSideEnum;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.EntrustUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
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
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QFHouseEntrustModule5Activity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from an agent selection;
     * RQ_CAMERA below marks a camera capture.
     */
    private static final int RQ_PHOTO_PICKED = 1234, RQ_ADD_AGENT = 1235;
    // 相机
    private static final int RQ_CAMERA = 1236;
    /**
     * Cap on images in a non ID card photo grid. It drives the plus button, the gallery's
     * maxSelectNum and the subtitle text, so a grid holding 2 images hides its plus button.
     */
    private static int MAX_PIC_COUNT = 2;
    /**
     * Container of the owner rows. The plain tag of each row is its index, rewritten by
     * refreshOwnerLabel, and the row's R.id.res_stringkey tag holds its saved id, which is empty
     * for new rows.
     */
    LinearLayout llyGroup;
    //  身份证明
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identity;
    /**
     * Module settings read from the intent. They decide whether name and number are required and,
     * per house state, whether images must be uploaded.
     */
    EntrustModuleConfigs moduleConfigs;
    /**
     * allEmpty switches saving to the local cache and result path, auditState hides the save bar,
     * and invalid is only read from the intent here.
     */
    boolean allEmpty, auditState, invalid;
    /**
     * id is sent by getEntrustInfo and checkId by checkModule; neither is assigned from the intent
     * in initData.
     */
    String id, checkId;
    /**
     * Passed to the camera intent as its "return-data" extra.
     */
    boolean return_data = false;
    /**
     * Choices for the certificate type picker. Each model's id is an EntrustCertificateTypeEnum
     * name, which ends up as the tvCertificateType tag.
     */
    ArrayList<CommonModelWrapper.CommonModel> certificateTypeList = new ArrayList<>();
    // 页面展示状态 新增 编辑 核验
    boolean editState;
    // SALE RENT 跟随业主身份信息 类型变化
    String houseState = HouseState.SALE.name();
    /**
     * Logged-in user whose hasEditEntrust() right unlocks editing of saved rows and chooses the
     * fromNet flag of server images.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * True while the pending pick targets an ID card slot (one image); false while it targets a
     * photo grid (several images).
     */
    boolean isIDCard;
    /**
     * Ids of the house and room, passed to the agent screen; houseId also goes into the cache key
     * and every request body.
     */
    String houseId, roomId;
    // 是否必须上传证件图片
    boolean imgMustUpload;
    /**
     * Extra flags from the intent that, together with the user's right and allEmpty, put the
     * screen into editState.
     */
    boolean editIsMy = false, addEntrust = false;
    /**
     * Snapshot of the rows as first shown. verifyHasEdit compares the current rows against it, and
     * the cancel path in onBackClick sets it to null.
     */
    EntrustModuleFromInfo.EntrustModuleIdentityFrom identityFrom;
    /**
     * Row that the current pick or upload targets, set before reqPermissions runs and read when
     * the picked images come back.
     */
    View selectView;
    /**
     * Side of the ID card being picked: 0 for the front slot, 1 for the back slot. It is also sent
     * as cardType to recognition.
     */
    int selectCardType;
    /**
     * Image view of the ID card slot being filled. Its URL tag is cleared when the pick starts.
     */
    ImageView selectIDCardImg;
    /**
     * Photo grid that the current pick targets. Upload callbacks read and update its items by
     * index.
     */
    ValtaVanEntrustPhotoLayout selectSnplImage;
    /**
     * Agent text view of the row whose agent screen is open, so onActivityResult knows which row
     * gets the chosen agent.
     */
    TextView tvAgent;
    /**
     * Bottom popup for choosing camera or gallery. It is built once and reused with a new list
     * each time.
     */
    CommonSampleBottomPopup bizPopup;
    /**
     * Target file for a camera capture, prepared by preparePhotoFile before the camera starts.
     */
    private File photoFile;

    /**
     * Builds the screen in a fixed order: views are looked up first, then initData fills the rows,
     * then initListener wires the footer buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_module5);
        initView();
        initData();
        initListener();
    }


    /**
     * Sets the title and hides the audit bar, which initData may show again for editable server
     * data.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("业主身份证明");
        llyGroup = (LinearLayout) findViewById(R.id.llyGroup);
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
    }

    /**
     * Reads every extra, builds the rows and sets the footer. It ends by taking the identityFrom
     * snapshot used for change detection. moduleConfigs is dereferenced here, so the OBJECT_KEY1
     * extra must be present.
     */
    private void initData() {
        identity = (EntrustModuleInfo.EntrustModuleDto) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        auditState = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, auditState);
        invalid = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getIntent().getBooleanExtra("editIsMy", editIsMy);
        addEntrust = getIntent().getBooleanExtra("addEntrust", addEntrust);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        // Example: houseState "SALE" takes saleIdCardPic. Any other value, including a missing
        // extra that leaves null, takes rentIdCardPic.
        imgMustUpload = HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleIdCardPic : moduleConfigs.rentIdCardPic;

        // Save bar shown unless the page only views an audit; the branches below can change this
        // again.
        findViewById(R.id.llySave).setVisibility(auditState ? View.GONE : View.VISIBLE);

        // Cleared before filling so the picker holds exactly three types; the first column is the
        // enum name and the second the label shown.
        certificateTypeList.clear();
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.ID_CARD.name(), "身份证"));
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.COMPANY_NAME.name(), "营业执照"));
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.OTHER.name(), "其他"));

        // Without the identity extra no rows are built and no snapshot is taken, so verifyHasEdit
        // starts from an empty snapshot.
        if (identity != null) {
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            // Editing is allowed if the user has the edit right, the module is still empty, the
            // edit is the user's own, or a new entrust is being added.
            editState = loginUser.hasEditEntrust() || allEmpty || editIsMy || addEntrust;
            // Editable server data shows the audit bar, whose pass button saves like btnSave; an
            // empty module shows only the save bar; read-only pages hide saving.
            if (editState) {
                if (!allEmpty) {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.VISIBLE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.VISIBLE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
            }
            // Server rows come first. With none, the reject button is hidden, because it clears
            // server data, and rows come from the local cache instead.
            if (!ArrayUtils.isEmpty(identity.info)) {
                initNetData(identity.info);
            } else {
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnNoPass).setVisibility(View.GONE);
                initlocalData();
            }
            // The snapshot is read from the rows just built, so it holds the data as shown,
            // including defaults such as the ID_CARD type of a blank row.
            identityFrom = new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, getUIIdentity());
        }
        if (allEmpty)
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave).setVisibility(View.VISIBLE);

    }

    /**
     * btnNoPass and btnPass are found inside llyAudit and btnSave inside llySave; all of them go
     * to onClick.
     */
    private void initListener() {
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnNoPass).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);
        findViewById(R.id.llySave).findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * Restores rows cached by cacheToLocal under getCacheKey(). A missing or empty entry gives one
     * blank row, so the list is not left empty.
     */
    private void initlocalData() {
        String localData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentities = new ArrayList<>();
        if (!TextUtils.isEmpty(localData)) {
            proxyIdentities = new Gson().fromJson(localData, new TypeToken<ArrayList<EntrustModuleFromInfo.ProxyIdentity>>() {
            }.getType());
        }
        if (!ArrayUtils.isEmpty(proxyIdentities)) {
            for (EntrustModuleFromInfo.ProxyIdentity identity : proxyIdentities) {
                addIdentityView(identity, false);
            }
        } else {
            addIdentityView(null, false);
        }
    }


    /**
     * Fetches the identity rows by GET with the activity's id field and appends a row per result
     * when the call succeeds with a non-empty list.
     */
    private void getEntrustInfo() {
        QFBaseOkhttpRequest<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> request = new QFBaseOkhttpRequest<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>>(this, UrlConstant.ENTRUST_IDENTITY_INFO) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", QFHouseEntrustModule5Activity.this.id);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> result) {
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    initNetData(result.result);
                }
            }

        };
        request.execute();
    }

    /**
     * Adds one row per server record. fromNet is true when the user lacks the edit right or the
     * module is not empty; for example, an editor working on an empty module gets false.
     */
    private void initNetData(ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto> identity) {
        if (!ArrayUtils.isEmpty(identity))
            for (EntrustModuleInfo.EntrustModuleIdentityDto identityDto : identity) {
                addIdentityView(new EntrustModuleFromInfo.ProxyIdentity(identityDto), (!loginUser.hasEditEntrust() || !allEmpty));
            }
    }

    /**
     * Inflates one owner row, adds it to llyGroup and renumbers the labels at once, so the row's
     * index tag exists before any click reads it. A null identityDto gives a blank editable ID
     * card row; otherwise the type, texts, agent and images are copied into views and tags.
     */
    private void addIdentityView(EntrustModuleFromInfo.ProxyIdentity identityDto, boolean formNet) {
        View view = View.inflate(this, R.layout.house_item_entrust_module_5, null);
        // Added before the fields are filled so refreshOwnerLabel can write the row's index tag
        // and label right away.
        llyGroup.addView(view);
        refreshOwnerLabel();
        TextView tvCertificateType = view.findViewById(R.id.tvCertificateType);
        TextView tvAgent = view.findViewById(R.id.tvAgent);
        EditText edtNumber = view.findViewById(R.id.edtNumber);
        EditText edtName = view.findViewById(R.id.edtName);

        view.findViewById(R.id.ivDelete1).setOnClickListener(this);
        view.findViewById(R.id.ivDelete2).setOnClickListener(this);
        view.findViewById(R.id.ivUploadIDCard1).setOnClickListener(this);
        view.findViewById(R.id.ivUploadIDCard2).setOnClickListener(this);
        view.findViewById(R.id.ivAdd).setOnClickListener(this);
        view.findViewById(R.id.ivDel).setOnClickListener(this);
        view.findViewById(R.id.ivIDCardImg1).setOnClickListener(this);
        view.findViewById(R.id.ivIDCardImg2).setOnClickListener(this);

        // Certificate numbers are limited to 20 characters and to the pattern given to
        // NormalInputFilter; names only get the length limit.
        edtNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                new NormalInputFilter("^[a-zA-Z0-9\\/-[(][)]（）]+$")});
        edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        tvCertificateType.setOnClickListener(this);
        tvAgent.setOnClickListener(this);

        // A row is editable when the user has the edit right, the module is empty, or the row is
        // new; a row with no id counts as new.
        boolean canEditIdentity = loginUser.hasEditEntrust() || allEmpty || identityDto == null || TextUtils.isEmpty(identityDto.id);

        edtName.setEnabled(canEditIdentity);
        edtNumber.setEnabled(canEditIdentity);
        tvCertificateType.setEnabled(canEditIdentity);
        tvAgent.setEnabled(canEditIdentity);
        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setDelectVisible(canEditIdentity);
        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setPlusEnable(canEditIdentity);

        // Delete icons start hidden and reappear only for a slot that receives an image below or
        // after an upload.
        view.findViewById(R.id.ivDelete1).setVisibility(View.GONE);
        view.findViewById(R.id.ivUploadIDCard1).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivDelete2).setVisibility(View.GONE);
        view.findViewById(R.id.ivUploadIDCard2).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
        //编辑状态
        if (canEditIdentity) {
            // The row delete icon appears only on unsaved rows, so a row that carries a server id
            // cannot be removed here.
            view.findViewById(R.id.ivAdd).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ivDel).setVisibility(
                    (identityDto == null || TextUtils.isEmpty(identityDto.id)) ? View.VISIBLE : View.GONE);
            // On an editable row the pattern filter set above is replaced, leaving only the 20
            // character limit on the number field.
            edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            tvAgent.setEnabled(true);
        }


        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setDelegate(this);
        // Default type for a blank row; the tag holds the enum name that getUIIdentity and
        // verifyImage compare against.
        tvCertificateType.setTag(EntrustCertificateTypeEnum.ID_CARD.name());
        tvCertificateType.setText(EntrustCertificateTypeEnum.ID_CARD.getDesc());
        ((TextView) findViewById(R.id.tvImageTitle)).setText("证件图片");
        view.findViewById(R.id.tvIDCardTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvImageSubTitle).setVisibility(View.GONE);

        // Copies an existing identity into the row. The saved id goes into the keyed tag that
        // marks the row as saved for canEditIdentity and the delete icon.
        if (identityDto != null) {
            view.setTag(R.id.res_stringkey, identityDto.id);
            // A record without a certificate type is shown as an ID card.
            EntrustCertificateTypeEnum typeEnum = EntrustCertificateTypeEnum.ID_CARD;
            if (!TextUtils.isEmpty(identityDto.certificateType))
                typeEnum = EntrustCertificateTypeEnum.getEnumById(identityDto.certificateType);
            tvCertificateType.setText(typeEnum.getDesc());
            tvCertificateType.setTag(typeEnum.name());

            // A number containing "*" gets only the length limit, so it is set below without
            // passing the pattern filter.
            if (!TextUtils.isEmpty(identityDto.number) && identityDto.number.contains("*")) {
                edtNumber.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(20)
                });
            }

            edtNumber.setText(identityDto.number);
            edtName.setText(identityDto.name);
            // The agent object sits in the plain tag and its id in the keyed tag; getUIIdentity
            // copies that id back into the agent on every read.
            if (identityDto.proxyIdentity != null) {
                tvAgent.setTag(identityDto.proxyIdentity);
                tvAgent.setText(identityDto.proxyIdentity.name);
                tvAgent.setTag(R.id.res_stringkey, identityDto.proxyIdentity.id);
            }
            // This overrides the enabled state set above: an agent that already has an id cannot
            // be changed, whatever the edit right.
            tvAgent.setEnabled(identityDto.proxyIdentity == null || TextUtils.isEmpty((identityDto.proxyIdentity.id)));
            // ID card rows fill the two fixed slots by image position; other types put every image
            // into the photo grid.
            if (typeEnum == EntrustCertificateTypeEnum.ID_CARD) {
                if (!ArrayUtils.isEmpty(identityDto.images)) {
                    //排序
                    EntrustUtils.formatIdentityImageFroms(identityDto.images);
                    // Each slot keeps three tags: the plain tag holds the URL, the tag keyed by
                    // the slot's own id holds the image id, and res_stringkey holds fixedUrl. The
                    // slot click handlers and getUIIdentity read them back.
                    for (EntrustModuleFromInfo.EntrustImageFrom image : identityDto.images) {
                        image.fromNet = formNet;
                        if (EntrustIDCardSideEnum.OBVERSE.name().equals(image.position)) {
                            view.findViewById(R.id.ivIDCardImg1).setTag(image.url);
                            view.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1, image.id);
                            view.findViewById(R.id.ivIDCardImg1).setTag(R.id.res_stringkey, image.fixedUrl);

                            // A filled slot swaps its upload button for a delete button, and the
                            // delete button shows only when the row is editable.
                            view.findViewById(R.id.ivDelete1).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.ivUploadIDCard1).setVisibility(View.GONE);
                            // Loads fixedUrl when present, otherwise the URL with the image's
                            // imgSize suffix appended.
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                    .Builder(view.findViewById(R.id.ivIDCardImg1), !TextUtils.isEmpty(image.fixedUrl) ? image.fixedUrl : (image.url + image.imgSize))
                                    .placeholder(R.drawable.house_entrust_idcard_1)
                                    .build());
                        } else if (EntrustIDCardSideEnum.REVERSE.name().equals(image.position)) {
                            view.findViewById(R.id.ivIDCardImg2).setTag(image.url);
                            view.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2, image.id);
                            view.findViewById(R.id.ivIDCardImg2).setTag(R.id.res_stringkey, image.fixedUrl);

                            view.findViewById(R.id.ivDelete2).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.ivUploadIDCard2).setVisibility(View.GONE);

                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                    .Builder(view.findViewById(R.id.ivIDCardImg2), !TextUtils.isEmpty(image.fixedUrl) ? image.fixedUrl : (image.url + image.imgSize))
                                    .placeholder(R.drawable.house_entrust_idcard_2)
                                    .build());
                        }
                    }
                }
            } else {
                // Non ID card rows show the company section with its grid and hide the ID card
                // slots; title and subtitle depend on whether the type is a business licence.
                view.findViewById(R.id.llyCompany).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llyIDCard).setVisibility(View.GONE);
                view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                view.findViewById(R.id.tvImageSubTitle).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText
                        ((EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(identityDto.certificateType) ? "(保证营业执照清晰可显示，最多" : "(" + "最多") + MAX_PIC_COUNT + "张)");
                ((TextView) view.findViewById(R.id.tvImageTitle)).setText
                        (EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(identityDto.certificateType) ? "营业执照上传" : "证件图片");

                // Each image gets its list index as what, plus NORMAL status and the grid size
                // suffix, so the grid shows it as uploaded and later index lookups match.
                if (!ArrayUtils.isEmpty(identityDto.images)) {
                    for (int i = 0; i < identityDto.images.size(); i++) {
                        EntrustUploadBean bean = identityDto.images.get(i);
                        bean.what = i;
                        bean.fromNet = formNet;
                        bean.status = UpLoadStatus.NORMAL;
                        bean.mediaType = MediaType.IMAGE;
                        bean.imgSize = "-ew800x600";
                    }
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).addMoreData(identityDto.images);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setPlusEnable(MAX_PIC_COUNT > identityDto.images.size());
                }
            }
        }

    }

    /**
     * Dispatches every click in the screen and its rows. Row controls find their row by walking up
     * a fixed number of parents, so the nesting of the row layout must stay as it is.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save and audit pass share one path: nothing happens unless verify() passes and the page
        // is editable. An empty module is cached and returned to the caller; otherwise the rows
        // are posted.
        if (id == R.id.btnSave || id == R.id.btnPass) {
            if (verify()) {
                if (editState) { //编辑
                    if (allEmpty) {
                        cacheToLocal();
                        ToResult();
                    } else {
                        submitEditData();
                    }

                }
            }
        } else if (id == R.id.tvSubmit) {
            // Opens the house detail screen for this house.
            Intent intent = new Intent(this, QFHouseDetailActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, houseId);
            startActivity(intent);
        } else if (id == R.id.tvCertificateType) {
            // Picks a certificate type for the tapped row and switches which image section is
            // visible. Images already in the hidden section stay in their views but are not read
            // by getUIIdentity, which only reads the section for the current type.
            WheelPickerSingleDialogFragment
                    .newInstance(certificateTypeList, null)
                    .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                        @Override
                        public void OnPickerClick(IDisplay data) {
                            ((TextView) v).setText(data.getDisplayName());
                            v.setTag(((CommonModelWrapper.CommonModel) data).id);
                            // The picker view sits two levels below the row, so this reaches the
                            // row that owns the type field.
                            View view = (View) v.getParent().getParent();
                            view.findViewById(R.id.llyCompany).setVisibility(
                                    ((EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(((CommonModelWrapper.CommonModel) data).id)
                                            || EntrustCertificateTypeEnum.OTHER.name().equals(((CommonModelWrapper.CommonModel) data).id))
                                    ) ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.llyIDCard).setVisibility(
                                    (EntrustCertificateTypeEnum.ID_CARD.name().equals(((CommonModelWrapper.CommonModel) data).id)
                                    ) ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                            view.findViewById(R.id.tvImageSubTitle).setVisibility(View.VISIBLE);

                            if (EntrustCertificateTypeEnum.OTHER.name().equals(((CommonModelWrapper.CommonModel) data).id)) {
                                ((TextView) view.findViewById(R.id.tvImageTitle)).setText("证件图片");
                                ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText("(" + "最多" + MAX_PIC_COUNT + "张)");
                            } else if (EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(((CommonModelWrapper.CommonModel) data).id)) {
                                ((TextView) view.findViewById(R.id.tvImageTitle)).setText("营业执照上传");
                                ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText("(保证营业执照清晰可显示，最多" + MAX_PIC_COUNT + "张)");
                            } else if (EntrustCertificateTypeEnum.ID_CARD.name().equals(((CommonModelWrapper.CommonModel) data).id)) {
                                ((TextView) view.findViewById(R.id.tvImageTitle)).setText("证件图片");
                                view.findViewById(R.id.tvIDCardTitle).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.tvImageSubTitle).setVisibility(View.GONE);
                            }
                        }
                    }).show(getSupportFragmentManager(), "tag");
        } else if (id == R.id.tvAgent) {
            // Remembers which row's agent view opened the agent screen; onActivityResult writes
            // the returned agent into it.
            tvAgent = (TextView) v;
            // Sends the row's current agent (null if none), the house and room ids, allEmpty and
            // imgMustUpload to the agent screen.
            HashMap<String, Serializable> hashMap = new HashMap<>();
            hashMap.put(ExtraConstant.OBJECT_KEY, (EntrustModuleFromInfo.ProxyIdentity) v.getTag());
            hashMap.put(ExtraConstant.STRING_KEY1, houseId);
            hashMap.put(ExtraConstant.STRING_KEY2, roomId);
            hashMap.put(ExtraConstant.BOOLEAN_KEY1, allEmpty);
            hashMap.put(ExtraConstant.BOOLEAN_KEY3, imgMustUpload);
            SystemUtil.gotoActivityForResult(this, QFHouseEntrustAddAgentActivity.class, false, hashMap, RQ_ADD_AGENT);
        } else if (id == R.id.btnNoPass) {
            // Rejecting during audit clears the server identity data and resets the rows.
            clearNetData();
        } else if (id == R.id.ivUploadIDCard1) {
            // Upload buttons sit three levels below the row. Row, side and target slot are stored
            // before the permission request because the pick result arrives later in
            // onActivityResult.
            selectView = (View) v.getParent().getParent().getParent();
            selectCardType = 0;
            selectIDCardImg = selectView.findViewById(R.id.ivIDCardImg1);
            // The slot's URL tag is cleared at once, so until a new upload succeeds getUIIdentity
            // leaves this side out.
            selectIDCardImg.setTag("");
            isIDCard = true;
            reqPermissions();
        } else if (id == R.id.ivUploadIDCard2) {
            selectView = (View) v.getParent().getParent().getParent();
            selectCardType = 1;
            selectIDCardImg = selectView.findViewById(R.id.ivIDCardImg2);
            selectIDCardImg.setTag("");
            isIDCard = true;
            reqPermissions();
        } else if (id == R.id.ivDelete1) {
            // Resets the front slot to its placeholder and clears all three of its tags, which
            // drops the image from getUIIdentity, then shows the upload button again.
            View childView = (View) v.getParent().getParent().getParent();
            ((ImageView) childView.findViewById(R.id.ivIDCardImg1)).setImageResource(R.drawable.house_entrust_idcard_1);
            v.setVisibility(View.GONE);
            childView.findViewById(R.id.ivIDCardImg1).setTag("");
            childView.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1, "");
            childView.findViewById(R.id.ivIDCardImg1).setTag(R.id.res_stringkey, "");
            childView.findViewById(R.id.ivUploadIDCard1).setVisibility(View.VISIBLE);
        } else if (id == R.id.ivDelete2) {
            View childView = (View) v.getParent().getParent().getParent();
            ((ImageView) childView.findViewById(R.id.ivIDCardImg2)).setImageResource(R.drawable.house_entrust_idcard_2);
            v.setVisibility(View.GONE);

            childView.findViewById(R.id.ivIDCardImg2).setTag("");
            childView.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2, "");
            childView.findViewById(R.id.ivIDCardImg2).setTag(R.id.res_stringkey, "");
            childView.findViewById(R.id.ivUploadIDCard2).setVisibility(View.VISIBLE);
        } else if (id == R.id.ivAdd) {
            // A new blank row is added only while fewer than five rows exist; example: with five
            // rows the toast appears instead.
            if (llyGroup != null && llyGroup.getChildCount() < 5)
                addIdentityView(null, false);
            else
                ToastHelper.ToastSht("同一委托中最多可录入5个产权人信息", this);
        } else if (id == R.id.ivDel) {
            // The row's plain tag is its current index from refreshOwnerLabel, and removeOwner
            // looks the row up by that Integer.
            removeOwner((Integer) ((ViewGroup) v.getParent().getParent().getParent()).getTag());
        } else if (id == R.id.ivIDCardImg1) {
            // Opens a preview of the slot's image only when a URL tag is set, passing fixedUrl
            // from the keyed tag along with it.
            String IDCardUrl1 = (String) v.getTag();
            if (!TextUtils.isEmpty(IDCardUrl1)) {
                ArrayList<EntrustUploadBean> models = new ArrayList<>();
                models.add(new EntrustUploadBean("", IDCardUrl1, (String) v.getTag(R.id.res_stringkey)));
                Intent intent = new Intent(this, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, models);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }

        } else if (id == R.id.ivIDCardImg2) {
            String IDCardUrl2 = (String) v.getTag();
            if (!TextUtils.isEmpty(IDCardUrl2)) {
                ArrayList<EntrustUploadBean> models = new ArrayList<>();
                models.add(new EntrustUploadBean("", IDCardUrl2, (String) v.getTag(R.id.res_stringkey)));
                Intent intent = new Intent(this, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, models);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }

        }
    }

    /**
     * 移除对应的业主子项
     */
    private void removeOwner(Integer tag) {
        // findViewWithTag matches by equals, so an Integer index finds the row whose plain tag
        // refreshOwnerLabel set to that index.
        View childView = llyGroup.findViewWithTag(tag);
        if (childView != null) {
            llyGroup.removeView(childView);
            refreshOwnerLabel();
        }
    }

    /**
     * Rewrites every row's plain tag to its index and its label to "业主" plus the index plus one.
     * It must run after each add or remove, because ivDel and removeOwner find rows by these
     * indexes.
     */
    private void refreshOwnerLabel() {
        // Example: after removing the middle of three rows, the remaining two get tags 0 and 1 and
        // labels 业主1 and 业主2.
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View childView = llyGroup.getChildAt(i);
            childView.setTag(i);
            TextView tvOwnerLabel = childView.findViewById(R.id.tv_owner_label);
            tvOwnerLabel.setText("业主" + (i + 1));
        }

        // With a single owner, the label has no number and the first row cannot be deleted. With
        // several owners, the first row's delete button is shown again unless it is a saved row.
        if (llyGroup.getChildCount() == 1) {
            TextView tvOwnerLabel = llyGroup.getChildAt(0).findViewById(R.id.tv_owner_label);
            tvOwnerLabel.setText("业主");
            llyGroup.getChildAt(0).findViewById(R.id.ivDel).setVisibility(View.GONE);
        } else {
            llyGroup.getChildAt(0).findViewById(R.id.ivDel).setVisibility(TextUtils.isEmpty((String) llyGroup.getChildAt(0).getTag(R.id.res_stringkey)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 提交核验前的 数据校验
     */
    private boolean verify() {
        // Rows are checked in order and the first problem stops the save with a toast. An empty
        // list fails with the toast below.
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> identities = getUIIdentity();
        if (!ArrayUtils.isEmpty(identities)) {
            for (EntrustModuleFromInfo.ProxyIdentity identity : identities) {
                // Name and number are required only when the module config asks for identity.
                if (moduleConfigs.identifyRequired) {
                    if (TextUtils.isEmpty(identity.name)) {
                        ToastHelper.ToastSht("请输入名称", this);
                        return false;
                    } else if (TextUtils.isEmpty(identity.number)) {
                        ToastHelper.ToastSht("请输入证件号码", this);
                        return false;
                    }
                }
                // When images are required each row needs at least one image in its current
                // section. verifyImage then checks the upload state of every grid, not just this
                // row's.
                if (imgMustUpload) {
                    if (identity.images.size() < 1) {
                        ToastHelper.ToastSht("至少上传1张图片", this);
                        return false;
                    } else if (!verifyImage()) {
                        return false;
                    }
                }
            }
            return true;
        }
        ToastHelper.ToastSht("至少填写1位业主", this);
        return false;
    }

    /**
     * Walks all rows and, for non ID card rows with images, blocks on the first grid that is still
     * uploading, has a failed item, or has an item without a server URL, in that order. ID card
     * rows are not checked here.
     */
    private boolean verifyImage() {
        if (llyGroup.getChildCount() != 0) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                // ID card slots hold only uploaded URLs, so only grid rows can hold images that
                // are not finished.
                if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(view.findViewById(R.id.tvCertificateType).getTag())) {
                    if (!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                        if (checkPicUploading(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                            ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
                            return false;
                        } else if (checkPicFail(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                            ToastHelper.ToastLg("图片上传失败，请重新上传", this);
                            return false;
                        } else if (hasEmptyUrl(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                            ToastHelper.ToastLg("图片正在处理中", this);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Opens a date picker that starts on the given date, or on today formatted as yyyy-MM-dd when
     * none is given, and writes the chosen date into the text view.
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String selectDate) {
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(selectDate) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : selectDate)
                .setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
                    @Override
                    public void OnPickerClick(String date) {
                        textView.setText(date);
                    }
                }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * 提交身份证明信息
     */
    private void submitEditData() {
        // Posts the current rows as JSON with houseId, houseState as type and category PAPER. On
        // success it announces AddEntrustSuccess on EventBus and closes.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_IDENTITY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                // The body is built when the request runs, so it carries the rows as they are at
                // submit time.
                Map<String, Serializable> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("identities", getUIIdentity());
                params.put("type", houseState);
                params.put("category", "PAPER");
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht("提交成功", QFHouseEntrustModule5Activity.this);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * Cache key scoped by user, house and house state; example: user "u1", house "h9" and "SALE"
     * give "u1_h9_identity_SALE".
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId())
                .append("_")
                .append(houseId)
                .append("_")
                .append("identity")
                .append("_")
                .append(houseState)
                .toString();
    }

    /**
     * Saves the current rows as JSON under the same key that initlocalData reads and that the
     * cancel and clear paths reset to "".
     */
    private void cacheToLocal() {
        SharedPreferencesUtils.put(this, getCacheKey(), new Gson().toJson(getUIIdentity()));
    }

    /**
     * Reads every row back from its views and tags into a new ProxyIdentity, in row order. With no
     * rows it returns an empty list.
     */
    private ArrayList<EntrustModuleFromInfo.ProxyIdentity> getUIIdentity() {
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> identities = new ArrayList<>();
        if (llyGroup.getChildCount() != 0) {
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                EntrustModuleFromInfo.ProxyIdentity proxyIdentity = new EntrustModuleFromInfo.ProxyIdentity();
                // The agent is the object stored in the tag, not a copy, so setting its id also
                // changes that tagged object.
                proxyIdentity.proxyIdentity = (EntrustModuleFromInfo.ProxyIdentity) view.findViewById(R.id.tvAgent).getTag();
                if (proxyIdentity.proxyIdentity != null) {
                    // The id comes from the keyed tag, which this activity sets only when building
                    // a row from existing data.
                    proxyIdentity.proxyIdentity.id = (String) view.findViewById(R.id.tvAgent).getTag(R.id.res_stringkey);
                }
                proxyIdentity.type = "PROPERTY";
                // The row's saved id; a new row gives null here because it has no keyed tag.
                proxyIdentity.id = (String) view.getTag(R.id.res_stringkey);
                proxyIdentity.name = ((TextView) view.findViewById(R.id.edtName)).getText().toString();
                proxyIdentity.number = ((TextView) view.findViewById(R.id.edtNumber)).getText().toString();
                ArrayList<EntrustModuleFromInfo.EntrustImageFrom> arrayList = new ArrayList<>();
                // The type tag decides which image section is read; the other section's images are
                // ignored.
                proxyIdentity.certificateType = (String) view.findViewById(R.id.tvCertificateType).getTag();
                if (EntrustCertificateTypeEnum.ID_CARD.name().equals(proxyIdentity.certificateType)) {
                    // A slot with an empty URL tag (never filled, deleted or waiting on a new
                    // pick) adds no image for that side.
                    String IDCardUrl1 = (String) view.findViewById(R.id.ivIDCardImg1).getTag();
                    String IDCardUrl2 = (String) view.findViewById(R.id.ivIDCardImg2).getTag();
                    if (!TextUtils.isEmpty(IDCardUrl1)) {
                        EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(
                                (String) view.findViewById(R.id.ivIDCardImg1).getTag(R.id.ivIDCardImg1),
                                IDCardUrl1,
                                (String) view.findViewById(R.id.ivIDCardImg1).getTag(R.id.res_stringkey)
                        );
                        imageFrom.position = EntrustIDCardSideEnum.OBVERSE.name();
                        arrayList.add(imageFrom);
                    }
                    if (!TextUtils.isEmpty(IDCardUrl2)) {
                        EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(
                                (String) (view.findViewById(R.id.ivIDCardImg2).getTag(R.id.ivIDCardImg2)),
                                IDCardUrl2,
                                (String) view.findViewById(R.id.ivIDCardImg2).getTag(R.id.res_stringkey)
                        );
                        imageFrom.position = EntrustIDCardSideEnum.REVERSE.name();
                        arrayList.add(imageFrom);
                    }
                } else {
                    // Grid images are taken in grid order with their id, url and fixedUrl; an item
                    // whose upload has not finished has an empty url here.
                    if (!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                        for (ImageProvider image : ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData()) {
                            EntrustUploadBean uploadBean = (EntrustUploadBean) image;
                            arrayList.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl));
                        }
                    }
                }
                proxyIdentity.images = arrayList;
                identities.add(proxyIdentity);
            }
        }
        return identities;
    }

    /**
     * Returns the current rows to the caller as an EntrustModuleIdentityFrom with RESULT_OK and
     * closes; the empty module save path uses it after caching.
     */
    private void ToResult() {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, getUIIdentity()));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The grid's plus button starts a multi image pick for that grid. The row is two levels above
     * the grid, and isIDCard false makes the gallery allow the remaining slots.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        selectSnplImage = (ValtaVanEntrustPhotoLayout) sortableNinePhotoLayout;
        selectView = (View) selectSnplImage.getParent().getParent();
        isIDCard = false;
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int id = view.getId();
        // Removing an item is refused while any item in the grid is uploading, because upload
        // callbacks find their item by the index in what and a removal would shift later items.
        if (id == R.id.iv_item_nine_photo_flag) {
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
                return;
            }

            // After removal the plus button returns once the grid is below the cap; example: 2
            // images, one removed, leaves 1, and 2 > 1 enables it.
            sortableNinePhotoLayout.removeItem(position);
            sortableNinePhotoLayout.setPlusEnable(MAX_PIC_COUNT > sortableNinePhotoLayout.getData().size());

        }
    }

    /**
     * Opens the shared preview for the grid's images starting at the tapped one, with BOOLEAN_KEY
     * false.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        Intent intent = new Intent(this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, models);
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    /**
     * Asks for camera and storage permission together; RxPermissions emits true only when both are
     * granted. AutoDispose ends the subscription on ON_DESTROY.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // On grant the bottom popup offers camera and gallery. A denial is only logged, so the
        // pick silently stops.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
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
     * Shows the camera or gallery popup for the pick target already stored in the select fields.
     */
    private void showChoosePicture(List<? extends IDisplay> list) {

        // The popup and its listener are built once; later calls only swap the list and show it
        // again.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup
                    .create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto();

                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // An ID card slot takes one image. A grid takes the remaining
                                    // room; example: cap 2 with 1 image gives maxSelectNum 1.
                                    int maxSelectNum = 1;
                                    if (!isIDCard)
                                        maxSelectNum = MAX_PIC_COUNT - selectSnplImage.getData().size();
                                    PictureSelector.create(QFHouseEntrustModule5Activity.this)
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
                                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                            .compress(true)
                                            .synOrAsy(true)//同步true或异步false压缩 默认同步
                                            .glideOverride(160, 160)
                                            .isGif(false)
                                            .freeStyleCropEnabled(true)
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20971520L, "请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    }).apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Starts the system camera with photoFile as its output. If no camera app handles the intent
     * the error is only logged.
     */
    protected void doTakePhoto() {

        try {

            // The target file must exist before the intent is built, since its URI goes into
            // EXTRA_OUTPUT.
            preparePhotoFile();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this,
                    photoFile));

            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * Names the capture after the current time in whole seconds, for example 5123 ms gives
     * "5.jpg". When no SD card is mounted photoFile is not replaced.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System
                    .currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Handles only RESULT_OK results. Gallery and camera images both go to
     * processImageFromGallery, and an agent result is written into the row remembered in tvAgent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                ArrayList<LocalMedia> mediaList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(mediaList)) {
                    processImageFromGallery(mediaList);
                }
            } else if (requestCode == RQ_CAMERA && photoFile != null) { //拍照
                // The captured file is wrapped as a single LocalMedia so it follows the same path
                // as a gallery pick.
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photoFile.getAbsolutePath());
                list.add(localMedia);
                processImageFromGallery(list);
            } else if (requestCode == RQ_ADD_AGENT) {
                // 选择代理人
                EntrustModuleFromInfo.ProxyIdentity proxyIdentity = (EntrustModuleFromInfo.ProxyIdentity) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // A returned agent replaces the row's agent tag and text; a null one clears both,
                // so getUIIdentity then reports no agent.
                if (proxyIdentity != null) {
                    tvAgent.setTag(proxyIdentity);
                    tvAgent.setText(TextUtils.isEmpty(proxyIdentity.name) ? "" : proxyIdentity.name);

                } else {
                    tvAgent.setTag(null);
                    tvAgent.setText("");
                }
            }
        }
    }

    /**
     * Turns picked files into upload beans for the row in selectView. Grid types show them in the
     * grid first and then upload each one; ID card types upload straight to the selected slot.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        String certificateType = (String) selectView.findViewById(R.id.tvCertificateType).getTag();
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        final ArrayList<EntrustUploadBean> retList = new ArrayList<>(files.size());

        // Grid items are numbered after the existing ones so what matches their grid position;
        // example: one existing image and one pick gives what = 1.
        int index = 0;
        if (selectView != null) {
            if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateType))
                index = selectSnplImage.getData().size();
        }
        for (int i = 0; i < files.size(); i++) {
            final EntrustUploadBean bean = new EntrustUploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            bean.status = UpLoadStatus.NORMAL;
            bean.imgSize = "-ew800x600";
            retList.add(bean);
        }

        // Beans are added to the grid before uploading because the callbacks look each one up with
        // getData().get(what).
        if (selectView != null) {
            if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateType)) {
                //营业执照 其他  多张
                selectSnplImage.addMoreData(retList);
                selectSnplImage.setPlusEnable(MAX_PIC_COUNT > selectSnplImage.getData().size());
            }
        }
        // singleUpload is true only when one file was picked; only then does a business licence
        // image go to recognition.
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), selectSnplImage, retList.size() == 1, certificateType);
        }
    }

    /**
     * Uploads one image on an io thread and applies the result on the main thread. Grid items get
     * progress, status, id and url; ID card slots get the URL and image id and then run ID
     * recognition.
     */
    private void uploadImage(final EntrustUploadBean media, final ValtaVanEntrustPhotoLayout selectSnplImage, final boolean singleUpload, final String selectCertificateType) {
        // Row and side are copied into finals now, so a later tap on another slot does not
        // redirect this upload's result.
        final View selectView = this.selectView;
        final int selectCardType = this.selectCardType;
        File file;
        // A path containing Chinese characters is first copied to a file under PICTURE_DIR whose
        // name is unique and ends in ".jpg". The multipart upload then uses that copy.
        if (RegexUtil.ContainsZH(media.path)) {
            file = new File(FileAccessor.PICTURE_DIR, UUID.randomUUID().toString() + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed first; smaller ones are
        // uploaded as they are.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable = null;
        if (needCompress) {
            flowable = new Compressor(this.getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        // The map step blocks on executeForParsed, so the whole upload runs on the io scheduler
        // chosen below.
        flowable
                .map(new Function<File, ANResponse>() {
                    @Override
                    public ANResponse apply(File file) throws Exception {
                        // Sends the file as multipart field "file" and parses the reply as an
                        // UploadFileResult with the server id and url.
                        ANResponse response = AndroidNetworking.upload(UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG)
                                .addMultipartFile("file", file)
                                .build().setUploadProgressListener(new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesUploaded, long totalBytes) {
                                        if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)) {
                                            // Progress is a whole percentage; example: 512 of 2048
                                            // bytes gives 25. At full size the item is marked
                                            // successful.
                                            int progress = (int) (100 * bytesUploaded / totalBytes);
                                            if (bytesUploaded == totalBytes) {
                                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                                selectSnplImage.notifyItemChanged(media.what);
                                            } else {
                                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).progess = progress;
                                                selectSnplImage.notifyItemChanged(media.what);
                                            }
                                        }
                                    }
                                })
                                .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                                });
                        // Only the compressed output or the temporary copy made for a Chinese path
                        // is removed; the picked original stays.
                        if (needCompress || RegexUtil.ContainsZH(media.path)) FileUtils.delete(file);
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // A reply counts as success only with a successful result and a non-empty
                        // url. A failed reply for an ID card slot changes nothing, so that side
                        // stays empty.
                        if (response != null && response.isSuccess() && response.getResult() != null
                                && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null
                                && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                            //保存media Key
                            if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)) {
                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).id = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).id;
                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                selectSnplImage.notifyItemChanged(media.what);
                                //营业执照 触发识别 单张上传
                                if (EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(selectCertificateType) && singleUpload) {
                                    // A business licence image that was the only one picked is
                                    // sent for recognition, which reads media.path again.
                                    ToastHelper.ToastSht("图片识别中...", QFHouseEntrustModule5Activity.this);
                                    uploadBusinessImageGetInfo(media);
                                }
                            } else {
                                ToastHelper.ToastSht("图片识别中...", QFHouseEntrustModule5Activity.this);
                                // selectCardType is 0 for the front slot and 1 for the back slot.
                                // It is captured when this upload starts, so it decides
                                // which slot of selectView receives this result.
                                if (selectCardType == 0) {
                                    selectView.findViewById(R.id.ivIDCardImg1).setTag(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url);
                                    selectView.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1, ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).id);
                                    selectView.findViewById(R.id.ivDelete1).setVisibility(View.VISIBLE);
                                    selectView.findViewById(R.id.ivUploadIDCard1).setVisibility(View.GONE);
                                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                            .Builder(selectView.findViewById(R.id.ivIDCardImg1), ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url + "-ew800x600")
                                            .placeholder(R.drawable.house_entrust_idcard_1)
                                            .build());
                                } else {
                                    selectView.findViewById(R.id.ivIDCardImg2).setTag(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url);
                                    selectView.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2, ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).id);
                                    selectView.findViewById(R.id.ivDelete2).setVisibility(View.VISIBLE);
                                    selectView.findViewById(R.id.ivUploadIDCard2).setVisibility(View.GONE);
                                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                                            .Builder(selectView.findViewById(R.id.ivIDCardImg2), ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url + "-ew800x600")
                                            .placeholder(R.drawable.house_entrust_idcard_2)
                                            .build());
                                }
                                //触发身份证识别
                                uploadIDCardImageGetInfo(selectView, media.path, selectCardType);
                            }
                        } else if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)) {
                            // 上传失败
                            if (response != null && response.getResult() != null) ((ReturnResult) response.getResult()).showError();
                            ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            // The failed grid item keeps its place but is marked FAIL, which
                            // blocks saving in verifyImage until it is removed or replaced.
                            selectSnplImage.notifyItemChanged(media.what);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //错误直接跟踪
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustModule5Activity.this);
                        }
                        // On an error, grid items are marked FAIL. The catch
                        // ignores an item that was already removed.
                        if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)) {
                            try {
                                ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                selectSnplImage.notifyItemChanged(media.what);
                            } catch (Exception e) {

                            }
                        }
                    }
                });

    }

    /**
     * Sends the original picked image, base64 encoded with line breaks removed, plus the card
     * side, for recognition. It fills the row's name and number only when they are still empty, so
     * text the user typed is kept.
     */
    private void uploadIDCardImageGetInfo(final View childView, String path, int cardType) {
        final File file = new File(path);
        QFBaseOkhttpRequest<EntrustIDCardImageInfo> request = new QFBaseOkhttpRequest<EntrustIDCardImageInfo>(this, "https://openapi.agency.example/tencent/idCardAnalysis") {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustIDCardImageInfo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                // Line breaks are removed from the Base64 text before it goes into the JSON body.
                params.put("image", FileUtil.fileToBase64(file).replaceAll("\n", ""));
                params.put("cardType", cardType);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustIDCardImageInfo> result) {
                if (result != null && result.isSucceed() && result.result != null) {
                    EntrustIDCardImageInfo imageInfo = result.result;
                    // Example: an empty name with a recognized name is filled, while a name
                    // already typed stays unchanged.
                    if (TextUtils.isEmpty(((EditText) childView.findViewById(R.id.edtName)).getText().toString())) {
                        if (!TextUtils.isEmpty(imageInfo.name)) {
                            ((EditText) childView.findViewById(R.id.edtName)).setText(imageInfo.name);
                        }
                    }

                    if (TextUtils.isEmpty(((EditText) childView.findViewById(R.id.edtNumber)).getText().toString())) {
                        if (!TextUtils.isEmpty(imageInfo.idcard)) {
                            ((EditText) childView.findViewById(R.id.edtNumber)).setText(imageInfo.idcard);
                        }
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
            }

        };
        request.execute();
    }

    /**
     * Sends a business licence image for recognition and shows the server message on success. It
     * runs from the upload subscriber on the main thread, so the compression here runs there as
     * well.
     */
    private void uploadBusinessImageGetInfo(final EntrustUploadBean media) {
        File file = new File(media.path);
        // Large images are compressed with the same threshold as uploads; if compression fails the
        // original file is sent.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        File CompressFile = file;
        if (needCompress) {
            try {
                CompressFile = new Compressor(this.getApplicationContext()).compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CompressFile = file;
        }
        File imageFile = CompressFile;
        QFBaseOkhttpRequest<EntrustBusinessImageInfo> request = new QFBaseOkhttpRequest<EntrustBusinessImageInfo>(this, "https://openapi.agency.example/aliyun/businessLicenseAnalysis") {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustBusinessImageInfo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                // Same Base64 encoding as the ID card call, without a card side.
                params.put("image", FileUtil.fileToBase64(imageFile).replaceAll("\n", ""));
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustBusinessImageInfo> result) {
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht(result.message, QFHouseEntrustModule5Activity.this);
                    EntrustBusinessImageInfo businessInfo = result.result;
                }
            }
        };
        request.execute();
    }


    /**
     * Sends an audit decision as session parameters: the checkId, an optional description and
     * CHECK_APPROVED or CHECK_REJECTED. On a successful call it toasts by the returned flag and
     * closes.
     */
    private void checkModule(final boolean pass, final String desc) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_CHECK) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Map<String, String> addSessionParams(Map<String, String> params) {
                // The base session parameters are kept and may come back null, in which case a new
                // map is used.
                params = super.addSessionParams(params);
                if (params == null) {
                    params = new HashMap();
                }
                params.put("id", checkId);
                if (!TextUtils.isEmpty(desc))
                    params.put("desc", desc);
                params.put("checkState", pass ? "CHECK_APPROVED" : "CHECK_REJECTED");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht(result.result ? "操作成功" : "操作失败", QFHouseEntrustModule5Activity.this);
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * True as soon as any grid item is still uploading; an empty list gives false.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;

        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * True as soon as any grid item failed to upload; an empty list gives false.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * True when any grid item has no server URL yet, meaning its upload reply has not been stored.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0) {
            return false;
        }
        for (ImageProvider image : allPics) {
            if (TextUtils.isEmpty(((EntrustUploadBean) image).url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On an editable page with changes, asks whether to keep them. Confirm saves to the local
     * cache only when verify() passes; cancel clears the cache and returns a null identity with
     * RESULT_OK. Without changes it just closes.
     */
    @Override
    public void onBackClick(View view) {
        if (editState && verifyHasEdit()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
            ((TextView) dialog.findView(R.id.tv_content)).setText("已填写的信息是否保存?");
            dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed check leaves the dialog open with a toast, so invalid input is not
                    // cached.
                    if (verify()) {
                        cacheToLocal();
                        finish();
                    }
                }
            });
            dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel resets the cache entry to "" so initlocalData starts with a blank row
                    // next time, and the caller receives a null identity.
                    SharedPreferencesUtils.put(QFHouseEntrustModule5Activity.this, getCacheKey(), "");
                    Intent intent = new Intent();
                    identityFrom = null;
                    intent.putExtra(ExtraConstant.OBJECT_KEY, identityFrom);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * 是否有变化
     */
    private boolean verifyHasEdit() {
        // Reports whether the rows differ from the snapshot. Owner fields, image URLs and agent
        // data are compared in order, and a final JSON comparison catches any other difference,
        // such as ids or the type field.
        if (identityFrom == null) {
            identityFrom = new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, new ArrayList<EntrustModuleFromInfo.ProxyIdentity>());
        }
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentities = getUIIdentity();

        // With an empty snapshot, zero rows or more than one row counts as a change, and a single
        // row counts only if it holds any content or its type or agent differ from a blank ID card
        // row.
        if (ArrayUtils.isEmpty(identityFrom.identities)) {
            if (ArrayUtils.isEmpty(proxyIdentities) || (proxyIdentities.size() > 1))
                return true;
            else {
                EntrustModuleFromInfo.ProxyIdentity identity = proxyIdentities.get(0);
                if (!TextUtils.isEmpty(identity.name) || !TextUtils.isEmpty(identity.number) || !EntrustCertificateTypeEnum.ID_CARD.name().equals(identity.certificateType)
                        || !ArrayUtils.isEmpty(identity.images)
                        || (identity.proxyIdentity != null && (!TextUtils.isEmpty(identity.proxyIdentity.name) || !TextUtils.isEmpty(identity.proxyIdentity.number) || !EntrustCertificateTypeEnum.ID_CARD.name().equals(identity.proxyIdentity.certificateType)
                        || !ArrayUtils.isEmpty(identity.proxyIdentity.images)))
                        ) {
                    return true;
                }
            }
        } else if (identityFrom.identities.size() != proxyIdentities.size()) {
            // Adding or removing a row counts as a change.
            return true;
        } else {
            // Rows are compared by position, so reordering would also count as a change.
            for (int i = 0; i < identityFrom.identities.size(); i++) {
                EntrustModuleFromInfo.ProxyIdentity initIdentity = identityFrom.identities.get(i);
                EntrustModuleFromInfo.ProxyIdentity identity = proxyIdentities.get(i);
                if (!TextUtils.equals(initIdentity.name, identity.name)
                        || !TextUtils.equals(initIdentity.number, identity.number)
                        || !TextUtils.equals(initIdentity.certificateType, identity.certificateType)) {
                    return true;
                }
                //证件照片
                if (!ArrayUtils.isEmpty(initIdentity.images) && !ArrayUtils.isEmpty(identity.images)) {
                    // Image lists must match in size and in URL at each position; one empty list
                    // and one non-empty list also count as a change.
                    if (initIdentity.images.size() != identity.images.size()) {
                        return true;
                    } else {
                        for (int j = 0; j < initIdentity.images.size(); j++) {
                            if (!TextUtils.equals(initIdentity.images.get(j).url, identity.images.get(j).url))
                                return true;
                        }
                    }
                } else if (ArrayUtils.isEmpty(initIdentity.images) != ArrayUtils.isEmpty(identity.images)) {
                    return true;
                }

                // 代理人信息
                EntrustModuleFromInfo.ProxyIdentity initAgent = initIdentity.proxyIdentity;
                EntrustModuleFromInfo.ProxyIdentity agent = identity.proxyIdentity;
                // A missing agent on one side only is a change; missing on both skips the agent
                // checks for this row.
                if (initAgent == null || agent == null) {
                    if (initAgent != agent)
                        return true;
                    continue;
                } else if (!TextUtils.equals(initAgent.name, agent.name)
                        || !TextUtils.equals(initAgent.number, agent.number)
                        || !TextUtils.equals(initAgent.certificateType, agent.certificateType)) {
                    return true;
                }

                if (!ArrayUtils.isEmpty(initAgent.images) && !ArrayUtils.isEmpty(agent.images)) {
                    if (initAgent.images.size() != agent.images.size()) {
                        return true;
                    } else {
                        for (int j = 0; j < initAgent.images.size(); j++) {
                            if (!TextUtils.equals(initAgent.images.get(j).url, agent.images.get(j).url))
                                return true;
                        }
                    }
                } else if (ArrayUtils.isEmpty(initAgent.images) != ArrayUtils.isEmpty(agent.images)) {
                    return true;
                }

                if (!ArrayUtils.isEmpty(initAgent.proxyImages) && !ArrayUtils.isEmpty(agent.proxyImages)) {
                    if (initAgent.proxyImages.size() != agent.proxyImages.size()) {
                        return true;
                    } else {
                        for (int j = 0; j < initAgent.proxyImages.size(); j++) {
                            if (!TextUtils.equals(initAgent.proxyImages.get(j).url, agent.proxyImages.get(j).url))
                                return true;
                        }
                    }
                } else if (ArrayUtils.isEmpty(initAgent.proxyImages) != ArrayUtils.isEmpty(agent.proxyImages)) {
                    return true;
                }


            }
            // Runs only when every field check passed, serializing both lists with Gson and
            // comparing the strings.
            if (!new Gson().toJson(getUIIdentity()).equals(new Gson().toJson(identityFrom.identities)))
                return true;
        }
        return false;
    }

    /**
     * Deletes the house's identity data on the server while a loading dialog shows. On success it
     * announces DelEntrustSuccess on EventBus, resets the cache entry and rebuilds a single blank
     * row.
     */
    private void clearNetData() {
        showRequestDialog("加载中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("houseId", houseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a JSON object holding only houseId; the dialog is closed in both the
        // response and error callbacks.
        AndroidNetworking.post(UrlConstant.ENTRUST_DEL_IDENTITY)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {

            @Override
            public void onResponse(ReturnResult<String> result) {
                canceRequestDialog();
                // The views are reset only on success, so a failed delete leaves the rows as they
                // were.
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("信息清空成功", QFHouseEntrustModule5Activity.this);
                    EventBus.getDefault().post(new EventMessage.DelEntrustSuccess("IDENTITY"));
                    SharedPreferencesUtils.put(QFHouseEntrustModule5Activity.this, getCacheKey(), "");
                    clearViewData();
                } else {
                    ToastHelper.ToastSht("信息清空失败,请稍后再试", QFHouseEntrustModule5Activity.this);

                }
            }


            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                ToastHelper.ToastSht(anError.getMessage(), QFHouseEntrustModule5Activity.this);
            }
        });

    }

    /**
     * Removing all rows and adding one blank row leaves a single unnumbered "业主" row without a
     * delete icon, because addIdentityView calls refreshOwnerLabel.
     */
    private void clearViewData() {
        llyGroup.removeAllViews();
        addIdentityView(null, false);
    }
}
