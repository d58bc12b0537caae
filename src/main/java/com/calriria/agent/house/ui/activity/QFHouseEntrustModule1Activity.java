/*
 * Android screen for entering a house's property-deed details: deed type, region prefix and year,
 * certificate or house number, built area, registration date and photos. onCreate reads the intent
 * extras and builds the deed-type choices for the house's city. It then fills the form from the
 * server record passed in, or from a per-user cache in SharedPreferences. Picked or captured
 * photos are copied or compressed when needed and uploaded, each in its own stream on an IO
 * thread. Each grid item's status and url are tracked by its position index. Saving either caches
 * the form and returns it as the activity result, or posts it to the server, and back navigation
 * offers to save unsaved edits.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EnNumberInputFilter;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustPropertyImageInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.DeedTypeEnum;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own pickers and footer buttons, and as the nine-photo grid
 * delegate for add, delete and preview taps on snplProperty.
 */
public class QFHouseEntrustModule1Activity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {


    /**
     * Request code for the gallery picker, matched in onActivityResult; RQ_CAMERA below marks the
     * camera capture written to photoFile.
     */
    private static final int RQ_PHOTO_PICKED = 1234;
    private static final int RQ_CAMERA = 1236;
    /**
     * Photo cap. The plus cell is enabled only while the grid holds fewer items than this, and the
     * gallery picker allows this minus the current count, so 10 - 3 = 7 more.
     */
    private static int MAX_PIC_COUNT = 10;
    /**
     * Photo grid. Each item is an EntrustUploadBean whose what field holds its index in this
     * grid's data list, and upload callbacks use that index to find the item again.
     */
    ValtaVanEntrustPhotoLayout snplProperty;
    EditText edtNumber;
    TextView tvYear;
    EditText edtHouseNumber;
    EditText edtBuildArea;
    TextView tvRecordDate, tvDeedType;
    /**
     * Choices for the deed-type picker, rebuilt in initData from the city. Shanghai adds
     * USE_RIGHT, Hefei rentals add HOUSE_REGISTER_NUMBER, and other cases offer only NUMBER and
     * CERTIFICATE.
     */
    ArrayList<CommonModelWrapper.CommonModel> deedTypeList = new ArrayList<>();
    //产证年份
    View llyYear;
    /**
     * Year picker choices, filled in initData from the current year down to 2015, newest first.
     */
    ArrayList<CommonModelWrapper.CommonModel> yearList = new ArrayList<>();

    /**
     * Configuration from the intent; only its sale and rent certificate-picture flags are read, to
     * set imgMustUpload.
     */
    EntrustModuleConfigs moduleConfigs;
    //模块入参信息,补录自定义保存
    EntrustModuleFromInfo.EntrustModulePropertyFrom propertyFrom;
    //模块返回信息
    EntrustModuleInfo.EntrustModulePropertyDto property;
    /**
     * Module wrapper from the intent; when present its info field is the server record that seeds
     * the form, and its presence is what turns on editState.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> propertyDto;
    /**
     * Server id of the property record, copied from a loaded record; submitEditData sends it only
     * when non-empty, and getPropertyInfo queries by it.
     */
    String id;
    /**
     * houseId and roomId come from the intent's house bean; houseId is part of the cache key and
     * initNetData replaces it with the loaded record's houseId.
     */
    String houseId;
    String roomId;
    HouseDetailBean houseBean;

    TextView tvYearLabel, tvHuSelectYear;
    EditText etHuZhihao, etFangDiQuan, etShangHaiYear;
    View huZhihaoSelectYearView;
    /**
     * Current user, read once when the activity is created; its hasEditEntrust permission feeds
     * editState and whether inputs stay enabled.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * 表明租房, 售房入口
     */
    String houseState = HouseState.SALE.name();
    boolean editIsMy = false;
    boolean addEntrust = false;
    /**
     * Set in initData only when a module wrapper came with the intent: true with edit permission
     * or when any of allEmpty, editIsMy or addEntrust is set. Save, pass and the back prompt all
     * require it.
     */
    boolean editState;
    /**
     * invalid and allEmpty come from boolean extras. invalid turns labels red for missing cached
     * fields, and allEmpty makes saving go to the local cache and activity result instead of the
     * server.
     */
    boolean invalid;
    boolean allEmpty;
    /**
     * City id of the house; isShanghai and isHeFei compare it with fixed ids, and it is null when
     * the house bean or its city is missing.
     */
    String houseCity;


