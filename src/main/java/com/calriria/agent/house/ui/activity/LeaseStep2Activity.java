/*
 * Collects the renters (and each renter's optional agent) for step 2 of a six-step lease contract
 * wizard. Each renter is one inflated row inside llOwnerContent, and the row's views hold its
 * state in tags. The row tag holds the integer index, ll_card_type holds the certificate type,
 * ll_country holds the nationality, tvPhone holds the full phone number, llyAddSeal holds the seal
 * choice, and ll_agent holds the agent object (keyed by INDEX it also holds the agent index). Rows
 * are rebuilt from the SharedPreferences cache or from the draft detail; pickers return through
 * onActivityResult to the row remembered in the mClick* fields; photos are uploaded and then run
 * through OCR to fill the fields. Next validates the rows, checks certificate expiry, verifies
 * phones on the server and then fills the form for step 3, while the back and save paths write the
 * draft to the cache.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.LesaeNameInputFilter;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.wheel.LeaseWheelPickerTimeDialogFragment;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContarctAddressConfirmPartsItem;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractAgentVo;
import com.calriria.agent.house.bean.lease.ContractCustomerForm;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractDiscernIdCardData;
import com.calriria.agent.house.bean.lease.ContractIdCardDiscernVo;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractOCRDiscernVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.bean.lease.ContractVerifyRenterMobileData;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseCertificateTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsNecessaryTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.qenum.LeaseLinkmanTypeEnum;
import com.calriria.agent.house.qenum.LeaseNationalityEnum;
import com.calriria.agent.house.qenum.LeaseSideEnum;
import com.calriria.agent.house.ui.activity.erp.CommonListSelectOneValueActivity;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.RelationFragment;
import com.calriria.agent.house.ui.view.ClearableEditText;
import com.calriria.agent.house.ui.view.FlowViewHorizontal;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.house.util.LeaseUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.widget.MyPopup;
import com.calriria.agent.service.util.ServiceComponentUtil;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaseStep2Activity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    /**
     * Upper bound on the photos in one grid. onClickAddNinePhotoItem rewrites it on every add tap:
     * 6 for a business licence row and 2 for any other row. doPickPhotoFromGallery subtracts the
     * current photo count from it. Because the field is static, the value is shared by every row
     * and every instance, and the latest tap wins.
     */
    private static int MAX_IMG_SIZE = 2;
    /**
     * Resource id used as the key for View.setTag(key, value) on each row's ll_agent. It stores
     * the agent's integer index next to the plain tag, which holds the agent ContractCustomerVo
     * object.
     */
    private final int INDEX = R.id.Index;
    /**
     * Container of the renter rows. Each child is one inflated house_view_owner_layout, and child
     * order is the renter order used for labels and for reindexing.
     */
    LinearLayout llOwnerContent;
    FlowViewHorizontal setpview;
    /**
     * Photo grid of the row whose add button was tapped last. Camera and gallery results are added
     * to this grid, and uploadImage looks up the row for recognition through it.
     */
    BGASortableNinePhotoLayout selectPhotoLayout;
    /**
     * Draft contract data from the intent. It is the fallback source for the customers and
     * certificate parts when the cache is empty, and it is passed on to step 3.
     */
    private ContractRentInfoVo detail;
    private ContractPreVo contractPreVo;
    /**
     * Each mClick* field remembers the view that opened a picker. The result handler then writes
     * the chosen value into that view or into its row, so each field must be set before the picker
     * starts.
     */
    private View mClickCardType;
    private View mClickCountry;
    private View mClickAgent;
    private View mClickType;
    private View mClickTvPhone;
    private View mClickValidityTime;
    private View mClickAddSeal;
    /**
     * Contract form carried through the wizard. Its houseId and initiatorId build the cache keys
     * and decide phone masking, and saveData fills customers and necessaryData before moving to
     * step 3.
     */
    private ContractRentForm form;
    /**
     * Request codes handed to EasyPermissions; onPermissionGranted uses them to choose between the
     * camera and the gallery.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to route each
     * result to the matching setter.
     */
    static final int RQ_IDTYPE = 401;
    static final int RQ_AGENT = 402;
    static final int RQ_TYPE = 403;
    static final int RQ_CUSTOMERS = 404;
    static final int RQ_ADDSEAL = 405;

    /**
     * Request codes for the camera capture and the gallery picker, handled by processFromTakePhoto
     * and processImageFromGallery.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;
    /**
     * File the camera app writes to. It is null when no SD card is mounted, and
     * processFromTakePhoto then shows a failure toast instead of adding a photo.
     */
    private File tempPhoto;
    protected MyPopup popupPhotoPic;
    /**
     * Card side given to the first new photo in an ID card row; any further photos in the same
     * batch get the opposite side. onClickAddNinePhotoItem sets it from the photos already in the
     * grid.
     */
    private String imageSide = LeaseSideEnum.FRONT.name();

    /**
     * Builds the static views, restores the rows, then subscribes to the lease navigation events;
     * onDestroy unsubscribes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step2);
        // initView must run first, because initData appends rows into llOwnerContent, which
        // initView looks up.
        initView();
        initData();
        // Registration lasts until onDestroy, so events posted while the activity is finishing
        // still reach its handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the title, turns the right-hand button into a back-to-listing action that opens the
     * save dialog, and marks step 2 of 6 on the step bar.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("租客信息");

        findViewById(R.id.next).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSubmit)).setText("返回房源");
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The cast assumes btnSubmit sits in a RelativeLayout. The width is switched to
        // WRAP_CONTENT so the longer label fits, with a 15dp right margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, 15);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        findViewById(R.id.btnSubmit).setLayoutParams(layoutParams);

        llOwnerContent = findViewById(R.id.lly_renter);
        setpview = findViewById(R.id.step_view);
        // Progress 2 of 6; the array holds the labels of all six wizard steps in order.
        setpview.setProgress(2, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);
    }

    /**
     * Reads the form, the draft detail and the pre-contract data from the intent, chooses the
     * cached or the draft data, keeps only usable entries and hands them to initOwner.
     */
    private void initData() {
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        // The back-to-listing button is hidden when the wizard was opened from the user's own
        // contract list.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);

        List<ContractCustomerVo> customerVoList = null;
        List<ContractNecessaryParts> modelList = new ArrayList<>();
        List<ContractNecessaryPartsVo> necessaryData = new ArrayList<>();

        // Both cache keys combine the logged-in user and the house, so each house has its own
        // draft per user.
        String json = SharedPreferencesUtils.get(self, getCacheKey(), "");
        String necessaryToData = SharedPreferencesUtils.get(self, getNecessaryCacheKey(), "");

        // When the customer cache holds data, both lists come from the cache and necessaryData
        // stays an empty list, so the draft filter loop below adds nothing. Gson returns null for
        // an empty string, so modelList is null when no certificate parts were cached.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ContractCustomerVo>>() {
            }.getType();
            customerVoList = gson.fromJson(json, type);

            modelList = gson.fromJson(necessaryToData, new TypeToken<ArrayList<ContractNecessaryParts>>() {
            }.getType());

        } else {
            //草稿
            customerVoList = detail != null && detail.customers != null && detail.customers.size() > 0 ? detail.customers : null;
            necessaryData = detail != null && detail.necessaryData != null && detail.necessaryData.size() > 0 ? detail.necessaryData : null;
        }

        // Despite the name, this list receives both renters and agents; initOwner tells them apart
        // by type.
        List<ContractCustomerVo> ownerList = new ArrayList<>();

        //去掉无效数据
        if (customerVoList != null && customerVoList.size() > 0) {
            for (ContractCustomerVo customerVo : customerVoList) {
                // Entries with no type are dropped, because initOwner reads type.value without a
                // null check.
                if (customerVo != null && customerVo.type != null) {
                    ownerList.add(customerVo);
                }
            }
        }

        if (!ArrayUtils.isEmpty(necessaryData)) {
            for (ContractNecessaryPartsVo vo : necessaryData) {
                // Only renter certificate parts and renter agent certificate parts belong to this
                // step. They are wrapped as ContractNecessaryParts so that initOwner can match
                // them by certificate number.
                if (vo.type != null && (LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(vo.type.key)
                        || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(vo.type.key))
                ) {
                    modelList.add(new ContractNecessaryParts(vo));
                }
            }
        }

        initOwner(ownerList, modelList);
    }

    /**
     * Pairs each SELF entry with the AGENT entry that shares its index, attaches photo URLs from
     * the certificate parts with a matching certificate number, and builds one row per SELF entry.
     * AGENT entries never get a row of their own. An empty or null list yields one blank row.
     */
    private void initOwner(List<ContractCustomerVo> modelList, List<ContractNecessaryParts> partses) {
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                ContractCustomerVo ownerInfo = modelList.get(i);
                // type.value holds the enum name here, in the same way getOwnerInfo builds
                // KeyValueVo(name, desc, name).
                if (LeaseLinkmanTypeEnum.SELF.name().equals(ownerInfo.type.value)) {
                    ContractCustomerVo agentInfo = null;
                    for (ContractCustomerVo ownerInfo2 : modelList) {
                        if (LeaseLinkmanTypeEnum.AGENT.name().equals(ownerInfo2.type.value)) {
                            // The index links a renter to its agent. If several AGENT entries
                            // share the index, the last one in the list wins.
                            if (ownerInfo.index == ownerInfo2.index) {
                                agentInfo = ownerInfo2;
                                // Agent photos come from every agent certificate part whose
                                // certificateNumber equals the agent's. Each URL becomes a
                                // LeaseUploadItem whose what is its position inside that part.
                                // Example: one matching part with two URLs gives items with what 0
                                // and 1.
                                if (!TextUtils.isEmpty(agentInfo.certificateNumber) && !ArrayUtils.isEmpty(partses)) {
                                    ArrayList<LeaseUploadItem> retList = new ArrayList<>();
                                    for (ContractNecessaryParts contractNecessaryParts : partses) {
                                        if (LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(contractNecessaryParts.type)) {
                                            if (agentInfo.certificateNumber.equals(contractNecessaryParts.certificateNumber) ) {
                                                for (int j = 0; j < contractNecessaryParts.urls.size(); j++) {
                                                    LeaseUploadItem leaseUploadItem = new LeaseUploadItem(contractNecessaryParts.urls.get(j));
                                                    leaseUploadItem.what = j;
                                                    leaseUploadItem.url = contractNecessaryParts.urls.get(j);
                                                    retList.add(leaseUploadItem);
                                                }
                                            }
                                        }
                                    }
                                    // This replaces the agent's urls even when no part matched,
                                    // leaving an empty list in that case.
                                    agentInfo.urls = retList;
                                }

                            }
                        }

                    }


                    // Renter photos come from the renter certificate part that matches the
                    // certificate number. If several parts match, the last match overwrites the
                    // earlier ones.
                    if (!TextUtils.isEmpty(ownerInfo.certificateNumber) && !ArrayUtils.isEmpty(partses)) {
                        for (ContractNecessaryParts contractNecessaryParts : partses) {
                            if (LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(contractNecessaryParts.type)) {
                                if (ownerInfo.certificateNumber.equals(contractNecessaryParts.certificateNumber)) {
                                    ArrayList<LeaseUploadItem> retList = new ArrayList<>();
                                    for (int j = 0; j < contractNecessaryParts.urls.size(); j++) {
                                        LeaseUploadItem leaseUploadItem = new LeaseUploadItem(contractNecessaryParts.urls.get(j));
                                        leaseUploadItem.what = j;
                                        leaseUploadItem.url = contractNecessaryParts.urls.get(j);
                                        retList.add(leaseUploadItem);
                                    }
                                    ownerInfo.urls = retList;
                                }
                            }
                        }
                    }

                    // agentInfo may still be null here; addOwner then creates an empty placeholder
                    // agent for the row.
                    addOwner(ownerInfo, agentInfo);
                }
            }
        } else {
            // Nothing usable was saved, so the screen starts with a single blank renter row.
            addOwner(null,null);
        }
    }

    /**
     * Inflates one renter row, appends it, wires its clicks and input filters, fills it from
     * ownerInfo when that is given, and sets the tags that the rest of the activity reads back.
     * Both arguments may be null.
     */
    private void addOwner(ContractCustomerVo ownerInfo, ContractCustomerVo agentInfo) {
        View childView = LayoutInflater.from(this).inflate(R.layout.house_view_owner_layout
                , null);
        // The row is added before relabelling, so refreshOwnerLabel counts it and the fallback
        // index below can use getChildCount.
        llOwnerContent.addView(childView);
        refreshOwnerLabel();
        // The activity is the listener for every clickable part of the row; onClick dispatches by
        // view id and finds the row through the view's parents.
        childView.findViewById(R.id.ll_owner_add).setOnClickListener(this);
        childView.findViewById(R.id.ll_owner_del).setOnClickListener(this);
        childView.findViewById(R.id.ll_country).setOnClickListener(this);
        childView.findViewById(R.id.ll_card_type).setOnClickListener(this);
        childView.findViewById(R.id.ll_agent).setOnClickListener(this);
        childView.findViewById(R.id.llyType).setOnClickListener(this);
        childView.findViewById(R.id.llyAddSeal).setOnClickListener(this);

        final ClearableEditText etName = (ClearableEditText) childView.findViewById(R.id.et_name);
        final TextView tvPhone = (TextView) childView.findViewById(R.id.tvPhone);
        final ClearableEditText etNumber = (ClearableEditText) childView.findViewById(R.id.et_number);
        final ClearableEditText etAddress = (ClearableEditText) childView.findViewById(R.id.et_address);
        final TextView tvType = (TextView) childView.findViewById(R.id.tvType);
        final TextView tvCardType = (TextView) childView.findViewById(R.id.tv_card_type);
        final TextView tv_agent = (TextView) childView.findViewById(R.id.tv_agent);
        final TextView tvValidityTime = (TextView) childView.findViewById(R.id.tvValidityTime);
        final BGASortableNinePhotoLayout bgapl_photo = (BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo);

        etNumber.setShowDelInMulti(false);
        etAddress.setShowDelInMulti(false);

        tvValidityTime.setOnClickListener(this);
        bgapl_photo.setDelegate(this);
        tvPhone.setOnClickListener(this);

        // Name field: at most 50 characters, limited to ASCII letters, digits, a CJK range and the
        // listed punctuation.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ ～＼_\\- —－ / +*＊@＠\\{\\}\\[\\] 【】｛｝• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});
        // The certificate number starts as ASCII letters and digits only; travel permit, passport
        // and business licence types widen this below.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9]+$")});
        etAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ ～＼_\\- —－ / +*＊@＠\\{\\}\\[\\] 【】｛｝• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});

        // The validity is shown as "begin~end" only when both ends are known. getOwnerInfo,
        // CheckCertificateValidityEndTime and the date picker all split this text on "~".
        etNumber.setText(ownerInfo == null ? null : ownerInfo.certificateNumber);
        etAddress.setText(ownerInfo == null ? null : ownerInfo.communicateAddress);
        tvValidityTime.setText(ownerInfo != null && !TextUtils.isEmpty(ownerInfo.certificateValidityBegin)
                && !TextUtils.isEmpty(ownerInfo.certificateValidityEnd) ? ownerInfo.certificateValidityBegin + "~" + ownerInfo.certificateValidityEnd : "");

        // Default state is a personal ID card. The ll_card_type tag, not the label text, is what
        // getOwnerInfo reports as the certificate type.
        childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.ID_CARD);
        tvType.setText("个人");
        tvType.setTag(LeaseCertificateTypeEnum.ID_CARD);
        tvCardType.setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
        etName.setText(ownerInfo == null ? null : ownerInfo.name);

        // Saved certificate data replaces the defaults only when its key is present.
        if (ownerInfo != null && ownerInfo.certificateType != null && !TextUtils.isEmpty(ownerInfo.certificateType.key)) {

            // Branch for personal certificates (ID card, travel permits, passport): the validity
            // row is shown, the phone is restored and the seal row is hidden.
            if (!LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(ownerInfo.certificateType.key)) {
                childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.getEnumByKey(ownerInfo.certificateType.key));
                tvType.setTag(LeaseCertificateTypeEnum.getEnumByKey(ownerInfo.certificateType.key));
                tvCardType.setText(ownerInfo.certificateType.name);
                childView.findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
                // The number is shown masked when the form has an initiator other than the
                // logged-in user. The tag on the next line always keeps the full number, and
                // isOwnerEmpty and getOwnerInfo read that tag.
                tvPhone.setText(ownerInfo == null ? null : !TextUtils.isEmpty(form.initiatorId) && !TextUtils.equals(ServiceComponentUtil.getLoginUserId(), form.initiatorId) ? AgentUtil.hideLeasePhoneNumber(ownerInfo.cellphone) : ownerInfo.cellphone);
                tvPhone.setTag(ownerInfo.cellphone);
                // Travel permits and passports also allow spaces, parentheses, hyphen and slash in
                // the number.
                if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(ownerInfo.certificateType.key)
                        || LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(ownerInfo.certificateType.key)
                        || LeaseCertificateTypeEnum.PASSPORT.name().equals(ownerInfo.certificateType.key)) {
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                            new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")});
                }
                childView.findViewById(R.id.llyAddSeal).setVisibility(View.GONE);
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.VISIBLE);
            } else {
                // Branch for enterprise renters, marked by CREDIT_CODE. The name keeps only the
                // length limit, so any characters are accepted.
                etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ ～＼_\\- —－ / +*＊@＠\\{\\}\\[\\] 【】｛｝• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});

                childView.findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                childView.findViewById(R.id.llyAddSeal).setVisibility(View.VISIBLE);
                tvType.setText("企业");
                // tvType's tag stays ID_CARD even for an enterprise row. The row's certificate
                // type is read from ll_card_type, which is tagged CREDIT_CODE on the next line.
                tvType.setTag(LeaseCertificateTypeEnum.ID_CARD);
                childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.CREDIT_CODE);
                ((TextView) childView.findViewById(R.id.tv_name_label)).setText("企业名称");
                // An enterprise row always uses a business licence, so the certificate type picker
                // is disabled.
                childView.findViewById(R.id.ll_card_type).setEnabled(false);
                tvCardType.setText("营业执照");
                ((TextView) childView.findViewById(R.id.tvTitleIDNumber)).setText("统一社会信用代码");
                ((TextView) childView.findViewById(R.id.tvPhotoTitle)).setText("最多上传6张");
                // Business licence rows allow six photos instead of two; onClickAddNinePhotoItem
                // applies the same limit from the label text.
                bgapl_photo.setMaxItemCount(6);
                etAddress.setHint("请输入营业执照所在住所");
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.GONE);

                etAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new LesaeNameInputFilter(),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F\\/-[(][)]/ /]+$")});

                // The seal choice is restored only when its key exists: "Y" means the company seal
                // is stamped, anything else means it is not stamped and an agent is required.
                // verfyData and getOwnerInfo read this tag.
                if (ownerInfo.officialSeal != null && !TextUtils.isEmpty(ownerInfo.officialSeal.key)) {
                    ((TextView) childView.findViewById(R.id.tvAddSeal)).setText("Y".equals(ownerInfo.officialSeal.key) ? "盖公章" : "不盖公章(需添加代理人)");
                    childView.findViewById(R.id.llyAddSeal).setTag("Y".equals(ownerInfo.officialSeal.key) ? new IdNameBean("Y", "盖公章") : new IdNameBean("N", "不盖公章(需添加代理人)"));
                }
            }


        }

        // A saved nationality shows its saved name.
        if (ownerInfo != null && ownerInfo.nationality != null && !TextUtils.isEmpty(ownerInfo.nationality.key)) {
            ((TextView) childView.findViewById(R.id.tv_country)).setText(ownerInfo.nationality.name);
            LeaseNationalityEnum typeEnum = LeaseNationalityEnum.getEnumByKey(ownerInfo.nationality.key);

            // When the key matches no enum value, the text is shown but the tag stays unset, so
            // getOwnerInfo leaves nationality out.
            if (typeEnum != null) {
                childView.findViewById(R.id.ll_country).setTag(typeEnum);
            }
        } else {
            ((TextView) childView.findViewById(R.id.tv_country)).setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
            childView.findViewById(R.id.ll_country).setTag(LeaseNationalityEnum.CHINA_MAINLAND);
        }

        // Restored photos already carry their uploaded URLs, set by initOwner.
        if (ownerInfo != null && !ArrayUtils.isEmpty(ownerInfo.urls)) {
            bgapl_photo.addMoreData(ownerInfo.urls);
        }

        // The row tag is its index: the saved index unless it is -1, otherwise the row's position.
        // Example: a new third row gets 2, because the row was already added and getChildCount is
        // 3.
        childView.setTag(ownerInfo != null && ownerInfo.index != -1 ? ownerInfo.index : llOwnerContent.getChildCount() - 1);

        // A restored agent is stored as the ll_agent tag object, and its index goes under the
        // INDEX key.
        if (agentInfo != null) {
            childView.findViewById(R.id.ll_agent).setTag(agentInfo);
            childView.findViewById(R.id.ll_agent).setTag(INDEX, agentInfo.index);
            tv_agent.setText(agentInfo.name);

        } else {
            // Without an agent, an unnamed AGENT placeholder that shares the row index is stored.
            // This keeps the ll_agent tags set for getAgents, AddAgentPerson and removeOwner, and
            // saveData drops agents whose name is empty.
            ContractCustomerVo contractCustomerVo = new ContractCustomerVo();
            contractCustomerVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
            contractCustomerVo.index = (Integer) childView.getTag();
            childView.setTag(contractCustomerVo.index);

            childView.findViewById(R.id.ll_agent).setTag(INDEX, contractCustomerVo.index);
            childView.findViewById(R.id.ll_agent).setTag(contractCustomerVo);
        }

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name starting with a space is wiped unless the card type label is a suffix of
                // the business licence label. Wiping calls back into this watcher with empty text,
                // which does not start with a space, so the recursion stops.
                if (s != null) {
                    if (s.toString().startsWith(" ") && !"营业执照".endsWith(tvCardType.getText().toString())) {
                        etName.setText("");
                    }
                }
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All spaces are stripped from the number. setText re-enters this watcher once
                // with text that has no spaces, which ends the recursion. This also removes spaces
                // that the passport and permit filters allow.
                if (s != null) {
                    if (s.toString().contains(" ")) {
                        etNumber.setText(s.toString().replaceAll(" ",""));
                    }
                }
            }
        });


    }

    /**
     * Numbers the row labels "租客1", "租客2" and so on in child order. A single row gets the plain
     * label and loses its delete button, so at least one row always remains.
     */
    private void refreshOwnerLabel() {
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            ((TextView) childView.findViewById(R.id.tv_owner_label)).setText("租客" + (i + 1));
        }

        if (llOwnerContent.getChildCount() == 1) {
            ((TextView) llOwnerContent.getChildAt(0).findViewById(R.id.tv_owner_label)).setText("租客");
            llOwnerContent.getChildAt(0).findViewById(R.id.ll_owner_del).setVisibility(View.GONE);

        } else {
            // Only the first row's delete button is toggled here; later rows keep the visibility
            // from their layout.
            llOwnerContent.getChildAt(0).findViewById(R.id.ll_owner_del).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Customer cache key: user id, "_", house id, "_lease_step2", then "2.0". Example: user "u1"
     * and house "h9" give "u1_h9_lease_step22.0".
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).
                append("_").append(form.houseId).append("_lease_step2").append("2.0").toString();
    }

    /**
     * Certificate parts cache key; it has the same shape as getCacheKey with
     * "_lease_step2_necessary" in place of the step suffix.
     */
    private String getNecessaryCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).
                append("_").append(form.houseId).append("_lease_step2_necessary").append("2.0").toString();
    }

    /**
     * Opens the agent editor. It passes the agents of the clicked row and of every row whose agent
     * already has a name, so an existing agent can be reused, along with the clicked agent's
     * index, the position of its row and a title.
     */
    private void AddAgentPerson(int agentIndex) {
        ArrayList<ContractAgentVo> leaseAgentPersonList = new ArrayList<>();
        int position = 0;
        String title = "租客代理人";
        if (llOwnerContent.getChildCount() != 0) {
            for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
                View childView = llOwnerContent.getChildAt(i);
                ContractCustomerVo agentVo = (ContractCustomerVo) (childView.findViewById(R.id.ll_agent).getTag());
                int ownerIndex = (int) childView.getTag();
                // The clicked row's agent is always included, even when unnamed; other rows are
                // included only once their agent has a name.
                if (agentVo != null && (ownerIndex == agentIndex || !TextUtils.isEmpty(agentVo.name))) {
                    ContractAgentVo agentPerson = new ContractAgentVo(agentVo);
                    // The owner name falls back to "租客N" when the row's name field is empty;
                    // agentCertificateNumber takes the row's own certificate number field.
                    agentPerson.ownerName = TextUtils.isEmpty(((ClearableEditText) childView.findViewById(R.id.et_name)).getText().toString()) ?
                            "租客" + (i + 1) : ((ClearableEditText) childView.findViewById(R.id.et_name)).getText().toString();
                    agentPerson.agentCertificateNumber = TextUtils.isEmpty(((ClearableEditText) childView.findViewById(R.id.et_number)).getText().toString()) ?
                            "" : ((ClearableEditText) childView.findViewById(R.id.et_number)).getText().toString();
                    leaseAgentPersonList.add(agentPerson);
                    // position becomes the child position of the row whose agent index matches.
                    // With several rows the title is numbered, for example "租客2代理人".
                    if (agentIndex == (int) childView.findViewById(R.id.ll_agent).getTag(INDEX)) {
                        position = i;
                        if (llOwnerContent.getChildCount() > 1) {
                            title = "租客" + (i + 1) + "代理人";
                        }
                    }
                }
            }
        }

        Intent intent = new Intent(self, LeaseAddAgentPersonActivity.class);
        intent.putExtra(ExtraConstant.INT_KEY, agentIndex);
        intent.putExtra(ExtraConstant.INT_KEY1, position);
        intent.putExtra(ExtraConstant.STRING_KEY, title);
        intent.putExtra(ExtraConstant.LIST_KEY1, leaseAgentPersonList);
        startActivityForResult(intent, RQ_AGENT);

    }

    /**
     * Offers the two renter kinds: enterprise, keyed CREDIT_CODE, and personal, keyed ID_CARD. The
     * choice comes back under RQ_TYPE.
     */
    private void chooseType() {
        ArrayList<IDisplay> arrayList = new ArrayList<>();
        arrayList.add(new IdNameBean(LeaseCertificateTypeEnum.CREDIT_CODE.name(), "企业"));
        arrayList.add(new IdNameBean(LeaseCertificateTypeEnum.ID_CARD.name(), "个人"));
        Intent it = new Intent(self, CommonListSelectOneValueActivity.class);
        it.putExtra(ExtraConstant.STRING_KEY, "认证类型");
        it.putExtra(ExtraConstant.LIST_KEY, arrayList);
        startActivityForResult(it, RQ_TYPE);
    }

    /**
     * Switches the tapped row between the enterprise and personal layouts. It resets the name,
     * number, address, validity, photos and nationality, then applies the filters, labels, photo
     * limit and visibility of the chosen kind.
     */
    private void setTypeData(IdNameBean data) {
        if (mClickType != null) {
            // mClickType is llyType, and its direct parent is the row container that holds all the
            // fields.
            View childView = (View) mClickType.getParent();
            final TextView tvType = (TextView) childView.findViewById(R.id.tvType);
            tvType.setText(data.getDisplayName());
            // The type tag is looked up from the chosen key; the personal branch sets ID_CARD
            // again explicitly.
            childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.getEnumByKey((data.id)));
            ((ClearableEditText) childView.findViewById(R.id.et_name)).setText("");
            final BGASortableNinePhotoLayout bgapl_photo = (BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo);
            ((TextView) childView.findViewById(R.id.tv_country)).setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
            childView.findViewById(R.id.ll_country).setTag(LeaseNationalityEnum.CHINA_MAINLAND);
            bgapl_photo.setData(new ArrayList<ImageProvider>());
            ((ClearableEditText) childView.findViewById(R.id.et_address)).setText("");
            ((ClearableEditText) childView.findViewById(R.id.et_number)).setText("");
            ((TextView) childView.findViewById(R.id.tvValidityTime)).setText("");
            // Enterprise branch: a business licence with six photos, no validity period, the seal
            // row shown and the agent row hidden.
            if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(data.id)) {
                ((ClearableEditText) childView.findViewById(R.id.et_name)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                ((ClearableEditText) childView.findViewById(R.id.et_number)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ ～＼_\\- —－ / +*＊@＠\\{\\}\\[\\] 【】｛｝• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});
                ((ClearableEditText) childView.findViewById(R.id.et_number)).setText("");
                ((TextView) childView.findViewById(R.id.tv_name_label)).setText("企业名称");

                childView.findViewById(R.id.ll_card_type).setEnabled(false);
                ((TextView) childView.findViewById(R.id.tv_card_type)).setText("营业执照");
                ((TextView) childView.findViewById(R.id.tvTitleIDNumber)).setText("统一社会信用代码");
                ((TextView) childView.findViewById(R.id.tvPhotoTitle)).setText("最多上传6张");
                ((BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo)).setMaxItemCount(6);
                ((ClearableEditText) childView.findViewById(R.id.et_address)).setHint("请输入营业执照所在住所");
                childView.findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
                childView.findViewById(R.id.llyAddSeal).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.ll_agent).setVisibility(View.GONE);
                // setAddSeal works only through mClickAddSeal, so it is pointed at this row's seal
                // view before the default "Y" is applied. With "Y" the agent is replaced by a
                // placeholder unless another row's agent points at it.
                mClickAddSeal = childView.findViewById(R.id.llyAddSeal);
                setAddSeal(new IdNameBean("Y", "盖公章"));
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.GONE);
            } else {
                ((ClearableEditText) childView.findViewById(R.id.et_name)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ ～＼_\\- —－ / +*＊@＠\\{\\}\\[\\] 【】｛｝• < > ，,:：＆&#＃（）\\(\\)·‘ `＇‘’'。、.]+$")});
                ((ClearableEditText) childView.findViewById(R.id.et_number)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9]+$")});
                ((ClearableEditText) childView.findViewById(R.id.et_number)).setText("");

                // Personal branch: ID card, two photos, validity and agent shown, seal hidden.
                childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.ID_CARD);
                ((TextView) childView.findViewById(R.id.tv_name_label)).setText("姓名");
                childView.findViewById(R.id.ll_card_type).setEnabled(true);
                ((TextView) childView.findViewById(R.id.tvPhotoTitle)).setText("正反2张");
                ((TextView) childView.findViewById(R.id.tv_card_type)).setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
                ((TextView) childView.findViewById(R.id.tvTitleIDNumber)).setText("证件号码");
                ((BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo)).setMaxItemCount(2);
                childView.findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
                ((ClearableEditText) childView.findViewById(R.id.et_address)).setHint("请输入");
                childView.findViewById(R.id.ll_agent).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.llyAddSeal).setVisibility(View.GONE);
                // Clearing the seal tag makes verfyData skip its agent requirement for this row.
                childView.findViewById(R.id.llyAddSeal).setTag(null);
                ((TextView) childView.findViewById(R.id.tvAddSeal)).setText("");
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a seal choice to the row that owns mClickAddSeal. "N" shows the agent row so an
     * agent can be added (verfyData then requires its name). "Y" swaps the agent for an empty
     * placeholder and hides the agent row, but refuses when another row's agent is linked to this
     * one.
     */
    private void setAddSeal(IdNameBean data) {
        if (mClickAddSeal != null) {
            // llyAddSeal sits two levels below the row container, so the row is its grandparent.
            View childView = (View) mClickAddSeal.getParent().getParent();
            if ("N".equals(data.id)) {
                childView.findViewById(R.id.ll_agent).setVisibility(View.VISIBLE);
            } else {
                ContractCustomerVo ownerVo = (ContractCustomerVo) childView.findViewById(R.id.ll_agent).getTag();
                // A refusal returns before the tag and text are updated, so the previous seal
                // choice stays visible.
                if (hasSameAgent(ownerVo)) {
                    ToastHelper.ToastLg("业主代理人与其他业主的代理人是同一个人,请先修改其他业主代理人信息", this);
                    return;
                } else {
                    // The placeholder keeps the row index, so later index bookkeeping still finds
                    // this row's agent.
                    ownerVo = new ContractCustomerVo();
                    ownerVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
                    ownerVo.index = (int) childView.getTag();
                    childView.findViewById(R.id.ll_agent).setVisibility(View.GONE);
                    childView.findViewById(R.id.ll_agent).setTag(ownerVo);
                    ((TextView) childView.findViewById(R.id.tv_agent)).setText("");
                }
            }
            TextView tvAddSeal = (TextView) mClickAddSeal.findViewById(R.id.tvAddSeal);
            tvAddSeal.setText(data.name);
            mClickAddSeal.setTag(data);
        }
    }

    /* 是否有其他代理人的sameIndex指向此代理人
     * */
    private boolean hasSameAgent(ContractCustomerVo ownerVo) {
        // hasSameAgent reports whether any row's agent has a sameIndex equal to this agent's
        // index. Example: row 0's agent has index 0 and row 1's agent has sameIndex 0, so the
        // result is true.
        ArrayList<ContractCustomerVo> voList = (ArrayList<ContractCustomerVo>) getAgents();
        if (!ArrayUtils.isEmpty(voList)) {
            for (ContractCustomerVo contractOwnerVo : voList) {
                if (ownerVo.index == contractOwnerVo.sameIndex) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Offers stamping ("Y") or not stamping with an agent required ("N"). The choice comes back
     * under RQ_ADDSEAL.
     */
    private void chooseAddSeal() {
        ArrayList<IDisplay> arrayList = new ArrayList<>();
        arrayList.add(new IdNameBean("Y", "盖公章"));
        arrayList.add(new IdNameBean("N", "不盖公章(需添加代理人)"));
        Intent it = new Intent(self, CommonListSelectOneValueActivity.class);
        it.putExtra(ExtraConstant.STRING_KEY, "加盖公章");
        it.putExtra(ExtraConstant.LIST_KEY, arrayList);
        startActivityForResult(it, RQ_ADDSEAL);
    }

    /**
     * Routes every click: the top-right button, Next, adding and deleting rows, and each field
     * picker. Picker branches first record the tapped view in the matching mClick* field.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            showSaveLeaseDialog();
        } else if (id == R.id.next) {
            // Repeated fast taps on Next are ignored, so validation and the network check start
            // only once.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            // Every row goes through the expiry check, without stopping at the first failure, so
            // each expired row gets its red label and toast.
            if (verfyData()) {
                boolean showDialog = false;

                for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
                    View view = llOwnerContent.getChildAt(i);
                    if (!CheckCertificateValidityEndTime(view, i, llOwnerContent.getChildCount())) {
                        showDialog = true;
                    }
                }

                // With expired certificates, OK only closes the dialog so the user can fix them,
                // while Cancel closes it and continues to the phone check anyway.
                if (showDialog) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
                    ((TextView) dialog.findView(R.id.tvTitle)).setText("证照已过期，请提供新的证照");
                    ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
                    dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView) dialog.findView(R.id.tvCancel)).setText("取消");
                    dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            verifyRenterMobile();
                        }
                    });
                    dialog.show();
                } else {
                    verifyRenterMobile();
                }
            }
        } else if (id == R.id.ll_owner_add) {
            addOwner(null,null);
        } else if (id == R.id.ll_owner_del) {
            //移除租客
            removeOwner((Integer) (((ViewGroup) v.getParent().getParent()).getTag()));
        } else if (id == R.id.ll_country) {
            mClickCountry = v;
            // The row is passed so the nationality options can be narrowed to its certificate
            // type.
            chooseNationality((View) v.getParent());
        } else if (id == R.id.ll_card_type) {
            mClickCardType = v;
            chooseCertificateType();
        } else if (id == R.id.ll_agent) {
            //添加代理人
            mClickAgent = v;
            // The agent index is read from the INDEX tag, which addOwner and refreshIndexSameIndex
            // keep up to date.
            AddAgentPerson((int) v.getTag(INDEX));
        } else if (id == R.id.tvValidityTime) {
            mClickValidityTime = v;
            // The current "begin~end" text is passed on so the picker opens on the existing dates.
            showSelectValidityTimeDialog(((TextView) v).getText().toString());
        } else if (id == R.id.llyType) {
            mClickType = v;
            chooseType();
        } else if (id == R.id.tvPhone) {
            mClickTvPhone = v;
            // The customer list is scoped to the initiator only when the contract was started by
            // another user; otherwise an empty id is sent. The chosen number comes back under
            // RQ_CUSTOMERS.
            String leaseContractPersonId = "";
            if (!TextUtils.isEmpty(form.initiatorId) && !TextUtils.equals(ServiceComponentUtil.getLoginUserId(), form.initiatorId)) {
                leaseContractPersonId = form.initiatorId;
            }
            ARouter.getInstance().build("/customer/lease_customer_list").withString(
                    "leaseContractPersonId", leaseContractPersonId
            ).navigation(this, RQ_CUSTOMERS);
        } else if (id == R.id.llyAddSeal) {
            mClickAddSeal = v;
            chooseAddSeal();
        }
    }

    /**
     * Posts the initiator id and every row's phone number to the server. On success it saves and
     * moves to step 3; otherwise it shows a dialog that asks for all renters to be recorded as the
     * user's own clients first. A network error gives no feedback and no navigation.
     */
    private void verifyRenterMobile() {
        ContractVerifyRenterMobileData data = new ContractVerifyRenterMobileData();

        data.initiatorId = form.initiatorId;

        List<ContractCustomerVo> voList = getUIOwners();

        // getUIOwners returns one entry per row, so the list is empty only with no rows. A row
        // with no chosen phone adds null.
        if (!ArrayUtils.isEmpty(voList)) {
            ArrayList<String> mobiles = new ArrayList<>();
            for (ContractCustomerVo vo : voList) {
                mobiles.add(vo.cellphone);
            }
            data.renterMobiles = mobiles;
        }

        AndroidNetworking.post(UrlConstant.LEASE_VERIFY_RENTER_MOBILE)
                .addApplicationJsonBody(data)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                        },
                        new ParsedRequestListener<ReturnResult<Boolean>>() {
                            @Override
                            public void onResponse(ReturnResult<Boolean> result) {
                                if (result.isSucceed()) {
                                    saveData();
                                } else {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(LeaseStep2Activity.this);
                                    final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
                                    ((TextView) dialog.findView(R.id.tvTitle)).setText("请将所有租客信息先录入为您的私客，再进行下一步操作。\n（之前填写的信息，可以保存至草稿箱）");
                                    ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
                                    dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });
                                    dialog.findView(R.id.tvCancel).setVisibility(View.GONE);
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        });

    }

    /**
     * mClickCountry is the ll_country view: its label shows the description and its tag holds the
     * enum that getOwnerInfo reads.
     */
    private void setNationalityData(LeaseNationalityEnum nationality) {
        if (mClickCountry != null) {
            ((TextView) mClickCountry.findViewById(R.id.tv_country)).setText(nationality.getDesc());
            mClickCountry.setTag(nationality);
        }
    }

    /**
     * Narrows the nationality choices to those the row's certificate type allows: ID card to
     * mainland China, Taiwan permit to Taiwan, Hong Kong and Macau permit to those two, passport
     * to overseas. Any other type, or no tag, offers every value.
     */
    private void chooseNationality(View childView) {
        LeaseCertificateTypeEnum typeEnum = (LeaseCertificateTypeEnum) childView.findViewById(R.id.ll_card_type).getTag();

        ArrayList<IDisplay> dataList = new ArrayList<>(Arrays.asList(LeaseNationalityEnum.values()));
        if (typeEnum != null) {
            switch (typeEnum) {
                case ID_CARD:
                    dataList.clear();
                    dataList.add(LeaseNationalityEnum.CHINA_MAINLAND);
                    break;
                case MAINLAND_TRAVEL_PERMIT_TW:
                    dataList.clear();
                    dataList.add(LeaseNationalityEnum.TAIWAN);
                    break;
                case MAINLAND_TRAVEL_PERMIT_HM:
                    dataList.clear();
                    dataList.add(LeaseNationalityEnum.HONG_KONG);
                    dataList.add(LeaseNationalityEnum.MACAU);
                    break;
                case PASSPORT:
                    dataList.clear();
                    dataList.add(LeaseNationalityEnum.OVERSEA);
                    break;
                default:
                    break;
            }
        }
        // The cast in the callback holds, because the list only ever contains LeaseNationalityEnum
        // values.
        RelationFragment.newInstance(dataList).setOnPickerClickLinstner(new RelationFragment.OnRelationClickListener() {
            @Override
            public void OnRelationClick(IDisplay object) {
                LeaseNationalityEnum typeEnum = (LeaseNationalityEnum) object;
                setNationalityData(typeEnum);
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Offers the four personal certificate types. CREDIT_CODE is left out because enterprise rows
     * disable this picker, and the choice comes back under RQ_IDTYPE.
     */
    private void chooseCertificateType() {
        Intent it = new Intent(self, CommonListSelectOneValueActivity.class);
        it.putExtra(ExtraConstant.STRING_KEY, "证件类型");
        ArrayList<IDisplay> arrayList = new ArrayList<>();
        arrayList.add(LeaseCertificateTypeEnum.ID_CARD);
        arrayList.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM);
        arrayList.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW);
        arrayList.add(LeaseCertificateTypeEnum.PASSPORT);
        it.putExtra(ExtraConstant.LIST_KEY, arrayList);
        startActivityForResult(it, RQ_IDTYPE);
    }

    /**
     * Returns true only when every row is complete. Incomplete rows are all marked red and share
     * one generic toast at the end, while a nationality mismatch or a missing agent stops at once
     * with its own toast.
     */
    private boolean verfyData() {
        boolean isVaild = true;
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);

            // Called before any early return, so every row up to the failing one has its labels
            // recoloured.
            boolean isOwnerEmpty = isOwnerEmpty(childView);
            if (isOwnerEmpty) {
                isVaild = false;
            }

            if (!CheckIDCardAndCountry(childView, i, llOwnerContent.getChildCount())) {
                return false;
            }

            IdNameBean idNameBean = (IdNameBean) childView.findViewById(R.id.llyAddSeal).getTag();

            ContractCustomerVo owner = (ContractCustomerVo) (childView.findViewById(R.id.ll_agent).getTag());

            // With "not stamped" chosen the agent needs a name. The toast names the renter by the
            // text in the name field.
            if (idNameBean != null && "N".equals(idNameBean.id)) {
                if (owner != null && TextUtils.isEmpty(owner.name)) {
                    ToastHelper.ToastSht("租客" + ((EditText) childView.findViewById(R.id.et_name)).getText().toString().trim() + "的租客代理人信息未填写", this);
                    return false;
                }
            }

        }

        if (!isVaild) {
            ToastHelper.ToastSht(R.string.lease_check_data_toast, self);
        }
        return isVaild;
    }

    /**
     * Returns true when the row is incomplete, recolouring each field label red or normal as a
     * side effect. A row counts as incomplete when its card type, name, address, country or number
     * is blank, its phone is not 11 characters, or an ID card number fails the ID check.
     */
    private boolean isOwnerEmpty(View childView) {
        TextView tvType = (TextView) childView.findViewById(R.id.tvType);
        ClearableEditText etName = (ClearableEditText) childView.findViewById(R.id.et_name);
        TextView tvPhone = (TextView) childView.findViewById(R.id.tvPhone);
        TextView tvCardType = (TextView) childView.findViewById(R.id.tv_card_type);
        TextView etNumber = (TextView) childView.findViewById(R.id.et_number);
        TextView etAddress = (TextView) childView.findViewById(R.id.et_address);
        TextView tvCountry = (TextView) childView.findViewById(R.id.tv_country);

        TextView tvTitleIDNumber = (TextView) childView.findViewById(R.id.tvTitleIDNumber);
        tvTitleIDNumber.setTextColor(getResources().getColor(
                TextUtils.isEmpty(etNumber.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        TextView tvAddressLabel = (TextView) childView.findViewById(R.id.tv_address_label);
        tvAddressLabel.setTextColor(getResources().getColor(
                TextUtils.isEmpty(etAddress.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        TextView tvTitleCountry = (TextView) childView.findViewById(R.id.tvTitleCountry);
        tvTitleCountry.setTextColor(getResources().getColor(
                TextUtils.isEmpty(tvCountry.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));

        boolean isCardTypeEmpty = TextUtils.isEmpty(tvCardType.getText().toString().trim());
        ((TextView) childView.findViewById(R.id.tv_card_type_label))
                .setTextColor(getResources().getColor(isCardTypeEmpty ? R.color.res_red : R.color.res_color_33));

        // True means the name is empty, which marks the row incomplete.
        boolean nameEmpty = TextUtils.isEmpty(etName.getText().toString());
        // The check reads the tag, which holds the raw number, rather than the possibly masked
        // text. Only the length is tested: any 11-character string passes.
        boolean phoneVaild = !TextUtils.isEmpty((String) tvPhone.getTag()) && ((String) tvPhone.getTag()).length() == 11;

        ((TextView) childView.findViewById(R.id.tv_name_label))
                .setTextColor(getResources().getColor(nameEmpty ? R.color.res_red : R.color.res_color_33));

        boolean personCardVaild = true;

        // The ID card check applies when the label text equals the ID card description. The number
        // label is then repainted by this stricter result, which overrides the blank check above.
        boolean selectPersonCard = TextUtils.equals(tvCardType.getText(), LeaseCertificateTypeEnum.ID_CARD.getDesc());
        if (selectPersonCard) {
            personCardVaild = RegexUtil.isIDCard18Exact(etNumber.getText());

            ((TextView) childView.findViewById(R.id.tvTitleIDNumber))
                    .setTextColor(getResources().getColor(!personCardVaild ? R.color.res_red : R.color.res_color_33));
        }

        ((TextView) childView.findViewById(R.id.tv_phone_label))
                .setTextColor(getResources().getColor(!phoneVaild ? R.color.res_red : R.color.res_color_33));
        // The name counts as empty only when it has no characters at all, whereas the other fields
        // are trimmed before the check.
        return
                TextUtils.isEmpty(tvCardType.getText().toString().trim()) ||
                        nameEmpty ||
                        TextUtils.isEmpty(etAddress.getText().toString().trim()) ||
                        TextUtils.isEmpty(tvCountry.getText().toString().trim()) ||
                        TextUtils.isEmpty(etNumber.getText().toString().trim())

                        || !phoneVaild || (selectPersonCard && !personCardVaild);
    }

    /**
     * Checks that the displayed nationality fits the displayed certificate type. It resets both
     * colours first and on a mismatch paints them red and shows a toast named "租客" or "租客N". A
     * blank country or a business licence label always passes here.
     */
    private boolean CheckIDCardAndCountry(View childView, int Index, int size) {
        String country = ((TextView) childView.findViewById(R.id.tv_country)).getText().toString();
        String certificateType = ((TextView) childView.findViewById(R.id.tv_card_type)).getText().toString();

        ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_color_33));
        ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_color_33));

        if (!TextUtils.isEmpty(country)) {
            String name = "租客";
            if (size != 1) {
                name += (Index + 1);
            }
            if (certificateType.equals(LeaseCertificateTypeEnum.ID_CARD.getDesc())) {
                if (!LeaseNationalityEnum.CHINA_MAINLAND.getDesc().equals(country)) {
                    ToastHelper.ToastSht(name + "证件类型和地区不匹配,请修改", self);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateType.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.getDesc())) {
                if (!LeaseNationalityEnum.HONG_KONG.getDesc().equals(country) && !LeaseNationalityEnum.MACAU.getDesc().equals(country)) {
                    ToastHelper.ToastSht(name + "证件类型和地区不匹配,请修改", self);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateType.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.getDesc())) {
                if (!LeaseNationalityEnum.TAIWAN.getDesc().equals(country)) {
                    ToastHelper.ToastSht(name + "证件类型和地区不匹配,请修改", self);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateType.equals(LeaseCertificateTypeEnum.PASSPORT.getDesc())) {
                if (!LeaseNationalityEnum.OVERSEA.getDesc().equals(country)) {
                    ToastHelper.ToastSht(name + "证件类型和地区不匹配,请修改", self);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Treats a row as expired when the end date after "~" is before today. It paints the validity
     * label and shows a toast in that case and restores the label colour otherwise. Empty text or
     * text without "~" passes.
     */
    private boolean CheckCertificateValidityEndTime(View childView, int Index, int size) {
        String certificateValidityEndTime = ((TextView) childView.findViewById(R.id.tvValidityTime)).getText().toString();

        if (!TextUtils.isEmpty(certificateValidityEndTime)) {
            String name = "租客";
            if (size != 1) {
                name += (Index + 1);
            }
            if (certificateValidityEndTime.contains("~")) {
                Date now = DateTimeUtils.getCurrentDay();
                String[] times = certificateValidityEndTime.split("~");
                Date date = DateTimeUtils.covertStr2Date(times[1], "yyyy-MM-dd");
                // differentDays is negative only when the end date lies before today, so a
                // certificate ending today still passes.
                if (DateTimeUtils.differentDays(now, date) < 0) {
                    ((TextView) childView.findViewById(R.id.tvValidityTimeLabel)).setTextColor(getResources().getColor(R.color.res_red));
                    ToastHelper.ToastSht(name + "证照已过期，请提供新的证照", this);
                    return false;
                } else {
                    ((TextView) childView.findViewById(R.id.tvValidityTimeLabel)).setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        }


        return true;
    }

    /**
     * Removes the row whose tag equals the given index, unless any row's agent has a sameIndex
     * pointing at this row's agent. After removal the labels and all indices are renumbered to
     * match the new order.
     */
    private void removeOwner(Integer tag) {
        // findViewWithTag matches through equals, so the boxed Integer finds the row whose index
        // tag has the same value.
        View childView = llOwnerContent.findViewWithTag(tag);
        if (childView != null) {
            //如果有其他代理人与此代理人关联 则需要先解除关联
            boolean delet = false;
            ContractCustomerVo ownerVo = (ContractCustomerVo) childView.findViewById(R.id.ll_agent).getTag();

            ArrayList<ContractCustomerVo> voList = (ArrayList<ContractCustomerVo>) getAgents();
            if (!ArrayUtils.isEmpty(voList)) {
                for (ContractCustomerVo contractOwnerVo : voList) {
                    if (contractOwnerVo.sameIndex == ownerVo.index) {
                        delet = true;
                    }
                }
            }

            if (!delet) {
                llOwnerContent.removeView(childView);
                refreshOwnerLabel();
                //重新设置代理人的index和sameIndex
                refreshIndexSameIndex();
            } else {
                ToastHelper.ToastSht("该代理人关联了多个租客,请取消关联后,再清空", this);
            }
        }
    }

    /* 刷新index 和 sameIndex*/
    private void refreshIndexSameIndex() {
        // Renumbers rows and agents to match child positions after a removal. voList holds fresh
        // copies that carry the old row indices, while voAgentList holds the live agent tag
        // objects, so writes to it change the rows directly. Example: rows 0, 1, 2 with row 1
        // removed leave old indices 0 and 2, and the second row, its agent and any sameIndex of 2
        // all become 1.
        List<ContractCustomerVo> voList = getUIOwners();
        List<ContractCustomerVo> voAgentList = getAgents();


        if (!ArrayUtils.isEmpty(voList)) {
            for (int i = 0; i < voList.size(); i++) {
                ContractCustomerVo contractOwnerVo = voList.get(i);

                if (!ArrayUtils.isEmpty(voAgentList)) {
                    for (int j = 0; j < voAgentList.size(); j++) {
                        // The agent that shares this renter's old index takes the new index i, and
                        // the row's INDEX tag is updated with it.
                        if (contractOwnerVo.index == voAgentList.get(j).index) {
                            voAgentList.get(j).index = i;//修改此租客的代理人的index
                            ContractCustomerVo contractCustomerVo = (ContractCustomerVo) llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).getTag();
                            llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).setTag(INDEX, i);
                            contractCustomerVo.index = i;
                        }

                        // An agent linked to this renter has its sameIndex moved to i. The tag at
                        // child j is the same object voAgentList holds.
                        if (contractOwnerVo.index == voAgentList.get(j).sameIndex) {
                            voAgentList.get(j).sameIndex = i;//修改指向此租客的sameIndex
                            ContractCustomerVo contractCustomerVo = (ContractCustomerVo) llOwnerContent.getChildAt(j).findViewById(R.id.ll_agent).getTag();
                            contractCustomerVo.sameIndex = i;
                        }
                    }
                }

                contractOwnerVo.index = i;
                // The row tag is the index that removeOwner, addOwner and getOwnerInfo use, so it
                // must follow the new position.
                llOwnerContent.getChildAt(i).setTag(i);
            }
        }
    }


    /**
     * Handles results only when the user confirmed; a cancelled picker leaves the row unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CAMERA:
                    processFromTakePhoto();
                    break;
                case RQ_PHOTO_PICKED:
                    // PictureSelector hands back the picked media, which are turned into grid
                    // items and uploaded.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    processImageFromGallery((ArrayList<LocalMedia>) result);
                    break;
                case RQ_AGENT:
                    if (data != null) {
                        ContractAgentVo agentPerson = (ContractAgentVo) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        // The returned agent is wrapped back into a ContractCustomerVo before it
                        // is stored on the tapped row.
                        setAgentData(new ContractCustomerVo(agentPerson));
                    }
                    break;
                case RQ_IDTYPE:
                    if (data != null) {
                        LeaseCertificateTypeEnum idType = (LeaseCertificateTypeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setCardTypeData(idType);
                    }
                    break;
                case RQ_TYPE:
                    if (data != null) {
                        IdNameBean cardType = (IdNameBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        // Changing the renter kind clears the row and can hide its agent. The
                        // change is refused while another row's agent is linked to this row's
                        // agent.
                        View childView = (View) mClickType.getParent();
                        ContractCustomerVo ownerVo = (ContractCustomerVo) childView.findViewById(R.id.ll_agent).getTag();
                        if (hasSameAgent(ownerVo)) {
                            ToastHelper.ToastLg("业主代理人与其他业主的代理人是同一个人,请先修改其他业主代理人信息", this);
                            return;
                        } else {
                            setTypeData(cardType);
                        }
                    }
                    break;
                case RQ_CUSTOMERS:
                    if (data != null) {
                        // The chosen customer's number is shown masked under the same initiator
                        // rule as addOwner, while the tag keeps the full number for validation and
                        // saving.
                        String cell = data.getStringExtra(ExtraConstant.STRING_KEY);
                        if (mClickTvPhone != null && !TextUtils.isEmpty(cell)) {
                            ((TextView) mClickTvPhone.findViewById(R.id.tvPhone)).setText(
                                    !TextUtils.isEmpty(form.initiatorId) && !TextUtils.equals(ServiceComponentUtil.getLoginUserId(), form.initiatorId) ?
                                            AgentUtil.hideLeasePhoneNumber(cell) : cell);
                            mClickTvPhone.findViewById(R.id.tvPhone).setTag(cell);
                        }
                    }
                    break;
                case RQ_ADDSEAL:
                    if (data != null) {
                        IdNameBean seal = (IdNameBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setAddSeal(seal);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the returned agent on the tapped ll_agent and shows its name. A standalone agent
     * (sameIndex -1) is also copied to every other row whose agent links to it, so shared rows
     * show the new details.
     */
    private void setAgentData(ContractCustomerVo contractOwnerVo) {
        if (mClickAgent != null) {
            TextView tvAgent = (TextView) mClickAgent.findViewById(R.id.tv_agent);
            tvAgent.setText(contractOwnerVo.name);
            if (contractOwnerVo.sameIndex == -1) {
                if (llOwnerContent.getChildCount() > 1) {
                    setViewAgentTag(contractOwnerVo);
                }
            }
            mClickAgent.setTag(contractOwnerVo);
        }

    }

    /**
     * Puts the same agent object on each row whose agent's sameIndex equals this agent's index,
     * and updates the name shown on those rows.
     */
    private void setViewAgentTag(ContractCustomerVo contractOwnerVo) {
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View view = llOwnerContent.getChildAt(i);
            ContractCustomerVo agentVo = (ContractCustomerVo) view.findViewById(R.id.ll_agent).getTag();
            if (agentVo != null && agentVo.sameIndex == contractOwnerVo.index) {
                view.findViewById(R.id.ll_agent).setTag(contractOwnerVo);
                ((TextView) view.findViewById(R.id.tv_agent)).setText(contractOwnerVo.name);
            }
        }
    }


    /**
     * Collects the renters and the named agents, caches them, fills form.customers with the named
     * entries, replaces this step's certificate parts in form.necessaryData, and opens step 3.
     */
    private void saveData() {
        List<ContractCustomerVo> modelList = getUIOwners();
        // getUIOwners returns a new list, so adding agents to it leaves the rows' views untouched.
        for (ContractCustomerVo contractCustomerVo : getAgents()) {
            if (!TextUtils.isEmpty(contractCustomerVo.name)) {
                modelList.add(contractCustomerVo);
            }
        }

        // The draft is cached before the name filter below, so unnamed renters survive in the
        // cache.
        cacheToLocal(modelList);
        ArrayList<ContractCustomerForm> modelListForm = new ArrayList<>();
        for (ContractCustomerVo model : modelList) {
            if (model != null && !TextUtils.isEmpty(model.name)) {
                modelListForm.add(new ContractCustomerForm(model));
            }
        }
        form.customers = modelListForm;
        //删除租客和租客代理人之前的信息
        if (!ArrayUtils.isEmpty(form.necessaryData)) {

            // Removing by index from the end keeps the positions still to visit unchanged.
            // Example: with three entries, removing index 2 and then 1 never shifts index 0.
            for (int i = form.necessaryData.size() - 1; i >= 0; i--) {
                if (LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(form.necessaryData.get(i).type)
                        || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(form.necessaryData.get(i).type)
                ) {
                    form.necessaryData.remove(i);
                }
            }
        }
        // Fresh parts from the rows take the place of the removed ones, so this step's photos
        // always reflect the current screen.
        form.necessaryData.addAll(getNecessaryData());

        LeaseSystemUtil.gotoLeaseNext(this, LeaseStep3ActivityNew.class, form, detail, contractPreVo);
    }

    /**
     * Builds a new SELF ContractCustomerVo from each row, in child order; the first entry is the
     * first row.
     */
    private List<ContractCustomerVo> getUIOwners() {
        List<ContractCustomerVo> voList = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            ContractCustomerVo ownerVo = getOwnerInfo(childView, LeaseLinkmanTypeEnum.SELF);

            voList.add(ownerVo);
        }
        return voList;
    }

    /**
     * Reads one row into a new ContractCustomerVo. The certificate type and nationality come from
     * tags, the phone from the tvPhone tag, the validity from splitting "begin~end" and the photos
     * from the grid items.
     */
    private ContractCustomerVo getOwnerInfo(View childView, LeaseLinkmanTypeEnum linkmanType) {
        ClearableEditText etName = (ClearableEditText) childView.findViewById(R.id.et_name);
        TextView tvPhone = (TextView) childView.findViewById(R.id.tvPhone);
        TextView tvCardType = (TextView) childView.findViewById(R.id.tv_card_type);
        TextView etNumber = (TextView) childView.findViewById(R.id.et_number);
        TextView etAddress = (TextView) childView.findViewById(R.id.et_address);
        TextView tvCountry = (TextView) childView.findViewById(R.id.tv_country);
        TextView tvType = (TextView) childView.findViewById(R.id.tvType);
        BGASortableNinePhotoLayout bgapl_photo = (BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo);
        TextView tvValidityTime = (TextView) childView.findViewById(R.id.tvValidityTime);

        // linkmanType chooses between the renter and the proxy country and card type views; this
        // activity only passes SELF.
        View llCountry = childView.findViewById(linkmanType == LeaseLinkmanTypeEnum.SELF ? R.id.ll_country : R.id.ll_proxy_country);
        View llCardType = childView.findViewById(linkmanType == LeaseLinkmanTypeEnum.SELF ? R.id.ll_card_type : R.id.ll_proxy_card_type);

        ContractCustomerVo ownerVo = new ContractCustomerVo();
        if (childView.getTag() != null) {
            ownerVo.index = (int) childView.getTag();
        }
        ownerVo.type = new KeyValueVo(linkmanType.name(), linkmanType.getDesc(), linkmanType.name());
        LeaseCertificateTypeEnum typeEnum = (LeaseCertificateTypeEnum) llCardType.getTag();
        if (typeEnum != null) {
            ownerVo.certificateType = new KeyValueVo(typeEnum.name(), typeEnum.getDesc(),
                    typeEnum.name());
            // A business licence is reported under its own name; every other type uses its enum
            // description.
            ownerVo.certificateName = LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(typeEnum.name()) ? "营业执照" : typeEnum.getDesc();

            if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(typeEnum.name())) {
                // Enterprise rows also report the seal choice taken from the llyAddSeal tag.
                IdNameBean data = (IdNameBean) childView.findViewById(R.id.llyAddSeal).getTag();
                ownerVo.officialSeal = new KeyValueVo(data.id, data.name, data.id);
            }
        }
        ownerVo.certificateNumber = etNumber.getText().toString();
        ownerVo.communicateAddress = etAddress.getText().toString();

        if (!ArrayUtils.isEmpty(bgapl_photo.getData())) {
            ArrayList<LeaseUploadItem> models = new ArrayList<>();
            // The grid items are added as they are, so the stored LeaseUploadItems are the same
            // objects the grid shows, including their upload status and URL.
            for (ImageProvider model : bgapl_photo.getData()) {
                LeaseUploadItem item = (LeaseUploadItem) model;
                models.add(item);
            }
            ownerVo.urls = models;
        } else {
            ownerVo.urls = new ArrayList<>();
        }
        // Text without "~" leaves the validity fields at the new object's defaults, while empty
        // text stores empty strings.
        if (!TextUtils.isEmpty(tvValidityTime.getText().toString())) {
            if (tvValidityTime.getText().toString().contains("~")) {
                String[] time = tvValidityTime.getText().toString().split("~");
                ownerVo.certificateValidityBegin = time[0];
                ownerVo.certificateValidityEnd = time[1];
            }
        } else {
            ownerVo.certificateValidityBegin = "";
            ownerVo.certificateValidityEnd = "";
        }

        LeaseNationalityEnum nationTypeEnum = (LeaseNationalityEnum) llCountry.getTag();

        if (nationTypeEnum != null) {
            ownerVo.nationality = new KeyValueVo(nationTypeEnum.name(), nationTypeEnum.getDesc(), nationTypeEnum.name());
        }
        // The name is trimmed. cellphone stays null when no customer number was picked for the
        // row.
        ownerVo.name = etName.getText().toString().trim();
        ownerVo.cellphone = (String) tvPhone.getTag();
        return ownerVo;
    }

    /**
     * Returns each row's agent tag object in child order, not copies, so callers that change these
     * objects change the rows' state.
     */
    private List<ContractCustomerVo> getAgents() {
        List<ContractCustomerVo> voList = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            ContractCustomerVo agentVo = (ContractCustomerVo) (childView.findViewById(R.id.ll_agent).getTag());
            voList.add(agentVo);
        }
        return voList;
    }

    /**
     * Builds this step's certificate parts. Each row yields a renter part with its photo URLs and,
     * when the agent is standalone (sameIndex -1), an agent part with the agent's URLs. Parts
     * without URLs are dropped. Example: a row with two photos and a standalone agent with one
     * photo gives two parts, and a row without photos whose agent is shared gives none.
     */
    private List<ContractNecessaryParts> getNecessaryData() {
        ArrayList<ContractNecessaryParts> models = new ArrayList<>();

        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            ContractNecessaryParts model = new ContractNecessaryParts();
            BGASortableNinePhotoLayout bgapl_photo = (BGASortableNinePhotoLayout) llOwnerContent.getChildAt(i).findViewById(R.id.bgapl_photo);

            if (!ArrayUtils.isEmpty(bgapl_photo.getData())) {
                ArrayList<String> urls = new ArrayList<>();
                for (ImageProvider imageProvider : bgapl_photo.getData()) {
                    LeaseUploadItem leaseUploadItem = (LeaseUploadItem) imageProvider;
                    // Only the uploaded URL is kept; it is empty for an item whose upload has not
                    // finished.
                    urls.add(leaseUploadItem.url);
                }
                model.urls = urls;
            }
            model.dataId = "";
            model.signatory = LeaseContractSignatoryEnum.CUSTOMER.name();
            model.name = ((TextView) (llOwnerContent.getChildAt(i).findViewById(R.id.et_name))).getText().toString();
            model.certificateNumber = ((TextView) (llOwnerContent.getChildAt(i).findViewById(R.id.et_number))).getText().toString();
            model.type = LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name();

            if (!ArrayUtils.isEmpty(model.urls)) {
                models.add(model);
            }

            ContractCustomerVo agentVo = (ContractCustomerVo) (llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).getTag());
            if (agentVo != null) {
                ContractNecessaryParts agentModel = new ContractNecessaryParts();
                agentModel.dataId = "";
                agentModel.signatory = LeaseContractSignatoryEnum.CUSTOMER.name();
                agentModel.name = agentVo.name;
                agentModel.certificateNumber = agentVo.certificateNumber;

                if (!ArrayUtils.isEmpty(agentVo.urls)) {
                    // A shared agent's photos are skipped here; the row that owns that agent
                    // contributes them.
                    if (agentVo.sameIndex == -1) {
                        ArrayList<String> agentUrls = new ArrayList<>();
                        for (ImageProvider imageProvider : agentVo.urls) {
                            LeaseUploadItem leaseUploadItem = (LeaseUploadItem) imageProvider;
                            agentUrls.add(leaseUploadItem.url);
                        }
                        agentModel.urls = agentUrls;
                    }
                }

                agentModel.type = LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name();

                if (!ArrayUtils.isEmpty(agentModel.urls)) {
                    models.add(agentModel);
                }
            }
        }

        return models;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key caches the draft, including unnamed agents,
        // before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ArrayList<ContractCustomerVo> data = (ArrayList<ContractCustomerVo>) getUIOwners();
            data.addAll(getAgents());
            cacheToLocal(data);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick(View view) {
        // Same draft caching as the hardware back key, for the toolbar back button.
        super.onBackClick(view);

        ArrayList<ContractCustomerVo> data = (ArrayList<ContractCustomerVo>) getUIOwners();
        data.addAll(getAgents());
        cacheToLocal(data);
    }

    /**
     * Stores the customer list and the freshly built certificate parts as JSON, or "" when empty.
     * It then updates two other cached wizard drafts for this user and house: the first
     * address-confirmation recipient and the payment receipt's customer names.
     */
    private void cacheToLocal(List<ContractCustomerVo> modelList) {
        if (!ArrayUtils.isEmpty(modelList)) {
            SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(modelList));

        } else {
            SharedPreferencesUtils.put(self, getCacheKey(), "");
        }

        // getNecessaryData is rebuilt from the views for each call, so the emptiness test and the
        // stored JSON come from separate builds.
        if (!ArrayUtils.isEmpty(getNecessaryData())) {
            SharedPreferencesUtils.put(self, getNecessaryCacheKey(), new Gson().toJson(getNecessaryData()));
        } else {
            SharedPreferencesUtils.put(self, getNecessaryCacheKey(), "");
        }

        if (!ArrayUtils.isEmpty(modelList)) {
            String addressConfirmCustomerKey = new StringBuilder(ServiceComponentUtil.getLoginUserId())
                    .append("_").append(form.houseId).append("_").append("ADDRESS_CONFIRM_CUSTOMER").append("2.0").toString();

            String customerConfirmLocalData = SharedPreferencesUtils.get(this, addressConfirmCustomerKey, "");

            // A stored "null" is skipped too, because Gson serialises a null object as "null" and
            // the write-back below can store that.
            if (!TextUtils.isEmpty(customerConfirmLocalData) && !TextUtils.equals("null", customerConfirmLocalData)) {
                ContractAddressConfirmParts confirmInfo = new Gson().fromJson(customerConfirmLocalData, new TypeToken<ContractAddressConfirmParts>() {
                }.getType());

                if (confirmInfo != null && !ArrayUtils.isEmpty(confirmInfo.contacts) && !ArrayUtils.isEmpty(confirmInfo.contacts)) {
                    ContarctAddressConfirmPartsItem partsItem = confirmInfo.contacts.get(0);

                    if (!ArrayUtils.isEmpty(partsItem.recipients)) {
                        // Only the first recipient is replaced, by the name of the list's first
                        // entry, which is the first renter row.
                        partsItem.recipients.set(0, modelList.get(0).name);
                    }
                }

                SharedPreferencesUtils.put(self, addressConfirmCustomerKey, new Gson().toJson(confirmInfo));
            }
        }

        if (!ArrayUtils.isEmpty(modelList)) {
            String ownerPaymentReceiptKey = new StringBuilder(ServiceComponentUtil.getLoginUserId())
                    .append("_").append(form.houseId).append("_").append("OWNER_PAYMENT_RECEIPT").append("2.0").toString();

            String ownerPaymentLocalData = SharedPreferencesUtils.get(this, ownerPaymentReceiptKey, "");

            if (!TextUtils.isEmpty(ownerPaymentLocalData) && !TextUtils.equals("null", ownerPaymentLocalData)) {
                ContractPaymentReceiptParts receiptInfo = new Gson().fromJson(ownerPaymentLocalData, new TypeToken<ContractPaymentReceiptParts>() {
                }.getType());

                // Payment receipt customer names are rebuilt from the SELF entries in the cached
                // list. Agent entries are skipped.
                if (receiptInfo != null && receiptInfo.customerNames != null) {
                    // Customer names are cleared and refilled, so removed renters disappear from
                    // the receipt draft.
                    receiptInfo.customerNames.clear();
                    for (ContractCustomerVo contractCustomerVo : modelList) {
                        if (contractCustomerVo != null && contractCustomerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(contractCustomerVo.type.value))
                            receiptInfo.customerNames.add(contractCustomerVo.name);
                    }

                    SharedPreferencesUtils.put(self, ownerPaymentReceiptKey, new Gson().toJson(receiptInfo));
                }
            }
        }
    }


    /**
     * Asks whether to keep the draft. Yes caches it; No clears this house's cached wizard data
     * through LeaseUtils. Both then finish and post LeaseBackHouse so the other subscribed wizard
     * screens close too. This activity stays registered until onDestroy, so its own handler also
     * receives the event.
     */
    private void showSaveLeaseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArrayList<ContractCustomerVo> data = (ArrayList<ContractCustomerVo>) getUIOwners();
                data.addAll(getAgents());
                cacheToLocal(data);
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //清空缓存
                LeaseUtils.clearCache(LeaseStep2Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();

    }

    /**
     * Closes this step when any wizard screen leaves for the listing, first caching the draft when
     * the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        if (event.needSave) {
            ArrayList<ContractCustomerVo> data = (ArrayList<ContractCustomerVo>) getUIOwners();
            data.addAll(getAgents());
            cacheToLocal(data);
        }

        finish();
    }

    /**
     * Closes this step when the wizard returns to the index screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        finish();
    }

    /************************************
     * 设置证件类型数据
     *************************************/
    private void setCardTypeData(LeaseCertificateTypeEnum data) {
        // Applies a personal certificate type to the row that owns mClickCardType. It updates the
        // label and tag, clears the number, selects the matching default nationality and sets the
        // number filter. Permits and passports allow spaces, brackets, hyphen and slash, while ID
        // cards allow only letters and digits.
        if (mClickCardType != null) {
            TextView tvCardType = (TextView) mClickCardType.findViewById(R.id.tv_card_type);
            tvCardType.setText(data.getDesc());
            mClickCardType.setTag(data);
            ((ClearableEditText) ((View) mClickCardType.getParent()).findViewById(R.id.et_number)).setText("");
            LeaseNationalityEnum nationalityEnum = LeaseNationalityEnum.CHINA_MAINLAND;
            if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(data.name())) {
                nationalityEnum = LeaseNationalityEnum.TAIWAN;
                ((ClearableEditText) ((View) mClickCardType.getParent()).findViewById(R.id.et_number))
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                                new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")
                        });
            } else if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(data.name())) {
                // Hong Kong is the default for this permit; chooseNationality also lets the user
                // switch to Macau.
                nationalityEnum = LeaseNationalityEnum.HONG_KONG;
                ((ClearableEditText) ((View) mClickCardType.getParent()).findViewById(R.id.et_number))
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                                new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")
                        });
            } else if (LeaseCertificateTypeEnum.PASSPORT.name().equals(data.name())) {
                nationalityEnum = LeaseNationalityEnum.OVERSEA;
                ((ClearableEditText) ((View) mClickCardType.getParent()).findViewById(R.id.et_number))
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                                new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")
                        });
            } else if (LeaseCertificateTypeEnum.ID_CARD.name().equals(data.name())) {
                nationalityEnum = LeaseNationalityEnum.CHINA_MAINLAND;
                ((ClearableEditText) ((View) mClickCardType.getParent()).findViewById(R.id.et_number))
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                                new SimpleInputFilter("^[a-zA-Z0-9]+$")
                        });
            }
            ((TextView) ((View) mClickCardType.getParent()).findViewById(R.id.tv_country)).setText(nationalityEnum.getDesc());
            ((View) mClickCardType.getParent()).findViewById(R.id.ll_country).setTag(nationalityEnum);
        }
    }

    /**
     * Prefills the date picker from existing "start~end" text. The result is written back as two
     * yyyy-MM-dd dates joined by "~", which the validity check and getOwnerInfo parse.
     */
    private void showSelectValidityTimeDialog(String date) {
        String startTime = "";
        String endTime = "";

        if (!TextUtils.isEmpty(date) && date.contains("~")) {
            String[] times = date.split("~");
            startTime = times[0];
            endTime = times[1];
        }

        LeaseWheelPickerTimeDialogFragment.newInstance(startTime, endTime)
                .setOnPickerClickLinstner(new LeaseWheelPickerTimeDialogFragment.OnThreePickerClickListener() {
                    @Override
                    public void OnPickerClick(Date firstData, Date endData) {
                        ((TextView) mClickValidityTime).setText(DateTimeUtils.covertDate2Str(firstData, "yyyy-MM-dd") + "~" +
                                DateTimeUtils.covertDate2Str(endData, "yyyy-MM-dd"));
                    }
                }).show(getSupportFragmentManager(), "tag");
    }

    /***************************************
     * 选择图片
     ****************************************/

    public void showPicPopWindow() {
        // Action types "1" and "2" lead to the camera and the gallery; "3" (cancel) has no branch,
        // so the tap only closes the popup.
        popupPhotoPic = new MyPopup(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                if ("1".equals(item.mType)) {
                    // The camera needs camera and storage permission. onPermissionGranted then
                    // opens the camera with RQ_CAMERA.
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    /**
     * Creates the output file, then starts the camera with a Uri for it. A missing camera app is
     * only logged.
     */
    protected void doTakePhoto(int requestCode) {
        try {
            prepareTempPhoto();
            // 启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    /**
     * The photo file is named with the current time in milliseconds plus "_tempPhoto.jpg" in the
     * app's camera folder. Null is returned when no SD card is mounted.
     */
    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {//在SDCard临时目录拍照
            return new File(FileUtil.getAppCameraSDPath(this),
                    String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return null;
    }


    protected void doPickPhotoFromGallery(int requestCode) {
        MyLogger.getLogger().i("相册选择requestCode：" + requestCode);
        // Allows only as many picks as the grid has room for. Example: an ID card row holding one
        // photo has MAX_IMG_SIZE 2, so one more can be picked.
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style)//主题样式设置
                .maxSelectNum(MAX_IMG_SIZE - selectPhotoLayout.getData().size())// int 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)//是否可预览图片 true or false
                .previewVideo(true)//是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//压缩开启同步或异步 true为异步 false为同步
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)  //裁剪框是否可拖拽 true or false
                .forResult(requestCode);
    }


    //拍照后的返回处理
    private void processFromTakePhoto() {
        // Adds the camera photo to selectPhotoLayout, gives it the current imageSide and starts
        // its upload.
        if (tempPhoto != null) {
            File cameraPicFile = new File(tempPhoto.getAbsolutePath());
            List<File> files = new ArrayList<>();
            files.add(cameraPicFile);
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            // what is the item's position in the grid. The upload callbacks look the item up with
            // getData().get(what), so it must equal the position after addMoreData.
            int addIndex = selectPhotoLayout.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem leaseUploadItem = new LeaseUploadItem(files.get(i).getAbsolutePath());
                leaseUploadItem.what = addIndex + i;
                leaseUploadItem.mediaType = MediaType.IMAGE;


                if (i == 0) {
                    leaseUploadItem.side = imageSide;
                } else {
                    leaseUploadItem.side = LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK.name() : LeaseSideEnum.FRONT.name();
                }

                retList.add(leaseUploadItem);
            }
            selectPhotoLayout.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                uploadImage(retList.get(i), selectPhotoLayout);
            }
        } else {
            ToastHelper.ToastSht("压缩失败,请重试", self);
        }
    }

    /**
     * Adds each picked image to selectPhotoLayout and uploads it. The first image gets imageSide
     * and any later ones the opposite side. Example: imageSide FRONT and two picks give FRONT then
     * BACK with what 0 and 1.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> selectList) {
        if (selectList != null && !selectList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia file :
                    selectList) {
                files.add(new File(file.getPath()));
            }
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int addIndex = selectPhotoLayout.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem leaseUploadItem = new LeaseUploadItem(files.get(i).getAbsolutePath());
                leaseUploadItem.what = addIndex + i;
                leaseUploadItem.mediaType = MediaType.IMAGE;
                if (i == 0) {
                    leaseUploadItem.side = imageSide;
                } else {
                    leaseUploadItem.side = LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK.name() : LeaseSideEnum.FRONT.name();
                }

                retList.add(leaseUploadItem);
            }
            selectPhotoLayout.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                uploadImage(retList.get(i), selectPhotoLayout);
            }
        }
    }


    /**
     * Compresses the file when it is at least Constant.UPLOAD_MAX_IMAGE bytes, uploads it on an io
     * thread with a blocking call and handles the result on the main thread. The item's status,
     * progress and URL are updated through its what position. A successful upload then runs ID
     * card or business licence recognition.
     */
    private void uploadImage(final LeaseUploadItem leaseUploadItem, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        final File file = new File(leaseUploadItem.path);
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> source;
        if (needCompress) {
            Compressor compressor = new Compressor(getApplicationContext());
            source = compressor.compressToFileAsFlowable(file);
        } else {
            source = Flowable.just(file);
        }
        source.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percentage of bytes sent. Example: 512 of 2048 bytes gives 25.
                                // The final callback, where both counts are equal, is not shown as
                                // uploading.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                Log.e(TAG, "图片上传进度是" + progress);
                                if (bytesUploaded != totalBytes) {
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.UPLOADING;
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).progess = progress;//更改状态为正在上传中
                                    sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Only the compressed copy is deleted; an uncompressed upload sends, and keeps,
                // the original file.
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return anResponse;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // Success requires an HTTP success, a succeeded result and a non-empty
                        // URL; anything else marks the item as failed.
                        if (response != null &&
                                response.isSuccess() &&
                                response.getResult() != null &&
                                ((ReturnResult) response.getResult()).isSucceed() &&
                                ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result != null &&
                                !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url)) {
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.SUCESS;
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url;//更改状态为上传完成
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);

                            // The row is found through selectPhotoLayout, the grid of the latest
                            // add tap, and its ll_card_type tag chooses the recognition call.
                            View childView = (View) selectPhotoLayout.getParent().getParent();

                            LeaseCertificateTypeEnum typeEnum = (LeaseCertificateTypeEnum) childView.findViewById(R.id.ll_card_type).getTag();

                            // ID cards go to ID card recognition with the item's side, business
                            // licences to general recognition with "BUSINESS_LICENSE", and other
                            // types get no recognition. With no type tag the local file is
                            // deleted.
                            if (typeEnum != null) {
                                if (typeEnum == LeaseCertificateTypeEnum.ID_CARD) {
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).side = leaseUploadItem.side;
                                    getIDCardInfo(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url, leaseUploadItem.side, sortableNinePhotoLayout);
                                } else if (LeaseCertificateTypeEnum.CREDIT_CODE == typeEnum) {
                                    getOCRDiscernInfo(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url, "BUSINESS_LICENSE", sortableNinePhotoLayout);
                                }
                            } else {
                                FileUtil.deleteFile(leaseUploadItem.path);
                            }
                        } else { //上传失败
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown while marking the failed item is caught and
                        // ignored.
                        try {
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Posts the uploaded image URL and its card side (FRONT when none is given) for ID card
     * recognition. It fills the row's name, number, address and validity from non-empty results.
     * The phone is cleared when a name is recognised in a personal row.
     */
    private void getIDCardInfo(String url, String side, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        Log.e(TAG, "验证身份证请求参数是" + url + "   " + side);

        new QFBaseOkhttpRequest<ContractIdCardDiscernVo>(this, UrlConstant.LEASE_DISCERN_IDCARD) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ContractIdCardDiscernVo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                return gson.toJson(new ContractDiscernIdCardData(
                        !TextUtils.isEmpty(side) ? side : LeaseSideEnum.FRONT.name(), url
                ));
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractIdCardDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) return;

                if (data.isSucceed() && data.result != null) {
                    Log.e(TAG, "验证身份证返回信息是" + data.result.toString());
                    ContractIdCardDiscernVo idCardVo = data.result;
                    View childView = (View) sortableNinePhotoLayout.getParent().getParent();

                    if (!TextUtils.isEmpty(idCardVo.name)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_name)).setText(idCardVo.name);

                        if ("个人".equals(((TextView) childView.findViewById(R.id.tvType)).getText().toString())) {
                            ((TextView) childView.findViewById(R.id.tvPhone)).setText("");
                        }
                    }
                    if (!TextUtils.isEmpty(idCardVo.num)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_number)).setText(idCardVo.num);
                    }
                    if (!TextUtils.isEmpty(idCardVo.address)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_address)).setText(idCardVo.address);
                    }
                    if (!TextUtils.isEmpty(idCardVo.startDate) && !TextUtils.isEmpty(idCardVo.endDate)) {
                        // Both dates must parse as yyyyMMdd. They are then shown as yyyy-MM-dd
                        // joined by "~", the format the rest of the activity parses.
                        if (DateTimeUtils.isValidDate("yyyyMMdd", idCardVo.startDate) && DateTimeUtils.isValidDate("yyyyMMdd", idCardVo.endDate)) {

                            ((TextView) childView.findViewById(R.id.tvValidityTime)).
                                    setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(idCardVo.startDate, "yyyyMMdd"), "yyyy-MM-dd") + "~" +
                                            DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(idCardVo.endDate, "yyyyMMdd"), "yyyy-MM-dd"));
                        }
                    }
                }

            }
        }.execute();

    }

    /**
     * Posts the uploaded image URL with an empty side and the given document type for recognition,
     * then fills the row's address, name and number from non-empty results.
     */
    private void getOCRDiscernInfo(String url, String type, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        new QFBaseOkhttpRequest<ContractOCRDiscernVo>(this, UrlConstant.LEASE_DISCERN_OCR) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ContractOCRDiscernVo>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                return gson.toJson(new ContractDiscernIdCardData("", url, type));
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractOCRDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) return;

                if (data.isSucceed() && data.result != null) {
                    ContractOCRDiscernVo OCRVo = data.result;
                    View childView = (View) sortableNinePhotoLayout.getParent().getParent();

                    if (!TextUtils.isEmpty(OCRVo.address)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_address)).setText(OCRVo.address);
                    }
                    if (!TextUtils.isEmpty(OCRVo.name)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_name)).setText(OCRVo.name);
                    }
                    if (!TextUtils.isEmpty(OCRVo.number)) {
                        ((ClearableEditText) childView.findViewById(R.id.et_number)).setText(OCRVo.number);
                    }

                }
            }
        }.execute();
    }

    /**
     * 权限请求
     *
     * @param permsId            　权限申请的请求码
     * @param checkedPermissions 　具体的权限string
     */
    public void checkPermissionTask(int permsId, String... checkedPermissions) {
        // EasyPermissions reports the outcome through onPermissionGranted or onPermissionDenied
        // with the same permsId.
        EasyPermissions.requestPermissions(this, permsId, checkedPermissions);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The granted request code decides whether the camera or the gallery opens.
        switch (requestCode) {
            case PERMISSION_CAMERA:
                doTakePhoto(RQ_CAMERA);
                break;

            case PERMISSION_PHOTO:
                doPickPhotoFromGallery(RQ_PHOTO_PICKED);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        //系统权限申请不通过
    }

    /**
     * Forwarding the system result to EasyPermissions is what triggers the granted and denied
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Scans the photos of every row and stops at the first item that is still uploading, showing a
     * wait toast in that case.
     */
    private boolean hasUploadingPic() {
        boolean hasUpload = false;
        for (ImageProvider ip : getAllImages()
                ) {
            LeaseUploadItem item = (LeaseUploadItem) ip;
            if (item.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }

        if (hasUpload) {
            ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
        }

        return hasUpload;
    }

    private List<ImageProvider> getAllImages() {
        ArrayList<ImageProvider> models = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            models.addAll(((BGASortableNinePhotoLayout) childView.findViewById(R.id.bgapl_photo)).getData());
        }
        return models;
    }

    /**
     * Checks that the row has a certificate type and room for another photo, remembers its grid in
     * selectPhotoLayout and opens the photo source popup. For ID cards it first shows an ordering
     * hint and sets imageSide from the photos already added.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        View childView = (View) sortableNinePhotoLayout.getParent().getParent();
        TextView tvCardType = (TextView) childView.findViewById(R.id.tv_card_type);
        if (!TextUtils.isEmpty(tvCardType.getText().toString())) {
            // Business licence rows allow six photos and all other rows two. Example: a passport
            // row holding two photos shows the limit toast and stops here.
            MAX_IMG_SIZE = TextUtils.equals("营业执照", tvCardType.getText().toString()) ? 6 : 2;
            if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
                ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
                return;
            }
            selectPhotoLayout = sortableNinePhotoLayout;

            if (TextUtils.equals("身份证", tvCardType.getText().toString())) {
                String content = "需按顺序上传图片，第一张必须是正面，第二张必须是反面，否则无法读取证件信息";

                if (!ArrayUtils.isEmpty(models)) {

                    // The last existing photo decides: if it is a front side the next photo must
                    // be the back, otherwise the front. Example: one front photo sets imageSide to
                    // BACK.
                    for (ImageProvider imageProvider : models) {
                        LeaseUploadItem item = (LeaseUploadItem) imageProvider;

                        if (LeaseSideEnum.FRONT.name().equals(item.side)) {
                            imageSide = LeaseSideEnum.BACK.name();
                            content = "正面图片已上传，第二张必须是反面，否则无法读取证件信息";
                        } else {
                            imageSide = LeaseSideEnum.FRONT.name();
                            content = "反面图片已上传，第二张必须是正面，否则无法读取证件信息";
                        }
                    }
                } else {
                    imageSide = LeaseSideEnum.FRONT.name();
                }


                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                final CustomDialog dialog = builder.view(R.layout.dialog_ok_appointment).build();
                ((TextView) dialog.findView(R.id.tvTitle)).setText(content);
                ((TextView) dialog.findView(R.id.tvOk)).setText("确定");
                dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showPicPopWindow();
                    }
                });
                dialog.show();
            } else {
                showPicPopWindow();
            }


        } else {
            ToastHelper.ToastSht("请先选择证件类型", this);
        }

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ImageProvider imageProvider, ArrayList<ImageProvider> arrayList) {
        // The delete flag removes a photo only while nothing is uploading in any row. Removing an
        // item shifts the positions that in-flight uploads use as what.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            if (hasUploadingPic()) {
                return;
            }
            bgaSortableNinePhotoLayout.removeItem(i);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ImageProvider imageProvider, ArrayList<ImageProvider> arrayList) {
        // The full photo list and the tapped position are passed to the photo viewer.
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, arrayList);
        params.put(ExtraConstant.INT_KEY, i);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }
}
