/*
 * Provides the edit screen for a listing's house-code certification: an optional validity date,
 * and an optional single QR-code image that can be taken with the camera or picked from the
 * gallery. initData reads the module DTO, config, house and state from the intent. It then decides
 * whether the user may edit, and fills the form from the server DTO or, when the DTO has no info,
 * from JSON cached in SharedPreferences. Images go into the photo grid, upload in the background
 * and update their grid item by index. Save runs verify, posts the form as JSON, announces success
 * on EventBus and finishes.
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
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ChiEnNumberInputFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPxPhotoVerifier;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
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
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 认证详情--认证房源编码
 */

public class QFHouseCodeEditActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    /**
     * Request codes for the camera intent and the gallery picker; showChoosePicture passes them on
     * and onActivityResult dispatches on them.
     */
    private final static int RQ_CAMERA = 110;
    private final static int RQ_PHOTO_PICKED = 111;
    private ImageView ivValidTimeArrow;
    private ValtaVanEntrustPhotoLayout snplImage;
    /**
     * Caps the grid at one QR image. The plus tile is enabled only while the grid holds fewer
     * items, and the gallery's maxSelectNum is this cap minus the current count.
     */
    private static int MAX_PIC_COUNT = 1;
    private TextView tvValidTimeStr;
    private TextView tvTips;
    HouseDetailBean houseBean;
    /**
     * Module DTO from the intent. When its info is non-null it prefills the form and supplies the
     * id, houseId and the agents sent on submit; otherwise the form comes from the local cache.
     */
    private EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode;
    /**
     * 认证信息配置信息
     */
    private EntrustModuleConfigs moduleConfigs;
    /**
     * 房源状态（出售/出租）
     */
    String houseState = HouseState.SALE.name();
    String houseId;
    String roomId;
    /**
     * Form model, built either from the server DTO in initNetData or parsed from cached JSON in
     * initlocalData.
     */
    private EntrustModuleFromInfo.EntrustModuleHouseCodeFrom houseCodeFrom;
    /**
     * 认证实体的Id,需要在详情接口中获取
     */
    String id;
    /**
     * Passed to the camera intent as the "return-data" extra; it stays false, so the photo arrives
     * only through the EXTRA_OUTPUT file.
     */
    boolean return_data = false;
    /**
     * Target file for the camera shot. It is kept in the saved instance state so onActivityResult
     * can still find it if the activity is recreated while the camera app is in front.
     */
    private File photoFile;
    private CommonSampleBottomPopup qrcodePopup; // 选择拍照还是相册的弹窗
    private EditText edtHouseCode;
    /**
     * 是否需要有效期
     */
    boolean showValidTime;
    /**
     * 是否需要二维码
     */
    boolean needQrCode;
    /**
     * 是否可编辑（包括认证员可编辑字段 和工号是认证员的可编辑字段）
     */
    boolean editState;
    /**
     * Read from the intent; when true the user may edit regardless of other rights, and the audit
     * layout in the footer is shown.
     */
    boolean allEmpty;
    /**
     * True only when the DTO's info names an upload person whose id equals the logged-in user's
     * id.
     */
    boolean editIsMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file before any result can arrive.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }

        // The order matters: initView binds the views that initData writes into, and listeners are
        // attached only after the form is filled.
        setContentView(R.layout.activity_house_code_edit);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putSerializable("photoFile", photoFile);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("认证房源编码");

        edtHouseCode = (EditText) findViewById(R.id.edtHouseCode);
        tvValidTimeStr = (TextView) findViewById(R.id.tvValidTimeStr);
        tvTips = (TextView) findViewById(R.id.tvTips);
        ivValidTimeArrow = (ImageView) findViewById(R.id.ivValidTimeArrow);
        snplImage = (ValtaVanEntrustPhotoLayout) findViewById(R.id.snplImage);
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // Outside the SHENZHEN city code, input is limited to 80 characters and filtered by
        // ChiEnNumberInputFilter; SHENZHEN users are instead checked against a regex in verify.
        if (!TextUtils.equals("SHENZHEN", loginUser.cuCity)) {
            edtHouseCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80), new ChiEnNumberInputFilter()});
        }
    }

    private void initData() {
        // All form inputs arrive as intent extras. moduleConfigs is dereferenced unconditionally a
        // few lines below, so the caller must supply it.
        houseCode = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        // Overwrites the SALE default. If the extra is absent, houseState becomes null, the SALE
        // comparison below fails, and the rent QR setting is used.
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        // The field's own value, false, is the default when the extra is missing.
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        editIsMy = houseCode != null && houseCode.info != null && houseCode.info.uploadPerson != null
                && loginUser.id.equals(houseCode.info.uploadPerson.personId);

        // Chooses whether a QR image is mandatory from the sale or the rent config, according to
        // houseState.
        needQrCode = HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleHouseCodeQRCode : moduleConfigs.rentHouseCodeQRCode;
        showValidTime = moduleConfigs.showValidTime;

        snplImage.setDelegate(this);
        if (houseCode != null) {
            // The user may edit when any of the following holds: the user has the house-code edit
            // right, allEmpty is set, or the user uploaded this record. Failing those, in SALE
            // state the house must mark the user as sale entrust person, and in RENT state as rent
            // entrust person; otherwise editing is off. For example, a RENT record uploaded by
            // someone else, with no edit right, is editable only if
            // houseBean.isRentEntrustPerson() is true.
            editState = loginUser.hasEditHouseCode() || allEmpty || editIsMy ? true
                    : TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null && houseBean.isSaleEntrustPerson() ? true
                    : TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null && houseBean.isRentEntrustPerson() ? true : false;
            snplImage.setPlusEnable(editState);

            if (houseCode.info != null) {
                // With server data the delete flag is shown and the plus tile enabled, whatever
                // editState is.
                snplImage.setDelectVisible(true);
                snplImage.setPlusEnable(true);
                initNetData(houseCode.info);
            } else {
                initlocalData();
            }
            // The last setting of the plus tile depends only on the image count: with the cap of
            // 1, a loaded QR image disables it and an empty grid enables it.
            snplImage.setPlusEnable(MAX_PIC_COUNT <= snplImage.getData().size() ? false : true);
        }
        if (allEmpty) {
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.VISIBLE);
        }
        // Hides the date arrow only for SALE with the agent switch and firstAgentRequired on.
        // onClick blocks the picker under the same two flags for either state.
        if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch && HouseState.SALE.name().equals(houseState) && moduleConfigs.firstAgentRequired) {
            ivValidTimeArrow.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        findViewById(R.id.llyValidTime).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * 获取缓存数据
     */
    private void initlocalData() {
        // The key is per user, house and state. An empty default means no cached form, so the
        // fields stay blank.
        String baseInfoJson = SharedPreferencesUtils.get(this, getCacheKey(), "");
        if (!TextUtils.isEmpty(baseInfoJson)) {
            houseCodeFrom = new Gson().fromJson(baseInfoJson, new TypeToken<EntrustModuleFromInfo.EntrustModuleHouseCodeFrom>() {
            }.getType());
        }
        if (houseCodeFrom != null) {
            edtHouseCode.setText(houseCodeFrom.houseCode);
            tvValidTimeStr.setText(houseCodeFrom.validTime);
            if (!TextUtils.isEmpty(houseCodeFrom.qrCode)) {
                // Rebuilds a grid item for the cached QR image at index 0. Its status is NORMAL
                // and its url is already set, so verify accepts it without a new upload.
                EntrustUploadBean uploadBean = new EntrustUploadBean(houseCodeFrom.qrCode);
                uploadBean.url = houseCodeFrom.qrCode;
                uploadBean.fixedUrl = houseCodeFrom.fixedQrCode;
                uploadBean.what = 0;
                uploadBean.mediaType = MediaType.IMAGE;
                uploadBean.status = UpLoadStatus.NORMAL;
                // Same size string that processImageFromGallery gives newly picked images.
                uploadBean.imgSize = "-300x300";
                snplImage.addLastItem(uploadBean);
            }
        }
    }

    private void initNetData(EntrustModuleInfo.EntrustModuleHouseCodeDto houseCode) {
        // Server values replace houseId and id. A non-empty id is then sent on submit to refer to
        // this existing record.
        houseCodeFrom = new EntrustModuleFromInfo.EntrustModuleHouseCodeFrom(houseCode);
        houseId = houseCode.houseId;
        id = houseCode.id;
        edtHouseCode.setText(houseCode.houseCode);
        tvValidTimeStr.setText(houseCode.validTimeStr);
        // The tips line is visible only when the server sent non-empty tips.
        if (!TextUtils.isEmpty(houseCode.tips)) {
            tvTips.setText(houseCode.tips);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(houseCode.qrCode)) {
            EntrustUploadBean uploadBean = new EntrustUploadBean(houseCode.qrCode);
            uploadBean.url = houseCode.qrCode;
            uploadBean.fixedUrl = houseCode.fixedQrCode;
            uploadBean.what = 0;
            uploadBean.mediaType = MediaType.IMAGE;
            uploadBean.status = UpLoadStatus.NORMAL;
            uploadBean.imgSize = "-300x300";
            snplImage.addLastItem(uploadBean);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnSave) {
            // verify runs first, so validation toasts appear even on a read-only screen; when
            // editState is false, nothing is submitted.
            if (verify() && editState) {
                submitEditData();
            }
        } else if (viewId == R.id.llyValidTime) {
            // When agents are required, the validity date cannot be picked here.
            if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch && moduleConfigs.firstAgentRequired) {
                return;
            }
            // Passing true rejects dates before today.
            showDateWheelPickerAndGetData(tvValidTimeStr, tvValidTimeStr.getText().toString(), true);
        }

    }


    private void showDateWheelPickerAndGetData(TextView textView, String selectDate, boolean lessThanCurrentTime) {
        // The picker opens on the current label text, or on today formatted as yyyy-MM-dd when the
        // label is empty.
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(selectDate) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : selectDate)
                .setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
                    @Override
                    public void OnPickerClick(String startTime) {
                        Date startDate = DateTimeUtils.covertStr2Date(startTime, "yyyy-MM-dd");
                        Date today = DateTimeUtils.getCurrentDay();
                        // A negative day difference from today to the picked date rejects the pick
                        // with a toast and leaves the label unchanged.
                        if (lessThanCurrentTime && DateTimeUtils.differentDays(today, startDate) < 0) {
                            ToastHelper.ToastSht("有效时间的选择不能小于当前时间", QFHouseCodeEditActivity.this);
                            return;
                        }
                        // When the target is the first-agent end-date view and the agent switch is
                        // on, the pick is mirrored into the validity label as well.
                        if (textView.getId() == R.id.tv_first_end_date && moduleConfigs != null && moduleConfigs.entrustAgentSwitch) {
                            tvValidTimeStr.setText(startTime);
                        }
                        textView.setText(startTime);
                    }
                }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Checks run in a fixed order. The first failure shows its toast and returns false, so only
     * one message appears per tap.
     */
    private boolean verify() {
        if (moduleConfigs.houseCodeRequired && TextUtils.isEmpty(edtHouseCode.getText().toString())) {
            ToastHelper.ToastLg("请输入认证编码", this);
            return false;
        }
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // For SHENZHEN the trimmed code must be optional ASCII letters, then 12 to 20 digits, then
        // at least one CJK character in U+4E00–U+9FA5. "AB123456789012深" passes with 12 digits and
        // one CJK character, while "123456789012" fails because nothing follows the digits.
        if (loginUser != null && TextUtils.equals("SHENZHEN", loginUser.cuCity) && !RegexUtil.isMatch("^[a-zA-Z]*[0-9]{12,20}[\\u4E00-\\u9FA5]+$", edtHouseCode.getText().toString().trim())) {
            ToastHelper.ToastLg("请输入正确的认证编码", this);
            return false;
        }
        if (showValidTime && TextUtils.isEmpty(tvValidTimeStr.getText().toString())) {
            ToastHelper.ToastLg("请选择有效期", this);
            return false;
        }
        // QR image presence is checked only when the sale or rent config demands it. An image that
        // failed to upload or has no url yet does not count.
        if (needQrCode && (snplImage.getData().size() < 1 || ((EntrustUploadBean) snplImage.getData().get(0)).status == UpLoadStatus.FAIL || TextUtils.isEmpty(((EntrustUploadBean) snplImage.getData().get(0)).url))) {
            ToastHelper.ToastSht("请上传二维码", this);
            return false;
        }
        return true;
    }

    private void submitEditData() {
        // The dialog is dismissed in both onNormalResult and handleException, so it closes on
        // success, on a failed result and on an error.
        showRequestDialog("正在提交");

        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_HOUSE_CODE//
        ) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {

                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters; the POST body comes entirely from getUpJson.
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                // The id exists only when the DTO came from the server; without it the request
                // carries no record id.
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                // The category is always sent as "PAPER".
                params.put("category", "PAPER");
                params.put("houseId", houseId);
                params.put("roomId", roomId);
                params.put("houseCode", edtHouseCode.getText().toString().trim());
                params.put("validTime", tvValidTimeStr.getText().toString().trim());
                params.put("type", houseState);
                // The QR url is read from the first grid item, the only slot given the cap of 1.
                if (!ArrayUtils.isEmpty(snplImage.getData())) {
                    EntrustUploadBean uploadBean = (EntrustUploadBean) snplImage.getData().get(0);
                    params.put("qrCode", uploadBean.url);
                }
                // Agents are not edited here; under the agent switch they are copied unchanged
                // from the received DTO, and each one only when non-null.
                if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch) {
                    if (houseCode != null && houseCode.info != null && houseCode.info.firstAgent != null) {
                        params.put("firstAgent", houseCode.info.firstAgent);
                    }
                    if (houseCode != null && houseCode.info != null && houseCode.info.secondAgent != null) {
                        params.put("secondAgent", houseCode.info.secondAgent);
                    }
                    if (houseCode != null && houseCode.info != null && houseCode.info.thirdAgent != null) {
                        params.put("thirdAgent", houseCode.info.thirdAgent);
                    }
                }
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // Only a successful result with a non-null payload counts. Then a toast is shown,
                // AddEntrustSuccess is posted to EventBus subscribers and the screen closes;
                // otherwise the screen stays open after the dialog closes.
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht("提交成功", QFHouseCodeEditActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        request.execute();
    }

    /**
     * Maps upload results to agent attachments, copying url and file name always, and id and
     * moduleId only when non-empty. An empty input list gives an empty list.
     */
    private ArrayList<CommonModelWrapper.AgentAttachment> generateAgentAttachments(ArrayList<CommonModelWrapper.EntrustUploadFileResult> uploadPdfResultList) {
        ArrayList<CommonModelWrapper.AgentAttachment> AgentAttachmentList = new ArrayList<>();
        for (CommonModelWrapper.EntrustUploadFileResult uploadFileResult : uploadPdfResultList) {
            CommonModelWrapper.AgentAttachment agentAttachment = new CommonModelWrapper.AgentAttachment();
            agentAttachment.url = uploadFileResult.url;
            agentAttachment.name = uploadFileResult.fileName;
            if (!TextUtils.isEmpty(uploadFileResult.id)) {
                agentAttachment.id = uploadFileResult.id;
            }
            if (!TextUtils.isEmpty(uploadFileResult.moduleId)) {
                agentAttachment.moduleId = uploadFileResult.moduleId;
            }
            AgentAttachmentList.add(agentAttachment);
        }
        return AgentAttachmentList;
    }


    /**
     * Builds the SharedPreferences key, for example user "u1", house "h9" and SALE give
     * "u1_h9_houseCode_SALE". A null houseId is appended as the text "null".
     */
    private String getCacheKey() {
        StringBuilder baseInfoBuilder = new StringBuilder(ServiceComponentUtil.getLoginUserId());
        baseInfoBuilder.append("_").append(houseId);
        baseInfoBuilder.append("_houseCode").append("_").append(houseState);
        return baseInfoBuilder.toString();
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<ImageProvider> models) {
        // A tap on the plus tile first requests the permissions; the source chooser opens only
        // after they are granted.
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                          ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the delete-flag icon removes an item. Removal is refused while any item is
        // UPLOADING, because upload callbacks look items up by their stored index (what), and a
        // removal would shift those indices.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }

            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            } else {
                sortableNinePhotoLayout.removeItem(position);
                // Re-enables the plus tile once the count drops below the cap.
                snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the viewer on the whole grid list at the tapped position, with BOOLEAN_KEY set to
        // false.
        Intent intent = new Intent(QFHouseCodeEditActivity.this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, snplImage.getData());
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);

    }

    /**
     * 申请拍照和存储权限，通过后显示选择拍照或相册的弹窗
     */
    private void reqPermissions() {
        // RxPermissions emits true only when both camera and storage are granted. AutoDispose ends
        // the subscription at ON_DESTROY, which the doOnDispose action logs.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                }).as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean grant) throws Exception {
                if (grant) {
                    // 显示弹窗去选择是拍照还是相册
                    showChoosePicture(new ArrayList<IDisplay>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                } else {
                    MyLogger.getLogger().d("grant deny!!! ");
                }
            }
        });
    }

    /**
     * 显示选择拍照的相册的窗口
     */
    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup is created once and reused; its listener maps PICTURE to the camera and PHOTO
        // to the gallery.
        if (qrcodePopup == null) {
            qrcodePopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto(RQ_CAMERA);
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    doPickPhotoFromGallery(RQ_PHOTO_PICKED);
                                }

                            }
                        }
                    }).apply();
        }
        qrcodePopup.setDataList(list);
        // Shown at the bottom of the ll_content view, with a 0.4 dim behind it.
        qrcodePopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 调用原生相机拍照，并缓存到图片目录
     */
    protected void doTakePhoto(int requestCode) {
        try {
            // Sets photoFile only when external storage is mounted; otherwise the previous file,
            // or null, is handed to the camera.
            preparePhotoFile();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void doPickPhotoFromGallery(int requestCode) {
        // Only the gallery request code opens the picker; any other code does nothing.
        if (requestCode == RQ_PHOTO_PICKED) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.common_picture_white_style)
                    .maxSelectNum(MAX_PIC_COUNT - snplImage.getData().size())
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(false) //禁止拍照
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .setPhotoVerifiy(new WidthHeightPxPhotoVerifier(300, 300, "请上传小于或等于300*300的二维码图片"))
                    .forResult(requestCode);
        }
    }

    /**
     * 生成拍照保存的图片文件
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            // The file is named after the current time in whole seconds, so two shots within the
            // same second share a name.
            photoFile = new File(FileAccessor.PICTURE_DIR, "" + System.currentTimeMillis() / 1000 + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera returns no data, so the result is rebuilt from photoFile as a single
            // LocalMedia.
            if (requestCode == RQ_CAMERA) {
                ArrayList<LocalMedia> medias = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // photoFile is the file set in preparePhotoFile just before the camera launched.
                localMedia.setPath(photoFile.getAbsolutePath());
                medias.add(localMedia);
                processImageFromGallery(medias, false, -1);
            } else if (requestCode == RQ_PHOTO_PICKED) {
                // Gallery picks are read from the picker result; an empty list is ignored.
                ArrayList<LocalMedia> medias = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(medias)) {
                    processImageFromGallery(medias, false, -1);
                }
            }
        }
    }

    /**
     * 处理相册返回的图片
     */
    private void processImageFromGallery(ArrayList<LocalMedia> imageList, boolean isUploadPdfOrImage, int index) {
        // Null or empty input adds nothing and starts no upload.
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        // 打开的图库不显示gif动态图，因此不作判断
        List<File> rawList = new ArrayList<File>();
        for (LocalMedia media : imageList) {
            rawList.add(new File(media.getPath()));
        }

        ArrayList<EntrustUploadBean> beans;
        int curPos = 0;
        // New items are appended, so each bean's what (curPos + i) is its index in the grid. For
        // example, an empty grid and one pick give what = 0, which the upload callbacks use to
        // find the item.
        curPos = snplImage.getData().size();
        beans = new ArrayList<>(rawList.size());
        for (int i = 0; i < rawList.size(); i++) {
            File file = rawList.get(i);
            EntrustUploadBean uploadBean = new EntrustUploadBean(file.getAbsolutePath());
            uploadBean.what = curPos + i;
            uploadBean.mediaType = MediaType.IMAGE;
            uploadBean.status = UpLoadStatus.NORMAL;
            // Only the grid path (false) gets the size string and grid entries; the true path
            // uploads without touching the grid. Every caller in this activity passes false.
            if (!isUploadPdfOrImage) {
                uploadBean.imgSize = "-300x300";
            }
            beans.add(uploadBean);
        }
        if (!isUploadPdfOrImage) {
            snplImage.addMoreData(beans);
        }
        for (int i = 0; i < beans.size(); i++) {
            // Each image starts its own upload, and each upload opens and later cancels the
            // request dialog.
            uploadImage(beans.get(i), isUploadPdfOrImage, index);
        }
        if (!isUploadPdfOrImage) {
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);
        }
    }

    private void uploadImage(final EntrustUploadBean media, final boolean uploadPdfOrImage, final int pdfIndex) {
        boolean needCompress = false;
        // 判断图片是否包含中文
        boolean isMatches = RegexUtil.ContainsZH(media.path);
        File file;
        // Plain paths are uploaded from the original file.
        if (!isMatches) {
            file = new File(media.path);
        } else {
            // Paths containing Chinese characters are first copied to a file named by the current
            // time. Only that copy is uploaded.
            file = new File(FileAccessor.PICTURE_DIR, "" + System.nanoTime() + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        }
        // Files at or above UPLOAD_MAX_IMAGE are compressed first. After the upload, the
        // compressed file is deleted and the original is kept.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            needCompress = true;
        }
        Flowable<File> flowable = null;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        // Grid images go to the QR upload endpoint; the true path goes to the general image
        // endpoint.
        final String url = uploadPdfOrImage ? UrlConstant.UPLOAD_IMAGE : UrlConstant.HOUSE_UPLOAD_ENTRUST_QRCODE;
        showRequestDialog("正在上传...");
        final boolean finalNeedCompress = needCompress;
        // subscribeOn(io) runs this map, including the blocking executeForParsed call, off the
        // main thread; results are then observed on the main thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File pdfFile) throws Exception {
                ANResponse response = AndroidNetworking.upload(url) //
                        .addMultipartFile("file", pdfFile) //
                        .build() //
                        .setUploadProgressListener(new UploadProgressListener() {

                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                if (!uploadPdfOrImage) {
                                    // Percentage of bytes sent, for example 512 of 1024 bytes
                                    // gives 50.
                                    int progress = (int) (100 * bytesUploaded / totalBytes);
                                    // The item is marked SUCESS once all bytes are sent, before
                                    // the server replies; the result handler can still change it
                                    // to FAIL.
                                    if (bytesUploaded == totalBytes) {
                                        ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                        snplImage.notifyItemChanged(media.what);
                                    } else {
                                        ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                        ((EntrustUploadBean) snplImage.getData().get(media.what)).progess = progress;
                                        snplImage.notifyItemChanged(media.what);
                                    }
                                }
                            }
                        }) //
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>>() {
                        });
                if (finalNeedCompress) {
                    FileUtils.delete(pdfFile);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).//
                subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        canceRequestDialog();
                        // Success needs a successful HTTP response, a succeeded parsed result and
                        // a non-empty url. Only then does the grid item receive the server id and
                        // url that verify and submit rely on.
                        if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.EntrustUploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                            //区分pdf,上传返回是地址
                            if (!uploadPdfOrImage) {
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).id = ((CommonModelWrapper.EntrustUploadFileResult) ((ReturnResult) response.getResult()).result).id;
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).url = ((CommonModelWrapper.EntrustUploadFileResult) ((ReturnResult) response.getResult()).result).url;
                            } else {
                                CommonModelWrapper.EntrustUploadFileResult uploadPdfResult = new CommonModelWrapper.EntrustUploadFileResult();
                                uploadPdfResult.fileName = FileUtil.getFullFileName(media.path);
                                uploadPdfResult.url = ((CommonModelWrapper.EntrustUploadFileResult) ((ReturnResult) response.getResult()).result).url;//结果url

                            }

                        } else {
                            // Any other outcome marks the item FAIL, so verify treats the QR as
                            // missing while it stays.
                            if (!uploadPdfOrImage) {
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                snplImage.notifyItemChanged(media.what);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        canceRequestDialog();
                        // Errors show their message when there is one, and always mark the grid
                        // item FAIL on the grid path.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseCodeEditActivity.this);
                        }
                        if (!uploadPdfOrImage) {
                            ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snplImage.notifyItemChanged(media.what);
                        }
                    }
                });
    }

    @Override
    public void onBackClick(View view) {
        // Back closes the screen without saving or caching the form.
        finish();
    }
}