    /**
     * 默认证号信息
     */
    CommonModelWrapper.CommonModel deedTypeEnum = new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc());
    /**
     * 默认年份
     */
    CommonModelWrapper.CommonModel yearEnum = new CommonModelWrapper.CommonModel(Calendar.getInstance().get(Calendar.YEAR) + "", Calendar.getInstance().get(Calendar.YEAR) + "");
    /**
     * Record id that checkModule sends with an approve or reject decision.
     */
    String checkId;
    /**
     * Target file for the camera, set by preparePhotoFile only when external storage is mounted;
     * onActivityResult ignores a camera result while it is null.
     */
    private File photoFile;
    /**
     * Built on first use and then reused; later calls only swap its list and show it again.
     */
    CommonSampleBottomPopup bizPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_module1);
        // Views must be bound before initData writes into them. Listeners are attached last, so
        // filling the form does not trigger the area watcher.
        initView();
        initData();
        initListener();

        //上海无网络产证数据时调用字号接口
        if (isShanghai() && property == null) {
            // property is set only when a server record came with the intent, so the Shanghai
            // region prefix is fetched only for a form without server data.
            loadShangHaiRegionSample();
        }
    }

    /**
     * Binds all form views and sets input filters; initData and initListener use these fields, so
     * this runs first.
     */
    private void initView() {

        ((TextView) findViewById(R.id.tvTopTitle)).setText("产权证明");
        tvDeedType = (TextView) findViewById(R.id.tvDeedType);
        llyYear = findViewById(R.id.llyYear);
        tvYearLabel = (TextView) findViewById(R.id.tvYearText);
        etHuZhihao = (EditText) findViewById(R.id.etHuZhihao);
        etFangDiQuan = (EditText) findViewById(R.id.etFangDiQuan);
        etShangHaiYear = (EditText) findViewById(R.id.etShangHaiYear);
        huZhihaoSelectYearView = findViewById(R.id.llHuSelectYear);
        tvHuSelectYear = (TextView) findViewById(R.id.tvHuSelectYear);

        tvYear = (TextView) findViewById(R.id.tvYear);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        edtHouseNumber = (EditText) findViewById(R.id.edtHouseNumber);
        edtBuildArea = (EditText) findViewById(R.id.edtBuildArea);
        tvRecordDate = (TextView) findViewById(R.id.tvRecordDate);
        snplProperty = (ValtaVanEntrustPhotoLayout) findViewById(R.id.snplProperty);
        // House and certificate numbers allow at most 30 characters and also pass
        // EnNumberInputFilter; setInputsEnabled drops that second filter when the form is
        // read-only.
        edtHouseNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(30),
                new EnNumberInputFilter()
        });
        edtNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(30),
                new EnNumberInputFilter()

        });
        // Region prefix field: one character, and every inserted character must pass
        // StringUtils.isChinese.
        etHuZhihao.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string rejects the whole inserted span, and returning null
                // keeps it as typed, so a paste with one non-Chinese character inserts nothing.
                for (int i = start; i < end; i++) {
                    if (!StringUtils.isChinese(source.charAt(i)))
                        return "";// 非法字符
                }
                return null;// 合法字符
            }
        }});
        // Same character rule as the region prefix, but up to two characters.
        etFangDiQuan.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!StringUtils.isChinese(source.charAt(i)))
                        return "";// 非法字符
                }
                return null;// 合法字符
            }
        }});
    }

    /**
     * Reads the intent, builds the picker lists and sets visibility. It then fills the form from
     * the server record or the local cache and decides which footer buttons show. houseBean must
     * be in the extras, since houseId and roomId are read from it directly.
     */
    private void initData() {
        // Replaces the SALE default with the intent extra; a missing extra leaves null, which
        // counts as rent when imgMustUpload is chosen below.
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        addEntrust = getIntent().getBooleanExtra("addEntrust", addEntrust);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        propertyDto = (EntrustModuleInfo.EntrustModuleDto) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_CFG);
        houseId = houseBean.houseId;
        roomId = houseBean.roomId;
        invalid = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getIntent().getBooleanExtra("editIsMy", editIsMy);
        houseCity = houseBean != null && houseBean.cityDto != null ? houseBean.cityDto.id : null;
        // Starts with the save footer shown and the audit footer hidden; the branches below may
        // swap them.
        findViewById(R.id.llySave).setVisibility(View.VISIBLE);
        findViewById(R.id.llyAudit).setVisibility(View.GONE);
        // Whether at least one photo is required comes from the config flag for sale, or for rent
        // in every other case.
        imgMustUpload = HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleCertificatePic : moduleConfigs.rentCertificatePic;
        deedTypeList.clear();
        if (isShanghai()) {
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.USE_RIGHT.name(), DeedTypeEnum.USE_RIGHT.getDesc()));
        } else if (isHeFei() && HouseState.RENT.name().equals(houseState)) {
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.HOUSE_REGISTER_NUMBER.name(), DeedTypeEnum.HOUSE_REGISTER_NUMBER.getDesc()));
        } else {
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
        }

        /**
         * 初始化产证年份
         */
        Calendar instance = Calendar.getInstance();
        // Counts down while the year is above 2014, so a current year N gives N - 2014 entries,
        // from N down to 2015.
        for (int i = instance.get(Calendar.YEAR); i > 2014; i--) {
            yearList.add(new CommonModelWrapper.CommonModel(i + "", i + ""));
        }


        // Shows the default NUMBER deed type and its matching rows before any loaded data replaces
        // it.
        tvDeedType.setText(deedTypeEnum.getDisplayName());
        setRegoinSampleView();
        // Region label uses the house's province code when present, else a fixed default;
        // loadShangHaiRegionSample may replace it later.
        tvYearLabel.setText(houseBean != null && !TextUtils.isEmpty(houseBean.provinceCode) ? houseBean.provinceCode + "字号" : "粤字号");

        if (propertyDto != null) {
            editState = loginUser.hasEditEntrust() || allEmpty || editIsMy || addEntrust;
            property = propertyDto.info;
            snplProperty.setPlusEnable(editState);
            if (editState) {// 可编辑状态: 非全空显示审核, 否则显示保存
                if (!allEmpty) {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.VISIBLE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.VISIBLE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
                }
            } else {
                // Read-only path: inputs stay enabled only with edit permission or an all-empty
                // module, and the save footer is hidden.
                setInputsEnabled(loginUser.hasEditEntrust() || allEmpty);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
            }

            // With a server record, inputs follow the same permission rule, but delete icons and
            // the plus cell are then forced on before the record's fields and photos are loaded.
            if (property != null) {
                setInputsEnabled(loginUser.hasEditEntrust() || allEmpty);
                snplProperty.setDelectVisible(true);
                snplProperty.setPlusEnable(true);
                initNetData(property);
            } else {// 无网络数据走缓存
                // Without a server record the reject button is hidden, since there is nothing on
                // the server to clear.
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnNoPass).setVisibility(View.GONE);
                initlocalData();
            }

            // Runs after photos were added, so the plus cell reflects the real count and overrides
            // the earlier plus settings.
            snplProperty.setPlusEnable(MAX_PIC_COUNT > snplProperty.getData().size());
        }

        // propertyFrom is set only by the loaders above, so this needs cached or loaded data.
        // Labels of required fields turn red when their value is empty: for CERTIFICATE the year
        // and certificate number, for other types the house number, and for every type the record
        // date.
        if (invalid && propertyFrom != null) {
            if (DeedTypeEnum.CERTIFICATE.name().equals(propertyFrom.deedType)) {
                tvYearLabel.setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.year) ? R.color.res_red : R.color.res_color_33));
                ((TextView) findViewById(R.id.tvNumberText)).setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.number) ? R.color.res_red : R.color.res_color_33));
            } else {
                ((TextView) findViewById(R.id.tvHouseText)).setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.number) ? R.color.res_red : R.color.res_color_33));
            }
            ((TextView) findViewById(R.id.tvRecordDateText)).setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.recordDate) ? R.color.res_red : R.color.res_color_33));
        }

        // An all-empty module always ends with the save button shown and the audit buttons hidden,
        // whatever the branches above chose.
        if (allEmpty) {
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
        }
    }

    /**
     * Set in initData; when true, verify refuses an empty photo grid.
     */
    boolean imgMustUpload;

    /**
     * Wires the pickers, photo grid and footer buttons to this activity, and gives the build-area
     * field its trimming and limit rules.
     */
    private void initListener() {
        tvDeedType.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvRecordDate.setOnClickListener(this);
        snplProperty.setDelegate(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnNoPass).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);
        findViewById(R.id.llySave).findViewById(R.id.btnSave).setOnClickListener(this);
        huZhihaoSelectYearView.setOnClickListener(this);
        // On losing focus a trailing dot is cut, so "85." becomes "85".
        edtBuildArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edtBuildArea.getText().toString().endsWith(".")) {
                        edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
                    }
                }
            }
        });

        edtBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the area at or below 1000000 with at most two decimals. "1000001" loses
                // its last character and becomes "100000", and "12.345" is cut to "12.34". Each
                // setText runs this watcher again on the shorter text, which then passes.
                String amount = s.toString().trim();
                // A lone dot is skipped because Double.valueOf cannot parse it; an empty field is
                // left alone.
                if (!TextUtils.isEmpty(amount) && !".".equals(amount)) {
                    if (Double.valueOf(amount) > 1000000) {
                        edtBuildArea.setText(amount.substring(0, s.length() - 1));
                        edtBuildArea.setSelection(edtBuildArea.getText().toString().length());
                    }
                    if (amount.contains(".")) {
                        if (amount.indexOf(".") < amount.length() - 3) {
                            edtBuildArea.setText(amount.substring(0, amount.indexOf(".") + 3));
                            edtBuildArea.setSelection(amount.indexOf(".") + 3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns every form input, the delete icons and the plus cell on or off together. When
     * disabling, the number fields keep only the 30-character limit, so later setText of a loaded
     * number is limited only by length.
     */
    private void setInputsEnabled(boolean enabled) {
        tvDeedType.setEnabled(enabled);
        tvYear.setEnabled(enabled);
        huZhihaoSelectYearView.setEnabled(enabled);
        etHuZhihao.setEnabled(enabled);
        etFangDiQuan.setEnabled(enabled);
        etShangHaiYear.setEnabled(enabled);
        edtNumber.setEnabled(enabled);
        edtHouseNumber.setEnabled(enabled);
        edtBuildArea.setEnabled(enabled);
        tvRecordDate.setEnabled(enabled);
        snplProperty.setDelectVisible(enabled);
        snplProperty.setPlusEnable(enabled);
        if (!enabled) {
            edtHouseNumber.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(30),
            });
            edtNumber.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(30),
            });
        }
    }

    /**
     * Restores the form from the JSON cached under getCacheKey; an empty cache leaves propertyFrom
     * and the form as they were.
     */
    private void initlocalData() {
        String localData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        if (!TextUtils.isEmpty(localData)) {
            propertyFrom = new Gson().fromJson(localData, new TypeToken<EntrustModuleFromInfo.EntrustModulePropertyFrom>() {
            }.getType());
        }

        if (propertyFrom != null) {
            // The cached type id is mapped through DeedTypeEnum.getEnumById, and its name and
            // description overwrite the shared deedTypeEnum and the label.
            deedTypeEnum.id = DeedTypeEnum.getEnumById(propertyFrom.deedType).name();
            deedTypeEnum.name = DeedTypeEnum.getEnumById(propertyFrom.deedType).getDesc();
            tvDeedType.setText(deedTypeEnum.name);
            ((TextView) findViewById(R.id.tvSnplPropertyText)).setText(deedTypeEnum.getDisplayName() + "图片");

            // Visibility must follow the restored type before the type-specific fields are filled.
            setRegoinSampleView();

            // number goes to the certificate field for CERTIFICATE and to the house-number field
            // for every other type, the same split cacheToLocal uses when storing it.
            if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                edtNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
            } else {
                edtHouseNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
            }
            // In Shanghai the year goes to the typed field for NUMBER and to the year picker for
            // CERTIFICATE; USE_RIGHT has no year.
            if (isShanghai()) {
                etHuZhihao.setText(propertyFrom.regionSimple);
                if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                    etShangHaiYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                    tvHuSelectYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                }

            } else {
                // Outside Shanghai the region prefix is restored only for Hefei NUMBER deeds, and
                // the year only for CERTIFICATE.
                if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                    etFangDiQuan.setText(propertyFrom.regionSimple);
                }
                if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                    tvYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                }
            }


            edtBuildArea.setText(propertyFrom.buildArea);
            tvRecordDate.setText(propertyFrom.recordDate);

            // Cached images are appended as stored by cacheToLocal, with their server id, url and
            // size suffix.
            if (!ArrayUtils.isEmpty(propertyFrom.images)) {
                snplProperty.addMoreData(propertyFrom.images);
            }
        }
    }

    /**
     * Fetches the property record by id with GET. On success it stores the record in property,
     * hides delete icons and fills the form through initNetData.
     */
    private void getPropertyInfo() {

        QFBaseOkhttpRequest request = new QFBaseOkhttpRequest<EntrustModuleInfo.EntrustModulePropertyDto>(this, UrlConstant.ENTRUST_PROPERTY_INFO) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustModuleInfo.EntrustModulePropertyDto>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }

            protected void onNormalResult(ReturnResult<EntrustModuleInfo.EntrustModulePropertyDto> result) {
                if (result.isSucceed() && result.result != null) {
                    property = result.result;

                    snplProperty.setDelectVisible(false);
                    initNetData(property);
                }
            }
        };
        request.execute();
    }

    /**
     * Copies a server record into propertyFrom, which then serves as the baseline for
     * verifyHasEdit, and fills the form. houseId and id take the record's values, so later saves
     * and the cache key use them.
     */
    private void initNetData(EntrustModuleInfo.EntrustModulePropertyDto property) {
        if (property != null) {
            propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom(property);
            houseId = property.houseId;
            id = property.id;
            // Type-specific fields are filled only when deedType maps to a known DeedTypeEnum;
            // otherwise they keep their defaults, while area, date and photos below are still
            // filled.
            if (!TextUtils.isEmpty(property.deedType) && DeedTypeEnum.getEnumById(property.deedType) != null) {
                deedTypeEnum.id = DeedTypeEnum.getEnumById(property.deedType).name();
                deedTypeEnum.name = DeedTypeEnum.getEnumById(property.deedType).getDesc();
                tvDeedType.setText(deedTypeEnum.name);
                setRegoinSampleView();
                ((TextView) findViewById(R.id.tvSnplPropertyText)).setText(deedTypeEnum.getDisplayName() + "图片");

                if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                    edtNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                } else {
                    edtHouseNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                }
                if (isShanghai()) {
                    etHuZhihao.setText(property.regionSimple);
                    if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                        etShangHaiYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                        tvHuSelectYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    }
                } else {
                    // Outside Shanghai the prefix goes into the Hefei field whatever the type;
                    // setRegoinSampleView decides whether that row is visible.
                    etFangDiQuan.setText(property.regionSimple);
                    if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                        tvYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    }
                }
            }
            // buildArea is joined to "" so a number becomes text. A missing value leaves the
            // field empty.
            edtBuildArea.setText(property.buildArea != null ? property.buildArea + "" : null);
            tvRecordDate.setText(!TextUtils.isEmpty(property.recordDateStr) ? property.recordDateStr : null);
            if (!ArrayUtils.isEmpty(property.images)) {
                // Server photos continue the grid's indices, so with 2 items already present the
                // first new one gets what = 2.
                int index = snplProperty.getData().size();
                for (int i = 0; i < property.images.size(); i++) {
                    EntrustUploadBean bean = property.images.get(i);
                    bean.what = index + i;
                    bean.imgSize = "-ew800x600";
                    bean.status = UpLoadStatus.NORMAL;
                    bean.mediaType = MediaType.IMAGE;
                    // fromNet is false only when the user has edit permission and the module is
                    // all empty; every other case marks the photo as coming from the server.
                    bean.fromNet = !loginUser.hasEditEntrust() || !allEmpty;
                }
                snplProperty.addMoreData(property.images);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches taps by view id. The year picker serves both the normal year row and the
        // Shanghai certificate year.
        int viewId = v.getId();
        if (viewId == R.id.tvDeedType) {
            WheelPickerSingleDialogFragment.newInstance(deedTypeList, deedTypeEnum != null ? deedTypeEnum.getDisplayName() : null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {

                @Override
                public void OnPickerClick(IDisplay data) {
                    // The chosen row replaces deedTypeEnum, so visibility, verify, caching and
                    // submit all follow it from now on.
                    deedTypeEnum = (CommonModelWrapper.CommonModel) data;
                    tvDeedType.setText(data.getDisplayName());
                    setRegoinSampleView();
                    ((TextView) findViewById(R.id.tvSnplPropertyText)).setText(deedTypeEnum.getDisplayName() + "图片");
                }

            }).show(getSupportFragmentManager(), "tag");
        } else if (viewId == R.id.tvYear || viewId == R.id.llHuSelectYear) {
            WheelPickerSingleDialogFragment.newInstance(yearList, yearEnum != null ? yearEnum.getDisplayName() : null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {

                @Override
                public void OnPickerClick(IDisplay data) {
                    yearEnum = (CommonModelWrapper.CommonModel) data;
                    // v is the tapped view, captured as final, so the picked year goes back to
                    // whichever field opened the picker.
                    if (v.getId() == R.id.tvYear) {
                        tvYear.setText(data.getDisplayName());
                    } else {
                        tvHuSelectYear.setText(data.getDisplayName());
                    }
                }

            }).show(getSupportFragmentManager(), "tag");
        } else if (viewId == R.id.tvRecordDate) {
            // The current date text, if any, is the picker's starting value.
            showDateWheelPickerAndGetData(tvRecordDate.getText().toString());
        } else if (viewId == R.id.btnSave || viewId == R.id.btnPass) {
            // Save and pass both need a valid form and edit rights. An all-empty module is cached
            // and handed back to the caller, and any other module is posted to the server.
            if (verify() && editState) {
                if (allEmpty) {
                    cacheToLocal();
                    ToResult();
                } else {
                    submitEditData();
                }
            }
        } else if (viewId == R.id.btnNoPass) {
            // Reject clears the server record identified by the loaded property's id.
            clearNetData(property.id);
        }

    }


    /**
     * 清空网络信息
     * id
     */
    private void clearNetData(String id) {
        showRequestDialog("加载中...");
        org.json.JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares JSONException, but a literal key with a String value does not
        // throw, and the catch only prints the trace.
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.ENTRUST_DEL_PROPERTY)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            ToastHelper.ToastSht("信息清空成功", QFHouseEntrustModule1Activity.this);
                            EventBus.getDefault().post(new EventMessage.DelEntrustSuccess("PROPERTY"));
                            // Overwriting with an empty string makes initlocalData skip the cache
                            // next time.
                            SharedPreferencesUtils.put(QFHouseEntrustModule1Activity.this, getCacheKey(), "");
                            //刷新页面
                            clearViewData();
                        } else {
                            ToastHelper.ToastSht("信息清空失败,请稍后再试", QFHouseEntrustModule1Activity.this);
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        ToastHelper.ToastSht(anError.getMessage(), QFHouseEntrustModule1Activity.this);
                    }
                });


    }

    /**
     * Resets the form after a delete: empty grid and fields, and the deed type switched to
     * CERTIFICATE with its rows. The type label is left blank, so verify asks for a type again.
     */
    private void clearViewData() {
        snplProperty.setData(new ArrayList<ImageProvider>());
        tvYear.setText("");
        edtNumber.setText("");
        edtBuildArea.setText("");
        edtHouseNumber.setText("");
        tvRecordDate.setText("");
        deedTypeEnum = new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc());
        tvDeedType.setText("");
        setRegoinSampleView();
        ((TextView) findViewById(R.id.tvSnplPropertyText)).setText(deedTypeEnum.getDisplayName() + "图片");

    }

    /**
     * 登记时间
     *
     * @param selectDate
     */
    private void showDateWheelPickerAndGetData(String selectDate) {
        // Opens at the given date, or today when none is set. A pick is shown only when
        // differentDays from it to today is zero or more; otherwise a toast refuses it.
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(selectDate) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : selectDate).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String date) {
                Date startDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                Date endDate = DateTimeUtils.getCurrentDay();
                if (DateTimeUtils.differentDays(startDate, endDate) >= 0) {
                    tvRecordDate.setText(date);
                } else {
                    ToastHelper.ToastSht("登记日期不能超过今天", QFHouseEntrustModule1Activity.this);
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * 验证填写校验
     *
     * @return
     */
    private boolean verify() {
        if (TextUtils.isEmpty(tvDeedType.getText().toString().trim())) {
            ToastHelper.ToastSht("请选择产证类型", this);
            return false;
        }
        if (deedTypeEnum != null) {
            if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                if (isShanghai()) {
                    if (TextUtils.isEmpty(etHuZhihao.getText().toString().trim())) {
                        ToastHelper.ToastSht("请输入字号", this);
                        return false;
                    }
                    if (TextUtils.isEmpty(tvHuSelectYear.getText().toString().trim())) {
                        ToastHelper.ToastSht("请选择字号年份", this);
                        return false;
                    }
                } else if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房地权字", this);
                    return false;
                } else if (TextUtils.isEmpty(tvYear.getText().toString().trim())) {
                    ToastHelper.ToastSht("请选择字号年份", this);
                    return false;
                }
                if (TextUtils.isEmpty(edtNumber.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入不动产权号", this);
                    return false;
                }
            } else if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) || DeedTypeEnum.USE_RIGHT.name().equals(deedTypeEnum.id)) {
                if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && isShanghai()) {

                    if (TextUtils.isEmpty(etHuZhihao.getText().toString().trim())) {
                        ToastHelper.ToastSht("请输入字号", this);
                        return false;
                    }
                    String yearStr = etShangHaiYear.getText().toString().trim();
                    if (TextUtils.isEmpty(yearStr)) {
                        ToastHelper.ToastSht("请输入字号年份", this);
                        return false;
                    }
                    // The typed year is parsed as an int and must be within 1900 to 2100
                    // inclusive, so 1899 and 2101 are refused.
                    int yearVal = Integer.valueOf(yearStr);
                    if (yearVal < 1900 || yearVal > 2100) {
                        ToastHelper.ToastSht("字号年份范围为1900~2100", this);
                        return false;
                    }
                } else if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房地权字", this);
                    return false;
                }
                if (TextUtils.isEmpty(edtHouseNumber.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房产编号", this);
                    return false;
                }
            } else if (isShanghai()) {
                if (TextUtils.isEmpty(etHuZhihao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", this);
                    return false;
                }
            } else if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                ToastHelper.ToastSht("请输入房地权字", this);
                return false;
            } else if (TextUtils.isEmpty(edtHouseNumber.getText().toString().trim())) {
                ToastHelper.ToastSht("请输入房产编号", this);
                return false;
            }
        }

        if (TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
            ToastHelper.ToastSht("请输入建筑面积", this);
            return false;
        }
        // Area must parse to between 1 and 999999.99 inclusive. The text watcher lets 1000000
        // through, so this check is what refuses it, and 0.5 is refused too.
        if (Double.valueOf(edtBuildArea.getText().toString().trim()) < 1 || Double.valueOf(edtBuildArea.getText().toString().trim()) > 999999.99) {
            ToastHelper.ToastSht("建筑面积范围1~999999.99", this);
            return false;
        }


        if (TextUtils.isEmpty(tvRecordDate.getText().toString().trim())) {
            ToastHelper.ToastSht("请选择登记日期", this);
            return false;
        }
        // When imgMustUpload is set, an empty grid is refused. Existing photos then block saving,
        // in this order, if any is still uploading, any failed, or any has no server url.
        if (imgMustUpload && snplProperty.getData().size() < 1) {
            ToastHelper.ToastSht("至少上传1张图片", this);
            return false;
        }
        if (!ArrayUtils.isEmpty(snplProperty.getData())) {
            if (checkPicUploading(snplProperty.getData())) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
                return false;
            }
            if (checkPicFail(snplProperty.getData())) {
                ToastHelper.ToastLg("图片上传失败，请重新上传", this);
                return false;
            }

            if (hasEmptyUrl(snplProperty.getData())) {
                ToastHelper.ToastLg("图片正在处理中", this);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断图片正在上传
     *
     * @param allPics
     * @return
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
     * Same scan looking for FAIL; saving stays blocked while any failed item remains in the grid.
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
     * True when any item has no server url, which upload success or a loaded record supplies; a
     * null list gives false.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics != null && allPics.size() >= 0) {
            for (ImageProvider image : allPics) {
                if (TextUtils.isEmpty(((EntrustUploadBean) image).url)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 提交数据
     */
    private void submitEditData() {

        QFBaseOkhttpRequest request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_PROPERTY) {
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
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("category", "PAPER");

                params.put("houseId", houseId);
                params.put("roomId", roomId);
                params.put("deedType", deedTypeEnum.id);
                // Shanghai sends the typed prefix for every type, and Hefei only for NUMBER deeds;
                // other cities omit the key.
                if (isShanghai()) {
                    params.put("regionSimple", getZiHao());
                } else if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                    params.put("regionSimple", getFangDiQuan());
                }
                // year is always sent; getZhihaoYear picks the field for the city and type and may
                // return an empty string.
                String year = getZhihaoYear();
                params.put("year", year);

                // Same number split as the cache: the certificate field for CERTIFICATE, the
                // house-number field otherwise.
                params.put("number", DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) ? edtNumber.getText().toString().trim() : edtHouseNumber.getText().toString().trim());
                params.put("buildArea", edtBuildArea.getText().toString().trim());
                params.put("recordDate", tvRecordDate.getText().toString());
                params.put("type", houseState);

                // Each photo is sent as its server id, url and fixedUrl, in grid order.
                if (!ArrayUtils.isEmpty(snplProperty.getData())) {
                    ArrayList<EntrustModuleFromInfo.EntrustImageFrom> arrayList = new ArrayList<>();
                    for (ImageProvider image : snplProperty.getData()) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) image;
                        arrayList.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl));
                    }
                    params.put("images", arrayList);
                }

                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // A success with a null result does nothing, and the screen stays open.
                if (result.isSucceed()) {
                    if (result.result != null) {
                        ToastHelper.ToastSht("提交成功", QFHouseEntrustModule1Activity.this);
                        EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                        QFHouseEntrustModule1Activity.this.finish();
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * 保存本地
     */
    private void cacheToLocal() {
        // Builds a fresh propertyFrom from the current form and stores it as JSON under
        // getCacheKey. The new object is what ToResult hands back, and it becomes the baseline for
        // verifyHasEdit.
        propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom();
        propertyFrom.houseId = houseId;
        propertyFrom.roomId = roomId;
        propertyFrom.deedType = deedTypeEnum.id;
        // Takes the Hefei prefix for Hefei NUMBER deeds and otherwise the Shanghai prefix, which
        // getZiHao returns empty outside Shanghai.
        propertyFrom.regionSimple = isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) ? getFangDiQuan() : getZiHao();
        propertyFrom.year = getZhihaoYear();

        propertyFrom.number = (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) ? edtNumber.getText().toString().trim() : edtHouseNumber.getText().toString().trim());
        if (!TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
            // A trailing dot is cut in the field itself before saving, so "85." is stored and
            // shown as "85".
            if (edtBuildArea.getText().toString().endsWith(".")) {
                edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
            }
            propertyFrom.buildArea = edtBuildArea.getText().toString().trim();
        }
        propertyFrom.recordDate = tvRecordDate.getText().toString();
        if (!ArrayUtils.isEmpty(snplProperty.getData())) {
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> arrayList = new ArrayList<>();
            for (ImageProvider image : snplProperty.getData()) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) image;
                EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl);
                // Cached images get the same size suffix that grid items carry.
                imageFrom.imgSize = "-ew800x600";
                arrayList.add(imageFrom);
            }
            propertyFrom.images = arrayList;
        }
        SharedPreferencesUtils.put(this, getCacheKey(), new Gson().toJson(propertyFrom));
    }

    /**
     * 传结果
     */
    private void ToResult() {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, propertyFrom);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String getCacheKey() {
        // Joins user id, houseId, the word property and the house side with underscores, so each
        // user, house and side has its own entry; user 12, house 34 and SALE give
        // 12_34_property_SALE.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId())
                .append("_").append(houseId)
                .append("_").append("property")
                .append("_").append(houseState).toString();
    }

    /**
     * 审核 不通过提交
     */
    private void checkModule(final boolean pass, final String desc) {

        new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_CHECK) {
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
                // The base session parameters may be null, so a new map is made before the
                // decision fields are added.
                params = super.addSessionParams(params);
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("id", checkId);
                if (!TextUtils.isEmpty(desc)) {
                    params.put("desc", desc);
                }
                params.put("checkState", pass ? "CHECK_APPROVED" : "CHECK_REJECTED");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht(result.result ? "操作成功" : "操作失败", QFHouseEntrustModule1Activity.this);
                    QFHouseEntrustModule1Activity.this.finish();
                }
            }
        }.execute();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // The plus cell first requests permissions; the photo-source popup opens only if they are
        // granted.
        reqPermissions();

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Delete icon tap. Removal is refused while any item is UPLOADING, because a running
        // upload writes into the list by the index stored in what.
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
                return;
            }

            sortableNinePhotoLayout.removeItem(position);
            // After removal the plus cell is enabled again once the count is below the cap.
            snplProperty.setPlusEnable(MAX_PIC_COUNT > snplProperty.getData().size());
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the photo viewer on the whole grid at the tapped position, with a false flag under
        // BOOLEAN_KEY.
        Intent intent = new Intent(this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, snplProperty.getData());
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }


