/*
 * Collects the owners for step one of six, with one inflated row per owner in llOwnerContent; each
 * row is a person or an enterprise and may have an agent. Row state lives in view tags: the row
 * index, the certificate and nationality enums, the agent ContractOwnerVo with its index under
 * INDEX, and the seal choice. Rows are seeded from a per-user, per-house SharedPreferences draft
 * or from the passed detail, and read back from the views when saving or moving on. Pickers run
 * for a result after the clicked view is stored in an mClick field. Photos are uploaded, then run
 * through ID-card or business-license recognition, which fills the row.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.interfaces.UploadProgressListener;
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
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NatureInputFilter;
import com.calriria.agent.common.util.NoStartZeroInputFilter;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.wheel.LeaseWheelPickerTimeDialogFragment;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContarctAddressConfirmPartsItem;
import com.calriria.agent.house.bean.lease.ContractAddressConfirmParts;
import com.calriria.agent.house.bean.lease.ContractAgentVo;
import com.calriria.agent.house.bean.lease.ContractDiscernIdCardData;
import com.calriria.agent.house.bean.lease.ContractIdCardDiscernVo;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractOCRDiscernVo;
import com.calriria.agent.house.bean.lease.ContractOwnerForm;
import com.calriria.agent.house.bean.lease.ContractOwnerVo;
import com.calriria.agent.house.bean.lease.ContractPaymentReceiptParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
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

/**
 * 租赁合同第一步：填写业主信息
 */
public class LeaseStep1Activity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback {

    private static final String TAG = "LeaseStep1Activity";
    /**
     * Upper bound on photos for the grid being filled. It is recomputed on each add tap as 6 for a
     * business license and 2 otherwise, and doPickPhotoFromGallery reads it to cap the gallery
     * selection. It is static and not final, so the last computed value is shared by every
     * instance of this activity.
     */
    private static int MAX_IMG_SIZE = 2;
    /**
     * Request codes passed to EasyPermissions and routed in onPermissionGranted: 200 leads to the
     * camera, 201 to the gallery.
     */
    private static final int PERMISSION_CAMERA = 200;//拍照
    private static final int PERMISSION_PHOTO = 201;//选择图片
    /**
     * Request codes for the picker screens, dispatched in onActivityResult. They must stay
     * distinct from each other and from RQ_CAMERA and RQ_PHOTO_PICKED, which share the same
     * switch.
     */
    static final int RQ_ADDSEAL = 404;

    static final int RQ_IDTYPE = 401;
    static final int RQ_AGENT = 402;
    static final int RQ_TYPE = 403;

    /**
     * Holds one inflated row per owner. Child order defines the labels 业主1, 业主2 and the indices
     * that refreshIndexSameIndex writes back into the row tags; rows are only appended by addOwner
     * and taken out by removeOwner.
     */
    private LinearLayout llOwnerContent;
    /**
     * The row views last clicked for each picker. onClick sets one just before a picker opens, and
     * it is read when the result arrives, so a result applies to the row that opened the picker. A
     * null value makes the matching setter do nothing.
     */
    private View mClickCountry;
    private View mClickCardType;
    private View mClickAgent;
    private View mClickValidityTime;
    /**
     * Form carried through all steps. Its houseId feeds every cache key, and toNextActivity
     * overwrites owners and the owner-related necessaryData before passing it on.
     */
    private ContractRentForm form;
    /**
     * Set for the individual/enterprise picker and the seal picker; setTypeData also points
     * mClickAddSeal at its own row before applying the default seal.
     */
    private View mClickType;
    private View mClickAddSeal;

    /**
     * Contract detail, used only when no draft is cached; initOwnerOrProxy tolerates it being
     * null.
     */
    private ContractRentInfoVo detail;
    /**
     * Read without a null check in initView: formMyContract hides the back-to-house button, and
     * contractState with signStatus decide the review warning.
     */
    private ContractPreVo contractPreVo;
    /**
     * Side (FRONT or BACK) given to the first photo of the next selection; later photos in the
     * same batch get the opposite side.
     */
    private String imageSide = LeaseSideEnum.FRONT.name();

    protected MyPopup popupPhotoPic;
    /**
     * Grid whose add button was tapped last. Gallery and camera results are appended to it, and
     * its size sets the positions of the new items.
     */
    BGASortableNinePhotoLayout selectPhotoLayout;

    /**
     * Resource id used as a keyed tag on ll_agent that holds the owner index, kept apart from the
     * plain tag that holds the agent object.
     */
    private final int INDEX = R.id.Index;

    /**
     * initData must run before initView, which dereferences contractPreVo and reaches form.houseId
     * through the cache keys. Registration lets the LeaseBackHouse and LeaseBackIndex handlers
     * below close this screen; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step1);

        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three extras come from the launching step. form and contractPreVo are used later without
     * null checks, while detail may be absent.
     */
    private void initData() {
        this.form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        this.detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        this.contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
    }

