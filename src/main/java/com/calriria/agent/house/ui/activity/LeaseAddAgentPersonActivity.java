/*
 * Edits one agent entry of a lease contract and hands it back to the caller. The caller passes an
 * owner index, an excluded index, a title and the existing agent list. The user either copies
 * another owner's independent agent through a tag, or fills the form by hand as a person (ID card
 * and travel permits) or an enterprise (credit code). Added certificate photos upload in the
 * background, and the server's ID-card or licence recognition can overwrite the form fields.
 * initData must run before initView, because initView reads agentVo and agents. The selected
 * certificate and region enums are kept as view tags on llCardType and llCountry. getOwnerInfo
 * reads these tags back into agentVo, which doNext validates and returns through setResult.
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
import android.view.View;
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
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NatureInputFilter;
import com.calriria.agent.common.util.NoStartZeroInputFilter;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SimpleInputFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.wheel.LeaseWheelPickerTimeDialogFragment;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractAgentVo;
import com.calriria.agent.house.bean.lease.ContractDiscernIdCardData;
import com.calriria.agent.house.bean.lease.ContractIdCardDiscernVo;
import com.calriria.agent.house.bean.lease.ContractOCRDiscernVo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.bean.upload.CommonUploadProgressInfo;
import com.calriria.agent.house.qenum.LeaseCertificateTypeEnum;
import com.calriria.agent.house.qenum.LeaseLinkmanTypeEnum;
import com.calriria.agent.house.qenum.LeaseNationalityEnum;
import com.calriria.agent.house.qenum.LeaseSideEnum;
import com.calriria.agent.house.ui.activity.erp.CommonListSelectOneValueActivity;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.fragment.RelationFragment;
import com.calriria.agent.house.ui.view.ClearableEditText;
import com.calriria.agent.house.ui.view.LeaseUploadPicPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.ui.widget.MyPopup;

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

/**
 * The activity receives three kinds of callbacks: view clicks through onClick, photo-grid events
 * through the BGASortableNinePhotoLayout.Delegate methods, and permission outcomes through
 * onPermissionGranted and onPermissionDenied once EasyPermissions has processed them.
 */
public class LeaseAddAgentPersonActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback {

