/*
 * Edits a house's certification-code record: a code, a validity date, one QR image and, for sale
 * listings with the agent switch on, up to three seller-agent sections that can each hold up to
 * ten PDF or photo attachments. Intent extras seed it, and server data (houseCode.info) or a
 * SharedPreferences draft fills the form. Picker and camera results go through onActivityResult,
 * then the upload methods, into either the QR grid (snplImage) or the per-section attachment lists
 * and views. Saving runs verify, then posts one JSON body. Backing out can cache a draft, and the
 * no-pass button deletes the server record.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calriria.agent.common.model.CommonModelWrapper.AgentAttachment;
import com.calriria.agent.common.model.CommonModelWrapper.EntrustUploadFileResult;
import com.calriria.agent.common.model.CommonModelWrapper.UnilateralEntrust;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ChiEnNumberInputFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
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
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块四 房源认证信息
 */
public class QFHouseEntrustModule4Activity extends BaseActivity
        implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener {

    private TextView tvTips;
    private EditText edtHouseCode;
    private TextView tvValidTimeStr;

    private ValtaVanEntrustPhotoLayout snplImage;
    private TextView tvInput;
    private ImageView ivValidTimeArrow;

    private LinearLayout llEntrust;
    private CheckBox cbFirstValtavan;
    private CheckBox cbFirstOther;
    private EditText etFirstCompanyName;
    private LinearLayout llFirstStartDate;
    private TextView tvFirstStartDate;
    private LinearLayout llFirstEndDate;
    private TextView tvFirstEndDate;
    private CheckBox cbSecondValtavan;
    private CheckBox cbSecondOther;
    private EditText etSecondCompanyName;
    private CheckBox cbThirdValtavan;
    private CheckBox cbThirdOther;
    private EditText etThirdCompanyName;

    private TextView tvSecondDate;
    private EditText etSecondDate;
    private TextView tvThirdDate;
    private EditText etThirdDate;
    private LinearLayout llPdfsFirst;
    private LinearLayout llPdfsSecond;
    private LinearLayout llPdfsThird;

    private ImageView ivAddPdfFirst;
    private ImageView ivAddPdfSecond;
    private ImageView ivAddPdfThird;

    private TextView tvFirstPeople;
    private TextView tvSecondPeople;
    private TextView tvThirdPeople;

    private EditText etFirstPeople;
    private EditText etSecondPeople;
    private EditText etThirdPeople;

    /**
     * Server-side record passed in by the caller. When it is null, the whole edit-permission block
     * in initData is skipped, editState stays false, and save never submits. When only its info is
     * null, the form is filled from the local draft instead of the server data.
     */
    private EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode;
    private EntrustModuleConfigs moduleConfigs;
    String checkId;
    HouseDetailBean houseBean;
    /**
     * Gates both submitEditData in onClick and the save-or-discard dialog in onBackClick. It stays
     * false unless houseCode was supplied.
     */
    boolean editState;
    /**
     * True only when the logged-in user's id equals the personId of the record's upload person. It
     * is one of the conditions that grant editState.
     */
    boolean editIsMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // photoFile is restored before anything else runs. The camera app may run while this
        // activity is destroyed, and onActivityResult then needs the same output path that
        // doTakePhoto handed to the camera.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        // initView must run first because initData writes into the views it looks up. initListener
        // runs last, so the setChecked calls made while initData fills the agent sections do not
        // fire onCheckedChanged and overwrite the loaded company names.
        setContentView(R.layout.house_activity_entrust_module4);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a pending camera capture still finds its file
        // after recreation.
        outState.putSerializable("photoFile", photoFile);
    }

    private void initView() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("房源认证信息");
        edtHouseCode = (EditText) findViewById(R.id.edtHouseCode);
        tvValidTimeStr = (TextView) findViewById(R.id.tvValidTimeStr);
        ivValidTimeArrow = (ImageView) findViewById(R.id.ivValidTimeArrow);
        tvTips = (TextView) findViewById(R.id.tvTips);
        snplImage = (ValtaVanEntrustPhotoLayout) findViewById(R.id.snplImage);

        llEntrust = (LinearLayout) findViewById(R.id.ll_entrust);

        cbFirstValtavan = (CheckBox) findViewById(R.id.cb_first_valtavan);
        cbFirstOther = (CheckBox) findViewById(R.id.cb_first_other);
        etFirstCompanyName = (EditText) findViewById(R.id.et_first_company_name);
        llFirstStartDate = (LinearLayout) findViewById(R.id.ll_first_start_date);
        tvInput = (TextView) findViewById(R.id.tv_input);
        tvFirstStartDate = (TextView) findViewById(R.id.tv_first_start_date);
        llFirstEndDate = (LinearLayout) findViewById(R.id.ll_first_end_date);
        tvFirstEndDate = (TextView) findViewById(R.id.tv_first_end_date);

        cbSecondValtavan = (CheckBox) findViewById(R.id.cb_second_valtavan);
        cbSecondOther = (CheckBox) findViewById(R.id.cb_second_other);
        etSecondCompanyName = (EditText) findViewById(R.id.et_second_company_name);

        cbThirdValtavan = (CheckBox) findViewById(R.id.cb_third_valtavan);
        cbThirdOther = (CheckBox) findViewById(R.id.cb_third_other);
        etThirdCompanyName = (EditText) findViewById(R.id.et_third_company_name);

        tvSecondDate = (TextView) findViewById(R.id.tv_second_date);
        tvThirdDate = (TextView) findViewById(R.id.tv_third_date);
        etSecondDate = (EditText) findViewById(R.id.et_second_date);
        etThirdDate = (EditText) findViewById(R.id.et_third_date);

        llPdfsFirst = (LinearLayout) findViewById(R.id.ll_pdfs_first);
        llPdfsSecond = (LinearLayout) findViewById(R.id.ll_pdfs_second);
        llPdfsThird = (LinearLayout) findViewById(R.id.ll_pdfs_third);

        ivAddPdfFirst = (ImageView) findViewById(R.id.iv_add_pdf_first);
        ivAddPdfSecond = (ImageView) findViewById(R.id.iv_add_pdf_second);
        ivAddPdfThird = (ImageView) findViewById(R.id.iv_add_pdf_third);

        tvFirstPeople = (TextView) findViewById(R.id.tv_first_people);
        tvSecondPeople = (TextView) findViewById(R.id.tv_second_people);
        tvThirdPeople = (TextView) findViewById(R.id.tv_third_people);

        etFirstPeople = (EditText) findViewById(R.id.et_first_people);
        etSecondPeople = (EditText) findViewById(R.id.et_second_people);
        etThirdPeople = (EditText) findViewById(R.id.et_third_people);

        LoginUser user = ServiceComponentUtil.getLoginUser();
        // Outside Shenzhen the code field is limited to 80 characters and filtered by
        // ChiEnNumberInputFilter. Shenzhen users get no filter here and are checked against a
        // regex in verify instead.
        if (!TextUtils.equals("SHENZHEN", user.cuCity)) {
            //深圳城市除外
            edtHouseCode.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(80),
                    new ChiEnNumberInputFilter()});
        }
        // The audit footer starts hidden, and initData shows it again only when editState or
        // allEmpty holds.
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
    }

    private void initData() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (loginUser != null) {
            // Only a non-empty belongCompanyFullName replaces the default empty string. The value
            // is what a valtavan checkbox writes into a section's company-name field.
            if (!TextUtils.isEmpty(loginUser.belongCompanyFullName))
                valtavanCompanyName = loginUser.belongCompanyFullName;
        }
        houseCode = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto>) getIntent().getSerializableExtra
                (ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra
                (ExtraConstant.OBJECT_KEY1);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra
                (ExtraConstant.OBJECT_KEY2);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        // A missing BOOLEAN_KEY2 extra keeps the field's current value, which is false.
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = houseCode != null && houseCode.info != null && houseCode.info.uploadPerson != null && loginUser.id
                .equals(houseCode.info.uploadPerson.personId);
        // Any state other than SALE, including a missing extra that leaves houseState null,
        // selects the rent flag. moduleConfigs is dereferenced here and on the next line, so the
        // OBJECT_KEY1 extra must be present.
        needQrCode = HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleHouseCodeQRCode : moduleConfigs
                .rentHouseCodeQRCode;
        showValidTime = moduleConfigs.showValidTime;
        snplImage.setDelegate(this);
        if (houseCode != null) {
            //判断编辑权限
            editState = loginUser.hasEditHouseCode()
                    || allEmpty
                    || editIsMy
                    || (TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null
                    && houseBean.isSaleEntrustPerson())
                    || (TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null
                    && houseBean.isRentEntrustPerson());
            snplImage.setPlusEnable(editState);
            // With edit rights the audit footer is shown. Without them both the audit and the save
            // footers are hidden, so the user has no submit button.
            if (editState) {
                findViewById(R.id.lly_entrust_foot)
                        .findViewById(R.id.llyAudit)
                        .setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lly_entrust_foot)
                        .findViewById(R.id.llyAudit)
                        .setVisibility(View.GONE);
                findViewById(R.id.lly_entrust_foot)
                        .findViewById(R.id.llySave)
                        .setVisibility(View.GONE);
            }
            // A server record keeps the no-pass (clear) button visible, because clearNetData needs
            // info.id. Without one the button is hidden and the draft cache fills the form.
            if (houseCode.info != null) {
                snplImage.setDelectVisible(true);
                snplImage.setPlusEnable(true);
                initNetData(houseCode.info);
            } else {
                findViewById(R.id.lly_entrust_foot)
                        .findViewById(R.id.btnNoPass)
                        .setVisibility(View.GONE);
                initlocalData();
            }
            //最大限制上传图片
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size());
        }
        // allEmpty shows the audit footer even when houseCode was null and the permission block
        // above was skipped.
        if (allEmpty) {
            findViewById(R.id.lly_entrust_foot)
                    .findViewById(R.id.llyAudit)
                    .setVisibility(View.VISIBLE);
        }
        // The agent block is hidden by default and shown only for SALE when
        // moduleConfigs.entrustAgentSwitch is on.
        llEntrust.setVisibility(View.GONE);
        if (moduleConfigs != null
                && moduleConfigs.entrustAgentSwitch
                && HouseState.SALE.name().equals(houseState)) {
            llEntrust.setVisibility(View.VISIBLE);
            // When the first agent is required, the validity arrow is hidden. onClick then ignores
            // taps on the validity row, and the validity is filled from the first agent's end date
            // in the date picker.
            if (moduleConfigs.firstAgentRequired) {
                tvInput.setText("（必填）");
                ivValidTimeArrow.setVisibility(View.GONE);
            }
            if (houseCode != null && houseCode.info != null) {
                EntrustModuleInfo.EntrustModuleHouseCodeDto info = houseCode.info;
                // Clears any attachment rows before the server attachments are re-added. The three
                // backing lists are filled by addPdfView as rows are added.
                llPdfsFirst.removeAllViews();
                llPdfsSecond.removeAllViews();
                llPdfsThird.removeAllViews();
                //第一家委卖方头部
                if (info.firstAgent != null) {
                    etFirstCompanyName.setText(info.firstAgent.name);
                    // The server marks a company as ours with the string YES. That checks the
                    // valtavan box and locks the name field, while any other value checks the
                    // other box and leaves the name editable.
                    if (TextUtils.equals("YES", info.firstAgent.ourCompany)) {
                        cbFirstValtavan.setChecked(true);
                        etFirstCompanyName.setEnabled(false);
                    } else {
                        cbFirstOther.setChecked(true);
                        etFirstCompanyName.setEnabled(true);
                    }
                    tvFirstStartDate.setText(info.firstAgent.beginDate);
                    tvFirstEndDate.setText(info.firstAgent.endDate);
                    // Each server attachment is rebuilt as an EntrustUploadFileResult carrying id,
                    // moduleId, url and name. Delete and submit then treat it like a fresh upload,
                    // and submit sends its id and moduleId back.
                    if (!ArrayUtils.isEmpty(info.firstAgent.agentAttachments)) {
                        for (AgentAttachment agentAttachment : info.firstAgent.agentAttachments) {
                            EntrustUploadFileResult uploadPdfResult = new EntrustUploadFileResult();
                            uploadPdfResult.id = agentAttachment.id;
                            uploadPdfResult.moduleId = agentAttachment.moduleId;
                            uploadPdfResult.url = agentAttachment.url;
                            uploadPdfResult.fileName = agentAttachment.name;
                            addPdfView(agentAttachment.name, uploadPdfResult, 1, agentAttachment.fileFormat);
                        }
                    }
                }
                // 第二家委卖方头部
                if (info.secondAgent != null) {
                    etSecondCompanyName.setText(info.secondAgent.name);
                    if (TextUtils.equals("YES", info.secondAgent.ourCompany)) {
                        cbSecondValtavan.setChecked(true);
                        etSecondCompanyName.setEnabled(false);
                    } else {
                        cbSecondOther.setChecked(true);
                        etSecondCompanyName.setEnabled(true);
                    }
                    // A missing or zero day count leaves the field empty, so it does not fail the
                    // 30 to 60 check.
                    String secondDays = String.valueOf(info.secondAgent.agentDays);
                    if (!TextUtils.equals("0", secondDays) && !TextUtils.equals("null", secondDays)) {
                        etSecondDate.setText(secondDays);
                    }
                    if (!ArrayUtils.isEmpty(info.secondAgent.agentAttachments)) {
                        for (AgentAttachment agentAttachment : info.secondAgent.agentAttachments) {
                            EntrustUploadFileResult uploadPdfResult = new EntrustUploadFileResult();
                            uploadPdfResult.id = agentAttachment.id;
                            uploadPdfResult.moduleId = agentAttachment.moduleId;
                            uploadPdfResult.url = agentAttachment.url;
                            uploadPdfResult.fileName = agentAttachment.name;
                            addPdfView(agentAttachment.name, uploadPdfResult, 2, agentAttachment.fileFormat);
                        }
                    }
                }
                // 第三家委卖方头部
                if (info.thirdAgent != null) {
                    etThirdCompanyName.setText(info.thirdAgent.name);
                    if (TextUtils.equals("YES", info.thirdAgent.ourCompany)) {
                        cbThirdValtavan.setChecked(true);
                        etThirdCompanyName.setEnabled(false);
                    } else {
                        cbThirdOther.setChecked(true);
                        etThirdCompanyName.setEnabled(true);
                    }
                    String thirdDays = String.valueOf(info.thirdAgent.agentDays);
                    if (!TextUtils.equals("0", thirdDays) && !TextUtils.equals("null", thirdDays)) {
                        etThirdDate.setText(thirdDays);
                    }
                    if (!ArrayUtils.isEmpty(info.thirdAgent.agentAttachments)) {
                        for (AgentAttachment agentAttachment : info.thirdAgent.agentAttachments) {
                            EntrustUploadFileResult uploadPdfResult = new EntrustUploadFileResult();
                            uploadPdfResult.id = agentAttachment.id;
                            uploadPdfResult.moduleId = agentAttachment.moduleId;
                            uploadPdfResult.url = agentAttachment.url;
                            uploadPdfResult.fileName = agentAttachment.name;
                            addPdfView(agentAttachment.name, uploadPdfResult, 3, agentAttachment.fileFormat);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one attachment row to the section chosen by type (1 to 3) and appends the result to
     * that section's list. The row and its delete icon are both tagged with the url, which is the
     * only key used to match them on delete.
     */
    private void addPdfView(String fileName, EntrustUploadFileResult uploadPdfResult, int type, String fileFormat) {
        uploadPdfResult.fileName = fileName;
        View v = View.inflate(this, R.layout.house_item_entrust_pdf, null);
        ImageView ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        TextView tvPdf = (TextView) v.findViewById(R.id.tv_pdf);
        ImageView ivDeletePdf = (ImageView) v.findViewById(R.id.iv_delete_pdf);
        // Only the formats pdf and photo set an icon; any other format keeps the layout's default
        // image.
        if (TextUtils.equals("pdf", fileFormat)) {
            ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.res_pdf_red));
        } else if (TextUtils.equals("photo", fileFormat)) {
            ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.res_entrust_image));
        }
        tvPdf.setText(fileName);
        ivDeletePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete handler removes the first list entry and the first row whose url
                // equals the tag, then shows the add icon again because the section is now below
                // its cap. If two entries share a url, only the first of each is removed.
                if (type == 1) {
                    ivAddPdfFirst.setVisibility(View.VISIBLE);
                    String url = (String) view.getTag();
                    if (!ArrayUtils.isEmpty(uploadPdfOrImageListFirst)) {
                        for (EntrustUploadFileResult uploadFileResult : uploadPdfOrImageListFirst) {
                            if (TextUtils.equals(url, uploadFileResult.url)) {
                                // The break right after remove ends the for-each loop, so the list
                                // is never iterated again after being modified.
                                uploadPdfOrImageListFirst.remove(uploadFileResult);
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < llPdfsFirst.getChildCount(); i++) {
                        View pdfItemView = llPdfsFirst.getChildAt(i);
                        String vUrl = (String) pdfItemView.getTag();
                        if (TextUtils.equals(url, vUrl)) {
                            llPdfsFirst.removeView(pdfItemView);
                            break;
                        }
                    }
                } else if (type == 2) {
                    ivAddPdfSecond.setVisibility(View.VISIBLE);
                    String url = (String) view.getTag();
                    if (!ArrayUtils.isEmpty(uploadPdfOrImageListSecond)) {
                        for (EntrustUploadFileResult uploadFileResult : uploadPdfOrImageListSecond) {
                            if (TextUtils.equals(url, uploadFileResult.url)) {
                                uploadPdfOrImageListSecond.remove(uploadFileResult);
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < llPdfsSecond.getChildCount(); i++) {
                        View pdfItemView = llPdfsSecond.getChildAt(i);
                        String vUrl = (String) pdfItemView.getTag();
                        if (TextUtils.equals(url, vUrl)) {
                            llPdfsSecond.removeView(pdfItemView);
                            break;
                        }
                    }
                } else if (type == 3) {
                    ivAddPdfThird.setVisibility(View.VISIBLE);
                    String url = (String) view.getTag();
                    if (!ArrayUtils.isEmpty(uploadPdfOrImageListThird)) {
                        for (EntrustUploadFileResult uploadFileResult : uploadPdfOrImageListThird) {
                            if (TextUtils.equals(url, uploadFileResult.url)) {
                                uploadPdfOrImageListThird.remove(uploadFileResult);
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < llPdfsThird.getChildCount(); i++) {
                        View pdfItemView = llPdfsThird.getChildAt(i);
                        String vUrl = (String) pdfItemView.getTag();
                        if (TextUtils.equals(url, vUrl)) {
                            llPdfsThird.removeView(pdfItemView);
                            break;
                        }
                    }
                }
            }
        });
        v.setTag(uploadPdfResult.url);
        ivDeletePdf.setTag(uploadPdfResult.url);
        // After adding, reaching MAX_PDF_AND_PIC_COUNT hides the add icon. For example, the 10th
        // attachment in section 2 hides ivAddPdfSecond until one is deleted.
        if (type == 1) {
            llPdfsFirst.addView(v);
            uploadPdfOrImageListFirst.add(uploadPdfResult);
            if (uploadPdfOrImageListFirst.size() >= MAX_PDF_AND_PIC_COUNT) {
                ivAddPdfFirst.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            llPdfsSecond.addView(v);
            uploadPdfOrImageListSecond.add(uploadPdfResult);
            if (uploadPdfOrImageListSecond.size() >= MAX_PDF_AND_PIC_COUNT) {
                ivAddPdfSecond.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            llPdfsThird.addView(v);
            uploadPdfOrImageListThird.add(uploadPdfResult);
            if (uploadPdfOrImageListThird.size() >= MAX_PDF_AND_PIC_COUNT) {
                ivAddPdfThird.setVisibility(View.GONE);
            }
        }
    }


    private void setInputsEnabled(boolean enable) {
        edtHouseCode.setEnabled(enable);
        tvValidTimeStr.setEnabled(enable);
        snplImage.setDelectVisible(enable);
        snplImage.setPlusEnable(enable);
        findViewById(R.id.llyValidTime).setEnabled(enable);
        if (!enable) {
            edtHouseCode.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(80)});
        }
    }

    /**
     * Only the three valtavan checkboxes get a touch listener, which onTouch uses to keep at most
     * one section marked as our company.
     */
    private void initListener() {
        findViewById(R.id.llyValidTime).setOnClickListener(this);

        findViewById(R.id.llyAudit).findViewById(R.id.btnNoPass).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);

        findViewById(R.id.llySave).findViewById(R.id.btnSave).setOnClickListener(this);

        cbFirstValtavan.setOnCheckedChangeListener(this);
        cbFirstOther.setOnCheckedChangeListener(this);
        cbSecondValtavan.setOnCheckedChangeListener(this);
        cbSecondOther.setOnCheckedChangeListener(this);
        cbThirdValtavan.setOnCheckedChangeListener(this);
        cbThirdOther.setOnCheckedChangeListener(this);

        cbFirstValtavan.setOnTouchListener(this);
        cbSecondValtavan.setOnTouchListener(this);
        cbThirdValtavan.setOnTouchListener(this);

        llFirstStartDate.setOnClickListener(this);
        llFirstEndDate.setOnClickListener(this);

        ivAddPdfFirst.setOnClickListener(this);
        ivAddPdfSecond.setOnClickListener(this);
        ivAddPdfThird.setOnClickListener(this);
    }


    /**
     * Set from the BOOLEAN_KEY2 extra; it grants editState and shows the audit footer.
     */
    boolean allEmpty;

    /**
     * Reads the draft JSON stored by cacheToLocal under getCacheKey. An empty string, which is
     * what the discard and clear paths write, leaves houseCodeFrom unchanged.
     */
    private void initlocalData() {
        String cache = SharedPreferencesUtils.get(this,
                getCacheKey(), "");
        if (!TextUtils.isEmpty(cache))
            houseCodeFrom = new Gson().fromJson(cache, new TypeToken<EntrustModuleFromInfo
                    .EntrustModuleHouseCodeFrom>() {}.getType());
        if (houseCodeFrom != null) {
            edtHouseCode.setText(houseCodeFrom.houseCode);
            tvValidTimeStr.setText(houseCodeFrom.validTime);
            //初始化数据
            if (!TextUtils.isEmpty(houseCodeFrom.qrCode)) {
                // A cached QR url becomes grid item 0 with status NORMAL and a non-empty url, so
                // verify's uploading, failed and empty-url checks all pass for it.
                EntrustUploadBean mEntrustUploadBean = new EntrustUploadBean(houseCodeFrom.qrCode);
                mEntrustUploadBean.url = houseCodeFrom.qrCode;
                mEntrustUploadBean.fixedUrl = houseCodeFrom.fixedQrCode;
                mEntrustUploadBean.what = 0;
                mEntrustUploadBean.mediaType = MediaType.IMAGE;
                mEntrustUploadBean.status = UpLoadStatus.NORMAL;
                mEntrustUploadBean.imgSize = "-300x300";
                snplImage.addLastItem(mEntrustUploadBean);
            }
        }
    }

    /**
     * Makes the server record the baseline for verifyHasEdit through houseCodeFrom, and overwrites
     * houseId and id so that submitEditData sends this record's id.
     */
    private void initNetData(EntrustModuleInfo.EntrustModuleHouseCodeDto info) {
        houseCodeFrom = new EntrustModuleFromInfo.EntrustModuleHouseCodeFrom(info);
        houseId = info.houseId;
        id = info.id;
        edtHouseCode.setText(info.houseCode);
        tvValidTimeStr.setText(info.validTimeStr);
        // Tips are shown only when the server supplies non-empty text; otherwise the view is
        // hidden.
        if (!TextUtils.isEmpty(info.tips)) {
            tvTips.setText(info.tips);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.qrCode)) {
            EntrustUploadBean mEntrustUploadBean = new EntrustUploadBean(info.qrCode);
            mEntrustUploadBean.url = info.qrCode;
            mEntrustUploadBean.fixedUrl = info.fixedQrCode;
            mEntrustUploadBean.what = 0;
            mEntrustUploadBean.mediaType = MediaType.IMAGE;
            mEntrustUploadBean.status = UpLoadStatus.NORMAL;
            mEntrustUploadBean.imgSize = "-300x300";
            snplImage.addLastItem(mEntrustUploadBean);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave || id == R.id.btnPass) {//保存
            // Both day labels are reset to the normal color before verify runs, so a red label
            // from an earlier failed check clears once the value is fixed.
            tvSecondDate.setTextColor(getResources().getColor(R.color.res_color_33));
            tvThirdDate.setTextColor(getResources().getColor(R.color.res_color_33));
            // verify runs before the editState test, so validation toasts still appear for users
            // without edit rights, but only editors reach submitEditData.
            if (verify() && editState) {
                submitEditData();
            }
        } else if (id == R.id.btnNoPass) {//清空信息
            // Clearing needs the server record's id, so the button does nothing for a form filled
            // from the draft.
            if (houseCode != null && houseCode.info != null) {
                clearNetData(houseCode.info.id);
            }
        } else if (id == R.id.llyValidTime) {//有效期
            if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch && moduleConfigs.firstAgentRequired)
                return;
            // The validity date and the first agent's end date are picked with the
            // not-before-today check; the first agent's start date is picked without it.
            showDateWheelPickerAndGetData(tvValidTimeStr, tvValidTimeStr.getText().toString(), true);
        } else if (id == R.id.ll_first_start_date) {
            showDateWheelPickerAndGetData(tvFirstStartDate, tvFirstStartDate.getText().toString(), false);

        } else if (id == R.id.ll_first_end_date) {
            showDateWheelPickerAndGetData(tvFirstEndDate, tvFirstEndDate.getText().toString(), true);
        } else if (id == R.id.iv_add_pdf_first) {
            // The type argument (1 to 3) selects the agent section that the picked attachment goes
            // to.
            reqPermissions(true, 1);
        } else if (id == R.id.iv_add_pdf_second) {
            reqPermissions(true, 2);
        } else if (id == R.id.iv_add_pdf_third) {
            reqPermissions(true, 3);
        }
    }

    private File tempPhoto;

    /**
     * Opens the system content picker filtered to application/pdf. Only section 1 reaches it,
     * through RQ_CHOOSE_PDF_FIRST.
     */
    private void gotoSelectPdf(int requestCode) {
        Intent intentPDF = new Intent(Intent.ACTION_GET_CONTENT);
        intentPDF.setType("application/pdf");
        intentPDF.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intentPDF, "Select PDF"), requestCode);
    }

    /**
     * Overwritten in initData by the STRING_KEY extra, so a missing extra makes this null rather
     * than SALE.
     */
    String houseState = HouseState.SALE.name();

    private void showDateWheelPickerAndGetData(final TextView textView, String date, final boolean
            checkData) {
        // An empty field opens the picker on today's date, formatted yyyy-MM-dd.
        if (TextUtils.isEmpty(date)) {
            date = DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd");
        }
        WheelPickerTimeDialogFragment picker = WheelPickerTimeDialogFragment.newInstance(date);
        picker.setOnPickerClickLinstner(new WheelPickerTimeDialogFragment
                .OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String content) {
                Date pickedDate = DateTimeUtils.covertStr2Date(content, "yyyy-MM-dd");
                Date today = DateTimeUtils.getCurrentDay();
                // With checkData set, a pick whose day difference from today is negative is
                // rejected with a toast, and the field keeps its old text.
                if (checkData && DateTimeUtils.differentDays(today, pickedDate) < 0) {
                    ToastHelper.ToastSht("有效时间的选择不能小于当前时间", QFHouseEntrustModule4Activity.this);
                } else {
                    // Picking the first agent's end date while the agent switch is on also copies
                    // it into the validity field. This is how validity is set when onClick blocks
                    // the validity row.
                    if (textView.getId() == R.id.tv_first_end_date) {
                        if (moduleConfigs != null
                                && moduleConfigs.entrustAgentSwitch) {
                            tvValidTimeStr.setText(content);
                        }
                    }
                    textView.setText(content);
                }
            }
        });
        picker.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false: code
     * present, Shenzhen code format, validity present, QR present, QR upload state, first agent,
     * then second and third day ranges.
     */
    private boolean verify() {
        if (moduleConfigs.houseCodeRequired && TextUtils.isEmpty(edtHouseCode.getText().toString())) {
            ToastHelper.ToastLg("请输入认证编码", this);
            return false;
        }
        LoginUser user = ServiceComponentUtil.getLoginUser();
        // Shenzhen codes must match, after trimming: optional Latin letters, then 12 to 20 digits,
        // then at least one CJK character. For example, AB123456789012 followed by one Chinese
        // character passes, while the same string without the trailing character fails.
        if (user != null && TextUtils.equals("SHENZHEN", user.cuCity) && !RegexUtil.isMatch("^[a-zA-Z]*[0-9]{12,20}[\\u4E00-\\u9FA5]+$", edtHouseCode.getText().toString()
                .trim())) {
            ToastHelper.ToastLg("请输入正确的认证编码", this);
            return false;
        }
        if (showValidTime && TextUtils.isEmpty(tvValidTimeStr.getText().toString())) {
            ToastHelper.ToastLg("请选择有效期", this);
            return false;
        }
        if (needQrCode) {
            if (snplImage.getData().size() < 1) {
                ToastHelper.ToastSht("请上传二维码", this);
                return false;
            }
        }
        // A grid item can show SUCESS from the progress callback before the response handler
        // stores its url. The empty-url check blocks submitting in that window.
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            if (checkPicUploading(snplImage.getData())) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
                return false;
            }
            if (checkPicFail(snplImage.getData())) {
                ToastHelper.ToastLg("图片上传失败，请重新上传", this);
                return false;
            }
            if (hasEmptyUrl(snplImage.getData())) {
                ToastHelper.ToastLg("图片正在处理中", this);
                return false;
            }
        }

        if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch) {
            if (moduleConfigs.firstAgentRequired) {
                // The && binds tighter than the ||, so the test fails when neither checkbox is
                // checked, or the company name, start date or end date is empty.
                if (!cbFirstValtavan.isChecked() && !cbFirstOther.isChecked()
                        || TextUtils.isEmpty(etFirstCompanyName.getText().toString())
                        || TextUtils.isEmpty(tvFirstStartDate.getText().toString())
                        || TextUtils.isEmpty(tvFirstEndDate.getText().toString())) {
                    ToastHelper.ToastLg("请填写第一委卖人信息", this);
                    return false;
                }
            }
        }
        // 委卖期限范围：30-60
        if (!TextUtils.isEmpty(etSecondDate.getText().toString().trim())) {
            // The label turns red with the toast, and onClick resets it on the next save. For
            // example, 25 or 61 fails while 30 and 60 both pass.
            if (Integer.parseInt(etSecondDate.getText().toString().trim()) < 30 || Integer.parseInt
                    (etSecondDate.getText().toString().trim()) > 60) {
                tvSecondDate.setTextColor(getResources().getColor(R.color.res_color_F74C31));
                ToastHelper.ToastLg("请输入正确委卖期限", this);
                return false;
            }
        }
        if (!TextUtils.isEmpty(etThirdDate.getText().toString().trim())) {
            if (Integer.parseInt(etThirdDate.getText().toString().trim()) < 30 || Integer.parseInt
                    (etThirdDate.getText().toString().trim()) > 60) {
                tvThirdDate.setTextColor(getResources().getColor(R.color.res_color_F74C31));
                ToastHelper.ToastLg("请输入正确委卖期限", this);
                return false;
            }
        }
        return true;
    }

    //上传网络请求
    private void submitEditData() {
        // The progress dialog is closed in both the result and the exception callbacks.
        showRequestDialog("正在提交");
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_HOUSE_CODE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters are sent; the whole request goes as the JSON from getUpJson.
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                // id is present only after initNetData loaded a server record, so a form filled
                // from the draft posts without it.
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("category", "PAPER");
                params.put("houseId", houseId);
                params.put("roomId", roomId);
                params.put("houseCode", edtHouseCode.getText().toString().trim());
                params.put("validTime", tvValidTimeStr.getText().toString().trim());
                params.put("type", houseState);
                if (!ArrayUtils.isEmpty(snplImage.getData())) {
                    // Only the first grid item's url is sent, which matches MAX_PIC_COUNT of 1.
                    EntrustUploadBean mEntrustUploadBean = (EntrustUploadBean) snplImage.getData().get(0);
                    params.put("qrCode", mEntrustUploadBean.url);
                }
                // The first agent is always sent when the switch is on. The second and third are
                // sent only when one of their checkboxes is checked and their company name is
                // non-empty.
                if (moduleConfigs != null && moduleConfigs.entrustAgentSwitch) {
                    UnilateralEntrust u1 = generateUnilateralEntrust(1);
                    params.put("firstAgent", u1);
                    if ((cbSecondValtavan.isChecked() || cbSecondOther.isChecked()) && !TextUtils.isEmpty
                            (etSecondCompanyName.getText().toString())) {
                        UnilateralEntrust u2 = generateUnilateralEntrust(2);
                        params.put("secondAgent", u2);
                    }
                    if ((cbThirdValtavan.isChecked() || cbThirdOther.isChecked()) && !TextUtils.isEmpty(etThirdCompanyName
                            .getText().toString())) {
                        UnilateralEntrust u3 = generateUnilateralEntrust(3);
                        params.put("thirdAgent", u3);
                    }
                }
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // The page closes, and AddEntrustSuccess is posted, only when the call succeeded
                // and carried a non-null result. Otherwise the dialog closes and the form stays
                // open.
                if (result.isSucceed()) {
                    if (result.result != null) {
                        ToastHelper.ToastSht("提交成功", QFHouseEntrustModule4Activity.this);
                        EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                        finish();
                    }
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
     * One list per agent section, kept in step with the rows in llPdfsFirst, llPdfsSecond and
     * llPdfsThird by addPdfView and its delete handler, and matched by url.
     */
    ArrayList<EntrustUploadFileResult> uploadPdfOrImageListFirst = new ArrayList<>();

    ArrayList<EntrustUploadFileResult> uploadPdfOrImageListSecond = new ArrayList<>();

    ArrayList<EntrustUploadFileResult> uploadPdfOrImageListThird = new ArrayList<>();

    /**
     * MAX_PIC_COUNT caps the QR grid at one image, and MAX_PDF_AND_PIC_COUNT caps each agent
     * section at ten attachments.
     */
    private static int MAX_PIC_COUNT = 1;
    private static int MAX_PDF_AND_PIC_COUNT = 10;

    /**
     * 生成委卖附件列表
     */
    private ArrayList<AgentAttachment> generateAgentAttachments(ArrayList<EntrustUploadFileResult>
                                                                        uploadPdfResultList) {
        // Copies url and file name from each entry. id and moduleId are set only when non-empty,
        // so attachments uploaded in this session are sent without them.
        ArrayList<AgentAttachment> AgentAttachmentList = new ArrayList<>();
        for (EntrustUploadFileResult uploadFileResult : uploadPdfResultList) {
            AgentAttachment agentAttachment = new AgentAttachment();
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
     * 生成委卖实体
     */
    private UnilateralEntrust generateUnilateralEntrust(int position) {
        // position 1, 2 or 3 picks the section; any other value returns an empty entity. Each
        // branch reads that section's checkboxes, fields and attachment list.
        UnilateralEntrust u = new UnilateralEntrust();
        if (position == 1) {
            if (cbFirstValtavan.isChecked()) {
                u.ourCompany = "YES";
                LoginUser user = ServiceComponentUtil.getLoginUser();
                if (user != null) {
                    // For our company, the person is the logged-in user. For another company, the
                    // person name comes from the section's people input when it is non-empty.
                    u.personId = ServiceComponentUtil.getLoginUserId();
                    u.personName = user.name;
                }
            } else {
                u.ourCompany = "NO";
                if (!TextUtils.isEmpty(etFirstPeople.getText().toString())) {
                    u.personName = etFirstPeople.getText().toString();
                }
            }
            // Reuses the server's agent id when the record had one for this section, so the
            // existing agent is referred to rather than a new one.
            if (houseCode != null && houseCode.info != null && houseCode.info.firstAgent != null && !TextUtils.isEmpty
                    (houseCode.info.firstAgent.id)) {
                u.id = houseCode.info.firstAgent.id;
            }
            u.agentType = "FIRST";
            u.beginDate = tvFirstStartDate.getText().toString();
            u.endDate = tvFirstEndDate.getText().toString();
            u.name = etFirstCompanyName.getText().toString();
            u.ourCompany = cbFirstValtavan.isChecked() ? "YES" : "NO";
            // Attachments are attached only when both the row layout and the list are non-empty;
            // otherwise agentAttachments stays unset.
            if (llPdfsFirst.getChildCount() > 0 && !ArrayUtils.isEmpty(uploadPdfOrImageListFirst)) {
                u.agentAttachments = generateAgentAttachments(uploadPdfOrImageListFirst);
            }
        } else if (position == 2) {
            if (cbSecondValtavan.isChecked()) {
                u.ourCompany = "YES";
                LoginUser user = ServiceComponentUtil.getLoginUser();
                if (user != null) {
                    u.personId = ServiceComponentUtil.getLoginUserId();
                    u.personName = user.name;
                }
            } else {
                u.ourCompany = "NO";
                if (!TextUtils.isEmpty(etSecondPeople.getText().toString())) {
                    u.personName = etSecondPeople.getText().toString();
                }
            }
            if (houseCode != null && houseCode.info != null && houseCode.info.secondAgent != null && !TextUtils
                    .isEmpty(houseCode.info.secondAgent.id)) {
                u.id = houseCode.info.secondAgent.id;
            }
            u.agentType = "SECOND";
            if (!TextUtils.isEmpty(etSecondDate.getText().toString())) {
                // Only the second and third agents carry a day count. verify has already checked
                // it against the 30 to 60 range.
                u.agentDays = Integer.parseInt(etSecondDate.getText().toString());
            }
            u.name = etSecondCompanyName.getText().toString();
            u.ourCompany = cbSecondValtavan.isChecked() ? "YES" : "NO";
            if (llPdfsSecond.getChildCount() > 0 && !ArrayUtils.isEmpty(uploadPdfOrImageListSecond)) {
                u.agentAttachments = generateAgentAttachments(uploadPdfOrImageListSecond);
            }
        } else if (position == 3) {
            if (cbThirdValtavan.isChecked()) {
                u.ourCompany = "YES";
                LoginUser user = ServiceComponentUtil.getLoginUser();
                if (user != null) {
                    u.personId = ServiceComponentUtil.getLoginUserId();
                    u.personName = user.name;
                }
            } else {
                u.ourCompany = "NO";
                if (!TextUtils.isEmpty(etThirdPeople.getText().toString())) {
                    u.personName = etThirdPeople.getText().toString();
                }
            }
            if (houseCode != null && houseCode.info != null && houseCode.info.thirdAgent != null && !TextUtils
                    .isEmpty(houseCode.info.thirdAgent.id)) {
                u.id = houseCode.info.thirdAgent.id;
            }
            u.agentType = "THIRD";
            if (!TextUtils.isEmpty(etThirdDate.getText().toString())) {
                u.agentDays = Integer.parseInt(etThirdDate.getText().toString());
            }
            u.name = etThirdCompanyName.getText().toString();
            u.ourCompany = cbThirdValtavan.isChecked() ? "YES" : "NO";
            if (llPdfsThird.getChildCount() > 0 && !ArrayUtils.isEmpty(uploadPdfOrImageListThird)) {
                u.agentAttachments = generateAgentAttachments(uploadPdfOrImageListThird);
            }
        }
        return u;
    }

    /**
     * Builds userId_houseId_houseCode_state. For example, user u1, house h9 and SALE give
     * u1_h9_houseCode_SALE, so each user keeps separate drafts per house and listing type.
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_")
                .append(houseId)
                .append("_")
                .append("houseCode")
                .append("_").append(houseState)
                .toString();
    }

    private EntrustModuleFromInfo.EntrustModuleHouseCodeFrom houseCodeFrom;

    private void cacheToLocal() {
        // Only the code, validity, ids and the first QR url go into the draft; the agent sections
        // are not cached.
        houseCodeFrom = new EntrustModuleFromInfo.EntrustModuleHouseCodeFrom();
        houseCodeFrom.excludeId = "";
        houseCodeFrom.houseCode = edtHouseCode.getText().toString();
        houseCodeFrom.houseId = houseId;
        houseCodeFrom.roomId = roomId;
        houseCodeFrom.validTime = tvValidTimeStr.getText().toString();
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            EntrustUploadBean uploadBean = (EntrustUploadBean) snplImage.getData().get(0);
            houseCodeFrom.qrCode = uploadBean.url;
        }
        SharedPreferencesUtils.put(this,
                getCacheKey(),
                new Gson().toJson(houseCodeFrom));
    }

    private void ToResult() {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, houseCodeFrom);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The grid's plus button goes through the permission request in QR mode (entrustUpload false,
     * type -1).
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View
            view, int position, ArrayList<ImageProvider> models) {
        reqPermissions(false, -1);
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout,
                                          View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int id = view.getId();
        // Only a tap on the item's flag icon deletes. It is refused while any grid item is
        // UPLOADING, because upload callbacks address items by their index (what), which a removal
        // would shift.
        if (id == R.id.iv_item_nine_photo_flag) {
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                UploadBean ubp = (UploadBean) ip;
                if (ubp.getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
                return;
            }
            sortableNinePhotoLayout.removeItem(position);
            // Re-enables the plus once the grid is back below MAX_PIC_COUNT.
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size());
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view,
                                     int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the preview screen with the whole grid and the tapped position.
        Intent intent = new Intent(this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, snplImage.getData());
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    private void reqPermissions(boolean entrustUpload, final int type) {
        // Camera and storage are requested together, and granted is true only if every permission
        // was granted. The subscription is disposed on ON_DESTROY, so the callback does not run
        // after the activity is gone.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                        .Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Section 1 is offered PDF, gallery and camera, while sections 2 and 3
                            // get only gallery and camera. A denial only logs.
                            if (entrustUpload) {
                                if (type == 1) {
                                    showChoosePdfOrPicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum
                                                    .PDF,
                                            BottomPopupBizEnum.PHOTO, BottomPopupBizEnum.PICTURE)),
                                            type);
                                } else {
                                    showChoosePdfOrPicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum
                                                    .PHOTO,
                                            BottomPopupBizEnum.PICTURE)), type);
                                }
                            } else {
                                showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum
                                                .PICTURE,
                                        BottomPopupBizEnum.PHOTO)));
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    private void showChoosePdfOrPicture(ArrayList<BottomPopupBizEnum> list, final int type) {
        // A new popup is built on every call, and its listener captures the section type. PDF does
        // nothing unless type is 1, PICTURE opens the camera and PHOTO opens the gallery, each
        // with the section's own request code.
        CommonSampleBottomPopup pdfOrImagePopup = CommonSampleBottomPopup
                .create(this)
                .setAnimationStyle(R.style.res_more_popwin_animation)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                    @Override
                    public void onSelect(IDisplay value) {
                        if (value instanceof BottomPopupBizEnum) {
                            if (BottomPopupBizEnum.PDF.equals(value)) {
                                if (type == 1) {
                                    gotoSelectPdf(RQ_CHOOSE_PDF_FIRST);
                                }
                            } else if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                if (type == 1) {
                                    doTakePhoto(RQ_CAMERA_FIRST);
                                } else if (type == 2) {
                                    doTakePhoto(RQ_CAMERA_SECOND);
                                } else if (type == 3) {
                                    doTakePhoto(RQ_CAMERA_THIRD);
                                }
                            } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                if (type == 1) {
                                    doPickPhotoFromGallery(RQ_PHOTO_PICKED_FIRST);
                                } else if (type == 2) {
                                    doPickPhotoFromGallery(RQ_PHOTO_PICKED_SECOND);
                                } else if (type == 3) {
                                    doPickPhotoFromGallery(RQ_PHOTO_PICKED_THIRD);
                                }
                            }
                        }
                    }
                })
                .apply();
        pdfOrImagePopup.setDataList(list);
        pdfOrImagePopup.showAtLocation((findViewById(R.id.ll_content)), Gravity.BOTTOM, 0, 0);
    }

    private void showChoosePicture(List<? extends IDisplay> list) {
        // The QR popup is built once and reused; only its data list is replaced before each show.
        if (qrcodePopup == null) {
            qrcodePopup = CommonSampleBottomPopup
                    .create(this)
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
        qrcodePopup.showAtLocation((findViewById(R.id.ll_content)), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Output file of the current camera capture, set by preparePhotoFile and saved across
     * recreation. Camera results are ignored while it is null.
     */
    private File photoFile;
    boolean return_data = false;

    protected void doTakePhoto(int requestCode) {
        try {
            // If storage is not mounted, preparePhotoFile leaves photoFile as it was, so the
            // camera gets the previous path or none.
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void doPickPhotoFromGallery(int requestCode) {
        // The QR gallery allows MAX_PIC_COUNT minus the grid size picks (1 when empty) and rejects
        // images larger than 300 by 300 pixels through the verifier.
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
                    .isCamera(false)
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .setPhotoVerifiy(new WidthHeightPxPhotoVerifier(300, 300,
                            "请上传小于或等于300*300的二维码图片"))
                    .forResult(requestCode);
        } else if (requestCode == RQ_PHOTO_PICKED_FIRST || requestCode == RQ_PHOTO_PICKED_SECOND
                || requestCode == RQ_PHOTO_PICKED_THIRD) {
            // The remaining room in the section sets the pick limit. For example, 7 existing
            // attachments allow 10 - 7 = 3 more.
            int count = 0;
            if (requestCode == RQ_PHOTO_PICKED_FIRST) {
                count = MAX_PDF_AND_PIC_COUNT - uploadPdfOrImageListFirst.size();
            } else if (requestCode == RQ_PHOTO_PICKED_SECOND) {
                count = MAX_PDF_AND_PIC_COUNT - uploadPdfOrImageListSecond.size();
            } else if (requestCode == RQ_PHOTO_PICKED_THIRD) {
                count = MAX_PDF_AND_PIC_COUNT - uploadPdfOrImageListThird.size();
            }
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.common_picture_white_style)
                    .maxSelectNum(count)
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
                    .forResult(requestCode);
        }
    }

    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            // Names the file by seconds since the epoch, so two captures within the same second
            // get the same file name.
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis
                    () / 1000) + ".jpg");
        }
    }

    /**
     * Each section has its own camera and gallery codes, so onActivityResult can route a result
     * back to section 1, 2 or 3. PDF picking has a single code, for section 1.
     */
    private static final int RQ_PHOTO_PICKED = 111;
    private static final int RQ_CAMERA = 110;
    private static final int RQ_CAMERA_FIRST = 103;
    private static final int RQ_PHOTO_PICKED_FIRST = 104;
    private static final int RQ_CAMERA_SECOND = 105;
    private static final int RQ_PHOTO_PICKED_SECOND = 106;
    private static final int RQ_CAMERA_THIRD = 107;
    private static final int RQ_PHOTO_PICKED_THIRD = 108;
    private static final int RQ_CHOOSE_PDF_FIRST = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Camera codes need photoFile, because the
        // captured image is read from that path, not from the returned intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_CAMERA && photoFile != null) {
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                LocalMedia ms = new LocalMedia();
                ms.setPath(photoFile.getAbsolutePath());
                selectList.add(ms);
                processImageFromGallery(selectList, false, -1);
            } else if (requestCode == RQ_PHOTO_PICKED) {
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList))
                    processImageFromGallery(selectList, false, -1);
            } else if (requestCode == RQ_CHOOSE_PDF_FIRST) {
                managePdfOrImage(data, 1);
            } else if ((requestCode == RQ_CAMERA_FIRST || requestCode == RQ_CAMERA_SECOND || requestCode ==
                    RQ_CAMERA_THIRD) && photoFile != null) {
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                LocalMedia ms = new LocalMedia();
                ms.setPath(photoFile.getAbsolutePath());
                selectList.add(ms);
                if (requestCode == RQ_CAMERA_FIRST) {
                    processImageFromGallery(selectList, true, 1);
                } else if (requestCode == RQ_CAMERA_SECOND) {
                    processImageFromGallery(selectList, true, 2);
                } else if (requestCode == RQ_CAMERA_THIRD) {
                    processImageFromGallery(selectList, true, 3);
                }
            } else if (requestCode == RQ_PHOTO_PICKED_FIRST || requestCode == RQ_PHOTO_PICKED_SECOND ||
                    requestCode == RQ_PHOTO_PICKED_THIRD) {
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) {
                    if (requestCode == RQ_PHOTO_PICKED_FIRST) {
                        processImageFromGallery(selectList, true, 1);
                    } else if (requestCode == RQ_PHOTO_PICKED_SECOND) {
                        processImageFromGallery(selectList, true, 2);
                    } else if (requestCode == RQ_PHOTO_PICKED_THIRD) {
                        processImageFromGallery(selectList, true, 3);
                    }
                }
            }
        }
    }

    EntrustUploadFileResult uploadPdfResult;

    private void managePdfOrImage(Intent intent, final int type) {
        Uri uri = intent.getData();
        String path;
        final String fileName;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
            return;
        } else if (isQQMediaDocument(uri)) {
            String qqPath = uri.getPath();
            File directory = Environment.getExternalStorageDirectory();
            File qqFile = new File(directory, qqPath.substring("/QQBrowser".length(), qqPath
                    .length()));
        }
        // Above KitKat the picked uri is resolved with getPath; older systems use
        // getRealPathFromURI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4以后
            path = com.calriria.agent.service.face.FileUtil.getPath(this, uri);
        } else {//4.4以下下系统调用方法
            path = com.calriria.agent.service.face.FileUtil.getRealPathFromURI(this, uri);
        }
        // The file name is the last path segment, and the suffix test is case-sensitive. For
        // example, contract.pdf is uploaded, while contract.PDF gets the PDF-only toast.
        if (!TextUtils.isEmpty(path)) {
            String[] items = path.split("/");
            fileName = items[items.length - 1];
            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".pdf")) {
                uploadFile(path, fileName, type);
            } else {
                ToastHelper.ToastLg("请选择PDF格式文件进行上传！", this);
            }
        }
    }

    public static boolean isQQMediaDocument(Uri uri) {
        return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
    }

    /**
     * Runs on the io thread: it copies the PDF into PDF_DIR under a seconds-based name, uploads it
     * synchronously as multipart part file, and on success stores the parsed result in
     * uploadPdfResult before emitting its url.
     */
    public void uploadFile(final String path, final String fileName, final int type) {
        showRequestDialog("正在上传...");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                File pdf = new File(FileAccessor.PDF_DIR, String.valueOf(System.currentTimeMillis() / 1000) +
                        ".pdf");
                FileUtil.copyFile(path, pdf.getAbsolutePath(), false);
                ANResponse<ReturnResult<EntrustUploadFileResult>> response = AndroidNetworking.upload(UrlConstant
                        .UPLOAD_FILE)
                        .addMultipartFile("file", pdf)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<EntrustUploadFileResult>>() {
                        });
                if (response != null && response.isSuccess() && response.getResult() != null && response.getResult
                        ().isSucceed()) {
                    // A successful HTTP call still fails here unless the result has a non-empty
                    // url. Both failure paths close the dialog and emit an IOException.
                    if (response.getResult().result != null && !TextUtils.isEmpty(response.getResult()
                            .result
                            .url)) {
                        uploadPdfResult = response.getResult().result;
                        e.onNext(response.getResult().result.url);
                        e.onComplete();
                    } else {
                        canceRequestDialog();
                        e.onError(new IOException("上传出现错误!"));
                    }
                } else {
                    canceRequestDialog();
                    e.onError(new IOException("上传出现错误!"));
                }
                // The temporary copy is deleted after the result or error has been emitted,
                // whichever path was taken.
                FileUtils.delete(pdf);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                        .Event.ON_DESTROY)))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultUrl) throws Exception {
                        canceRequestDialog();
                        // Runs on the main thread and reads the uploadPdfResult stored by the io
                        // thread. The row shows the original file name, not the temporary copy's
                        // name.
                        addPdfView(fileName, uploadPdfResult, type, "pdf");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        canceRequestDialog();
                    }
                });
    }

    /**
     * In QR mode the new beans are added to the grid before uploading, because the progress and
     * result callbacks find them by what. In attachment mode nothing is added to the grid, and
     * each successful upload becomes an attachment row instead.
     */
    private void processImageFromGallery(final ArrayList<LocalMedia> result, boolean
            upLoadPdfOrImage, final int type) {
        if (result == null || result.isEmpty())
            return;
        List<File> retList = new ArrayList<>();
        for (LocalMedia localFile : result) {
            retList.add(new File(localFile.getPath()));
        }
        ArrayList<EntrustUploadBean> data = new ArrayList<EntrustUploadBean>(retList.size());
        // what is the bean's future index in the grid. For example, with one item already present,
        // two picks get what 1 and 2.
        int startWhat = snplImage.getData().size();
        for (int i = 0; i < retList.size(); i++) {
            EntrustUploadBean mEntrustUploadBean = new EntrustUploadBean(retList.get(i).getAbsolutePath
                    ());
            mEntrustUploadBean.what = startWhat + i;
            mEntrustUploadBean.mediaType = MediaType.IMAGE;
            mEntrustUploadBean.status = UpLoadStatus.NORMAL;
            if (!upLoadPdfOrImage)
                mEntrustUploadBean.imgSize = "-300x300";
            data.add(mEntrustUploadBean);
        }
        if (!upLoadPdfOrImage)
            snplImage.addMoreData(data);
        for (int i = 0; i < data.size(); i++) {
            uploadImage(data.get(i), upLoadPdfOrImage, type);
        }
        if (!upLoadPdfOrImage)
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size());
    }

    private void uploadImage(final EntrustUploadBean media, final boolean upLoadPdfOrImage, final int type) {
        File f = null;
        // A path containing Chinese characters is first copied to a nanoTime-named file in
        // PICTURE_DIR, and that copy is uploaded.
        if (RegexUtil.ContainsZH(media.path)) {
            f = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.nanoTime()) + ".jpg");
            FileUtil.copyFile(media.path, f.getAbsolutePath(), false);
        } else {
            f = new File(media.path);
        }
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed first; smaller files
        // are uploaded as they are.
        final boolean needRecycle = (FileUtils.getLength(f) >= Constant.UPLOAD_MAX_IMAGE);
        Flowable<File> flowable;
        if (needRecycle) {
            flowable = new Compressor(getApplicationContext())
                    .compressToFileAsFlowable(f);
        } else {
            flowable = Flowable.just(f);
        }
        // Attachment photos and the QR image go to different upload endpoints.
        final String url = upLoadPdfOrImage ? UrlConstant.UPLOAD_IMAGE : UrlConstant.HOUSE_UPLOAD_ENTRUST_QRCODE;
        showRequestDialog("正在上传...");
        flowable
                .map(new Function<File, ANResponse>() {
                    @Override
                    public ANResponse apply(File fl) throws Exception {
                        ANResponse<ReturnResult<EntrustUploadFileResult>> response = AndroidNetworking
                                .upload(url)
                                .addMultipartFile("file", fl)
                                .build()
                                .setUploadProgressListener(new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesUploaded, long totalBytes) {
                                        if (!upLoadPdfOrImage) {
                                            int progress = (int) (bytesUploaded * 100 / totalBytes);
                                            // Once every byte is sent the item is marked SUCESS,
                                            // although its url is set only later, in the response
                                            // handler. For example, 512 of 1024 bytes gives
                                            // progress 50 and status UPLOADING.
                                            if (bytesUploaded == totalBytes) {
                                                ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus
                                                        .SUCESS;
                                                snplImage.notifyItemChanged(media.what);
                                            } else {
                                                ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus
                                                        .UPLOADING;
                                                ((EntrustUploadBean) snplImage.getData().get(media.what)).progess = progress;
                                                snplImage.notifyItemChanged(media.what);
                                            }
                                        }
                                    }
                                })
                                .executeForParsed(new TypeToken<ReturnResult<EntrustUploadFileResult>>() {
                                });
                        // 删除压缩生成的临时文件
                        if (needRecycle) {
                            FileUtils.delete(fl);
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse anResponse) throws Exception {
                        canceRequestDialog();
                        if (anResponse != null && anResponse.isSuccess() && anResponse.getResult() != null &&
                                ((ReturnResult<EntrustUploadFileResult>) anResponse.getResult()).isSucceed()
                                && ((ReturnResult<EntrustUploadFileResult>) anResponse.getResult()).result !=
                                null && !TextUtils.isEmpty(((ReturnResult<EntrustUploadFileResult>)
                                anResponse.getResult()).result
                                .url)) {
                            // On success a QR item receives the server id and url in place. An
                            // attachment photo becomes a new row of format photo in its section,
                            // named after the source file.
                            if (!upLoadPdfOrImage) {
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).id = ((ReturnResult<EntrustUploadFileResult>)
                                        anResponse.getResult()).result
                                        .id;
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).url = ((ReturnResult<EntrustUploadFileResult>)
                                        anResponse.getResult())
                                        .result.url;
                            } else {
                                EntrustUploadFileResult uploadFileResult = new EntrustUploadFileResult();
                                uploadFileResult.fileName = FileUtil.getFullFileName(media.path);
                                uploadFileResult.url = ((ReturnResult<EntrustUploadFileResult>) anResponse.getResult
                                        ()).result.url;
                                if (type == 1) {
                                    addPdfView(uploadFileResult.fileName, uploadFileResult, 1, "photo");
                                } else if (type == 2) {
                                    addPdfView(uploadFileResult.fileName, uploadFileResult, 2, "photo");
                                } else if (type == 3) {
                                    addPdfView(uploadFileResult.fileName, uploadFileResult, 3, "photo");
                                }
                            }
                        } else {
                            //  上传失败提示
                            if (!upLoadPdfOrImage) {
                                ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                snplImage.notifyItemChanged(media.what);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        canceRequestDialog();
                        //  上传失败提示
                        if (!TextUtils.isEmpty(throwable.getMessage())) // 返回的message
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustModule4Activity.this);
                        if (!upLoadPdfOrImage) {
                            ((EntrustUploadBean) snplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snplImage.notifyItemChanged(media.what);
                        }
                    }
                });
    }

    private void checkModule(boolean checkResult, String desc) {
        new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_CHECK) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {}.getType();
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
                Map<String, String> params1 = super.addSessionParams(params);
                if (params1 == null)
                    params1 = new HashMap<>();
                params1.put("id", checkId);
                if (!TextUtils.isEmpty(desc)) {
                    params1.put("desc", desc);
                }
                params1.put("checkState", checkResult ? "CHECK_APPROVED" : "CHECK_REJECTED");
                return params1;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht(result.result ? "操作成功" : "操作失败", QFHouseEntrustModule4Activity.this);
                    finish();
                }
            }

        }.execute();
    }


    //检验请求之前图片是否上传中。
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        // Each grid item is cast to EntrustUploadBean, so the grid must only hold that type. The
        // loop stops at the first UPLOADING item.
        boolean uploading = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean ubp = (EntrustUploadBean) ip;
            if (ubp.getStatus() == UpLoadStatus.UPLOADING) {
                uploading = true;
                break;
            }
        }
        return uploading;
    }

    //检验请求之前图片是否上传失败。
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean failed = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean ubp = (EntrustUploadBean) ip;
            if (ubp.getStatus() == UpLoadStatus.FAIL) {
                failed = true;
                break;
            }
        }
        return failed;
    }

    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        boolean hasEmpty = false;
        // A null list reports no empty url.
        if (allPics != null && allPics.size() >= 0) {
            for (ImageProvider image : allPics) {
                EntrustUploadBean ubp = (EntrustUploadBean) image;
                if (TextUtils.isEmpty(ubp.url)) {
                    hasEmpty = true;
                    break;
                }
            }
        }
        return hasEmpty;
    }

    /**
     * id is set only by initNetData, and houseId and roomId come from the intent extras. houseId
     * is later replaced by the server record's own houseId.
     */
    String id;
    String houseId;
    String roomId;

    private CommonSampleBottomPopup qrcodePopup;
    boolean showValidTime;

    boolean needQrCode;
    String valtavanCompanyName = "";

    @Override
    public void onBackClick(View view) {
        // The save prompt appears only for editors who changed something; otherwise back simply
        // finishes.
        if (editState && verifyHasEdit()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            EasyDialog mEasyDialog = builder.view(R.layout.res_single_center_confirm)
                    .build();
            ((TextView) mEasyDialog.findView(R.id.tv_content)).setText("已填写的信息是否保存?");
            mEasyDialog.findView(R.id.tv_confirm)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tvSecondDate.setTextColor(getResources().getColor(R.color.res_color_33));
                            tvThirdDate.setTextColor(getResources().getColor(R.color.res_color_33));
                            // Save caches the draft only if the form passes verify, and then
                            // finishes without setting a result. When verify fails, its toast
                            // shows and the dialog stays open.
                            if (verify()) {
                                cacheToLocal();
                                finish();
                            }
                        }
                    });
            mEasyDialog.findView(R.id.tv_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //清空缓存
                            SharedPreferencesUtils.put(QFHouseEntrustModule4Activity.this, getCacheKey(), "");
                            Intent intent = new Intent();
                            houseCodeFrom = null;
                            intent.putExtra(ExtraConstant.OBJECT_KEY, houseCodeFrom);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
            mEasyDialog.show();
        } else {
            finish();
        }
    }

    private boolean verifyHasEdit() {
        // The baseline is the server record or the draft. With neither, an empty baseline is
        // created, so any typed code, date or QR counts as a change.
        if (houseCodeFrom == null) {
            houseCodeFrom = new EntrustModuleFromInfo.EntrustModuleHouseCodeFrom();
        }

        if (isChanged(edtHouseCode.getText().toString().trim(), houseCodeFrom.houseCode)
                ||
                isChanged(tvValidTimeStr.getText().toString().trim(), houseCodeFrom.validTime))
            return true;
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            EntrustUploadBean uploadBean = (EntrustUploadBean) snplImage.getData().get(0);
            // The QR comparison uses getImgUrl against the baseline qrCode, while an empty grid
            // counts as changed only when the baseline had a QR.
            if (!uploadBean.getImgUrl().equals(houseCodeFrom.qrCode))
                return true;
        } else if (!TextUtils.isEmpty(houseCodeFrom.qrCode)) {
            return true;
        }
        return false;
    }

    private boolean isChanged(String text, String data) {
        // Two empty values count as unchanged, including null against an empty string. For
        // example, A against null is changed, while an empty field against null is not.
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(data)) {
            if (!text.equals(data)) {
                return true;
            }
        }
        return false;
    }

    private void clearNetData(final String id) {
        showRequestDialog("加载中...");
        // The body is a single JSON object holding the record id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.ENTRUST_DEL_HOUSECODE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {},
                        new ParsedRequestListener<ReturnResult<String>>() {
                            @Override
                            public void onResponse(ReturnResult<String> response) {
                                canceRequestDialog();
                                // On success the deletion is broadcast with HOUSECODE, the draft
                                // is cleared and the fields are emptied. On failure the form is
                                // left untouched.
                                if (response.isSucceed()) {
                                    ToastHelper.ToastSht("信息清空成功", QFHouseEntrustModule4Activity.this);
                                    EventBus.getDefault().post(new EventMessage.DelEntrustSuccess("HOUSECODE"));
                                    //清空缓存
                                    SharedPreferencesUtils.put(QFHouseEntrustModule4Activity.this, getCacheKey(), "");
                                    //清空数据
                                    clearViewData();
                                } else {
                                    ToastHelper.ToastSht("信息清空失败,请稍后再试", QFHouseEntrustModule4Activity.this);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                canceRequestDialog();
                                ToastHelper.ToastSht(anError.getMessage(), QFHouseEntrustModule4Activity.this);
                            }
                        });
    }

    private void clearViewData() {
        edtHouseCode.setText("");
        tvValidTimeStr.setText("");
        tvTips.setText("");
        // The code, validity, tips text and QR grid are emptied; the agent sections and tips
        // visibility are left as they are.
        snplImage.setData(new ArrayList<ImageProvider>());
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each section has a valtavan and an other checkbox that act as a pair. Checking one
        // unchecks its partner, which calls back here with false for the partner.
        int id = compoundButton.getId();
        if (id == R.id.cb_first_valtavan) {
            onValtavanCheck(b, cbFirstOther, etFirstCompanyName, tvFirstPeople, etFirstPeople);
        } else if (id == R.id.cb_first_other) {
            onOtherCheck(b, cbFirstValtavan, etFirstCompanyName, tvFirstPeople, etFirstPeople);
        } else if (id == R.id.cb_second_valtavan) {
            onValtavanCheck(b, cbSecondOther, etSecondCompanyName, tvSecondPeople, etSecondPeople);
        } else if (id == R.id.cb_second_other) {
            onOtherCheck(b, cbSecondValtavan, etSecondCompanyName, tvSecondPeople, etSecondPeople);
        } else if (id == R.id.cb_third_valtavan) {
            onValtavanCheck(b, cbThirdOther, etThirdCompanyName, tvThirdPeople, etThirdPeople);
        } else if (id == R.id.cb_third_other) {
            onOtherCheck(b, cbThirdValtavan, etThirdCompanyName, tvThirdPeople, etThirdPeople);
        }
    }

    private void onValtavanCheck(boolean b, CheckBox cb, EditText et, TextView tv, EditText et2) {
        // Checking valtavan fills and locks the company name, shows the user as name-companyName,
        // and hides the people input. Unchecking it clears the name and restores the editable
        // input.
        if (b) {
            et.setText(valtavanCompanyName);
            et.setEnabled(false);
            tv.setVisibility(View.VISIBLE);
            LoginUser user = ServiceComponentUtil.getLoginUser();
            if (user != null) {
                tv.setText(user.name + "-" + user.companyName);
            }
            et2.setVisibility(View.GONE);
            if (cb.isChecked()) {
                cb.setChecked(false);
            }
        } else {
            et.setText("");
            et.setEnabled(true);
            tv.setVisibility(View.GONE);
            et2.setVisibility(View.VISIBLE);
        }
    }

    private void onOtherCheck(boolean b, CheckBox cb, EditText et, TextView tv, EditText et2) {
        // Checking other resets the fields only when the name still equals our company name. Its
        // partner is then unchecked, which runs onValtavanCheck(false), clears the name and shows
        // the people input; unchecking other changes nothing.
        if ((TextUtils.equals(valtavanCompanyName, et.getText().toString())) && b) {
            et.setText("");
            et.setEnabled(true);
            tv.setVisibility(View.GONE);
            et2.setVisibility(View.VISIBLE);
        }
        if (b) {
            if (cb.isChecked()) {
                cb.setChecked(false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int id = view.getId();
        // Consuming ACTION_DOWN when another section's valtavan box is already checked stops the
        // tap from toggling this box. Calls to setChecked from code bypass this check.
        if (action == MotionEvent.ACTION_DOWN) {
            if (id == R.id.cb_first_valtavan) {
                if (cbSecondValtavan.isChecked() || cbThirdValtavan
                        .isChecked()) {
                    ToastHelper.ToastLg("三家委卖方最多只有一家为我司", this);
                    return true;
                }
            } else if (id == R.id.cb_second_valtavan) {
                if (cbFirstValtavan.isChecked() || cbThirdValtavan
                        .isChecked()) {
                    ToastHelper.ToastLg("三家委卖方最多只有一家为我司", this);
                    return true;
                }

            } else if (id == R.id.cb_third_valtavan) {
                if (cbFirstValtavan.isChecked() || cbSecondValtavan
                        .isChecked()) {
                    ToastHelper.ToastLg("三家委卖方最多只有一家为我司", this);
                    return true;
                }

            }
        }
        return false;
    }
}