    private void initView() {
        // The top-bar submit button is reused as a back-to-house button and hidden when
        // contractPreVo.formMyContract is true.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Width is switched to wrap content with a 15dp right margin so the relabelled button fits
        // its text; dip2px converts dp to pixels for the current density.
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.btnSubmit)).getLayoutParams();
        cancelParams.rightMargin = DisplayUtil.dip2px(self, 15);
        cancelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ((Button) findViewById(R.id.btnSubmit)).setLayoutParams(cancelParams);
        // Taps reach onClick, which opens the save-to-draft dialog with the back-to-house flag
        // set.
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        ((TextView) findViewById(R.id.btnSubmit)).setText("返回房源");
        // Must be found before initOwnerOrProxy, because every row is added to this container and
        // every later read walks its children.
        llOwnerContent = findViewById(R.id.ll_owner_content);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("业主信息");
        showSetpView0();
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Builds the owner rows from the draft or the detail; at least one row always results.
        initOwnerOrProxy();

        // Only a toast: a contract in state 1 whose sign status key is INIT is still shown and
        // editable here.
        if (contractPreVo.contractState == 1 && contractPreVo.signStatus != null && "INIT".equals(contractPreVo.signStatus.key)) {
            ToastHelper.ToastSht("合同审核中，请先撤销再修改合同", this);
        }

    }

    /**
     * 显示流程
     */
    private void showSetpView0() {
        // Marks the first of six stages; the label array must keep six entries to match the count
        // argument.
        FlowViewHorizontal setpview = (FlowViewHorizontal) findViewById(R.id.step_view);
        setpview.setProgress(1, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);
    }

    /**
     * 初始化业主或代理人
     */
    private void initOwnerOrProxy() {
        // A non-empty owner draft under getCacheKey takes priority over the server detail, and
        // only in that branch are the cached necessary parts read. Gson returns null for an empty
        // string, so partses can be null when the owner key is filled but the parts key is empty;
        // initOwner checks it with ArrayUtils.isEmpty first. A parse error is swallowed, leaving
        // modelList null, which produces one blank row.
        String json = SharedPreferencesUtils.get(self, getCacheKey(), "");
        String cacheKey = getNecessaryCacheKey();
        String cacheInfo = SharedPreferencesUtils.get(self, cacheKey, "");
        List<ContractOwnerVo> modelList = null;
        List<ContractNecessaryParts> partses = new ArrayList<>();
        List<ContractNecessaryPartsVo> necessaryData = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                modelList = new Gson().fromJson(json, new TypeToken<List<ContractOwnerVo>>() {
                }.getType());
                partses = new Gson().fromJson(cacheInfo, new TypeToken<ArrayList<ContractNecessaryParts>>() {
                }.getType());
            } catch (Exception ign) {
            }
        } else {
            // Empty server lists are treated like missing ones.
            modelList = detail != null && detail.owners != null && detail.owners.size() > 0 ? detail.owners : null;
            necessaryData = detail != null && detail.necessaryData != null && detail.necessaryData.size() > 0 ? detail.necessaryData : null;
        }
        // Entries without a type are dropped because initOwner reads type.value on each of them.
        List<ContractOwnerVo> retList = new ArrayList<>();
        if (modelList != null && modelList.size() > 0) {
            for (ContractOwnerVo ownerVo : modelList) {
                if (ownerVo != null && ownerVo.type != null) {
                    retList.add(ownerVo);
                }
            }
        }
        // Runs only in the detail branch, since the draft branch leaves necessaryData empty. Only
        // owner and owner-agent certificate parts are kept, converted to ContractNecessaryParts so
        // both branches hand initOwner the same shape.
        if (!ArrayUtils.isEmpty(necessaryData)) {
            for (ContractNecessaryPartsVo vo : necessaryData) {
                if (vo.type != null && (LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(vo.type.key) ||
                        LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(vo.type.key)))
                    partses.add(new ContractNecessaryParts(vo));
            }
        }

        initOwner(retList, partses);
    }

    /**
     * 初始化业主信息
     */
    private void initOwner(List<ContractOwnerVo> modelList, List<ContractNecessaryParts> partses) {
        // Only SELF entries produce rows; AGENT entries are found through the inner loop by
        // matching index. Photos come from parts whose type matches and whose certificateNumber
        // equals the person's. Example: [SELF index 0 number A, AGENT index 0 number B] with one
        // OWNER_CERTIFICATE part for A holding two urls gives one row whose grid has two items,
        // with what 0 and 1, and agent B with an empty url list. An empty list yields a single
        // blank row.
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                ContractOwnerVo ownerVo = modelList.get(i);
                if (LeaseLinkmanTypeEnum.SELF.name().equals(ownerVo.type.value)) {
                    ContractOwnerVo agentVo = null;
                    for (ContractOwnerVo vo : modelList) {
                        // When several AGENT entries share the owner's index, the last one found
                        // is kept.
                        if (LeaseLinkmanTypeEnum.AGENT.name().equals(vo.type.value) && ownerVo.index == vo.index) {
                            agentVo = vo;
                            // An agent without a number, or an empty parts list, keeps the urls it
                            // already carries and skips the lookup.
                            if (TextUtils.isEmpty(agentVo.certificateNumber) || ArrayUtils.isEmpty(partses)) {
                                continue;
                            }
                            ArrayList<LeaseUploadItem> retList = new ArrayList<>();
                            for (ContractNecessaryParts parts : partses) {
                                if (LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(parts.type)
                                        && agentVo.certificateNumber.equals(parts.certificateNumber)) {
                                    for (int j = 0; j < parts.urls.size(); j++) {
                                        LeaseUploadItem progressInfo = new LeaseUploadItem(parts.urls.get(j));
                                        // what is the item's position in the grid; uploadImage and
                                        // its progress callback use it to find the item.
                                        progressInfo.what = j;
                                        progressInfo.url = parts.urls.get(j);
                                        retList.add(progressInfo);
                                    }
                                }
                            }

                            agentVo.urls = retList;
                        }
                    }

                    // Without a number or parts the row is added with whatever urls the entry
                    // already had.
                    if (TextUtils.isEmpty(ownerVo.certificateNumber) || ArrayUtils.isEmpty(partses)) {
                        addOwner(ownerVo, agentVo);
                        continue;
                    }

                    ArrayList<LeaseUploadItem> retList = new ArrayList<>();
                    for (ContractNecessaryParts parts : partses) {
                        if (LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(parts.type)
                                && ownerVo.certificateNumber.equals(parts.certificateNumber)) {
                            for (int j = 0; j < parts.urls.size(); j++) {
                                LeaseUploadItem progressInfo = new LeaseUploadItem(parts.urls.get(j));
                                progressInfo.what = j;
                                progressInfo.url = parts.urls.get(j);
                                retList.add(progressInfo);
                            }
                        }
                    }

                    // Replaces any urls the owner entry carried with those found in the matching
                    // parts, possibly an empty list.
                    ownerVo.urls = retList;
                    addOwner(ownerVo, agentVo);
                }
            }
        } else {
            addOwner(null, null);
        }
    }

    /**
     * 添加业主
     */
    private void addOwner(ContractOwnerVo ownerVo, ContractOwnerVo agent) {
        // Inflates a row and appends it before relabelling, so the label count includes it. All
        // row buttons report to this activity's onClick, which tells them apart by id. Fields are
        // prefilled from ownerVo when given; otherwise the row defaults to an individual with an
        // ID card from China mainland. The row tag is ownerVo.index, or the new position when the
        // index is -1 or no entry is given: with two rows present, a blank third row gets tag 2.
        View childView = LayoutInflater.from(this).inflate(R.layout.house_view_owner_layout, null);
        llOwnerContent.addView(childView);
        refreshOwnerLabel();
        childView.findViewById(R.id.ll_owner_add).setOnClickListener(this);
        childView.findViewById(R.id.ll_owner_del).setOnClickListener(this);
        childView.findViewById(R.id.ll_country).setOnClickListener(this);
        childView.findViewById(R.id.ll_card_type).setOnClickListener(this);
        childView.findViewById(R.id.ll_agent).setOnClickListener(this);
        childView.findViewById(R.id.llyType).setOnClickListener(this);
        childView.findViewById(R.id.llyAddSeal).setOnClickListener(this);

        // The editable phone field is shown and its read-only counterpart hidden, so getOwnerInfo
        // and isOwnerEmpty read et_phone.
        childView.findViewById(R.id.et_phone).setVisibility(View.VISIBLE);
        childView.findViewById(R.id.tvPhone).setVisibility(View.GONE);

        final ClearableEditText etName = childView.findViewById(R.id.et_name);
        ClearableEditText etPhone = childView.findViewById(R.id.et_phone);
        ClearableEditText etNumber = childView.findViewById(R.id.et_number);
        ClearableEditText etAddress = childView.findViewById(R.id.et_address);
        final TextView tvType = childView.findViewById(R.id.tvType);
        final TextView tvCardType = childView.findViewById(R.id.tv_card_type);
        TextView tv_agent = childView.findViewById(R.id.tv_agent);
        TextView tvValidityTime = childView.findViewById(R.id.tvValidityTime);
        BGASortableNinePhotoLayout bgapl_photo = childView.findViewById(R.id.bgapl_photo);

        etNumber.setShowDelInMulti(false);
        etAddress.setShowDelInMulti(false);

        // The validity text view itself is the click target; onClick stores it in
        // mClickValidityTime.
        tvValidityTime.setOnClickListener(this);

        // Add, delete and preview taps on the grid come back through the Delegate methods below.
        bgapl_photo.setDelegate(this);

        // The name is capped at 50 characters and limited by a SimpleInputFilter pattern. The same
        // pattern is reused for the address and, for enterprises, for the certificate number.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
        // At most 11 characters, matching the exact-length check in isOwnerEmpty, plus two further
        // project filters.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11),
                new NatureInputFilter(), new NoStartZeroInputFilter()});
        // Default ID-card numbers allow only ASCII letters and digits; choosing another
        // certificate type swaps this filter.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9]+$")});
        etAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});

        etName.setText(ownerVo == null ? null : ownerVo.name);
        etPhone.setText(ownerVo == null ? null : ownerVo.cellphone);
        etNumber.setText(ownerVo == null ? null : ownerVo.certificateNumber);
        etAddress.setText(ownerVo == null ? null : ownerVo.communicateAddress);
        // The range is shown as begin~end only when both ends are present.
        // showSelectValidityTimeDialog, getOwnerInfo and CheckCertificateValidityEndTime all split
        // it on the tilde.
        tvValidityTime.setText(ownerVo != null && !TextUtils.isEmpty(ownerVo.certificateValidityBegin) && !TextUtils.isEmpty(ownerVo.certificateValidityEnd) ? ownerVo.certificateValidityBegin + "~" + ownerVo.certificateValidityEnd : "");
        // Defaults before any restored type. The enum kept on ll_card_type is what getOwnerInfo
        // serializes, while tvType only shows the individual/enterprise label.
        childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.ID_CARD); //默认身份证
        tvType.setText("个人");
        tvType.setTag(LeaseCertificateTypeEnum.ID_CARD);
        tvCardType.setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());

        if (ownerVo != null && ownerVo.certificateType != null && !TextUtils.isEmpty(ownerVo.certificateType.key)) {
            // Enterprise (CREDIT_CODE) rows: the name loses its character pattern and the number
            // takes the broad one. The certificate type is fixed as a business license and its
            // picker disabled, up to six photos are allowed, validity is hidden and the seal row
            // is shown.
            if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(ownerVo.certificateType.key)) {
                etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)}); //企业，50位字符长度
                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
                tvType.setText("企业");
                tvType.setTag(LeaseCertificateTypeEnum.CREDIT_CODE);
                childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.CREDIT_CODE);
                ((TextView) childView.findViewById(R.id.tv_name_label)).setText("企业名称");
                childView.findViewById(R.id.ll_card_type).setEnabled(false);
                tvCardType.setText("营业执照");
                ((TextView) childView.findViewById(R.id.tvTitleIDNumber)).setText("统一社会信用代码");
                ((TextView) childView.findViewById(R.id.tvPhotoTitle)).setText("最多上传6张");
                bgapl_photo.setMaxItemCount(6);
                etAddress.setHint("请输入营业执照所在住所");
                childView.findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
                childView.findViewById(R.id.llyAddSeal).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.GONE);

                // Any seal key other than Y is shown as the no-seal choice, which requires an
                // agent. The IdNameBean tag is what verfyData and getOwnerInfo read.
                if (ownerVo.officialSeal != null && !TextUtils.isEmpty(ownerVo.officialSeal.key)) {
                    ((TextView) childView.findViewById(R.id.tvAddSeal)).setText("Y".equals(ownerVo.officialSeal.key) ? "盖公章" : "不盖公章(需添加代理人)");
                    childView.findViewById(R.id.llyAddSeal).setTag("Y".equals(ownerVo.officialSeal.key) ? new IdNameBean("Y", "盖公章") : new IdNameBean("N", "不盖公章(需添加代理人)"));
                }

            } else {
                // Personal rows map the key back to the enum for the tags but display the name
                // stored with the entry.
                childView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.getEnumByKey(ownerVo.certificateType.key));
                tvType.setText("个人");
                tvType.setTag(LeaseCertificateTypeEnum.getEnumByKey(ownerVo.certificateType.key));
                tvCardType.setText(ownerVo.certificateType.name);

                childView.findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
                // Travel permits and passports get a wider number pattern than the ID card's
                // letters-and-digits one.
                if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(ownerVo.certificateType.key)
                        || LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(ownerVo.certificateType.key)
                        || LeaseCertificateTypeEnum.PASSPORT.name().equals(ownerVo.certificateType.key)) {
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                            new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)\uff08\uff09\\-/ ]+$")});
                }

                childView.findViewById(R.id.llyAddSeal).setVisibility(View.GONE);
                childView.findViewById(R.id.ivCardArrow).setVisibility(View.VISIBLE);
            }
        }

        // If the key maps to no enum, the stored name is shown but the tag stays unset, so
        // getOwnerInfo leaves nationality out.
        if (ownerVo != null && ownerVo.nationality != null && !TextUtils.isEmpty(ownerVo.nationality.key)) {
            ((TextView) childView.findViewById(R.id.tv_country)).setText(ownerVo.nationality.name);
            LeaseNationalityEnum nationality = LeaseNationalityEnum.getEnumByKey(ownerVo.nationality.key);
            if (nationality != null) {
                childView.findViewById(R.id.ll_country).setTag(nationality);
            }
        } else {
            ((TextView) childView.findViewById(R.id.tv_country)).setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
            childView.findViewById(R.id.ll_country).setTag(LeaseNationalityEnum.CHINA_MAINLAND);
        }

        // Restored photos already carry their url and position from initOwner, so no upload starts
        // for them.
        if (ownerVo != null && !ArrayUtils.isEmpty(ownerVo.urls)) {
            bgapl_photo.addMoreData(ownerVo.urls);
        }

        childView.setTag(ownerVo != null && ownerVo.index != -1 ? ownerVo.index : llOwnerContent.getChildCount() - 1);
        // A given agent goes into both ll_agent tags. Otherwise a blank AGENT placeholder with
        // this row's index is stored, so getAgents returns one entry per row and the INDEX tag
        // equals the row tag.
        if (agent != null) {
            childView.findViewById(R.id.ll_agent).setTag(agent);
            childView.findViewById(R.id.ll_agent).setTag(INDEX, agent.index);
            tv_agent.setText(agent.name);
        } else {
            ContractOwnerVo agentVo = new ContractOwnerVo();
            agentVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
            agentVo.index = (int) childView.getTag();
            childView.setTag(agentVo.index);

            childView.findViewById(R.id.ll_agent).setTag(INDEX, agentVo.index);
            childView.findViewById(R.id.ll_agent).setTag(agentVo);
        }

        // A leading space clears the name. endsWith is called on the business-license literal, so
        // the space is kept when the card-type text equals that literal or any suffix of it,
        // including an empty text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null && s.toString().startsWith(" ")) {
                    if (!"营业执照".endsWith(tvCardType.getText().toString())) {
                        // Setting empty text re-enters this watcher with an empty string, which
                        // ends the chain.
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

                // Spaces are stripped from the number; setText re-enters the watcher once with no
                // spaces left, which ends the recursion.
                if (s != null && s.toString().contains(" ")) {
                    etNumber.setText(s.toString().replaceAll(" ", ""));
                }
            }
        });

    }

    /**
     * 移除业主
     */
    private void removeOwner(Integer position) {
        // findViewWithTag compares with equals, so the Integer finds the row tagged with that
        // index. Removal is refused while any row's agent has sameIndex equal to this row's agent
        // index, because another owner still points at this agent. Afterwards labels and indices
        // are rebuilt so row tags stay 0..n-1: removing tag 1 from rows 0, 1, 2 leaves the last
        // row retagged 1.
        View childView = llOwnerContent.findViewWithTag(position);
        if (childView != null) {
            boolean agentShared = false;
            ContractOwnerVo agentVo = (ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag();
            // getAgents builds an ArrayList, so the cast holds.
            ArrayList<ContractOwnerVo> agentList = (ArrayList<ContractOwnerVo>) getAgents();
            if (!ArrayUtils.isEmpty(agentList)) {
                for (ContractOwnerVo ownerVo : agentList
                        ) {
                    // sameIndex -1 marks an agent not linked to another owner; setAgentData and
                    // getNecessaryData test the same value.
                    if (ownerVo.sameIndex == agentVo.index) {
                        agentShared = true;
                    }
                }
            }

            if (!agentShared) {
                // Relabelling runs before renumbering; both only read the remaining children, so
                // the order between them does not change the result.
                llOwnerContent.removeView(childView);
                refreshOwnerLabel();
                refreshIndexSameIndex();
            } else {
                ToastHelper.ToastSht("该代理人关联了多个业主,请取消关联后,再清空", this);
            }

        }
    }

    /**
     * 重新计算Index和SameIndex
     */
    private void refreshIndexSameIndex() {
        // Renumbers rows after a removal. getUIOwners gives fresh copies whose index is the old
        // row tag, while getAgents gives the live tag objects, so comparisons use old numbers and
        // writes land on row state. For the owner at position i, an agent whose index matches the
        // owner's old index gets index i, and the row's INDEX tag becomes i. Any agent whose
        // sameIndex matched the old index is pointed at i. Example: rows tagged 0 and 2 become 0
        // and 1, and an agent with sameIndex 2 gets 1.
        List<ContractOwnerVo> ownerVos = getUIOwners();
        List<ContractOwnerVo> agentVos = getAgents();

        if (!ArrayUtils.isEmpty(ownerVos)) {
            for (int i = 0; i < ownerVos.size(); i++) {
                ContractOwnerVo ownerVo = ownerVos.get(i);
                if (!ArrayUtils.isEmpty(agentVos)) {
                    for (int j = 0; j < agentVos.size(); j++) {
                        if (ownerVo.index == agentVos.get(j).index) {
                            agentVos.get(j).index = i;
                            ContractOwnerVo agent = (ContractOwnerVo) llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).getTag();
                            llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).setTag(INDEX, i);
                            agent.index = i;
                        }
                        if (ownerVo.index == agentVos.get(j).sameIndex) {
                            agentVos.get(j).sameIndex = i;
                            ContractOwnerVo agent = (ContractOwnerVo) llOwnerContent.getChildAt(j).findViewById(R.id.ll_agent).getTag();

                            agent.sameIndex = i;
                        }
                    }
                }
                ownerVo.index = i;
                // The row tag is written last, so the comparisons above still see the old numbers.
                llOwnerContent.getChildAt(i).setTag(i);
            }
        }
    }

    /**
     * Applies a RelationFragment choice to the row's ll_country; text and enum tag change together
     * so the display and the saved data agree.
     */
    private void setNationalityData(LeaseNationalityEnum nationality) {
        if (mClickCountry != null) {
            ((TextView) mClickCountry.findViewById(R.id.tv_country)).setText(nationality.getDesc());
            mClickCountry.setTag(nationality);
        }
    }

    /**
     * The parent of the clicked ll_card_type must hold et_number, tv_country and ll_country.
     * Picking a type clears the number, swaps its filter and resets nationality to the one the
     * type implies: MAINLAND_TRAVEL_PERMIT_TW to TAIWAN, MAINLAND_TRAVEL_PERMIT_HM to HONG_KONG
     * (MACAU is then offered by chooseNationality), PASSPORT to OVERSEA, ID_CARD to
     * CHINA_MAINLAND. Any other type keeps CHINA_MAINLAND and leaves the filter unchanged.
     */
    private void setCardTypeData(LeaseCertificateTypeEnum cardType) {
        if (mClickCardType != null) {
            TextView mCardTypeView = mClickCardType.findViewById(R.id.tv_card_type);
            mCardTypeView.setText(cardType.getDesc());
            mClickCardType.setTag(cardType);

            ((ClearableEditText) (((View) mClickCardType.getParent()).findViewById(R.id.et_number))).setText("");

            LeaseNationalityEnum nationality = LeaseNationalityEnum.CHINA_MAINLAND;
            if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(cardType.name())) {
                nationality = LeaseNationalityEnum.TAIWAN;
                ((ClearableEditText) (((View) mClickCardType.getParent()).findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")});
            } else if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(cardType.name())) {
                nationality = LeaseNationalityEnum.HONG_KONG;
                ((ClearableEditText) (((View) mClickCardType.getParent()).findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")});
            } else if (LeaseCertificateTypeEnum.PASSPORT.name().equals(cardType.name())) {
                nationality = LeaseNationalityEnum.OVERSEA;
                ((ClearableEditText) (((View) mClickCardType.getParent()).findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)（）\\-/ ]+$")});
            } else if (LeaseCertificateTypeEnum.ID_CARD.name().equals(cardType.name())) {
                nationality = LeaseNationalityEnum.CHINA_MAINLAND;
                ((ClearableEditText) (((View) mClickCardType.getParent()).findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9]+$")});
            }

            ((TextView) (((View) mClickCardType.getParent()).findViewById(R.id.tv_country))).setText(nationality.getDesc());
            ((View) mClickCardType.getParent()).findViewById(R.id.ll_country).setTag(nationality);
        }
    }

    /**
     * Switches a row between enterprise and individual after the RQ_TYPE pick. Every field, the
     * photo grid and the nationality are reset first, since values entered for one kind do not fit
     * the other. The enterprise branch hides the agent row and defaults the seal to Y through
     * setAddSeal. The individual branch restores ID-card defaults and clears the seal tag, so
     * verfyData and getOwnerInfo skip the seal.
     */
    private void setTypeData(IdNameBean cardType) {
        if (mClickType != null) {
            View tempParentView = (View) mClickType.getParent();

            TextView mCardTypeView = tempParentView.findViewById(R.id.tvType);
            mCardTypeView.setText(cardType.getDisplayName());
            // The IdNameBean id is an enum name from chooseType, so getEnumByKey maps it straight
            // back.
            tempParentView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.getEnumByKey(cardType.id));
            ((ClearableEditText) (tempParentView.findViewById(R.id.et_name))).setText("");

            ((TextView) (tempParentView.findViewById(R.id.tv_country))).setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
            tempParentView.findViewById(R.id.ll_country).setTag(LeaseNationalityEnum.CHINA_MAINLAND);

            ((BGASortableNinePhotoLayout) (tempParentView.findViewById(R.id.bgapl_photo))).setData(new ArrayList<ImageProvider>());

            ((ClearableEditText) (tempParentView.findViewById(R.id.et_phone))).setText("");
            ((ClearableEditText) (tempParentView.findViewById(R.id.et_number))).setText("");
            ((TextView) (tempParentView.findViewById(R.id.tvValidityTime))).setText("");
            ((ClearableEditText) (tempParentView.findViewById(R.id.et_address))).setText("");


            if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(cardType.id)) {//企业
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_name))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)}); //企业，50位字符长度
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_number))).setText("");

                ((TextView) tempParentView.findViewById(R.id.tv_name_label)).setText("企业名称");
                tempParentView.findViewById(R.id.ll_card_type).setEnabled(false);
                ((TextView) tempParentView.findViewById(R.id.tv_card_type)).setText("营业执照");
                ((TextView) (tempParentView.findViewById(R.id.tvTitleIDNumber))).setText("统一社会信用代码");
                ((TextView) (tempParentView.findViewById(R.id.tvPhotoTitle))).setText("最多上传6张");
                ((BGASortableNinePhotoLayout) (tempParentView.findViewById(R.id.bgapl_photo))).setMaxItemCount(6);
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_address))).setHint("请输入营业执照所在住所");
                tempParentView.findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
                tempParentView.findViewById(R.id.llyAddSeal).setVisibility(View.VISIBLE);
                tempParentView.findViewById(R.id.ll_agent).setVisibility(View.GONE);

                tempParentView.findViewById(R.id.ivCardArrow).setVisibility(View.GONE);

                // setAddSeal works on mClickAddSeal, so it is pointed at this row first; the Y
                // default replaces the agent with a blank hidden placeholder. onActivityResult
                // already ran hasSameAgent for this row, so the refusal inside setAddSeal tests
                // the same agent that was accepted there.
                mClickAddSeal = tempParentView.findViewById(R.id.llyAddSeal);
                setAddSeal(new IdNameBean("Y", "盖公章"));
            } else {
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_name))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_number))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),
                        new SimpleInputFilter("^[a-zA-Z0-9]+$")});
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_number))).setText("");

                tempParentView.findViewById(R.id.ll_card_type).setTag(LeaseCertificateTypeEnum.ID_CARD);
                ((TextView) tempParentView.findViewById(R.id.tv_name_label)).setText("姓名");
                tempParentView.findViewById(R.id.ll_card_type).setEnabled(true);
                ((TextView) tempParentView.findViewById(R.id.tvPhotoTitle)).setText("正反2张");
                ((TextView) tempParentView.findViewById(R.id.tv_card_type)).setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
                ((TextView) (tempParentView.findViewById(R.id.tvTitleIDNumber))).setText("证件号码");
                ((ClearableEditText) (tempParentView.findViewById(R.id.et_address))).setHint("请输入");
                ((BGASortableNinePhotoLayout) (tempParentView.findViewById(R.id.bgapl_photo))).setMaxItemCount(2);
                tempParentView.findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
                tempParentView.findViewById(R.id.ll_agent).setVisibility(View.VISIBLE);

                tempParentView.findViewById(R.id.llyAddSeal).setVisibility(View.GONE);
                // A null tag means no seal choice; getOwnerInfo only reads it for CREDIT_CODE
                // rows.
                tempParentView.findViewById(R.id.llyAddSeal).setTag(null);

                tempParentView.findViewById(R.id.ivCardArrow).setVisibility(View.VISIBLE);
                ((TextView) (tempParentView.findViewById(R.id.tvAddSeal))).setText("");
            }
        }
    }

    /**
     * Stores the agent returned by the agent screen on the clicked ll_agent. When that agent is
     * unlinked (sameIndex -1) and there are several rows, rows whose agent points at its index
     * through sameIndex get the same object, so their displayed names follow. The INDEX tag is
     * left unchanged.
     */
    private void setAgentData(ContractOwnerVo agent) {
        if (mClickAgent != null) {
            TextView mAgentView = mClickAgent.findViewById(R.id.tv_agent);
            mAgentView.setText(agent.name);
            if (agent.sameIndex == -1 && llOwnerContent.getChildCount() > 1) {
                setViewAgentTag(agent);
            }
            mClickAgent.setTag(agent);
        }
    }

    /**
     * The seal row's grandparent is the owner row, whose Integer tag gives the placeholder index.
     * N shows the agent row so an agent must be filled in, which verfyData enforces. Y drops the
     * agent: refused with a toast if another row shares it, otherwise replaced by a blank AGENT
     * placeholder that is hidden and unnamed, so toNextActivity leaves it out.
     */
    private void setAddSeal(IdNameBean idNameBean) {
        if (mClickAddSeal != null) {
            View mParentView = (View) mClickAddSeal.getParent();
            View childView = (View) mParentView.getParent();

            if ("N".equals(idNameBean.id)) {
                childView.findViewById(R.id.ll_agent).setVisibility(View.VISIBLE);
            } else {
                ContractOwnerVo agentVo = (ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag();
                if (hasSameAgent(agentVo)) {
                    ToastHelper.ToastLg("业主代理人与其他业主的代理人是同一个人,请先修改其他业主代理人信息", this);
                    return;
                }
                agentVo = new ContractOwnerVo();
                agentVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
                agentVo.index = (int) childView.getTag();

                childView.findViewById(R.id.ll_agent).setVisibility(View.GONE);
                childView.findViewById(R.id.ll_agent).setTag(agentVo);

                ((TextView) (childView.findViewById(R.id.tv_agent))).setText("");

            }

            // The choice is written only after the agent step succeeds; the early return above
            // leaves the previous seal in place.
            TextView tvAddSeal = mClickAddSeal.findViewById(R.id.tvAddSeal);
            tvAddSeal.setText(idNameBean.name);

            mClickAddSeal.setTag(idNameBean);
        }
    }

    /**
     * True when some row's agent links to this agent, that is, has sameIndex equal to
     * agentVo.index. agentVo must not be null, because its index is read in the loop.
     */
    private boolean hasSameAgent(ContractOwnerVo agentVo) {
        ArrayList<ContractOwnerVo> agents = (ArrayList<ContractOwnerVo>) getAgents();
        if (!ArrayUtils.isEmpty(agents)) {
            for (ContractOwnerVo vo : agents) {
                if (agentVo.index == vo.sameIndex) return true;
            }
        }

        return false;

    }

    /**
     * 给代理人赋值
     */
    private void setViewAgentTag(ContractOwnerVo agent) {
        // The very same agent object becomes the tag of each linked row, so a later change made
        // through one row shows in all of them.
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            ContractOwnerVo vo = (ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag();
            if (vo != null && vo.sameIndex == agent.index) {
                childView.findViewById(R.id.ll_agent).setTag(agent);
                TextView tvAgent = childView.findViewById(R.id.tv_agent);
                tvAgent.setText(agent.name);
            }
        }
    }

    /**
     * 刷新列表业主标题
     */
    private void refreshOwnerLabel() {
        // Several rows are numbered from 1. A single row gets the plain label and its delete
        // button hidden, which keeps at least one row on screen. Only the first row's delete
        // button is toggled here, and getChildAt(0) is dereferenced, so callers run this only
        // while a row exists.
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            TextView tvOwnerLabel = childView.findViewById(R.id.tv_owner_label);
            tvOwnerLabel.setText("业主" + (i + 1));
        }
        if (llOwnerContent.getChildCount() == 1) {
            TextView tvOwnerLabel = llOwnerContent.getChildAt(0).findViewById(R.id.tv_owner_label);
            tvOwnerLabel.setText("业主");
            llOwnerContent.getChildAt(0).findViewById(R.id.ll_owner_del).setVisibility(View.GONE);
        } else {
            llOwnerContent.getChildAt(0).findViewById(R.id.ll_owner_del).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers only the regions the current certificate type allows, read from the ll_card_type tag
     * on the same parent. A type with no case here, such as CREDIT_CODE, or a null tag gets every
     * nationality.
     */
    private void chooseNationality(View mParentView) {
        LeaseCertificateTypeEnum item = (LeaseCertificateTypeEnum) mParentView.findViewById(R.id.ll_card_type).getTag();
        ArrayList<IDisplay> enums = new ArrayList<>(Arrays.asList(LeaseNationalityEnum.values()));
        if (item != null) {
            switch (item) {
                case ID_CARD:
                    enums.clear();
                    enums.add(LeaseNationalityEnum.CHINA_MAINLAND);
                    break;
                case MAINLAND_TRAVEL_PERMIT_HM:
                    enums.clear();
                    enums.add(LeaseNationalityEnum.HONG_KONG);
                    enums.add(LeaseNationalityEnum.MACAU);
                    break;
                case MAINLAND_TRAVEL_PERMIT_TW:
                    enums.clear();
                    enums.add(LeaseNationalityEnum.TAIWAN);
                    break;
                case PASSPORT:
                    enums.clear();
                    enums.add(LeaseNationalityEnum.OVERSEA);
                    break;
            }
        }
        // The choice is applied through setNationalityData to mClickCountry, which onClick set
        // just before this call.
        RelationFragment.newInstance(enums).setOnPickerClickLinstner(new RelationFragment.OnRelationClickListener() {
            @Override
            public void OnRelationClick(IDisplay object) {
                LeaseNationalityEnum nationality = (LeaseNationalityEnum) object;
                setNationalityData(nationality);
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * The list screen returns the chosen enum under OBJECT_KEY, handled as RQ_IDTYPE by
     * setCardTypeData. CREDIT_CODE is not offered because enterprise rows disable this picker.
     */
    private void chooseCertificateType() {
        Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, "证件类型");
        ArrayList<IDisplay> array = new ArrayList<>();
        array.add(LeaseCertificateTypeEnum.ID_CARD);
        array.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM);
        array.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW);
        array.add(LeaseCertificateTypeEnum.PASSPORT);
        intent.putExtra(ExtraConstant.LIST_KEY, array);
        startActivityForResult(intent, RQ_IDTYPE);
    }

    /**
     * Ids are enum names so setTypeData can map the choice back with getEnumByKey.
     */
    private void chooseType() {
        ArrayList<IDisplay> array = new ArrayList<>();
        array.add(new IdNameBean(LeaseCertificateTypeEnum.CREDIT_CODE.name(), "企业"));
        array.add(new IdNameBean(LeaseCertificateTypeEnum.ID_CARD.name(), "个人"));

        Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, "认证类型");
        intent.putExtra(ExtraConstant.LIST_KEY, array);
        startActivityForResult(intent, RQ_TYPE);
    }

    /**
     * The ids Y and N are the values that setAddSeal, verfyData and getOwnerInfo test for.
     */
    private void chooseAddSeal() {
        ArrayList<IDisplay> array = new ArrayList<>();
        array.add(new IdNameBean("Y", "盖公章"));
        array.add(new IdNameBean("N", "不盖公章(需添加代理人)"));

        Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, "加盖公章");
        intent.putExtra(ExtraConstant.LIST_KEY, array);
        startActivityForResult(intent, RQ_ADDSEAL);
    }


    /**
     * Row-level buttons store the clicked view in the matching mClick field before opening a
     * picker, because the result arrives later in onActivityResult with no reference to the row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            showSaveLeaseDialog(false);

        } else if (id == R.id.btnSubmit) {
            showSaveLeaseDialog(true);

        } else if (id == R.id.tv_next) {
            doNext();

        } else if (id == R.id.ll_owner_add) {
            // A new blank row gets the next position as its tag and a fresh placeholder agent.
            addOwner(null, null);

        } else if (id == R.id.ll_owner_del) {
            // The delete button's grandparent is the row, whose Integer tag is the index
            // removeOwner looks up.
            removeOwner((Integer) (((ViewGroup) v.getParent().getParent()).getTag()));

        } else if (id == R.id.ll_country) {
            mClickCountry = v;
            chooseNationality((View) v.getParent());

        } else if (id == R.id.ll_card_type) {
            mClickCardType = v;
            chooseCertificateType();

        } else if (id == R.id.ll_agent) {
            mClickAgent = v;
            // The keyed INDEX tag, not the agent object, tells the agent screen which owner it
            // edits.
            AddAgentPerson((int) v.getTag(INDEX));

        } else if (id == R.id.tvValidityTime) {
            mClickValidityTime = v;
            // Passes the current begin~end text so the picker can start from it.
            showSelectValidityTimeDialog(((TextView) v).getText().toString());

        } else if (id == R.id.llyType) {
            mClickType = v;
            chooseType();

        } else if (id == R.id.llyAddSeal) {
            mClickAddSeal = v;
            chooseAddSeal();

        }
    }

    /**
     * 跳转添加业主代理人
     */
    private void AddAgentPerson(int index) {
        // Builds the list shown on the agent screen: every row whose agent has a name, plus the
        // requesting row even if its agent is blank. Example: three rows, only the first with a
        // named agent, and the second asking: the list holds rows one and two, ownerPosition is 1
        // and the title is 业主2代理人. With a single row the title stays 业主代理人. An owner with an empty
        // name is listed as 业主 plus its position.
        int ownerPosition = 0;
        int childCount = 0;
        ArrayList<ContractAgentVo> agentVos = new ArrayList<>();
        String OwnerName = "业主代理人";
        if (llOwnerContent.getChildCount() != 0) {
            childCount = llOwnerContent.getChildCount();

            for (int position = 0; position < childCount; position++) {
                View childView = llOwnerContent.getChildAt(position);
                ContractOwnerVo agent = (ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag();
                // addOwner and refreshIndexSameIndex keep the row tag and the ll_agent INDEX tag
                // equal, so either identifies the requesting row.
                int owerIndex = (int) childView.getTag();
                // Rows are skipped when their agent has no name, except for the requesting row
                // itself, so it is always in the list. ownerPosition ends up as that row's position on screen,
                // which the agent screen compares with each agent's index.
                if (agent == null || (owerIndex != index && TextUtils.isEmpty(agent.name)))
                    continue;

                ContractAgentVo agentVo = new ContractAgentVo(agent);

                agentVo.ownerName = TextUtils.isEmpty(((ClearableEditText) childView.findViewById(R.id.et_name)).getText().toString()) ? "业主" + (position + 1) : ((ClearableEditText) childView.findViewById(R.id.et_name)).getText().toString();
                // An empty number is passed as an empty string rather than skipped.
                agentVo.agentCertificateNumber = TextUtils.isEmpty(((ClearableEditText) childView.findViewById(R.id.et_number)).getText().toString()) ? "" : ((ClearableEditText) childView.findViewById(R.id.et_number)).getText().toString();
                agentVos.add(agentVo);
                int indexSame = (int) childView.findViewById(R.id.ll_agent).getTag(INDEX);
                if (index == indexSame) {
                    ownerPosition = position;
                    if (childCount > 1)
                        OwnerName = "业主" + (position + 1) + "代理人";
                }
            }

        }

        // The result comes back as RQ_AGENT with a ContractAgentVo, which setAgentData applies to
        // mClickAgent.
        Intent intent = new Intent(self, LeaseAddAgentPersonActivity.class);
        intent.putExtra(ExtraConstant.INT_KEY, index);
        intent.putExtra(ExtraConstant.INT_KEY1, ownerPosition);
        intent.putExtra(ExtraConstant.STRING_KEY, OwnerName);
        intent.putExtra(ExtraConstant.LIST_KEY1, agentVos);
        startActivityForResult(intent, RQ_AGENT);
    }

    /**
     * 询问是否保存至草稿箱
     */
    private void showSaveLeaseDialog(final boolean isbackHouse) {
        // Yes saves owners and agents, including blank placeholders, to the draft; No deletes the
        // draft for this user and house. Either way the screen finishes, and when leaving toward
        // the house, LeaseBackHouse carries the save choice. This activity stays registered until
        // onDestroy, so its own LeaseBackHouse handler also receives that event.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment)
                .build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<ContractOwnerVo> all = getUIOwners();
                all.addAll(getAgents());
                saveCache(all); //保存至缓存
                finish();
                if (isbackHouse)
                    EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                LeaseUtils.clearCache(LeaseStep1Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                finish();
                if (isbackHouse)
                    EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();
    }

    /**
     * 选择证件有效时间
     */
    private void showSelectValidityTimeDialog(String date) {
        // Splits the shown begin~end text to seed the picker; without a tilde both ends are passed
        // as empty strings. The picked range is written back as two yyyy-MM-dd dates joined by a
        // tilde, the format the other readers split.
        String startTime = "";
        String endTime = "";
        if (!TextUtils.isEmpty(date) && date.contains("~")) {
            String[] dateArr = date.split("~");
            startTime = dateArr[0];
            endTime = dateArr[1];
        }
        LeaseWheelPickerTimeDialogFragment.newInstance(startTime, endTime).setOnPickerClickLinstner(new LeaseWheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(Date startDate, Date endDate) {
                ((TextView) mClickValidityTime).setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd") + "~" + DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Skips rapid repeat taps. After verfyData passes, every row's expiry is checked without
     * stopping early, so each expired label turns red. In the dialog, OK only dismisses so the
     * user can fix the dates, while the cancel button continues to step two with the expired
     * certificate.
     */
    private void doNext() {
        if (ClickFilter.isFastDoubleClick()) {
            return;
        }

        if (verfyData()) {
            boolean anyExpired = false;
            for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
                View childView = llOwnerContent.getChildAt(i);
                if (!CheckCertificateValidityEndTime(childView, i, llOwnerContent.getChildCount())) {
                    anyExpired = true;
                }
            }

            if (anyExpired) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment)
                        .build();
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

                        toNextActivity();
                    }
                });
                dialog.show();
            } else {
                toNextActivity();
            }

        }
    }

    /**
     * 跳转到下一个界面
     */
    private void toNextActivity() {
        // Saves owners followed by named agents to the draft, then builds the form from entries
        // that have a name, so blank placeholder agents never reach step two. The form's owner and
        // owner-agent necessary parts are replaced by those rebuilt from the rows, and parts of
        // other types are kept.
        List<ContractOwnerVo> ownerVos = getUIOwners();
        List<ContractOwnerVo> agentVos = getAgents();
        for (ContractOwnerVo vo : agentVos) {
            if (!TextUtils.isEmpty(vo.name))
                ownerVos.add(vo);
        }
        saveCache(ownerVos); //保存至缓存

        ArrayList<ContractOwnerForm> owners = new ArrayList<>();
        for (ContractOwnerVo vo : ownerVos) {
            if (vo == null || TextUtils.isEmpty(vo.name)) continue;
            owners.add(new ContractOwnerForm(vo));
        }
        form.owners = owners;

        if (!ArrayUtils.isEmpty(form.necessaryData)) {
            // Iterating backwards lets remove(i) run without shifting entries not yet visited.
            for (int i = form.necessaryData.size() - 1; i >= 0; i--) {
                if (LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(form.necessaryData.get(i).type) ||
                        LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(form.necessaryData.get(i).type))
                    form.necessaryData.remove(i);
            }
            form.necessaryData.addAll(getNecessaryData());
        } else {
            form.necessaryData = getNecessaryData();
        }

        // Hands the form, detail and contractPreVo to step two.
        LeaseSystemUtil.gotoLeaseNext(this, LeaseStep2Activity.class, form, detail, contractPreVo);
    }


    /**
     * 获取合同必要材料
     */
    private ArrayList<ContractNecessaryParts> getNecessaryData() {

        // Builds one owner certificate part per row that has photos, plus one agent certificate
        // part per row whose agent has photos and is unlinked (sameIndex -1). Parts without urls
        // are left out. Both kinds use the OWNER signatory and carry the name and number that
        // initOwner later matches photos back by.
        ArrayList<ContractNecessaryParts> necessaryParts = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            ContractNecessaryParts ownerPart = new ContractNecessaryParts();
            BGASortableNinePhotoLayout bgapl_photo = llOwnerContent.getChildAt(i).findViewById(R.id.bgapl_photo);

            if (!ArrayUtils.isEmpty(bgapl_photo.getData())) {
                ArrayList<String> urls = new ArrayList<>();
                for (ImageProvider item : bgapl_photo.getData()) {
                    LeaseUploadItem uploadItem = (LeaseUploadItem) item;
                    // Only the uploaded url is kept; local paths are not stored in the parts.
                    urls.add(uploadItem.url);
                }
                ownerPart.urls = urls;
            }

            ownerPart.signatory = LeaseContractSignatoryEnum.OWNER.name();
            ownerPart.name = ((TextView) llOwnerContent.getChildAt(i).findViewById(R.id.et_name)).getText().toString();
            ownerPart.certificateNumber = ((TextView) llOwnerContent.getChildAt(i).findViewById(R.id.et_number)).getText().toString();
            ownerPart.type = LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name();
            if (!ArrayUtils.isEmpty(ownerPart.urls)) necessaryParts.add(ownerPart);

            ContractOwnerVo agentVo = (ContractOwnerVo) llOwnerContent.getChildAt(i).findViewById(R.id.ll_agent).getTag();
            if (agentVo != null) {
                ContractNecessaryParts agentPart = new ContractNecessaryParts();
                agentPart.signatory = LeaseContractSignatoryEnum.OWNER.name();
                agentPart.name = agentVo.name;
                agentPart.certificateNumber = agentVo.certificateNumber;
                // A linked agent's photos are skipped here, and its part is then dropped for
                // having no urls.
                if (!ArrayUtils.isEmpty(agentVo.urls) && agentVo.sameIndex == -1) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (ImageProvider item : agentVo.urls) {
                        LeaseUploadItem uploadItem = (LeaseUploadItem) item;
                        urls.add(uploadItem.url);
                    }
                    agentPart.urls = urls;
                }

                agentPart.type = LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name();
                if (!ArrayUtils.isEmpty(agentPart.urls)) necessaryParts.add(agentPart);
            }

        }

        return necessaryParts;
    }

    /**
     * 获取界面上的数据
     */
    private List<ContractOwnerVo> getUIOwners() {
        // Builds a new SELF ContractOwnerVo from each row in row order. The copies are detached
        // from the views, although their urls list holds the grid's own items.
        List<ContractOwnerVo> retList = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            retList.add(getOwnerInfo(childView, LeaseLinkmanTypeEnum.SELF));
        }

        return retList;
    }

    /**
     * 获取界面上的代理人
     */
    private List<ContractOwnerVo> getAgents() {
        // Returns the live agent tag objects in row order, one per row, blank placeholders
        // included; writing to them changes the rows' state.
        List<ContractOwnerVo> retList = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            retList.add((ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag());
        }

        return retList;
    }

    private String getCacheKey() {
        // Owner draft key: user id, an underscore, house id, then a fixed suffix ending in 2.0.
        // Changing the suffix leaves drafts saved under the old key unread.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("_lease_step1").append("2.0").toString();
    }

    private String getNecessaryCacheKey() {
        // Parts draft key, built like getCacheKey with a different suffix; both must change
        // together so owners and their photos stay paired.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("_lease_step1_necessary").append("2.0").toString();
    }

    /**
     * 保存至缓存
     */
    private void saveCache(List<ContractOwnerVo> owners) {
        // Writes initiatorId, the owner list and the necessary parts under keys built from user
        // and house id. An empty list stores an empty string, which initOwnerOrProxy treats as no
        // draft. The parts are recomputed from the rows, not taken from the argument. Two other
        // drafts are then kept in step: the address confirmation and the owner payment receipt.
        // Callers pass owners before agents, so index 0 is the first row's owner.
        String key = new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("initiatorId").toString();
        // The key is user id, underscore, house id and the literal initiatorId, with no separator
        // before the literal; readers must build it the same way.
        SharedPreferencesUtils.put(self, key, form.initiatorId);

        // 业主
        if (!ArrayUtils.isEmpty(owners)) {
            // Gson stores the whole list, including agents with sameIndex links, so a reload can
            // rebuild the rows and their agent pairing.
            SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(owners));
        } else {
            SharedPreferencesUtils.put(self, getCacheKey(), "");
        }

        // 必要材料
        if (!ArrayUtils.isEmpty(getNecessaryData())) {
            SharedPreferencesUtils.put(self, getNecessaryCacheKey(), new Gson().toJson(getNecessaryData()));
        } else {
            SharedPreferencesUtils.put(self, getNecessaryCacheKey(), "");
        }

        // 地址确认函的第一个收件人同步为第一个业主
        if (!ArrayUtils.isEmpty(owners)) {
            String addressConfirmOwnerkey = new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("_").append("ADDRESS_CONFIRM_OWNER").append("2.0").toString();
            String addressConfirmOwnerJson = SharedPreferencesUtils.get(this, addressConfirmOwnerkey, "");
            // Gson writes a null object as the text null, so that text is treated like a missing
            // entry.
            if (!TextUtils.isEmpty(addressConfirmOwnerJson) && !TextUtils.equals("null", addressConfirmOwnerJson)) {
                ContractAddressConfirmParts confirmItem = new Gson().fromJson(addressConfirmOwnerJson, new TypeToken<ContractAddressConfirmParts>() {
                }.getType());

                // Only the first recipient of the first contact is replaced; the rest of the list
                // is untouched.
                if (confirmItem != null && !ArrayUtils.isEmpty(confirmItem.contacts) && !ArrayUtils.isEmpty(confirmItem.contacts)) {
                    ContarctAddressConfirmPartsItem confirmPartsItem = confirmItem.contacts.get(0);
                    if (!ArrayUtils.isEmpty(confirmPartsItem.recipients))
                        confirmPartsItem.recipients.set(0, owners.get(0).name);
                }
                // The parsed object is written back even when no contact or recipient changed.
                SharedPreferencesUtils.put(self, addressConfirmOwnerkey, new Gson().toJson(confirmItem));
            }
        }

        // 业主收款收据中的业主名单同步为当前业主
        if (!ArrayUtils.isEmpty(owners)) {
            String ownerPaymentReceiptKey = new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId).append("_").append("OWNER_PAYMENT_RECEIPT").append("2.0").toString();
            String ownerPaymentReceiptJson = SharedPreferencesUtils.get(this, ownerPaymentReceiptKey, "");
            if (!TextUtils.isEmpty(ownerPaymentReceiptJson) && !TextUtils.equals("null", ownerPaymentReceiptJson)) {
                ContractPaymentReceiptParts ownerPaymentReceiptItem = new Gson().fromJson(ownerPaymentReceiptJson, new TypeToken<ContractPaymentReceiptParts>() {
                }.getType());

                if (ownerPaymentReceiptItem != null && ownerPaymentReceiptItem.ownerNames != null) {
                    // The receipt's owner list is replaced with the SELF entries in owners. Agent
                    // entries passed by the callers are skipped.
                    ownerPaymentReceiptItem.ownerNames.clear();
                    for (ContractOwnerVo contractOwnerVo : owners) {
                        if (contractOwnerVo != null && contractOwnerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(contractOwnerVo.type.value))
                            ownerPaymentReceiptItem.ownerNames.add(contractOwnerVo.name);
                    }
                    // Saved only when the cached receipt has a name list; a receipt without one
                    // stays as stored.
                    SharedPreferencesUtils.put(self, ownerPaymentReceiptKey, new Gson().toJson(ownerPaymentReceiptItem));
                }
            }
        }

    }

    /**
     * 校验数据合法性
     */
    private boolean verfyData() {
        // Checks every row for empty or invalid fields so all red labels appear at once. It
        // returns at the first row with a certificate/region mismatch or an enterprise without a
        // seal and without a named agent, each with its own toast. The generic toast appears only
        // when nothing returned early. Example: row one has a short phone and row two a passport
        // with China mainland. False comes back with the mismatch toast, and row one's phone label
        // is already red.
        boolean isVaild = true;
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            boolean result = isOwnerEmpty(childView);

            if (result) {
                isVaild = false;
            }

            if (!CheckIDCardAndCountry(childView, i, llOwnerContent.getChildCount())) {
                return false;
            }

            IdNameBean item = (IdNameBean) childView.findViewById(R.id.llyAddSeal).getTag();
            ContractOwnerVo agent = (ContractOwnerVo) childView.findViewById(R.id.ll_agent).getTag();
            // A null seal tag (individual rows) or Y skips this check. Every row carries an agent
            // object, at least a placeholder, so only its name is tested.
            if (item != null && "N".equals(item.id) && agent != null && TextUtils.isEmpty(agent.name)) {
                ToastHelper.ToastSht("业主" + ((EditText) childView.findViewById(R.id.et_name)).getText().toString().trim()+"的业主代理人信息未填写", this);
                return false;
            }

        }

        if (!isVaild) {
            ToastHelper.ToastSht(R.string.lease_check_data_toast, this);
        }
        return isVaild;
    }

    /**
     * 校验证件和国籍
     */
    private boolean CheckIDCardAndCountry(View childView, int childIndex, int size) {
        // Compares the displayed certificate and region texts, not the enum tags, with the enum
        // descriptions; colors are reset first so an earlier red mark clears once fixed. An ID
        // card needs CHINA_MAINLAND, the HM permit HONG_KONG or MACAU, the TW permit TAIWAN and a
        // passport OVERSEA. A business license or an empty region passes. The toast says 业主 for a
        // single row, otherwise 业主 plus its position, such as 业主2 for the second of three.
        String country = ((TextView) childView.findViewById(R.id.tv_country)).getText().toString();
        String certificateName = ((TextView) childView.findViewById(R.id.tv_card_type)).getText().toString();

        ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_color_33));
        ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_color_33));
        if (!TextUtils.isEmpty(country)) {
            String str = "业主";

            if (size != 1) {
                str += childIndex + 1;
            }

            if (certificateName.equals(LeaseCertificateTypeEnum.ID_CARD.getDesc())) {//身份证
                if (!LeaseNationalityEnum.CHINA_MAINLAND.getDesc().equals(country)) {
                    ToastHelper.ToastSht(str + "证件类型和地区不匹配,请修改", this);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateName.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.getDesc())) {//港澳通行证
                if (!(LeaseNationalityEnum.HONG_KONG.getDesc().equals(country) || LeaseNationalityEnum.MACAU.getDesc().equals(country))) {
                    ToastHelper.ToastSht(str + "证件类型和地区不匹配,请修改", this);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateName.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.getDesc())) {//台湾通行证
                if (!LeaseNationalityEnum.TAIWAN.getDesc().equals(country)) {
                    ToastHelper.ToastSht(str + "证件类型和地区不匹配,请修改", this);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (certificateName.equals(LeaseCertificateTypeEnum.PASSPORT.getDesc())) {//护照
                if (!LeaseNationalityEnum.OVERSEA.getDesc().equals(country)) {
                    ToastHelper.ToastSht(str + "证件类型和地区不匹配,请修改", this);
                    ((TextView) childView.findViewById(R.id.tv_country)).setTextColor(getResources().getColor(R.color.res_red));
                    ((TextView) childView.findViewById(R.id.tv_card_type)).setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 校验证件有效时间是否过期
     */
    private boolean CheckCertificateValidityEndTime(View childView, int childIndex, int size) {
        // Only a non-empty begin~end text is checked, so enterprise rows with an empty, hidden
        // validity pass. The end part is parsed as yyyy-MM-dd. A negative
        // DateTimeUtils.differentDays from today turns the label red and returns false; otherwise
        // the label goes back to the normal color.
        String validityTime = ((TextView) childView.findViewById(R.id.tvValidityTime)).getText().toString();
        if (!TextUtils.isEmpty(validityTime) && validityTime.contains("~")) {
            Date today = DateTimeUtils.getCurrentDay();
            Date certificateValidityEndTime = DateTimeUtils.covertStr2Date(validityTime.split("~")[1], "yyyy-MM-dd");
            if (DateTimeUtils.differentDays(today, certificateValidityEndTime) < 0) {
                ((TextView) childView.findViewById(R.id.tvValidityTimeLabel)).setTextColor(getResources().getColor(R.color.res_red));
                return false;
            } else {
                ((TextView) childView.findViewById(R.id.tvValidityTimeLabel)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }

        return true;
    }


    /**
     * 业主信息是否为空或不合法
     */
    private boolean isOwnerEmpty(View childView) {
        // Returns true when the row is incomplete or invalid, coloring each label red or normal.
        // Name, phone, certificate type, number, address and region are required after trimming.
        // The phone must be exactly 11 characters, and an ID-card number must pass
        // RegexUtil.isIDCard18Exact. Example: a 7-digit phone is not empty but fails the length
        // rule, so its label turns red and true is returned.
        TextView etName = childView.findViewById(R.id.et_name);
        TextView etPhone = childView.findViewById(R.id.et_phone);
        TextView tvCardType = childView.findViewById(R.id.tv_card_type);
        TextView etNumber = childView.findViewById(R.id.et_number);
        TextView etAddress = childView.findViewById(R.id.et_address);
        TextView tvCountry = childView.findViewById(R.id.tv_country);

        ((TextView) (childView.findViewById(R.id.tv_name_label))).setTextColor(getResources().getColor(TextUtils.isEmpty(etName.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        ((TextView) (childView.findViewById(R.id.tv_phone_label))).setTextColor(getResources().getColor(TextUtils.isEmpty(etPhone.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        ((TextView) (childView.findViewById(R.id.tvTitleIDNumber))).setTextColor(getResources().getColor(TextUtils.isEmpty(etNumber.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        ((TextView) (childView.findViewById(R.id.tv_address_label))).setTextColor(getResources().getColor(TextUtils.isEmpty(etAddress.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
        ((TextView) (childView.findViewById(R.id.tvTitleCountry))).setTextColor(getResources().getColor(TextUtils.isEmpty(tvCountry.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));

        boolean empty = TextUtils.isEmpty(tvCardType.getText().toString().trim());
        ((TextView) (childView.findViewById(R.id.tv_card_type_label))).setTextColor(getResources().getColor(empty ? R.color.res_red : R.color.res_color_33));

        boolean idValid = true;
        // The ID-card check keys on the displayed type text, so enterprise rows showing the
        // business-license text skip it.
        boolean isIDType = TextUtils.equals(tvCardType.getText(), LeaseCertificateTypeEnum.ID_CARD.getDesc());
        if (isIDType) {
            idValid = RegexUtil.isIDCard18Exact(etNumber.getText());
            ((TextView) (childView.findViewById(R.id.tvTitleIDNumber))).setTextColor(getResources().getColor(!idValid ? R.color.res_red : R.color.res_color_33));

        }

        // Recomputes the phone label color, overriding the emptiness-based color set above.
        boolean phoneValidate = !(TextUtils.isEmpty(etPhone.getText()) || etPhone.getText().length() != 11);
        ((TextView) (childView.findViewById(R.id.tv_phone_label))).setTextColor(getResources().getColor(!phoneValidate ? R.color.res_red : R.color.res_color_33));
        return TextUtils.isEmpty(etName.getText().toString().trim()) ||
                TextUtils.isEmpty(etPhone.getText().toString().trim()) ||
                TextUtils.isEmpty(tvCardType.getText().toString().trim()) ||
                TextUtils.isEmpty(etNumber.getText().toString().trim()) ||
                TextUtils.isEmpty(etAddress.getText().toString().trim()) ||
                TextUtils.isEmpty(tvCountry.getText().toString().trim()) ||
                !phoneValidate ||
                (isIDType && !idValid);
    }

    /**
     * 获取业主信息
     */
    private ContractOwnerVo getOwnerInfo(View childView, LeaseLinkmanTypeEnum typeEnum) {
        // Reads one row into a new ContractOwnerVo. The name is trimmed, while number, address and
        // phone are taken as typed. For CREDIT_CODE the certificate name is the business-license
        // literal and the seal tag is read, so an enterprise row needs a seal tag here. A validity
        // text without a tilde leaves both dates unset, while empty text sets both to empty
        // strings. Nationality comes from the ll_country tag, not the shown text.
        TextView etName = childView.findViewById(R.id.et_name);
        TextView etPhone = childView.findViewById(R.id.et_phone);
        TextView tvCardType = childView.findViewById(R.id.tv_card_type);
        TextView etNumber = childView.findViewById(R.id.et_number);
        TextView etAddress = childView.findViewById(R.id.et_address);
        TextView tvCountry = childView.findViewById(R.id.tv_country);
        TextView tvType = childView.findViewById(R.id.tvType);
        BGASortableNinePhotoLayout bgapl_photo = childView.findViewById(R.id.bgapl_photo);
        TextView tvValidityTime = childView.findViewById(R.id.tvValidityTime);

        // Non-SELF types read the ll_proxy ids; this class only ever passes SELF.
        View llCountry = childView.findViewById(typeEnum == LeaseLinkmanTypeEnum.SELF ? R.id.ll_country : R.id.ll_proxy_country);
        View llCardType = childView.findViewById(typeEnum == LeaseLinkmanTypeEnum.SELF ? R.id.ll_card_type : R.id.ll_proxy_card_type);

        ContractOwnerVo ownerInfo = new ContractOwnerVo();
        // The row tag becomes the index that initOwner pairs owners and agents by after a reload.
        if (childView.getTag() != null) {
            ownerInfo.index = (int) childView.getTag();
        }

        ownerInfo.type = new KeyValueVo(typeEnum.name(), typeEnum.getDesc(), typeEnum.name());
        ownerInfo.name = etName.getText().toString().trim(); //姓名
        LeaseCertificateTypeEnum cardType = (LeaseCertificateTypeEnum) llCardType.getTag();
        if (cardType != null) {
            ownerInfo.certificateType = new KeyValueVo(cardType.name(), cardType.getDesc(), cardType.name()); //证件类型
            ownerInfo.certificateName = LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(cardType.name()) ? "营业执照" : cardType.getDesc();//证件名称

            if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(cardType.name())) {
                IdNameBean idNameBean = (IdNameBean) childView.findViewById(R.id.llyAddSeal).getTag();
                ownerInfo.officialSeal = new KeyValueVo(idNameBean.id, idNameBean.name, idNameBean.id);
            }
        }

        ownerInfo.certificateNumber = etNumber.getText().toString(); //证件号码
        ownerInfo.communicateAddress = etAddress.getText().toString(); //联系地址
        if (!ArrayUtils.isEmpty(bgapl_photo.getData())) {
            ArrayList<LeaseUploadItem> images = new ArrayList<>();
            for (ImageProvider image : bgapl_photo.getData()) {
                images.add((LeaseUploadItem) image);
            }
            ownerInfo.urls = images;
        } else {
            ownerInfo.urls = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(tvValidityTime.getText().toString())) {
            if (tvValidityTime.getText().toString().contains("~")) {
                String[] dateArr = tvValidityTime.getText().toString().split("~");
                ownerInfo.certificateValidityBegin = dateArr[0]; //起始时间
                ownerInfo.certificateValidityEnd = dateArr[1]; //结束时间
            }
        } else {
            ownerInfo.certificateValidityBegin = ""; //起始时间
            ownerInfo.certificateValidityEnd = ""; //结束时间
        }

        LeaseNationalityEnum nationalityEnum = (LeaseNationalityEnum) llCountry.getTag();
        if (nationalityEnum != null) {
            ownerInfo.nationality = new KeyValueVo(nationalityEnum.name(), nationalityEnum.getDesc(), nationalityEnum.name()); //国籍
        }

        ownerInfo.cellphone = etPhone.getText().toString(); //手机号
        return ownerInfo;
    }

    /**
     * 选择后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves the row unchanged. Picker
        // results come under OBJECT_KEY and go to the stored mClick views, while photo results go
        // to selectPhotoLayout or are read from tempPhoto.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case RQ_IDTYPE: {
                    if (data != null) {
                        LeaseCertificateTypeEnum item = (LeaseCertificateTypeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setCardTypeData(item);
                    }
                }
                break;
                case RQ_AGENT: {
                    if (data != null) {
                        ContractAgentVo agent = (ContractAgentVo) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setAgentData(new ContractOwnerVo(agent));
                    }
                }
                break;
                case RQ_TYPE: {
                    if (data != null) {
                        IdNameBean item = (IdNameBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        // Switching type wipes the row, so it is refused while another owner
                        // shares this row's agent.
                        View parent = ((View) mClickType.getParent());
                        if (hasSameAgent((ContractOwnerVo) parent.findViewById(R.id.ll_agent).getTag())) {
                            ToastHelper.ToastLg("业主代理人与其他业主的代理人是同一个人,请先修改其他业主代理人信息", this);
                            return;
                        }
                        setTypeData(item);
                    }
                }
                break;
                case RQ_ADDSEAL: {
                    if (data != null) {
                        IdNameBean item = (IdNameBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setAddSeal(item);
                    }
                }
                break;
                case RQ_PHOTO_PICKED: { //图片
                    // PictureSelector extracts the chosen media from the result intent.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    processImageFromGallery((ArrayList<LocalMedia>) result);
                }
                break;
                case RQ_CAMERA: { //拍照
                    // The camera writes to tempPhoto through EXTRA_OUTPUT, so the result intent is
                    // not read. This case falls through to default, which only breaks.
                    processFromTakePhoto();
                }
                default:
                    break;
            }
        }
    }

    /**
     * 返回房源的操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        // Saves owners and agents when the event asks for it, then closes; this runs for every
        // post of the event, including the one from this screen's own dialog.
        if (event.needSave) {
            List<ContractOwnerVo> all = getUIOwners();
            all.addAll(getAgents());
            saveCache(all); //保存至缓存
        }
        finish();

    }

    /**
     * 返回首页时关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        // Closes this screen when the flow returns to the home screen.
        finish();
    }

    /**
     * 点击加号添加证件照片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // The grid's grandparent is the row. A certificate type must be shown before adding, and
        // the limit (6 for a business license, 2 otherwise) is checked against the grid's current
        // count. For ID cards, the side of the next photo comes from the items already present,
        // with the last one deciding: one item marked FRONT makes the next BACK. A dialog explains
        // the required order before the source popup opens; other types open the popup directly.
        View mParentView = (View) sortableNinePhotoLayout.getParent().getParent();

        TextView tvCardType = mParentView.findViewById(R.id.tv_card_type);
        if (TextUtils.isEmpty(tvCardType.getText().toString())) {
            ToastHelper.ToastSht("请先选择证件类型", this);
            return;
        }
        MAX_IMG_SIZE = TextUtils.equals("营业执照", tvCardType.getText().toString()) ? 6 : 2;

        if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
            ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
            return;
        }

        // Remembered so gallery and camera results know which grid to fill.
        selectPhotoLayout = sortableNinePhotoLayout;

        if (TextUtils.equals("身份证", tvCardType.getText().toString())) {
            String descStr = "需按顺序上传图片，第一张必须是正面，第二张必须是反面，否则无法读取证件信息";
            if (!ArrayUtils.isEmpty(models)) {
                for (ImageProvider item : models) {
                    LeaseUploadItem uploadItem = (LeaseUploadItem) item;
                    if (LeaseSideEnum.FRONT.name().equals(uploadItem.side)) {
                        imageSide = LeaseSideEnum.BACK.name();
                        descStr = "正面图片已上传，第二张必须是反面，否则无法读取证件信息";
                    } else {
                        imageSide = LeaseSideEnum.FRONT.name();
                        descStr = "反面图片已上传，第二张必须是正面，否则无法读取证件信息";
                    }
                }
            } else {
                imageSide = LeaseSideEnum.FRONT.name();
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            final CustomDialog dialog = builder.view(R.layout.dialog_ok_appointment)
                    .build();
            ((TextView) dialog.findView(R.id.tvTitle)).setText(descStr);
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
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int id = view.getId();
        if (id == R.id.iv_item_nine_photo_flag) {
            if (!hasUploadingPic())
                sortableNinePhotoLayout.removeItem(position);
        }

    }

    /**
     * 点击九宫格图片
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the full-screen preview at the tapped position; no result is read back.
        Map<String, Serializable> paramsMap = new HashMap<>();
        paramsMap.put(ExtraConstant.LIST_KEY, models);
        paramsMap.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, paramsMap);
    }

    /**
     * 是否还有要上传的图片,true:信息在上传
     */
    private boolean hasUploadingPic() {
        // True when any grid item in any row is UPLOADING, with a toast asking the user to wait.
        List<ImageProvider> images = getAllImages();
        boolean hasUpload = false;
        for (ImageProvider ip : images) {
            LeaseUploadItem photo = (LeaseUploadItem) ip;
            if (photo.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        if (hasUpload) {
            ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
        }
        return hasUpload;
    }

    /**
     * 获取九宫格所有图片
     */
    private List<ImageProvider> getAllImages() {
        // Collects the items of every row's grid in row order.
        List<ImageProvider> list = new ArrayList<>();
        for (int i = 0; i < llOwnerContent.getChildCount(); i++) {
            View childView = llOwnerContent.getChildAt(i);
            BGASortableNinePhotoLayout bgapl_photo = childView.findViewById(R.id.bgapl_photo);
            list.addAll(bgapl_photo.getData());
        }

        return list;
    }

    /**
     * Item type 1 asks for camera and storage permissions, 2 only for storage, and 3 has no branch
     * here. The granted callback then opens the camera or the gallery.
     */
    public void showPicPopWindow() {

        popupPhotoPic = new MyPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getColor(android.R.color.black),
                R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if ("1".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);//拍照
                } else if ("2".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);//选择图片
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    /**
     * Result codes for camera and gallery, kept apart from the picker codes 401 to 404.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;

    /**
     * The photo is written to tempPhoto through EXTRA_OUTPUT, and processFromTakePhoto reads it
     * from there. When no camera app exists, the error is only logged.
     */
    protected void doTakePhoto(int requestCode) {

        try {
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * The only link between the capture intent and its result; replaced on every capture.
     */
    private File tempPhoto;

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    /**
     * Returns a timestamped jpg in the app camera folder, or null when external storage is not
     * mounted, which processFromTakePhoto reports with a toast.
     */
    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {
            return new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return null;
    }

    /**
     * The selection is capped at the free slots, so an ID-card grid holding one photo allows one
     * more. The selector's own compression is off because uploadImage compresses large files
     * itself.
     */
    protected void doPickPhotoFromGallery(int requestCode) {
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - selectPhotoLayout.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .forResult(requestCode);
    }

    /**
     * 从相册选择图片后处理
     */
    private void processImageFromGallery(ArrayList<LocalMedia> imagesFile) {
        // Converts the picked files to upload items and appends them before any upload starts, so
        // each item already sits at position what when its callbacks arrive. what is the grid's
        // old size plus the batch offset. The first item takes imageSide and the rest the
        // opposite: an empty grid, two picks and FRONT give FRONT at 0 and BACK at 1.
        if (imagesFile != null && !imagesFile.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia localFile : imagesFile) {
                files.add(new File(localFile.getPath()));
            }
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int index = selectPhotoLayout.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem leaseUploadItem = new LeaseUploadItem(files.get(i).getAbsolutePath());
                leaseUploadItem.what = index + i;
                leaseUploadItem.mediaType = MediaType.IMAGE;
                leaseUploadItem.side = i == 0 ? imageSide : (LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK : LeaseSideEnum.FRONT).name();
                retList.add(leaseUploadItem);
            }
            selectPhotoLayout.addMoreData(retList);

            for (int i = 0; i < retList.size(); i++) {
                uploadImage(retList.get(i), selectPhotoLayout);
            }


        }
    }

    /**
     * 上传图片，超过大小先压缩
     */
    private void uploadImage(final LeaseUploadItem leaseUploadItem, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        // Compresses when the file is at least Constant.UPLOAD_MAX_IMAGE, uploads on an io thread
        // and handles the response on the main thread, finding the item by its what position each
        // time. On success the item gets SUCESS and the server url, then the row's certificate
        // type picks the recognition call: ID card with the item's side, or business license. A
        // failed or incomplete response, or an error, marks the item FAIL.
        File imgFile = new File(leaseUploadItem.path);
        final boolean compress = com.blankj.utilcode.util.FileUtils.getLength(imgFile) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> flowable;
        if (compress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(imgFile);
        } else {
            flowable = Flowable.just(imgFile);
        }

        flowable.map(new Function<File, ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>>>() {
            @Override
            public ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> apply(File file) throws Exception {
                // executeForParsed blocks this io thread until the upload ends, so the map step
                // returns the finished response.
                ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> response = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percent of bytes sent: 512 of 2048 gives 25. Until the last byte
                                // the item stays UPLOADING, which hasUploadingPic checks before
                                // allowing deletes.
                                int progess = (int) ((bytesUploaded * 100) / totalBytes);
                                if (bytesUploaded != totalBytes) {
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.UPLOADING;
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).progess = progess;

                                }
                                sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // The compressed copy is a temporary file and is deleted after the upload; the
                // original stays.
                if (compress) {
                    com.blankj.utilcode.util.FileUtils.delete(file);
                }
                return response;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>>>() {
                    @Override
                    public void accept(ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> returnResultANResponse) throws Exception {
                        // The HTTP result, the parsed body, its success flag and a non-empty url
                        // must all hold before the photo counts as uploaded.
                        if (returnResultANResponse != null && returnResultANResponse.isSuccess() && returnResultANResponse.getResult() != null && returnResultANResponse.getResult().isSucceed() && returnResultANResponse.getResult().result != null && !TextUtils.isEmpty(returnResultANResponse.getResult().result.url)) {
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.SUCESS;
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).url = returnResultANResponse.getResult().result.url;
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);


                            View mParentView = (View) selectPhotoLayout.getParent().getParent();
                            LeaseCertificateTypeEnum cardType = (LeaseCertificateTypeEnum) mParentView.findViewById(R.id.ll_card_type).getTag();
                            if (cardType != null) {
                                if (cardType == LeaseCertificateTypeEnum.ID_CARD) {
                                    ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).side = leaseUploadItem.side;
                                    getIDCardInfo(returnResultANResponse.getResult().result.url, leaseUploadItem.side, sortableNinePhotoLayout);//身份证
                                } else if (LeaseCertificateTypeEnum.CREDIT_CODE == cardType) {
                                    getOCRDiscernInfo(returnResultANResponse.getResult().result.url, "BUSINESS_LICENSE", sortableNinePhotoLayout);//营业执照
                                }
                            } else {
                                // Without a certificate type tag, the local file is deleted once
                                // its upload succeeds.
                                FileUtil.deleteFile(leaseUploadItem.path);
                            }
                        } else {
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The position lookup can throw if the grid changed meanwhile; that
                        // exception is swallowed.
                        try {
                            ((LeaseUploadItem) sortableNinePhotoLayout.getData().get(leaseUploadItem.what)).status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(leaseUploadItem.what);
                        } catch (Exception ign) {
                        }
                    }
                });

    }


    /**
     * 从相机获取图片后处理
     */
    private void processFromTakePhoto() {
        // tempPhoto is null when storage was not mounted at capture time, and the toast ends the
        // flow. The single photo follows the gallery path: a position at the end of the grid, its
        // side from imageSide, then upload.
        if (tempPhoto == null) {
            ToastHelper.ToastSht("压缩失败,请重试", self);
            return;
        }
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());
        List<File> files = new ArrayList<>();
        files.add(cameraPicFile);
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        int index = selectPhotoLayout.getData().size();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            bean.side = i == 0 ? imageSide : (LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK : LeaseSideEnum.FRONT).name();
            retList.add(bean);
        }

        selectPhotoLayout.addMoreData(retList);

        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), selectPhotoLayout);
        }


    }


    //  身份证识别
    private void getIDCardInfo(String url, String side, BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        // Posts the uploaded url and side as JSON for ID-card recognition; an empty side is sent
        // as FRONT. Only non-empty results overwrite the row: name, number, address, and the
        // validity range when both dates parse as yyyyMMdd, rewritten as yyyy-MM-dd joined by a
        // tilde. A recognised name on an individual row also clears both phone views.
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
                // The query parameters stay empty; the request content comes from getUpJson.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected String getUpJson() {

                ContractDiscernIdCardData data = new ContractDiscernIdCardData(!TextUtils.isEmpty(side) ? side : LeaseSideEnum.FRONT.name(), url);
                return new Gson().toJson(data);
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractIdCardDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) return;

                if (data.isSucceed() && data.result != null) {
                    ContractIdCardDiscernVo contractIdCardDiscernVo = data.result;
                    View mParentView = (View) sortableNinePhotoLayout.getParent().getParent();

                    if (!TextUtils.isEmpty(contractIdCardDiscernVo.name)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_name))).setText(contractIdCardDiscernVo.name);
                        if ("个人".equals(((TextView) (mParentView.findViewById(R.id.tvType))).getText().toString())) {
                            ((TextView) (mParentView.findViewById(R.id.tvPhone))).setText("");
                            ((TextView) (mParentView.findViewById(R.id.et_phone))).setText("");
                        }

                    }

                    if (!TextUtils.isEmpty(contractIdCardDiscernVo.num)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_number))).setText(contractIdCardDiscernVo.num);
                    }

                    if (!TextUtils.isEmpty(contractIdCardDiscernVo.address)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_address))).setText(contractIdCardDiscernVo.address);
                    }

                    if (!TextUtils.isEmpty(contractIdCardDiscernVo.startDate) && !TextUtils.isEmpty(contractIdCardDiscernVo.endDate)
                            && DateTimeUtils.isValidDate("yyyyMMdd", contractIdCardDiscernVo.startDate) && DateTimeUtils.isValidDate("yyyyMMdd", contractIdCardDiscernVo.endDate)) {

                        ((TextView) (mParentView.findViewById(R.id.tvValidityTime))).setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(contractIdCardDiscernVo.startDate, "yyyyMMdd"), "yyyy-MM-dd") + "~" + DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(contractIdCardDiscernVo.endDate, "yyyyMMdd"), "yyyy-MM-dd"));
                    }

                }

            }
        }.execute();
    }

    //  OCR证件识别
    private void getOCRDiscernInfo(String url, String type, BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        // Same request shape for business licenses, with an empty side and the type
        // BUSINESS_LICENSE. A non-empty address, name or number overwrites the row.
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

                ContractDiscernIdCardData data = new ContractDiscernIdCardData("", url, type);
                return new Gson().toJson(data);
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractOCRDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) return;

                if (data.isSucceed() && data.result != null) {
                    ContractOCRDiscernVo ocrDiscernVo = data.result;
                    View mParentView = (View) sortableNinePhotoLayout.getParent().getParent();

                    if (!TextUtils.isEmpty(ocrDiscernVo.address)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_address))).setText(ocrDiscernVo.address);
                    }

                    if (!TextUtils.isEmpty(ocrDiscernVo.name)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_name))).setText(ocrDiscernVo.name);
                    }

                    if (!TextUtils.isEmpty(ocrDiscernVo.number)) {
                        ((ClearableEditText) (mParentView.findViewById(R.id.et_number))).setText(ocrDiscernVo.number);
                    }

                }

            }
        }.execute();
    }


    /**
     * Requests through the project's EasyPermissions; results reach onPermissionGranted or
     * onPermissionDenied through the forwarding in onRequestPermissionsResult.
     */
    public void checkPermissionTask(int requestCode, String... permission) {
        EasyPermissions.requestPermissions(this, requestCode, permission);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // A camera grant opens the capture intent and a storage grant opens the gallery selector;
        // both results return to onActivityResult.
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                doTakePhoto(RQ_CAMERA);//拍照
                break;
            }
            case PERMISSION_PHOTO: {
                doPickPhotoFromGallery(RQ_PHOTO_PICKED);//相册
                break;
            }
        }
    }

    /**
     * A denial does nothing, so the chosen photo source simply does not open.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so EasyPermissions can call the granted or denied callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(this,
                requestCode, permissions, grantResults);
    }
}