    /**
     * Request codes passed to EasyPermissions. onPermissionGranted uses them to choose between the
     * camera and the gallery.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;
    /**
     * Request codes for the camera intent and the PictureSelector gallery. onActivityResult uses
     * them to decide how to read the returned images.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;
    /**
     * Cap on how many photos the grid accepts. It is 2 for personal ID cards and 6 for the other
     * certificate types and the enterprise type. Both the add-photo check and the gallery's
     * remaining-slot count read it. Because it is static, the last value written stays in effect
     * for the next instance of this activity until a type change or initProxyData rewrites it.
     */
    private static int MAX_IMG_SIZE = 2;
    /**
     * Side given to the first image of the next batch of photos. onClickAddNinePhotoItem sets it
     * from the sides already uploaded, and the process methods stamp it onto the new items.
     */
    private String imageSide = LeaseSideEnum.FRONT.name();
    private LeaseUploadPicPhotoLayout bgapl_photo;
    private ClearableEditText etName;
    private ClearableEditText etPhone;
    private ClearableEditText etNumber;
    private ClearableEditText etAddress;
    private TextView tvCardType;
    private TextView tvValidityTime;
    private TextView tvValidityTimeLabel;
    private ImageView ivCardArrow;
    private TextView tvCountry;
    /**
     * Index of the owner this agent belongs to. It is copied into agentVo.index both for new
     * entries and for entries copied from another agent.
     */
    private Integer ownerIndex;
    /**
     * Index of an entry to leave out of the copy-from tags, read from INT_KEY1.
     */
    private int position;
    /**
     * The entry being edited and returned. initData either finds it in the incoming list or
     * creates it. The tag clicks and clearAgentPerson change it, and getOwnerInfo overwrites it
     * from the views just before it is returned.
     */
    private ContractAgentVo agentVo;
    /**
     * Filtered copy of the incoming list. Position i here matches tag i in agentNames, which lets
     * the tag click handler look up the source agent by position.
     */
    private ArrayList<ContractAgentVo> agents = new ArrayList<>();
    /**
     * Unfiltered incoming list. clearAgentPerson scans it for entries that copy this agent.
     */
    private ArrayList<ContractAgentVo> initAgents = new ArrayList<>();
    /**
     * The row view last tapped to open the region or certificate picker. The setters that apply a
     * picker result do nothing while it is still null.
     */
    private View mClickCountry;
    private View mClickCardType;
    protected MyPopup popupPhotoPic;
    /**
     * Camera output file for the current capture. It is null when no SD card is mounted, and
     * processFromTakePhoto reports that case instead of uploading.
     */
    private File tempPhoto;
    private View llCountry;
    private View llCardType;
    private SaasTagView tagAgentView;
    /**
     * One selectable tag per entry in agents, in the same order. The selected flags are changed in
     * place and then re-rendered with setTags.
     */
    private ArrayList<TagBean> agentNames = new ArrayList<>();
    private TextView tvType;
    /**
     * Replaced in initData by the STRING_KEY extra. verfyData checks whether it contains 业主 to
     * choose between the owner and tenant wording of its duplicate-number message.
     */
    private String title = "业主";
    /**
     * Request codes for the two list screens: the certificate-type list (answered by
     * setCardTypeData) and the person/enterprise list (answered by setTypeData).
     */
    static final int RQ_IDTYPE = 401;
    static final int RQ_TYPE = 403;
    /**
     * Width given to the tag layout: the screen width minus the tag margin on both sides.
     */
    int measuredWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initData, because initData writes the title text
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_add_agent);
        // initData must run first: initView builds the tags from agents and fills the form from
        // agentVo.
        initData();
        initView();
    }

    private void initData() {
        // Both indices default to 0 when the extra is missing, so 0 is a valid index for the
        // caller to send.
        ownerIndex = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        position = getIntent().getIntExtra(ExtraConstant.INT_KEY1, 0);
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // The caller must send LIST_KEY1. ArrayList.addAll throws NullPointerException when given
        // null.
        initAgents = (ArrayList<ContractAgentVo>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY1);
        agents.addAll(initAgents);
        ((TextView) findViewById(R.id.tvTopTitle)).setText(title);
        ((TextView) findViewById(R.id.tv_subTitle)).setText(title);

        // The loop walks backwards so that removing an element does not shift the elements still
        // to be visited. Because it runs from last to first, the lowest-position entry whose index
        // equals ownerIndex is the last one assigned. agentVo is then that list element itself.
        if (!ArrayUtils.isEmpty(agents)) {
            for (int i = agents.size() - 1; i > -1; i--) {
                ContractAgentVo vo = agents.get(i);
                if (ownerIndex == vo.index) {
                    agentVo = vo;
                }
                //过滤掉当前要编辑的代理人
                if (position == vo.index || agents.get(i).sameIndex != -1) {
                    agents.remove(vo);
                }
            }
        }
        // No entry matched ownerIndex, so a new agent is started. After this, agentVo is non-null
        // for the rest of the activity's life.
        if (agentVo == null) {
            newAgentVo();
        }
    }

    private void initView() {
        tagAgentView = findViewById(R.id.tagAgent);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvCardType = findViewById(R.id.tv_card_type);
        tvType = findViewById(R.id.tvType);
        etNumber = findViewById(R.id.et_number);
        etAddress = findViewById(R.id.et_address);
        tvCountry = findViewById(R.id.tv_country);
        bgapl_photo = findViewById(R.id.bgapl_photo);
        tvValidityTime = findViewById(R.id.tvValidityTime);
        tvValidityTimeLabel = findViewById(R.id.tvValidityTimeLabel);
        ivCardArrow = findViewById(R.id.ivCardArrow);
        etNumber.setShowDelInMulti(false);
        etAddress.setShowDelInMulti(false);

        llCountry = findViewById(R.id.ll_proxy_country);
        llCardType = findViewById(R.id.ll_proxy_card_type);
        // Computed once here and reused by every later setTags call, so the tags keep the same
        // wrapping width.
        measuredWidth = DisplayUtil.getScreenWidth(self) - tagAgentView.getTagMargin() * 2;

        agentNames.clear();

        // The tag whose owner index equals agentVo.sameIndex starts out selected. This restores a
        // copy relation that was saved earlier.
        if (!ArrayUtils.isEmpty(agents)) {
            for (ContractAgentVo owner : agents) {
                String ownerName = owner.ownerName;
                boolean isSelect = (agentVo.sameIndex == owner.index);
                // The label is 同 plus the owner's name plus 代理人, and the same text is used for
                // both tag fields. Selection colours come from the lease tag selectors.
                agentNames.add(CommonComponentUtils.createColorListTag("同" + ownerName + "代理人", "同" + ownerName + "代理人", 14, R.color.common_selector_lease_tag_color, R.drawable.common_selector_lease_tag, isSelect));
            }
            tagAgentView.setTags(measuredWidth, agentNames);
        } else {
            // With nothing to copy from, the tag row is hidden, and the form is the only way to
            // enter an agent.
            tagAgentView.setVisibility(View.GONE);
        }

        //输入框规则检测
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
        // The phone field is capped at 11 characters, which matches the exact length that
        // isOwnerEmpty requires. It also passes through NatureInputFilter and
        // NoStartZeroInputFilter.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new NatureInputFilter(), new NoStartZeroInputFilter()});
        // initProxyData, setCardTypeData and setTypeData replace these filters whenever the
        // certificate type is set.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new NatureInputFilter(), new NoStartZeroInputFilter()});
        etAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText inside the watcher runs the watcher again. The second pass finds
                // no spaces and stops. For example, "1101 05" becomes "110105".
                if (s != null && s.toString().contains(" ")) {
                    etNumber.setText(s.toString().replaceAll(" ", ""));
                }
            }
        });

        // These listeners are all handled in onClick.
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.tvClear).setOnClickListener(this);
        findViewById(R.id.tvClear).setOnClickListener(this);
        bgapl_photo.setDelegate(this);
        findViewById(R.id.tvValidityTime).setOnClickListener(this);
        findViewById(R.id.ll_proxy_type).setOnClickListener(this);
        llCardType.setOnClickListener(this);
        llCountry.setOnClickListener(this);

        // initData guarantees agentVo is non-null, so the form is always filled from it here.
        if (agentVo != null) {
            initProxyData(agentVo);
        }
        // The handler receives the tag's position, which is also the index of the source agent in
        // agents.
        tagAgentView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                // Tapping the selected tag again means "stop copying". clearAgentPerson may refuse
                // and show a toast, and the tags are re-rendered either way.
                if (agentNames.get(position).selected == true) {
                    clearAgentPerson();
                } else {
                    // The source entry is copied and the copy is then re-keyed. For example,
                    // copying the agent at index 3 for owner 1 gives sameIndex 3 and index 1.
                    // initProxyData then locks the form because sameIndex is no longer -1.
                    agentVo = new ContractAgentVo(agents.get(position));
                    if (agentVo != null) {
                        agentVo.sameIndex = agentVo.index;
                        agentVo.index = ownerIndex;
                        initProxyData(agentVo);
                    }
                    // Only one tag may be selected at a time, so every flag is cleared before the
                    // tapped one is set.
                    for (TagBean agentName : agentNames) {
                        agentName.selected = false;
                    }
                    agentNames.get(position).selected = true;
                }
                tagAgentView.setTags(measuredWidth, agentNames);
            }
        });
    }

    /**
     * Creates a blank entry of type AGENT under the current owner. The rest of the form is filled
     * from the views in getOwnerInfo.
     */
    private void newAgentVo() {
        agentVo = new ContractAgentVo();
        agentVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
        agentVo.index = ownerIndex;
    }

    /**
     * The picker result is written into the tapped row's own tv_country and tagged on that row.
     * That row is llCountry, which getOwnerInfo reads.
     */
    private void setNationalityData(LeaseNationalityEnum item) {
        if (mClickCountry != null) {
            ((TextView) mClickCountry.findViewById(R.id.tv_country)).setText(item.getDesc());
            mClickCountry.setTag(item);
        }
    }

    /**
     * Changing the certificate type clears the number and sets a matching region. For example,
     * PASSPORT sets OVERSEA with a 6-photo cap, and ID_CARD sets CHINA_MAINLAND with a 2-photo
     * cap. Photos already in the grid are kept.
     */
    private void setCardTypeData(LeaseCertificateTypeEnum item) {
        if (mClickCardType != null) {
            tvCardType.setText(item.getDesc());
            mClickCardType.setTag(item);
            etNumber.setText("");
            // The cap is 6 unless the ID_CARD branch below lowers it again to 2.
            MAX_IMG_SIZE = 6;
            LeaseNationalityEnum nationalityEnum = LeaseNationalityEnum.CHINA_MAINLAND;

            if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(item.name())) {
                nationalityEnum = LeaseNationalityEnum.TAIWAN;
                // The permit and passport types share a looser number pattern than the ID card,
                // which allows letters and digits only.
                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)\uff08\uff09\\-/ ]+$")});

            } else if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(item.name())) {
                nationalityEnum = LeaseNationalityEnum.HONG_KONG;
                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)\uff08\uff09\\-/ ]+$")});


            } else if (LeaseCertificateTypeEnum.PASSPORT.name().equals(item.name())) {
                nationalityEnum = LeaseNationalityEnum.OVERSEA;
                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)\uff08\uff09\\-/ ]+$")});
            } else if (LeaseCertificateTypeEnum.ID_CARD.name().equals(item.name())) {
                MAX_IMG_SIZE = 2;
                nationalityEnum = LeaseNationalityEnum.CHINA_MAINLAND;
                etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9]+$")});
            }
            // The region is written to llCountry directly rather than through mClickCountry, so it
            // applies even if the region row was never tapped.
            tvCountry.setText(nationalityEnum.getDesc());
            llCountry.setTag(nationalityEnum);
        }
    }

    /**
     * Fills every field from the given entry. Fields are editable only when sameIndex is -1; a
     * copy of another agent is shown read-only, with its date row, pickers and photo deletion
     * turned off.
     */
    private void initProxyData(ContractAgentVo agentVo) {
        etName.setFocusable(agentVo.sameIndex == -1);
        etPhone.setFocusable(agentVo.sameIndex == -1);
        etNumber.setFocusable(agentVo.sameIndex == -1);
        etAddress.setFocusable(agentVo.sameIndex == -1);
        llCountry.setClickable(agentVo.sameIndex == -1);
        llCardType.setClickable(agentVo.sameIndex == -1);
        tvValidityTime.setClickable(agentVo.sameIndex == -1);

        etName.setFocusableInTouchMode(agentVo.sameIndex == -1);
        etPhone.setFocusableInTouchMode(agentVo.sameIndex == -1);
        etNumber.setFocusableInTouchMode(agentVo.sameIndex == -1);
        etAddress.setFocusableInTouchMode(agentVo.sameIndex == -1);

        bgapl_photo.setEditable(agentVo.sameIndex == -1);
        bgapl_photo.setDelIconShow(agentVo.sameIndex == -1);
        etName.setText(agentVo.name);
        etPhone.setText(agentVo.cellphone);
        etNumber.setText(agentVo.certificateNumber);
        etAddress.setText(agentVo.communicateAddress);
        // A default letters-and-digits pattern. The certificate-type branches below replace it for
        // the other types.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9]+$")});
        // The grid is emptied first so that repeated calls, such as switching between copied
        // agents, do not pile up photos.
        bgapl_photo.setData(new ArrayList<>());
        if (!ArrayUtils.isEmpty(agentVo.urls)) {
            // The double cast gets around Java's generic invariance so the list can be passed as a
            // list of ImageProvider.
            bgapl_photo.addMoreData((ArrayList<ImageProvider>) (ArrayList<?>) agentVo.urls);
        }
        // An entry with no certificate type is shown as a personal ID card.
        if (agentVo.certificateType == null || TextUtils.isEmpty(agentVo.certificateType.key)) {
            llCardType.setTag(LeaseCertificateTypeEnum.ID_CARD);
            tvCardType.setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
            tvType.setText("个人");

        } else {
            LeaseCertificateTypeEnum enumByKey = LeaseCertificateTypeEnum.getEnumByKey(agentVo.certificateType.key);
            if (enumByKey != null) {
                // These types get the 6-photo cap and the looser number pattern. CREDIT_CODE then
                // narrows this further below.
                if (LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.name().equals(enumByKey.name())//港澳通行证
                        || LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.name().equals(enumByKey.name())//台湾通行证
                        || LeaseCertificateTypeEnum.PASSPORT.name().equals(enumByKey.name())//护照
                        || LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(enumByKey.name())//统一社会信用代码
                ) {
                    MAX_IMG_SIZE = 6;
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9 \\(\\)\uff08\uff09\\-/ ]+$")});
                }
                // The enterprise layout: company-name and credit-code labels, a fixed card-type
                // row, up to 6 photos, and no validity row. The same setup appears in setTypeData.
                if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(enumByKey.name())) {
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
                    llCardType.setTag(LeaseCertificateTypeEnum.CREDIT_CODE);
                    ((TextView) findViewById(R.id.tv_name_label)).setText("企业名称");
                    llCardType.setEnabled(false);
                    tvCardType.setText("营业执照");
                    tvType.setText("企业");
                    ((TextView) findViewById(R.id.tv_number_label)).setText("统一社会信用代码");
                    ((TextView) findViewById(R.id.tvPhotoTitle)).setText("最多上传6张");
                    bgapl_photo.setMaxItemCount(6);
                    etAddress.setHint("请输入营业执照所在住所");
                    findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
                    ivCardArrow.setVisibility(View.GONE);
                } else {
                    tvType.setText("个人");
                    llCardType.setTag(enumByKey);
                    ((TextView) findViewById(R.id.tv_name_label)).setText("姓名");
                    llCardType.setEnabled(true);
                    ((TextView) findViewById(R.id.tvPhotoTitle)).setText("正反2张");
                    tvCardType.setText(enumByKey.getDesc());
                    ((TextView) findViewById(R.id.tv_number_label)).setText("证件号码");
                    etAddress.setHint("请输入");
                    bgapl_photo.setMaxItemCount(2);
                    findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
                }
            }

            // The text set inside the branches above is replaced here with getDisplayName. An
            // unknown key falls back to the stored certificateName, and in that case the
            // llCardType tag keeps its earlier value.
            if (enumByKey != null) {
                tvCardType.setText(enumByKey.getDisplayName());
            } else {
                tvCardType.setText(agentVo.certificateName);
            }
        }

        // A missing region is shown as CHINA_MAINLAND. An unknown key leaves both the text and the
        // tag as they were.
        if (agentVo.nationality == null || TextUtils.isEmpty(agentVo.nationality.key)) {
            tvCountry.setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
            llCountry.setTag(LeaseNationalityEnum.CHINA_MAINLAND);
        } else {
            LeaseNationalityEnum enumByKey = LeaseNationalityEnum.getEnumByKey(agentVo.nationality.key);
            if (enumByKey != null) {
                tvCountry.setText(enumByKey.getDisplayName());
                llCountry.setTag(enumByKey);
            }
        }
        // The validity text uses the begin~end form that CheckCertificateValidityEndTime and
        // getOwnerInfo split on. If either date is missing, it is shown empty.
        String validityTimeText = agentVo != null
                && !TextUtils.isEmpty(agentVo.certificateValidityBegin)
                && !TextUtils.isEmpty(agentVo.certificateValidityEnd)
                ? agentVo.certificateValidityBegin
                + "~"
                + agentVo.certificateValidityEnd
                : "";
        tvValidityTime.setText(validityTimeText);

    }

    /**
     * The region choices depend on the certificate type. For example, a Hong Kong/Macau permit
     * offers HONG_KONG and MACAU. CREDIT_CODE, and a null tag, offer every LeaseNationalityEnum
     * value.
     */
    private void chooseNationality() {
        LeaseCertificateTypeEnum cardTypeEnum = (LeaseCertificateTypeEnum) llCardType.getTag();
        ArrayList<IDisplay> list = new ArrayList<>(Arrays.asList(LeaseNationalityEnum.values()));
        if (cardTypeEnum != null) {
            switch (cardTypeEnum) {
                case PASSPORT://护照
                    list.clear();
                    list.add(LeaseNationalityEnum.OVERSEA);//国外
                    break;
                case ID_CARD://身份证

                    list.clear();
                    list.add(LeaseNationalityEnum.CHINA_MAINLAND);//中国大陆
                    break;
                case MAINLAND_TRAVEL_PERMIT_HM://港澳通行证
                    list.clear();
                    list.add(LeaseNationalityEnum.HONG_KONG);//中国香港
                    list.add(LeaseNationalityEnum.MACAU);//中国澳门
                    break;
                case MAINLAND_TRAVEL_PERMIT_TW://台湾通行证
                    list.clear();
                    list.add(LeaseNationalityEnum.TAIWAN);//台湾
                    break;
            }
        }


        // The chosen entry is cast back to LeaseNationalityEnum, since only those values were
        // offered.
        RelationFragment.newInstance(list).setOnPickerClickLinstner(new RelationFragment.OnRelationClickListener() {
            @Override
            public void OnRelationClick(IDisplay object) {
                LeaseNationalityEnum item = (LeaseNationalityEnum) object;
                setNationalityData(item);
            }
        }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * Offers only the four personal certificate types. CREDIT_CODE can only be reached through
     * chooseType. The pick comes back as RQ_IDTYPE.
     */
    private void chooseCertificateType() {
        ArrayList<IDisplay> list = new ArrayList<>();
        list.add(LeaseCertificateTypeEnum.ID_CARD);//身份证
        list.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM);//港澳通行证
        list.add(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW);//台湾通行证
        list.add(LeaseCertificateTypeEnum.PASSPORT);//护照

        Intent intent = new Intent(self, QFServiceListSelectOneActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, "证件类型");
        intent.putExtra(ExtraConstant.LIST_KEY, list);

        startActivityForResult(intent, RQ_IDTYPE);
    }

    /**
     * The region and card-type rows record the tapped view before opening their picker, because
     * the setters use it as the target.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();

        } else if (id == R.id.tv_next) {
            doNext();

        } else if (id == R.id.ll_proxy_country) {
            mClickCountry = v;
            chooseNationality();

        } else if (id == R.id.ll_proxy_card_type) {
            mClickCardType = v;
            chooseCertificateType();

        } else if (id == R.id.ll_proxy_type) {
            chooseType();

        } else if (id == R.id.tvValidityTime) {
            // The dialog opens on the current text, so an existing range starts out selected.
            showSelectValidityTimeDialog(((TextView) v).getText().toString());
        } else if (id == R.id.tvClear) {
            clearAgentPerson();
        }
    }

    /**
     * Each choice's id is the name of an enum constant. setTypeData resolves it with getEnumByKey
     * to switch between the enterprise and personal layouts.
     */
    private void chooseType() {
        ArrayList<IDisplay> list = new ArrayList<>();
        list.add(new IdNameBean(LeaseCertificateTypeEnum.CREDIT_CODE.name(), "企业"));//统一社会信用代码
        list.add(new IdNameBean(LeaseCertificateTypeEnum.ID_CARD.name(), "个人"));//身份证

        Intent intent = new Intent(self, CommonListSelectOneValueActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, "认证类型");
        intent.putExtra(ExtraConstant.LIST_KEY, list);

        startActivityForResult(intent, RQ_TYPE);
    }

    /**
     * The current text is split on ~ to pre-fill the picker. Text without ~ opens with empty
     * dates.
     */
    private void showSelectValidityTimeDialog(String text) {
        String startDate = "";
        String endDate = "";
        if (!TextUtils.isEmpty(text) && text.contains("~")) {
            String[] split = text.split("~");
            startDate = split[0];
            endDate = split[1];
        }
        LeaseWheelPickerTimeDialogFragment.newInstance(startDate, endDate).setOnPickerClickLinstner(new LeaseWheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(Date startDate, Date endDate) {
                // The picked dates are written back as yyyy-MM-dd~yyyy-MM-dd, the form the expiry
                // check and getOwnerInfo parse.
                tvValidityTime.setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd") + "~" + DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Clearing is refused while this agent is independent (sameIndex is -1) and some incoming
     * entry copies it (sameIndex equals this agent's index). For example, agent 1 copied by entry
     * 2 cannot be cleared. An agent that is itself a copy can always be cleared.
     */
    private void clearAgentPerson() {
        boolean isclear = true;
        if (!ArrayUtils.isEmpty(initAgents)) {
            for (ContractAgentVo ownerVo : initAgents) {
                if (agentVo.index == ownerVo.sameIndex && agentVo.sameIndex == -1) {
                    if (isclear) {
                        isclear = false;
                    }
                }
            }
        }
        // agentVo's certificate type, photos and validity dates are not reset here. getOwnerInfo
        // rebuilds them from the cleared views before the entry is returned.
        if (isclear) {
            agentVo.name = "";
            agentVo.sameIndex = -1;
            agentVo.cellphone = "";
            agentVo.communicateAddress = "";
            agentVo.certificateNumber = "";
            agentVo.nationality = null;
            for (TagBean agentName : agentNames) {
                agentName.selected = false;
            }
            tagAgentView.setTags(measuredWidth, agentNames);
            etName.setFocusable(true);
            etPhone.setFocusable(true);
            etNumber.setFocusable(true);
            etAddress.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etPhone.setFocusableInTouchMode(true);
            etNumber.setFocusableInTouchMode(true);
            etAddress.setFocusableInTouchMode(true);
            llCountry.setClickable(true);
            llCardType.setClickable(true);
            etName.setText("");
            etPhone.setText("");
            etNumber.setText("");
            etAddress.setText("");
            tvValidityTime.setText("");
            // Existing photos are removed with setData, as in setTypeData.
            bgapl_photo.setData(new ArrayList<>());
            bgapl_photo.setEditable(true);
            bgapl_photo.setDelIconShow(true);
            tvValidityTime.setClickable(true);
            tvCardType.setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
            llCardType.setTag(LeaseCertificateTypeEnum.ID_CARD);
            // The region is left empty with a null tag. CheckIDCardAndCountry then skips its match
            // check, and getOwnerInfo leaves nationality null.
            tvCountry.setText("");
            llCountry.setTag(null);
        } else {
            ToastHelper.ToastSht("该代理人关联了多个业主,请取消关联后,再清空", this);

        }

    }

    /**
     * Field validation comes first. Only a form that passes it is checked for an expired
     * certificate.
     */
    private void doNext() {
        if (verfyData()) {
            if (CheckCertificateValidityEndTime()) {
                //检查证件有效期最小日期
                toNextActivity();
            } else {
                // On expiry the user gets two choices. 确定 only closes the dialog so the dates can
                // be changed. 取消 closes it and still returns the entry.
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
                        toNextActivity();
                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * getOwnerInfo must run before the entry is put into the result, or the caller would receive
     * the values from before the edit.
     */
    private void toNextActivity() {
        getOwnerInfo();
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, agentVo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns false when the form is invalid or its number equals agentCertificateNumber. A form
     * left entirely at its defaults passes, because isOwnerEmpty only validates a form that has
     * been touched.
     */
    private boolean verfyData() {

        boolean isInvalid = isOwnerEmpty();
        if (isInvalid) {
            // The generic toast does not stop the checks. The region check and the
            // duplicate-number check still run, and the result is decided by the last line.
            ToastHelper.ToastSht(R.string.lease_check_data_toast, self);
        }
        if (!CheckIDCardAndCountry()) {
            return false;
        }
        if (agentVo != null) {
            // The trimmed entered number is compared with agentVo.agentCertificateNumber. A match
            // is rejected only when that stored number is non-empty.
            if (!TextUtils.isEmpty(agentVo.agentCertificateNumber)
                    && TextUtils.equals(etNumber.getText().toString().trim(), agentVo.agentCertificateNumber)) {
                if (!TextUtils.isEmpty(title) && title.contains("业主")) {
                    ToastHelper.ToastSht("业主代理人不能与业主一致", this);
                } else {
                    ToastHelper.ToastSht("租客代理人不能与租客一致", this);
                }
                return false;
            }
        }
        return !isInvalid;
    }

    /**
     * Compares the shown region text with the getDesc text expected for the shown card type. On a
     * mismatch, both rows turn red. For example, an ID card with HONG_KONG fails.
     */
    private boolean CheckIDCardAndCountry() {
        String country = tvCountry.getText().toString();
        String cardType = tvCardType.getText().toString();
        // The colours are reset first so that a red mark from an earlier failed check disappears
        // once the pair matches.
        tvCountry.setTextColor(getResources().getColor(R.color.res_color_33));
        tvCardType.setTextColor(getResources().getColor(R.color.res_color_33));
        // An empty region skips the check, which is the state clearAgentPerson leaves behind.
        if (!TextUtils.isEmpty(country)) {
            String toastMessage = "代理人";
            if (cardType.equals(LeaseCertificateTypeEnum.ID_CARD.getDesc())) {
                if (!LeaseNationalityEnum.CHINA_MAINLAND.getDesc().equals(country)) {
                    ToastHelper.ToastSht(toastMessage + "证件类型和地区不匹配,请修改", self);
                    tvCountry.setTextColor(getResources().getColor(R.color.res_red));
                    tvCardType.setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }

            } else if (cardType.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_HM.getDesc())) {
                if (!LeaseNationalityEnum.HONG_KONG.getDesc().equals(country) && !LeaseNationalityEnum.MACAU.getDesc().equals(country)) {
                    ToastHelper.ToastSht(toastMessage + "证件类型和地区不匹配,请修改", self);
                    tvCountry.setTextColor(getResources().getColor(R.color.res_red));
                    tvCardType.setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }

            } else if (cardType.equals(LeaseCertificateTypeEnum.MAINLAND_TRAVEL_PERMIT_TW.getDesc())) {
                if (!LeaseNationalityEnum.TAIWAN.getDesc().equals(country)) {
                    ToastHelper.ToastSht(toastMessage + "证件类型和地区不匹配,请修改", self);
                    tvCountry.setTextColor(getResources().getColor(R.color.res_red));
                    tvCardType.setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            } else if (cardType.equals(LeaseCertificateTypeEnum.PASSPORT.getDesc())) {
                if (!LeaseNationalityEnum.OVERSEA.getDesc().equals(country)) {
                    ToastHelper.ToastSht(toastMessage + "证件类型和地区不匹配,请修改", self);
                    tvCountry.setTextColor(getResources().getColor(R.color.res_red));
                    tvCardType.setTextColor(getResources().getColor(R.color.res_red));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes the part after ~ as the end date and reports an expired certificate when
     * differentDays(today, end) is negative. An empty range, such as the hidden row in the
     * enterprise layout, counts as valid.
     */
    private boolean CheckCertificateValidityEndTime() {
        String validityTimeText = tvValidityTime.getText().toString();
        if (!TextUtils.isEmpty(validityTimeText) && validityTimeText.contains("~")) {
            Date today = DateTimeUtils.getCurrentDay();
            // The end date is parsed with the same yyyy-MM-dd pattern the picker writes.
            Date end = DateTimeUtils.covertStr2Date(validityTimeText.split("~")[1], "yyyy-MM-dd");
            if (DateTimeUtils.differentDays(today, end) < 0) {
                tvValidityTimeLabel.setTextColor(getResources().getColor(R.color.res_red));
                return false;
            } else {
                tvValidityTimeLabel.setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }
        return true;
    }

    /**
     * Despite its name, this returns true when a touched form is incomplete or invalid. The form
     * counts as touched if any text field is non-empty, the card type differs from the ID-card
     * text, or the region is neither empty nor CHINA_MAINLAND.
     */
    private boolean isOwnerEmpty() {
        boolean flag = false;
        if (!TextUtils.isEmpty(etName.getText().toString().trim())
                || !TextUtils.isEmpty(etPhone.getText().toString().trim())
                || !LeaseCertificateTypeEnum.ID_CARD.getDesc().equals(tvCardType.getText().toString().trim())
                || !TextUtils.isEmpty(etNumber.getText().toString().trim())
                || !TextUtils.isEmpty(etAddress.getText().toString().trim())
                || !TextUtils.isEmpty(tvCountry.getText().toString().trim()) && !LeaseNationalityEnum.CHINA_MAINLAND.getDesc().equals(tvCountry.getText().toString().trim())) {

            ((TextView) findViewById(R.id.tv_name_label)).setTextColor(getResources().getColor(TextUtils.isEmpty(etName.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
            ((TextView) findViewById(R.id.tv_phone_label)).setTextColor(getResources().getColor(TextUtils.isEmpty(etPhone.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
            ((TextView) findViewById(R.id.tv_number_label)).setTextColor(getResources().getColor(TextUtils.isEmpty(etNumber.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
            ((TextView) findViewById(R.id.tv_address_label)).setTextColor(getResources().getColor(TextUtils.isEmpty(etAddress.getText().toString().trim()) ? R.color.res_red : R.color.res_color_33));
            // The field labels are recoloured one by one here, so every missing field is marked at
            // once rather than only the first.
            boolean empty = TextUtils.isEmpty(tvCardType.getText().toString().trim());
            ((TextView) findViewById(R.id.tv_card_type_label)).setTextColor(getResources().getColor(empty ? R.color.res_red : R.color.res_color_33));
            boolean isPersonVerity = true;
            // The 18-digit ID check applies only when the card type text equals the ID_CARD
            // description.
            boolean isIdCard = TextUtils.equals(tvCardType.getText(), LeaseCertificateTypeEnum.ID_CARD.getDesc());
            if (isIdCard) {
                isPersonVerity = RegexUtil.isIDCard18Exact(etNumber.getText());
                TextView tvNumberLabel = ((TextView) findViewById(R.id.tv_number_label));
                tvNumberLabel.setTextColor(getResources().getColor(!isPersonVerity ? R.color.res_red : R.color.res_color_33));
            }
            boolean isPhoneVerity = true;
            // The phone must be exactly 11 characters, in the enterprise layout too.
            if (TextUtils.isEmpty(etPhone.getText()) || etPhone.getText().length() != 11) {
                isPhoneVerity = false;
            }
            TextView tvPhoneLabel = ((TextView) findViewById(R.id.tv_phone_label));
            tvPhoneLabel.setTextColor(getResources().getColor(!isPhoneVerity ? R.color.res_red : R.color.res_color_33));
            // && binds tighter than ||, so the last term is isIdCard && !isPersonVerity. A bad ID
            // number fails the form only for ID cards.
            flag = (TextUtils.isEmpty(etName.getText().toString().trim())
                    || TextUtils.isEmpty(etPhone.getText().toString().trim())
                    || TextUtils.isEmpty(tvCardType.getText().toString().trim())
                    || TextUtils.isEmpty(etNumber.getText().toString().trim())
                    || TextUtils.isEmpty(etAddress.getText().toString().trim())
                    || !isPhoneVerity || isIdCard && !isPersonVerity);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens return nothing, and the current form is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_IDTYPE:
                    if (data != null) {
                        LeaseCertificateTypeEnum item = (LeaseCertificateTypeEnum) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setCardTypeData(item);
                    }
                    break;
                case RQ_TYPE:
                    if (data != null) {
                        IdNameBean cardType = (IdNameBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        setTypeData(cardType);
                    }
                    break;
                case RQ_PHOTO_PICKED:
                    // PictureSelector's result is turned into a list of LocalMedia and passed on
                    // for upload.
                    processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                    break;
                case RQ_CAMERA:
                    // The camera writes to tempPhoto through EXTRA_OUTPUT, so no data is read from
                    // the intent.
                    processFromTakePhoto();
                    break;
            }
        }

    }

    /**
     * Switching between person and enterprise resets every field, clears the photos, and sets the
     * region to CHINA_MAINLAND. The card-type tag comes from getEnumByKey of the chosen id and is
     * null when no constant matches.
     */
    private void setTypeData(IdNameBean cardType) {

        tvType.setText(cardType.getDisplayName());
        llCardType.setTag(LeaseCertificateTypeEnum.getEnumByKey(cardType.id));

        etName.setText("");
        tvCountry.setText(LeaseNationalityEnum.CHINA_MAINLAND.getDesc());
        llCountry.setTag(LeaseNationalityEnum.CHINA_MAINLAND);
        bgapl_photo.setData(new ArrayList<>());
        etPhone.setText("");

        etNumber.setText("");

        tvValidityTime.setText("");

        etAddress.setText("");
        // The enterprise branch sets the 6-photo cap, the whitelist number pattern and the licence
        // labels, hides the validity row and arrow, and fixes the card-type row.
        if (LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(cardType.id)) {
            MAX_IMG_SIZE = 6;
            etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9\\u2E80-\\uFE4F  \\~ \uff5e\uff3c_\\- \u2014\uff0d / +*\uff0a@\uff20\\{\\}\\[\\] \u3010\u3011\uff5b\uff5d\u2022 < > \uff0c,:\uff1a\uff06&#\uff03\uff08\uff09\\(\\)\u00b7\u2018 `\uff07\u2018\u2019'\u3002\u3001.]+$")});
            etNumber.setText("");
            ((TextView) findViewById(R.id.tv_name_label)).setText("企业名称");
            llCardType.setEnabled(false);
            tvCardType.setText("营业执照");
            ((TextView) findViewById(R.id.tv_number_label)).setText("统一社会信用代码");
            ((TextView) findViewById(R.id.tvPhotoTitle)).setText("最多上传6张");
            bgapl_photo.setMaxItemCount(6);
            etAddress.setHint("请输入营业执照所在住所");
            findViewById(R.id.llyValidityTime).setVisibility(View.GONE);
            ivCardArrow.setVisibility(View.GONE);
        } else {
            // The personal branch returns to the ID-card defaults: a 2-photo cap, letters and
            // digits only, and a visible validity row and arrow.
            MAX_IMG_SIZE = 2;
            etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new SimpleInputFilter("^[a-zA-Z0-9]+$")});
            etNumber.setText("");
            ((TextView) findViewById(R.id.tv_name_label)).setText("姓名");
            llCardType.setEnabled(true);
            ((TextView) findViewById(R.id.tvPhotoTitle)).setText("正反2张");
            tvCardType.setText(LeaseCertificateTypeEnum.ID_CARD.getDesc());
            ((TextView) findViewById(R.id.tv_number_label)).setText("证件号码");
            etAddress.setHint("请输入");
            bgapl_photo.setMaxItemCount(2);
            findViewById(R.id.llyValidityTime).setVisibility(View.VISIBLE);
            ivCardArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the views into agentVo. When the certificate or region tag is null, the stored value
     * is kept. certificateName is 营业执照 for CREDIT_CODE and the description for the other types.
     */
    private void getOwnerInfo() {
        agentVo.type = new KeyValueVo(LeaseLinkmanTypeEnum.AGENT.name(), LeaseLinkmanTypeEnum.AGENT.getDesc(), LeaseLinkmanTypeEnum.AGENT.name());
        agentVo.name = etName.getText().toString();
        LeaseCertificateTypeEnum enumByType = (LeaseCertificateTypeEnum) llCardType.getTag();
        if (enumByType != null) {
            agentVo.certificateType = new KeyValueVo(enumByType.name(), enumByType.getDesc(), enumByType.name());
            agentVo.certificateName = LeaseCertificateTypeEnum.CREDIT_CODE.name().equals(enumByType.name()) ? "营业执照" : enumByType.getDesc();
        }
        agentVo.certificateNumber = etNumber.getText().toString();
        agentVo.communicateAddress = etAddress.getText().toString();
        LeaseNationalityEnum nationalityEnum = (LeaseNationalityEnum) llCountry.getTag();
        if (nationalityEnum != null) {
            agentVo.nationality = new KeyValueVo(nationalityEnum.name(), nationalityEnum.getDesc(), nationalityEnum.name());
        }
        agentVo.cellphone = etPhone.getText().toString();
        if (!ArrayUtils.isEmpty(bgapl_photo.getData())) {
            ArrayList<LeaseUploadItem> leaseUploadItems = new ArrayList<>();
            // Every grid item is copied, whatever its upload status. The cast relies on the grid
            // holding only LeaseUploadItem, which both initProxyData and the upload paths add.
            for (ImageProvider urls : bgapl_photo.getData()) {
                leaseUploadItems.add((LeaseUploadItem) urls);
            }
            agentVo.urls = leaseUploadItems;
        } else {
            agentVo.urls = new ArrayList<>();
        }
        // A non-empty range without ~ leaves the stored dates as they were. An empty range clears
        // both dates.
        if (!TextUtils.isEmpty(tvValidityTime.getText().toString())) {
            if (tvValidityTime.getText().toString().contains("~")) {

                String[] split = tvValidityTime.getText().toString().split("~");
                agentVo.certificateValidityBegin = split[0];
                agentVo.certificateValidityEnd = split[1];

            }
        } else {
            agentVo.certificateValidityBegin = "";
            agentVo.certificateValidityEnd = "";
        }
    }

    /**
     * Photos can only be added after a card type is shown, and only while fewer than MAX_IMG_SIZE
     * are present. For example, with a cap of 2 and two photos, adding is refused.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        if (!TextUtils.isEmpty(tvCardType.getText().toString())) {
            if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
                ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
                return;
            }
            //如果是身份证
            if (TextUtils.equals("身份证", tvCardType.getText().toString())) {
                String msg = "需按顺序上传图片，第一张必须是正面，第二张必须是反面，否则无法读取证件信息";
                if (!ArrayUtils.isEmpty(models)) {
                    // The last photo's side decides the next one. An existing FRONT gives BACK,
                    // and any other side gives FRONT. With no photos, imageSide keeps its previous
                    // value.
                    for (ImageProvider model : models) {
                        LeaseUploadItem item = (LeaseUploadItem) model;
                        if (LeaseSideEnum.FRONT.name().equals(item.side)) {
                            imageSide = LeaseSideEnum.BACK.name();
                            msg = "正面图片已上传，第二张必须是反面，否则无法读取证件信息";
                        } else {
                            imageSide = LeaseSideEnum.FRONT.name();
                            msg = "反面图片已上传，第二张必须是正面，否则无法读取证件信息";
                        }
                    }
                }
                // The picture source popup opens only after the side instructions are confirmed.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                final CustomDialog dialog = builder.view(R.layout.dialog_ok_appointment).build();

                ((TextView) dialog.findView(R.id.tvTitle)).setText(msg);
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
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only a tap on the iv_item_nine_photo_flag child removes an item. Other child taps are
        // ignored.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            // Deleting is blocked while any upload is in progress.
            if (!hasUploadingPic()) {
                sortableNinePhotoLayout.removeItem(position);
            }
        }
    }

    /**
     * The tapped photo and its neighbours are opened in PhotoViewEditActivity, starting at the
     * tapped position. Each entry uses the item's image URL as both of its fields.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        ArrayList<CommonUploadProgressInfo> list = new ArrayList<>();
        for (ImageProvider provider : models) {
            LeaseUploadItem item = (LeaseUploadItem) provider;
            CommonUploadProgressInfo info = new CommonUploadProgressInfo(item.getImgUrl(), item.getImgUrl());
            list.add(info);
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, list);
        params.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }

    /**
     * Returns true at the first UPLOADING item and shows a wait toast. The status is UPLOADING
     * only between progress updates, not after the final callback.
     */
    private boolean hasUploadingPic() {
        boolean flag = false;
        for (ImageProvider ip : bgapl_photo.getData()) {
            LeaseUploadItem item = (LeaseUploadItem) ip;
            if (item.getStatus() == UpLoadStatus.UPLOADING) {
                flag = true;
                break;
            }
        }
        if (flag) {
            ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
        }
        return flag;
    }

    /**
     * Item types "1" and "2" ask for permissions first. Only a grant leads on to the camera or the
     * gallery.
     */
    public void showPicPopWindow() {
        popupPhotoPic = new MyPopup(this, -1, -1,
                this.getResources().getColor(android.R.color.black), R.layout.menu_popup, null);

        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                if ("1".equals(item.mType)) {
                    // The camera needs storage access as well, because the photo is written to a
                    // file on external storage.
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } else if ("2".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    /**
     * A new timestamped temp file is chosen for each capture. If no camera app handles the intent,
     * the error is only logged and nothing comes back.
     */
    protected void doTakePhoto(int requestCode) {
        try {
            // Launch camera to take photo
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

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    /**
     * Returns null when no SD card is mounted. The camera flow then reports failure in
     * processFromTakePhoto.
     */
    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {
            return new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return null;
    }

    /**
     * Gallery selection is limited to the free slots. For example, a cap of 6 with two photos
     * allows four more.
     */
    protected void doPickPhotoFromGallery(int requestCode) {
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - bgapl_photo.getData().size())// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Adds the picked files as upload items and then starts one upload per item. The first item
     * gets imageSide and every later one gets the opposite side. For example, FRONT with three
     * picked gives FRONT, BACK, BACK.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> fileList) {
        if (fileList != null && !fileList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia media : fileList) {
                files.add(new File(media.getPath()));
            }

            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int index = bgapl_photo.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem leaseUploadItem = new LeaseUploadItem(files.get(i).getAbsolutePath());
                // what is the item's position in the photo layout after addMoreData. Example: two
                // photos already shown and three picked gives 2, 3, 4. Upload callbacks look the
                // item up again in bgapl_photo.getData(), so removing or reordering items during
                // an upload does not move the callback onto a different item.
                leaseUploadItem.what = index + i;
                leaseUploadItem.mediaType = MediaType.IMAGE;
                leaseUploadItem.side = i == 0 ? imageSide : (LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK : LeaseSideEnum.FRONT).name();
                retList.add(leaseUploadItem);

            }
            // The items are added before the uploads start, so the indexOf lookups in the upload
            // callbacks can find them.
            bgapl_photo.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                startUploadPic(retList.get(i));
            }
        }
    }

    /**
     * Handles a finished capture as a single-item batch, using the same side and index rules as
     * the gallery path.
     */
    private void processFromTakePhoto() {
        if (tempPhoto == null) {
            ToastHelper.ToastSht("压缩失败,请重试", self);
            return;
        }
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());
        List<File> files = new ArrayList<File>();
        files.add(cameraPicFile);

        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        int index = bgapl_photo.getData().size();

        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            bean.side = i == 0 ? imageSide : (LeaseSideEnum.FRONT.name().equals(imageSide) ? LeaseSideEnum.BACK : LeaseSideEnum.FRONT).name();
            retList.add(bean);
        }
        bgapl_photo.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            startUploadPic(retList.get(i));
        }
    }

    /**
     * Compresses the file if it is at least Constant.UPLOAD_MAX_IMAGE bytes, uploads it on an IO
     * thread, and updates the grid item on the main thread. On success it also triggers ID-card or
     * licence recognition.
     */
    private void startUploadPic(final LeaseUploadItem leaseUploadItem) {
        final File file = new File(leaseUploadItem.path);
        boolean compress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> fileFlowable = null;
        if (compress) {
            fileFlowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            fileFlowable = Flowable.just(file);
        }
        // Only the compressed copy is deleted after the upload. The user's original file is kept
        // when no compression happened.
        final boolean needToDelete = compress;
        fileFlowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                // executeForParsed returns the ANResponse directly, so the upload blocks inside
                // this IO-thread map and its result flows down the chain.
                ANResponse res = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percent uploaded. For example, 512 of 2048 bytes gives 25.
                                int intProgress = (int) (bytesUploaded * 100 / totalBytes);
                                int pos = bgapl_photo.indexOf(leaseUploadItem);
                                if (pos < 0) {
                                    return;
                                }
                                // The final progress callback leaves the status unchanged and only
                                // redraws. The result consumer sets SUCESS or FAIL.
                                if (bytesUploaded != totalBytes) {
                                    ((LeaseUploadItem) bgapl_photo.getData().get(pos)).status = UpLoadStatus.UPLOADING;
                                    ((LeaseUploadItem) bgapl_photo.getData().get(pos)).progess = intProgress;
                                }
                                bgapl_photo.notifyItemChanged(pos);
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                if (needToDelete) {
                    FileUtils.delete(file);
                }
                return res;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse response) throws Exception {
                int pos = bgapl_photo.indexOf(leaseUploadItem);
                if (pos < 0) {
                    return;
                }

                // Success needs a successful response, a ReturnResult marked succeeded, a non-null
                // result and a non-empty postfixUrl. Otherwise the item is marked FAIL.
                if (null == response || !response.isSuccess() || response.getResult() == null
                        || !((ReturnResult) response.getResult()).isSucceed()
                        || ((ReturnResult) response.getResult()).result == null
                        || TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).postfixUrl)) {
                    //handle exception case

                    ((LeaseUploadItem) bgapl_photo.getData().get(pos)).status = UpLoadStatus.FAIL;
                    bgapl_photo.notifyItemChanged(pos);
                } else {

                    ((LeaseUploadItem) bgapl_photo.getData().get(pos)).status = UpLoadStatus.SUCESS;

                    ((LeaseUploadItem) bgapl_photo.getData().get(pos)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                    bgapl_photo.notifyItemChanged(pos);

                    // Recognition depends on the current card-type tag. ID_CARD sends the item's
                    // side, CREDIT_CODE sends BUSINESS_LICENSE, and other types run no
                    // recognition.
                    LeaseCertificateTypeEnum enumByType = (LeaseCertificateTypeEnum) llCardType.getTag();
                    if (enumByType != null) {
                        // The side is copied back onto the live list item.
                        if (enumByType == LeaseCertificateTypeEnum.ID_CARD) {
                            ((LeaseUploadItem) bgapl_photo.getData().get(pos)).side = leaseUploadItem.side;
                            getIDCardInfo(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url, leaseUploadItem.side);
                        } else if (LeaseCertificateTypeEnum.CREDIT_CODE == enumByType) {
                            getOCRDiscernInfo(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url, "BUSINESS_LICENSE");
                            //企业
                        }
                    } else {
                        // With no card type set, the local file at the item's path is deleted
                        // after a successful upload.
                        FileUtil.deleteFile(leaseUploadItem.path);
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A stream error, from compression or upload, marks the item FAIL unless the item
                // has already been removed from the grid.
                int pos = bgapl_photo.indexOf(leaseUploadItem);
                if (pos < 0) {
                    return;
                }
                ((LeaseUploadItem) bgapl_photo.getData().get(pos)).status = UpLoadStatus.FAIL;
                bgapl_photo.notifyItemChanged(pos);
            }
        });

    }


    /**
     * Posts the uploaded image URL and side as JSON. A recognised name, number, address and
     * validity range overwrite what the user typed.
     */
    private void getIDCardInfo(final String url, final String side) {
        new QFBaseOkhttpRequest<ContractIdCardDiscernVo>(this, UrlConstant.LEASE_DISCERN_IDCARD) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<ContractIdCardDiscernVo>>() {
                }.getType();
                return type;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                // An empty side is sent as FRONT.
                ContractDiscernIdCardData idCardData = new ContractDiscernIdCardData(TextUtils.isEmpty(side) ? LeaseSideEnum.FRONT.name() : side, url);
                return gson.toJson(idCardData);
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractIdCardDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) {
                    return;
                }
                if (data.isSucceed() && data.result != null) {
                    Log.e(LeaseAddAgentPersonActivity.this.TAG, "验证身份证返回信息是" + data.result.toString());
                    ContractIdCardDiscernVo infoVo = data.result;
                    if (!TextUtils.isEmpty(infoVo.name)) {
                        etName.setText(infoVo.name);
                        if ("个人".equals(tvCardType.getText().toString())) {
                            etPhone.setText("");
                        }
                    }
                    if (!TextUtils.isEmpty(infoVo.num)) {
                        etNumber.setText(infoVo.num);
                    }

                    if (!TextUtils.isEmpty(infoVo.address)) {
                        etAddress.setText(infoVo.address);
                    }
                    // The server sends dates as yyyyMMdd. They are used only when both are valid
                    // and are rewritten as yyyy-MM-dd~yyyy-MM-dd.
                    if (!TextUtils.isEmpty(infoVo.startDate)
                            && !TextUtils.isEmpty(infoVo.endDate)
                            && DateTimeUtils.isValidDate("yyyyMMdd", infoVo.startDate)
                            && DateTimeUtils.isValidDate("yyyyMMdd", infoVo.endDate)) {//证件有效期 yyyyMMdd
                        String start = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(infoVo.startDate, "yyyyMMdd"), "yyyy-MM-dd");
                        String end = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(infoVo.endDate, "yyyyMMdd"), "yyyy-MM-dd");
                        tvValidityTime.setText(start + "~" + end);
                    }
                }
            }
        }.execute();
    }


    /**
     * Posts the URL and a recognition type, with an empty side, and copies any non-empty address,
     * name and number into the form.
     */
    private void getOCRDiscernInfo(final String url, final String oc_type) {
        new QFBaseOkhttpRequest<ContractOCRDiscernVo>(this, UrlConstant.LEASE_DISCERN_OCR) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                Type type = new TypeToken<ReturnResult<ContractOCRDiscernVo>>() {
                }.getType();
                return type;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                ContractDiscernIdCardData idCardData = new ContractDiscernIdCardData("", url, oc_type);
                return gson.toJson(idCardData);
            }

            @Override
            protected void onNormalResult(ReturnResult<ContractOCRDiscernVo> data) {
                super.onNormalResult(data);
                if (data == null) {
                    return;
                }
                if (data.isSucceed() && data.result != null) {
                    ContractOCRDiscernVo infoVo = data.result;
                    if (!TextUtils.isEmpty(infoVo.address)) {
                        etAddress.setText(infoVo.address);
                    }
                    if (!TextUtils.isEmpty(infoVo.name)) {
                        etName.setText(infoVo.name);
                    }
                    if (!TextUtils.isEmpty(infoVo.number)) {
                        etNumber.setText(infoVo.number);
                    }
                }
            }
        }.execute();
    }

    /**
     * The request code is passed through EasyPermissions and comes back in onPermissionGranted.
     */
    public void checkPermissionTask(int code, String... perms) {
        EasyPermissions.requestPermissions(LeaseAddAgentPersonActivity.this, code, perms);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // A grant for the camera code opens the camera, and a grant for the photo code opens the
        // gallery.
        switch (requestCode) {
            case PERMISSION_CAMERA:
                doTakePhoto(RQ_CAMERA);
                break;
            case PERMISSION_PHOTO:
                doPickPhotoFromGallery(RQ_PHOTO_PICKED);
        }
    }

    /**
     * A denial does nothing, so the popup choice simply has no effect.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded to EasyPermissions, which then calls the granted or
        // denied callback.
        EasyPermissions.onRequestPermissionsResult(LeaseAddAgentPersonActivity.this, requestCode, permissions, grantResults);
    }
}