//*************************************  拍照截取  ****************************************//

    private void reqPermissions() {
        // Requests camera and external-storage write permission; RxPermissions emits one boolean
        // that is true only when both are granted. AutoDispose ends the subscription at
        // ON_DESTROY, so a late result is dropped.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {

                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Both sources are offered; showChoosePicture maps PICTURE to the
                            // camera and PHOTO to the gallery.
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup and its listener are built once; the listener reads the grid size when a
        // choice is made, so the gallery limit stays current.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)// 动画
                    .setBackgroundDimEnable(true) // 背景变暗
                    .setDimValue(0.4f)  // 暗度
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // The gallery allows only the remaining slots, for example 10
                                    // - 4 = 6, and requires at least one. It passes 800, 600 and a
                                    // 20 MB limit (20 * 1024 * 1024 = 20971520 bytes) with two
                                    // messages to WidthHeightMaxSizePhotoVerifier.
                                    PictureSelector.create(QFHouseEntrustModule1Activity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - snplProperty.getData().size())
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
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20 * 1024 * 1024L, "请上传小于20M房源图片"))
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
     * Launches the camera writing into photoFile through a content uri from FileUtil; a missing
     * camera app is only logged.
     */
    protected void doTakePhoto() {
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(QFHouseEntrustModule1Activity.this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, MediaRecorder.VideoEncoder.DEFAULT);
            intent.putExtra("return-data", false);// True: 返回Bitmap对象 False：输出Bitmap未压缩
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException anfe) {
            MyLogger.getLogger().e("拍照出错：" + anfe.toString());
        }
    }

    /**
     * Names the capture by epoch seconds plus .jpg in PICTURE_DIR, only when external storage is
     * mounted; otherwise photoFile keeps its previous value.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Gallery results and the camera file both go through
        // processImageFromGallery, so they share the upload handling.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(mediaList)) {
                    processImageFromGallery((ArrayList<LocalMedia>) mediaList, snplProperty);
                }
            } else if (requestCode == RQ_CAMERA && photoFile != null) {
                // The camera file is wrapped as a one-item LocalMedia list.
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photoFile.getAbsolutePath());
                list.add(localMedia);
                processImageFromGallery(list, snplProperty);
            }
        }
    }

    /**
     * 处理从图库或者照相机返回的结果
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList, final BGASortableNinePhotoLayout snpl_select) {
        if (snpl_select == null) {
            return;
        }
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }


        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }

        ArrayList<EntrustUploadBean> retList = new ArrayList<>(files.size());
        int index = snpl_select.getData().size();
        for (int i = 0; i < files.size(); i++) {
            EntrustUploadBean bean = new EntrustUploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            bean.status = UpLoadStatus.NORMAL;
            bean.imgSize = "-ew800x600";
            retList.add(bean);
        }
        snpl_select.addMoreData(retList);

        for (int i = 0; i < retList.size(); i++) {
            EntrustUploadBean bean = retList.get(i);
            // The flag is true only when exactly one image came back, and only then does
            // certificate recognition follow a successful upload.
            uploadImage(bean, snpl_select, retList.size() == 1);
        }

        // The plus cell is turned off once the grid reaches MAX_PIC_COUNT.
        snpl_select.setPlusEnable(MAX_PIC_COUNT > snpl_select.getData().size());
    }

    /**
     * 上传图片
     *
     * @param media
     * @param snpl_select
     */
    private void uploadImage(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select, final boolean singleUpload) {
        File originalFile;
        // A path with Chinese characters is first copied into PICTURE_DIR under a name made of
        // epoch milliseconds, the item position and ".jpg". The upload then sends only that copy.
        if (RegexUtil.ContainsZH(media.path)) {
            originalFile = new File(FileAccessor.PICTURE_DIR, System.currentTimeMillis() + "_" + media.what + ".jpg");
            FileUtil.copyFile(media.path, originalFile.getAbsolutePath(), false);
        } else {
            originalFile = new File(media.path);
        }

        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed by Compressor when the
        // stream is subscribed; smaller ones are sent as they are.
        boolean compress = FileUtils.getLength(originalFile) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> source = null;
        if (compress) {
            source = new Compressor(getApplicationContext())
                    .compressToFileAsFlowable(originalFile);

        } else {
            source = Flowable.just(originalFile);
        }
        final String url = UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG;// 正常上传
        // map runs on the IO scheduler chosen by subscribeOn, so the blocking executeForParsed
        // call stays off the main thread.
        source.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(url)
                        .addMultipartFile("file", file)
                        .build().setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percent uses integer math, so 512 of 2048 bytes gives 25. Once
                                // every byte is sent the item is marked SUCESS, before the server
                                // reply is parsed.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                if (bytesUploaded == totalBytes) {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    snpl_select.notifyItemChanged(media.what);
                                } else {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).progess = progress;
                                    snpl_select.notifyItemChanged(media.what);
                                }

                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });

                // Deletes only a file this method produced: the compressed output, or the copy
                // made for a path with Chinese characters.
                if (compress || RegexUtil.ContainsZH(media.path)) {
                    FileUtils.delete(file);
                }

                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // A reply counts only when the response, its parsed result, the server
                        // flag, the result body and its url are all present; the url and id are
                        // then stored on the item.
                        if (response != null && response.isSuccess() && response.getResult() != null
                                && ((ReturnResult) response.getResult()).isSucceed()
                                && ((ReturnResult) response.getResult()).result != null
                                && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).id = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).id;
                            if (singleUpload) {
                                uploadPropertyImageGetInfo(media, snpl_select);
                            }
                        } else {
                            ((ReturnResult) response.getResult()).showError();

                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snpl_select.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from compressing or uploading land here. The item is marked FAIL,
                        // and an index that no longer matches a grid item is caught and ignored.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustModule1Activity.this);
                        }
                        try {
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snpl_select.notifyItemChanged(media.what);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 根据产证 获取部分图片信息
     *
     * @param media
     * @param snpl_select
     */
    private void uploadPropertyImageGetInfo(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select) {
        ToastHelper.ToastSht("图片识别中...", this);
        final File file = new File(media.path);
        ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
        snpl_select.notifyItemChanged(media.what);
        new QFBaseOkhttpRequest<EntrustPropertyImageInfo>(this, "https://openapi.example/aliyun/certAnalysis") {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustPropertyImageInfo>>() {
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
                HashMap<String, Serializable> params = new HashMap<>();
                // Line breaks are removed from the base64 text so the JSON holds one unbroken
                // string.
                params.put("image", FileUtil.fileToBase64(file).replaceAll("\n", ""));
                params.put("type", DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) ? "ESTATE" : "HOUSE");
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustPropertyImageInfo> result) {
                ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                snpl_select.notifyItemChanged(media.what);
                if (result.isSucceed() && result.result != null) {
                    if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(edtNumber.getText().toString())) {
                        edtNumber.setText(result.result.unit);
                    }
                    if (TextUtils.isEmpty(edtBuildArea.getText().toString()) && RegexUtil.isNumeric(result.result.area)) {
                        edtBuildArea.setText(result.result.area);
                    }
                    if (TextUtils.isEmpty(tvRecordDate.getText().toString()) && !TextUtils.isEmpty(result.result.registerTime)) {
                        // The returned date is parsed in a year-month-day pattern with Chinese
                        // unit characters and rewritten as yyyy-MM-dd; if parsing gives null the
                        // field stays empty.
                        Date date = DateTimeUtils.covertStr2Date(result.result.registerTime, "yyyy年MM月dd日");
                        if (date != null) {
                            tvRecordDate.setText(DateTimeUtils.covertDate2Str(date, "yyyy-MM-dd"));
                        }
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                snpl_select.notifyItemChanged(media.what);

            }
        }.execute();
    }

    @Override
    public void onBackClick(View view) {
        if (editState && verifyHasEdit()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
            TextView tv_content = (TextView) dialog.findView(R.id.tv_content);
            tv_content.setText("已填写的信息是否保存?");
            dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (verify()) {
                        cacheToLocal();
                        QFHouseEntrustModule1Activity.this.finish();
                    }

                }
            });
            dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    SharedPreferencesUtils.put(QFHouseEntrustModule1Activity.this, getCacheKey(), "");
                    propertyFrom = null;
                    intent.putExtra(ExtraConstant.OBJECT_KEY, propertyFrom);
                    setResult(Activity.RESULT_OK, intent);
                    QFHouseEntrustModule1Activity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Compares the form with propertyFrom, the last loaded or cached state, and returns true on
     * the first difference. With no baseline an empty one is made; the default NUMBER type then
     * counts as an edit at once, while CERTIFICATE is compared field by field against empty
     * values. Any other change of type counts as an edit.
     */
    private boolean verifyHasEdit() {
        if (propertyFrom == null) {
            propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom();
        }

        if ((DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(propertyFrom.deedType)) || deedTypeEnum.id.equals(propertyFrom.deedType)) {
            if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                // isChanged returns true when the two values differ. So every check in this
                // method returns "edited" on the first difference it finds.
                if (isChanged(edtNumber.getText().toString().trim(), propertyFrom.number)) {
                    return true;
                }
                // The year is read through getZhihaoYear, so the field compared is the one
                // cacheToLocal saved for this city and type.
                if (isChanged(getZhihaoYear(), propertyFrom.year)) {
                    return true;
                }
            } else {
                if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                    if (isChanged(getZhihaoYear(), propertyFrom.year)) {
                        return true;
                    }
                }
                if (isChanged(edtHouseNumber.getText().toString().trim(), propertyFrom.number)) {
                    return true;
                }
            }
            // A trailing dot is cut in the field before comparing, as cacheToLocal does, so "85."
            // matches a saved "85".
            if (!TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
                if (edtBuildArea.getText().toString().endsWith(".")) {
                    edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
                }
                if (!TextUtils.equals(edtBuildArea.getText().toString().trim(), propertyFrom.buildArea)) {
                    return true;
                }
            }
            if (isChanged(tvRecordDate.getText().toString().trim(), propertyFrom.recordDate)) {
                return true;
            }
            // Photos are compared by count and then by url in order, so reordering or replacing a
            // photo counts as an edit.
            if (!ArrayUtils.isEmpty(snplProperty.getData())) {
                if (ArrayUtils.isEmpty(propertyFrom.images) || propertyFrom.images.size() != snplProperty.getData().size()) {
                    return true;
                } else {
                    for (int i = 0; i < snplProperty.getData().size(); i++) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) snplProperty.getData().get(i);

                        if (!TextUtils.equals(uploadBean.url, propertyFrom.images.get(i).url)) {
                            return true;
                        }
                    }
                }
            } else if (!ArrayUtils.isEmpty(propertyFrom.images)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns false when both values are empty, and true when they differ. text must not be
     * null here when data is non-empty. All callers pass trimmed text.
     */
    private boolean isChanged(String text, String data) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(data)) {
            return false;
        }
        return !text.equals(data);
    }

    /**
     * 获取上海字号简写
     */
    private void loadShangHaiRegionSample() {

        AndroidNetworking.get(UrlConstant.ENTRUST_GET_PROPERTY_SIMPALE)
                .addQueryParameter("houseId", houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result != null && result.isSucceed() && !TextUtils.isEmpty(result.result)) {
                            tvYearLabel.setText(result.result + "字号");
                            etHuZhihao.setText(result.result);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * 上海产证
     *
     * @return
     */
    private boolean isShanghai() {
        // Compares houseCity with a fixed id; a null city matches neither this nor isHeFei, so the
        // generic layout and rules apply.
        return TextUtils.equals(houseCity, "SHANGHAI");
    }

    private boolean isHeFei() {
        return TextUtils.equals(houseCity, "HEFEI");
    }

    /**
     * 切换产证类型 展示不同视图
     */
    private void setRegoinSampleView() {
        if (isShanghai()) {
            findViewById(R.id.llHuZhihao).setVisibility(View.VISIBLE);
            if (TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.USE_RIGHT.name())) {
                etShangHaiYear.setVisibility(View.GONE);
                huZhihaoSelectYearView.setVisibility(View.GONE);
            } else {
                etShangHaiYear.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.NUMBER.name()) ? View.VISIBLE : View.GONE);
                huZhihaoSelectYearView.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
            }
        } else {
            findViewById(R.id.llHuZhihao).setVisibility(View.GONE);
            llyYear.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
        }
        if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
            findViewById(R.id.llFangDiQuan).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llFangDiQuan).setVisibility(View.GONE);
        }

        findViewById(R.id.llyHouseNumber).setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.NUMBER.name())
                || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.HOUSE_REGISTER_NUMBER.name())
                || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.USE_RIGHT.name()) ? View.VISIBLE : View.GONE);
        // deedTypeEnum.id is dereferenced directly here, so it must be non-null whenever this
        // runs.
        findViewById(R.id.llyNumber).setVisibility(deedTypeEnum.id.equals(DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 上海产证 字号简写获取
     *
     * @return
     */
    private String getZiHao() {
        String ret = "";
        if (isShanghai()) {
            ret = etHuZhihao.getText().toString().trim();
        }
        return ret;
    }

    /**
     * 合肥 房地权字
     */
    private String getFangDiQuan() {
        String ret = "";
        if (isHeFei()) {
            ret = etFangDiQuan.getText().toString().trim();
        }
        return ret;
    }

    /**
     * 获取产证年份 字号 字号年份
     *
     * @return
     */
    private String getZhihaoYear() {
        String year = "";
        if (isShanghai()) {
            if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                year = etShangHaiYear.getText().toString().trim();
            } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                year = tvHuSelectYear.getText().toString().trim();
            }
        } else {
            year = tvYear.getText().toString().trim();
        }
        return year;
    }
}
